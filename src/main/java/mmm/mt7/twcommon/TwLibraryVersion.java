/*
 * Mutable holder for a four-part library version, the return type of TwLibrary.getVersion; every
 * part starts at zero.
 */
package mmm.mt7.twcommon;

/**Java: TwLibraryVersion
 * 
 ************************************************************************/
public class TwLibraryVersion
	{
	/**
	 * Fields are public, so callers read and overwrite each part directly.
	 */
	public int	m_nMajorRelease		= 0;
	public int	m_nMinorRelease		= 0;
	public int	m_nServiceRelease	= 0;
	public int	m_nBuildNumber		= 0;
	
	/**Java: constructor
	 * 
	 */
	public TwLibraryVersion()
		{
		}
	}
