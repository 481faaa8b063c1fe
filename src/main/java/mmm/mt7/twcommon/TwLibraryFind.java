package mmm.mt7.twcommon;

/**Java: TwLibraryFind
 * 
 ************************************************************************/
public class TwLibraryFind
	{
	static
		{
		System.loadLibrary("TwCommon_JNI");
		}
	/**
	 * Never written by Java code here; only the native create() and release() touch it.
	 */
	private long	m_hObject;
	// -- constructors ---------------------------------------------------
	/**
	 * @param strStartPath
	 * @param strMask
	 */
	public TwLibraryFind(String strStartPath,
	                     String strMask)
		{
		// This two-argument form always searches recursively.
		create(strStartPath, strMask, true);
		}
	/**
	 * @param strStartPath
	 * @param strMask
	 * @param bRecursively
	 */
	public TwLibraryFind(String strStartPath,
	                     String strMask,
	                     boolean bRecursively)
		{
		create(strStartPath, strMask, bRecursively);
		}
	// -- methods --------------------------------------------------------
	/**Java: finalize
	 * 
	 * @throws Throwable
	 */
	protected void finalize()
		throws Throwable
		{
		// Runs only when the collector finalizes this object, possibly never; the JVM ignores any
		// exception it throws.
		release();
		}
	/**Java: find next
	 * 
	 * @return TwLibrary
	 * @throws TwStatus
	 */
	public native TwLibrary findNext()
		throws TwStatus;
	/**Java: create
	 * 
	 * @param strStartPath 
	 * @param strMask 
	 * @param bRecursively 
	 */
	private native void create(String strStartPath, String strMask,
	                           boolean bRecursively);
	/**Java: release
	 * 
	 */
	public native void release();
	}
