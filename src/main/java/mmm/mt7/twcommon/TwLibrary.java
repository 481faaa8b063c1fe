package mmm.mt7.twcommon;

/**Java: TwLibrary
 * 
 ************************************************************************/
public class TwLibrary
	{
	static
		{
		// Loaded before any instance exists, so create() in the constructor is already bound.
		System.loadLibrary("TwCommon_JNI");
		}
	/**
	 * Never written by Java code here; only the native methods can set or read it.
	 */
	private long	m_hObject;
	// -- constructors ---------------------------------------------------
	public TwLibrary(String strPath)
		throws TwStatus
		{
		// A TwStatus thrown here aborts construction, so no TwLibrary exists for a failed path.
		create(strPath);
		}
	// -- methods --------------------------------------------------------
	/**Java: path name
	 * 
	 * @return String
	 */
	public String getName()
		{
		// The no-argument form always asks for the full name.
		return getName(true);
		}
	/**Java: path name
	 * 
	 * @param bFullName
	 * @return String
	 */
	public native String getName(boolean bFullName);
	/**Java: function adress
	 * 
	 * @param strProc
	 * @return long
	 */
	public native long getSymbol(String strProc);
	/**Java: version
	 * 
	 * @return TwLibraryVersion
	 */
	public native TwLibraryVersion getVersion();
	/**Java: release
	 * 
	 */
	public native void release();
	/**Java: execute
	 * 
	 * @param iInterface - (instance or NULL)
	 * @param strSignature
	 * @return boolean
	 */
	public native boolean execute(Object iInterface, String strSignature);
	/**Java: invoke integer function
	 * 
	 * @param iInterface    - (instance or NULL)
	 * @param strProcedure  - the procedure name
	 * @param arrArgs       - the arguments
	 * @return int
	 */
	public native int invokeIntFunction(Object iInterface,
	                                    String strProcedure,
	                                    Object[] arrArgs);
	/**Java: invoke text function
	 * 
	 * @param iInterface    - (instance or NULL)
	 * @param strProcedure  - the procedure name
	 * @param arrArgs       - the arguments
	 * @return String
	 */
	public native String invokeTextFunction(Object iInterface,
	                                        String strProcedure,
	                                        Object[] arrArgs);
	/**Java: invoke void function
	 * 
	 * @param iInterface    - (instance or NULL)
	 * @param strProcedure  - the procedure name
	 * @param arrArgs       - the arguments
	 */
	public native void invokeVoidFunction(Object iInterface,
	                                      String strProcedure,
	                                      Object[] arrArgs);
	/**Java: create
	 * 
	 * @param strPath
	 * @throws TwStatus
	 */
	private native void create(String strPath)
		throws TwStatus;
	/**Java: attach
	 * 
	 */
	public native void attach();
	}
