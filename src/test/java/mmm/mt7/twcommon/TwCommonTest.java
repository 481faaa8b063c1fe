/*
 * Tests the twcommon wrappers against the machine's libraries: message lookup and formatting in
 * TwLang, loading, naming and references in TwLibrary, native calls into libc, folder search
 * through TwLibraryFind and TwLibraryList, and TwHelp launching. Each test gets its own temporary
 * folder from the JUnit rule, and copies of libm serve as test libraries.
 */
package mmm.mt7.twcommon;

import static org.junit.Assert.*;

import java.nio.file.*;
import org.junit.*;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

/**Java: tests on the machine's libraries */
public class TwCommonTest
	{
	@Rule
	public TemporaryFolder	m_folder	= new TemporaryFolder();
	/**
	 * Finds the full path of libm.so.6 through TwLibrary and copies it under the temporary root.
	 * strName must begin with a slash because it is joined by plain concatenation, and its parent
	 * folder must already exist.
	 */
	private String copyLibm(String strName)
		throws Exception
		{
		return Files.copy(Paths.get(new TwLibrary("libm.so.6").getName()), Paths.get(m_folder.getRoot() + strName)).toString();
		}
	/**
	 * The long message only has to end with strLong, such as the system error text.
	 */
	private static void assertStatus(String strShort, String strLong, ThrowingRunnable iCall)
		{
		TwStatus e = assertThrows(TwStatus.class, iCall);
		assertEquals(strShort, e.getMessage());
		assertTrue(e.getLongMessage().endsWith(strLong));
		}
	@Test
	public void lang()
		throws Exception
		{
		assertEquals("cannot load the library %1", TwLang.getString(1));
		assertStatus("no string for the id 6", "Invalid argument", () -> TwLang.getString(6));
		assertEquals("No such file or directory", TwLang.getErrorMessage(2));
		assertEquals("No such file or directory (ENOENT, 2)", TwLang.getLongErrorMessage(2));
		assertStatus("no error message for the code 999", "Unknown error 999", () -> TwLang.getErrorMessage(999));
		// %1 takes the first element and %2 the second, so "%2 of %1" gives "3 of x"; %3 has no
		// argument and stays as written.
		assertEquals("3 of x (%3)", TwLang.formatMessage("%2 of %1 (%3)", new Object[] { "x", 3 }));
		// The cast passes null as one argument rather than as the whole argument array.
		assertEquals("is null", TwLang.formatMessage("is %1", (Object) null));
		}
	@Test
	public void library()
		throws Exception
		{
		TwLibrary iLib = new TwLibrary("libm.so.6");
		assertEquals("libm.so.6", iLib.getName(false));
		assertTrue(iLib.getName().endsWith("/libm.so.6"));
		assertNotEquals(0, iLib.getSymbol("cos"));
		// attach adds a reference, so the first release keeps the library loaded and named; the
		// second drops it, after which getName returns null.
		iLib.attach();
		iLib.release();
		assertNotNull(iLib.getName());
		iLib.release();
		assertNull(iLib.getName());
		assertStatus("cannot load the library /no/libtw.so", "No such file or directory", () -> new TwLibrary("/no/libtw.so"));
		// The version is expected from the 1.2.3 file suffix, with the absent fourth part read as
		// 0.
		TwLibraryVersion v = new TwLibrary(copyLibm("/libtwtest.so.1.2.3")).getVersion();
		assertEquals("1.2.3.0", v.m_nMajorRelease + "." + v.m_nMinorRelease + "." + v.m_nServiceRelease + "." + v.m_nBuildNumber);
		}
	@Test
	public void invoke()
		throws Exception
		{
		TwLibrary iLib = new TwLibrary("libc.so.6");
		assertEquals(5, iLib.invokeIntFunction(null, "abs", new Object[] { -5 }));
		assertEquals(5, iLib.invokeIntFunction("hello", "strlen", null));
		iLib.invokeVoidFunction(null, "setenv", new Object[] { "TW_TEST", "set", 1 });
		assertEquals("set", iLib.invokeTextFunction(null, "getenv", new Object[] { "TW_TEST" }));
		assertTrue(iLib.execute(null, "tzset"));
		// A missing symbol makes execute return false and invokeIntFunction return 0 instead of
		// throwing.
		assertFalse(iLib.execute(null, "twNone"));
		assertEquals(0, iLib.invokeIntFunction(null, "twNone", null));
		}
	@Test
	public void findAndList()
		throws Exception
		{
		// newFolder creates a/sub, so strFolder is the a folder.
		String strFolder = m_folder.newFolder("a", "sub").getParent();
		copyLibm("/a/libone.so");
		copyLibm("/a/sub/libtwo.so");
		// bad.so matches the mask but is not a library, so the count stays 2.
		Files.writeString(Paths.get(strFolder, "bad.so"), "text");
		TwLibraryList iList = new TwLibraryList(new TwLibraryFind(strFolder, "*.so*"));
		assertEquals(2, iList.getCount());
		assertEquals("libone.so", iList.getLibrary(0).getName(false));
		assertEquals("libtwo.so", iList.getLibrary(1).getName(false));
		assertNull(iList.getLibrary(2));
		// With false only libone.so in the top folder is counted, not the one in sub.
		assertEquals(1, new TwLibraryList(new TwLibraryFind(strFolder, "*.so*", false)).getCount());
		assertStatus("cannot search the folder /no", "No such file or directory", () -> new TwLibraryList(new TwLibraryFind("/no", "*")));
		}
	@Test
	public void help()
		throws Exception
		{
		// XDG_OPEN_LOG must be set; deleting the log first means the read sees only these two
		// launches.
		Path pathLog = Paths.get(System.getenv("XDG_OPEN_LOG"));
		Files.deleteIfExists(pathLog);
		TwHelp.launch("twcommon");
		TwHelp.launchURI("https://example.org/help?q=find");
		assertEquals("help:twcommon\nhttps://example.org/help?q=find\n", Files.readString(pathLog));
		assertStatus("cannot open the help ", "exit status 1", () -> TwHelp.launchURI(""));
		}
	}
