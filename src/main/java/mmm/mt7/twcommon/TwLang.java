package mmm.mt7.twcommon;

/**T7 JAVA: TwLang
 * 
 ************************************************************************/
public final class TwLang
	{
	static
		{
		// Each class loads the same library; repeat loads in one class loader are no-ops.
		System.loadLibrary("TwCommon_JNI");
		}
	// -- methods --------------------------------------------------------
	/**Java: string from resource (static)
	 * 
	 * @param id
	 * @return String
	 * @throws TwStatus
	 */
	public static native String getString(int id)
		throws TwStatus;
	/**Java: error message (static)
	 * 
	 * @param nErrCode
	 * @return String
	 * @throws TwStatus
	 */
	public static native String getErrorMessage(int nErrCode)
		throws TwStatus;
	/**Java: error message long (static)
	 * 
	 * @param nErrCode
	 * @return String
	 * @throws TwStatus
	 */
	public static native String getLongErrorMessage(int nErrCode)
		throws TwStatus;
	/**Java: formated message (static)
	 * 
	 * @param strText 
	 * @param arg1 
	 * @return String
	 */
	public static String formatMessage(String strText, Object arg1)
		{
		// Wraps the single argument in a one-element array for the native overload; a null arg1
		// becomes {null}, not a null array.
		return formatMessage(strText, new Object[] { arg1 });
		}
	/**Java: formated message (static)
	 * 
	 * @param strText 
	 * @param arrArgs 
	 * @return String
	 */
	public static native String formatMessage(String strText, Object[] arrArgs);
	}
