/*
 * Checks the game's loaders against their data through reflection, with the emulator only started
 * to its first dialog: resource dialogs, one team record, a palette rewrite, glyph widths and word
 * wrap. Each test reads the game's statics or calls its methods directly, so none of them depends
 * on another or on the menu flow.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of the game's file and font code: dialogs, team records, palettes, text. */
public class FilesTest
{
	/**
	 * Emu.start is enough here: it sets the class loader that every reflective call needs and
	 * leaves a dialog open to call methods on.
	 */
	@BeforeClass
	public static void start()
	{
		Emu.start();
	}

	@Test
	public void everyDialogTheFrontEndNamesIsInTheResourceFile()
	{
		// The open splash dialog serves only as an object to call OpenResourceFile on.
		Object pDialog = Emu.get("Basketball", "hMenuWnd");
		for (String sName : (String[]) Emu.get("FrontEnd", "menuNames"))
		{
			if (!sName.equals("EndHalf"))
			{
				assertNotNull(sName, Emu.call(pDialog, "OpenResourceFile", "/Basketball.rsg", sName));
			}
		}
	}

	@Test
	public void aTeamRecordIsReadFieldByField() throws Exception
	{
		// Records are 284 bytes each, so skipping 13 of them reads the record that
		// LoadTeamStats(13, 1) loads into slot 1.
		byte[] pRecord = new byte[284];
		try (DataInputStream pIn = new DataInputStream(new FileInputStream("src/main/resources/bball.stats")))
		{
			pIn.skipBytes(284 * 13);
			pIn.readFully(pRecord);
		}
		Emu.call("FrontEnd", "LoadTeamStats", 13, 1);
		// Ratings are compared unsigned: the file byte is masked to 0 to 255 before it is compared
		// with the int array.
		assertEquals(pRecord[1] & 0xFF, ((int[]) Emu.get("Basketball", "iOverallRating"))[1]);
		assertEquals(pRecord[3] & 0xFF, ((int[]) Emu.get("Basketball", "iDefenseRating"))[1]);
		assertArrayEquals(Arrays.copyOfRange(pRecord, 16, 20), ((byte[][][]) Emu.get("Basketball", "pHomeRemaps"))[1][3]);
		assertArrayEquals(Arrays.copyOfRange(pRecord, 20, 24), ((byte[][][]) Emu.get("Basketball", "pAwayRemaps"))[1][0]);
		assertEquals("Lakers", ((String[]) Emu.get("Basketball", "pTeamName"))[1]);
		assertEquals("Los Angeles", ((String[]) Emu.get("Basketball", "pTeamCity"))[1]);
		assertEquals("LAL", ((String[]) Emu.get("Basketball", "pNickName"))[1]);
		// The last player: 7 ratings, a spare byte, then the names.
		int iPlayer = 84 + 4 * 40;
		assertEquals(pRecord[iPlayer], ((byte[][]) Emu.get("Basketball", "pPlayerStats_iSpeed"))[1][4]);
		assertEquals(pRecord[iPlayer + 6], ((byte[][]) Emu.get("Basketball", "pPlayerStats_iDribPassRating"))[1][4]);
		assertEquals(new String(pRecord, iPlayer + 24, 16).trim(), ((String[][]) Emu.get("Basketball", "pPlayerStats_pLastName"))[1][4]);
	}

	@Test
	public void paletteRemapsRewriteThePaletteAndItsCrc() throws Exception
	{
		// Two remaps of 4 bytes each, an index and then RGB: index 1 lands at bytes 3 to 5 of the
		// palette, and index 212 (as an unsigned byte) lands at 212 * 3 = 636.
		byte[] pRemaps = { 1, 10, 20, 30, (byte) 212, 1, 2, 3 };
		Constructor<?> pNew = Emu.cls("png").getDeclaredConstructor(String.class, byte[].class, int.class);
		pNew.setAccessible(true);
		Object pPng = pNew.newInstance("/player.png", pRemaps, 2);
		byte[] pBuf = (byte[]) Emu.get(pPng, "buffer");
		int iOffset = (Integer) Emu.get(pPng, "plteDataOffset");
		int iSize = (Integer) Emu.get(pPng, "plteSize");
		// 768 bytes is a full palette of 256 RGB entries.
		assertEquals(768, iSize);
		assertArrayEquals(new byte[] { 10, 20, 30 }, Arrays.copyOfRange(pBuf, iOffset + 3, iOffset + 6));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Arrays.copyOfRange(pBuf, iOffset + 636, iOffset + 639));
		CRC32 pCrc = new CRC32();
		// As in any PNG chunk, the CRC covers the 4-byte chunk type just before the data, plus the
		// data, and is stored big-endian right after it.
		pCrc.update(pBuf, iOffset - 4, iSize + 4);
		int iStored = ((pBuf[iOffset + iSize] & 0xFF) << 24) | ((pBuf[iOffset + iSize + 1] & 0xFF) << 16)
				| ((pBuf[iOffset + iSize + 2] & 0xFF) << 8) | (pBuf[iOffset + iSize + 3] & 0xFF);
		assertEquals((int) pCrc.getValue(), iStored);
		assertNotNull(Emu.call(pPng, "getImage"));
		// The image is handed out once; a second call gets null.
		assertNull(Emu.call(pPng, "getImage"));
	}

	@Test
	public void textWrapsAtSpacesAndLineBreaksAndFontsMeasureGlyphs()
	{
		Object pFont = Emu.call("win", "getColoredFont", 0xFFFFFF, false);
		Object pBold = Emu.call("win", "getColoredFont", 0xFFFFFF, true);
		// Regular: kern 0, cells 8 wide; bold: kern -1, cells 11 wide.
		assertEquals(4, Emu.num(pFont, "getCharWidth", (int) ' '));
		assertEquals(5, Emu.num(pFont, "getCharWidth", (int) 'a'));
		assertEquals(11, Emu.num(pBold, "getCharWidth", (int) 'W'));
		assertEquals(0, Emu.num(pFont, "getCharWidth", (int) '~'));
		// The first 3 characters are 'a', 'b' and space: 5 + 5 + 4 = 14.
		assertEquals(14, Emu.num(pFont, "getStringWidth", "ab cd", 3));

		Object pWin = Emu.get("Basketball", "hMenuWnd");
		int[] pRows = new int[8];
		assertEquals(3, Emu.num(pWin, "gWordWrapText", pFont, "ab cd ef", pRows, 20, 32767, false));
		// Each row takes a start and an end index, and the widest row's width follows: "ab " is 5
		// + 5 + 4 = 14. The last slot is left untouched.
		assertArrayEquals(new int[] { 0, 3, 3, 6, 6, 8, 14, 0 }, pRows);
		pRows = new int[6];
		assertEquals(2, Emu.num(pWin, "gWordWrapText", pFont, "ab\r\ncd", pRows, 100, 32767, false));
		// The CR LF pair, characters 2 and 3, belongs to no row, and each row is 10 wide.
		assertArrayEquals(new int[] { 0, 2, 4, 6, 10, 0 }, pRows);
		// With a limit of one row and no array, only the row count comes back.
		assertEquals(1, Emu.num(pWin, "gWordWrapText", pFont, "ab cd ef", null, 20, 1, false));
	}
}
