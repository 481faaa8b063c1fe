package mmm.mt7.twcommon;

/**Java: TwLibraryList
 * 
 ************************************************************************/
public class TwLibraryList
	{
	static
		{
		System.loadLibrary("TwCommon_JNI");
		}
	
	/**
	 * Never written by Java code here; only native methods touch it.
	 */
	private long		m_hObject;
	
	// -- constructors ---------------------------------------------------
	/**Java: constructor
	 * 
	 * @param iFind
	 * @throws TwStatus
	 */
	public TwLibraryList(TwLibraryFind iFind)
		throws TwStatus
		{
		// Builds the list from iFind; a TwStatus here means no list object is returned.
		create(iFind);
		}
	// -- methods --------------------------------------------------------
	/**Java: finalize
	 * 
	 * @throws Throwable
	 */
	protected void finalize()
		throws Throwable
		{
		// Called only at finalization, which may never happen.
		release();
		}
	/**Java: get count
	 * 
	 * @return int
	 */
	public native int getCount();
	/**Java: get library
	 * 
	 * @param nIndex
	 * @return TwLibrary
	 */
	public native TwLibrary getLibrary(final int nIndex);
	/**Java: create
	 * 
	 * @param iFind 
	 * @throws TwStatus
	 */
	private native void create(final TwLibraryFind iFind)
		throws TwStatus;
	/**Java: release
	 * 
	 */
	public native void release();
	}
