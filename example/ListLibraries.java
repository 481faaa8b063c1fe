/*
 * Prints every library that a TwLibraryFind built from the first two arguments returns, one line
 * each with its name and four-part version, then a count; a TwStatus error prints its short and
 * long messages.
 */
import mmm.mt7.twcommon.*;

/**Java: lists the libraries under FOLDER matching MASK */
public class ListLibraries
	{
	public static void main(String[] arrArgs)
		{
		try
			{
			// Fewer than two arguments throws ArrayIndexOutOfBoundsException, which the TwStatus
			// handler does not catch.
			TwLibraryList iList = new TwLibraryList(new TwLibraryFind(arrArgs[0], arrArgs[1]));
			for (int i = 0; i < iList.getCount(); i++)
				{
				TwLibrary iLib = iList.getLibrary(i);
				TwLibraryVersion v = iLib.getVersion();
				System.out.println(iLib.getName() + " " + v.m_nMajorRelease + "." + v.m_nMinorRelease
					+ "." + v.m_nServiceRelease + "." + v.m_nBuildNumber);
				}
			System.out.println(TwLang.formatMessage("%1 libraries found", iList.getCount()));
			}
		catch (TwStatus e)
			{
			System.out.println(e.getMessage() + ": " + e.getLongMessage());
			}
		}
	}
