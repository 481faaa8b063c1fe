package mmm.mt7.twcommon;

/**T7 JAVA: TwHelp
 * 
 ************************************************************************/
public class TwHelp
	{
	static
		{
		// Loaded in the static initializer so the native methods are bound before any first call.
		System.loadLibrary("TwCommon_JNI");
		}
	public TwHelp()
    	{
    	}
    // -- methods --------------------------------------------------------
	/**T7 JAVA: launch help (static)
	 * 
	 * @param strTopic
	 * @throws TwStatus
	 */
	public static native void launch(String strTopic)
		throws TwStatus;
	/**T7 JAVA: launch help URI (static)
	 * 
	 * @param strQuery
	 * @throws TwStatus
	 */
	public static native void launchURI(String strQuery)
		throws TwStatus;
    }
