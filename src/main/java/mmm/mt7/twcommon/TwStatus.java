package mmm.mt7.twcommon;

/** Java: TwStatus
 * 
 *************************************/
public class TwStatus
	extends Exception
	{
	/** The long error-text, set by native code. */
	private String	m_strLongMessage;
	/** Java ctor
	 * 
	 */
	TwStatus()
		{
		// Package-private constructors, so code outside mmm.mt7.twcommon can catch TwStatus but
		// not create one.
		super();
		}
	/** ctor with message
	 * 
	 * @param strText 
	 */
	TwStatus(String strText)
		{
		super(strText);
		}
	/** Java: return short error-text
	 * 
	 * @return String
	 */
	public String getMessage()
		{
		return super.getMessage();
		}
	/**Java: return long error-text
	 * 
	 * @return String
	 */
	public String getLongMessage()
		{
		return m_strLongMessage;
		}
	}
