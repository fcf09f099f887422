import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** A game saved from the pause menu is loaded from the main menu and resumes. */
public class SaveLoadTest
{
	@BeforeClass
	public static void start()
	{
		Emu.toMainMenu();
	}

	private static int loadStyle()
	{
		return (Integer) Emu.get(Emu.call(Emu.get("Basketball", "hMenuWnd"), "getDlgItem", 3), "style") & 0x4000;
	}

	@Test
	public void aSavedGameLoadsAndResumesWhereItWas()
	{
		// No saved game yet: Load Game is disabled.
		assertNotEquals(0, loadStyle());
		Object pGame = Emu.newGame();
		Emu.key(Emu.FIRE);
		Emu.freezeInPlay(pGame);
		Emu.thaw(pGame);
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(7);
		Emu.set(pGame, "m_iQtrTime", 123456);
		int iHome = Emu.num(pGame, "GetHomeTeam");
		Emu.call(pGame, "AddToScore", iHome, 3);
		// The last period's slot is saved too.
		Emu.call(pGame, "SetScoreQtr", 15);
		Emu.call(pGame, "AddToScore", iHome, 2);
		int[][] pScores = (int[][]) Emu.get(pGame, "m_pQuarterScore");
		int[] pHomeScores = pScores[iHome].clone();
		int[] pAwayScores = pScores[1 - iHome].clone();

		Emu.pick(2, 22);
		Emu.key(Emu.FIRE);
		Emu.waitState(25);
		assertTrue((Boolean) Emu.get("Basketball", "bSavedGames"));
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(7);
		Emu.quitGame();

		assertEquals(0, loadStyle());
		Emu.pick(2, 26);
		Emu.key(Emu.FIRE);
		Emu.waitState(29);
		Object pLoaded = Emu.game();
		assertNotSame(pGame, pLoaded);
		assertEquals(123456, Emu.get(pLoaded, "m_iQtrTime"));
		assertEquals(1, Emu.get(pLoaded, "m_iQtrNum"));
		int[][] pLoadedScores = (int[][]) Emu.get(pLoaded, "m_pQuarterScore");
		assertEquals(Arrays.toString(pHomeScores), Arrays.toString(pLoadedScores[iHome]));
		assertArrayEquals(pAwayScores, pLoadedScores[1 - iHome]);
		assertEquals(12, Emu.get("Basketball", "iHomeTeam"));
		assertEquals(7, Emu.get("Basketball", "iAwayTeam"));
		assertEquals(false, Emu.get(pLoaded, "m_bUserHome"));

		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(7);
		Emu.key(Emu.FIRE);
		Emu.until(() -> (Integer) Emu.get(pLoaded, "m_iQtrTime") < 123456, "the loaded game plays on");
	}

	@Test(timeout = 20000)
	public void theBufferSpreadsDataOverRecordsOf5000Bytes() throws Exception
	{
		byte[] pData = new byte[12000];
		for (int i = 0; i < pData.length; i++)
		{
			pData[i] = (byte) (i * 7 % 251);
		}
		assertTrue((Boolean) Emu.call("win", "BufferOpen", "records", true));
		Emu.call("win", "BufferSeek", 0, 0);
		assertEquals(12000, Emu.num("win", "BufferWrite", pData, 12000));
		Object pStore = Emu.get("win", "m_rs");
		assertEquals(3, Emu.num(pStore, "getNumRecords"));
		assertEquals(5000, Emu.num(pStore, "getRecordSize", 2));
		assertEquals(2000, Emu.num(pStore, "getRecordSize", 3));

		// A read from 4990 runs on into the second record.
		byte[] pBuf = new byte[20];
		Emu.call("win", "BufferSeek", 0, 4990);
		assertEquals(20, Emu.num("win", "BufferRead", pBuf, 20));
		assertArrayEquals(Arrays.copyOfRange(pData, 4990, 5010), pBuf);

		// Seeking from the end counts back from the last byte of the last record.
		Emu.call("win", "BufferSeek", 2, 500);
		Emu.call("win", "BufferRead", pBuf, 20);
		assertArrayEquals(Arrays.copyOfRange(pData, 11500, 11520), pBuf);

		// A rewrite at 5000 lands at the start of the second record.
		Emu.call("win", "BufferSeek", 0, 5000);
		Emu.call("win", "BufferWrite", new byte[] { 1, 2, 3 }, 3);
		Emu.call("win", "BufferSeek", 0, 4999);
		Emu.call("win", "BufferRead", pBuf, 5);
		assertArrayEquals(new byte[] { pData[4999], 1, 2, 3, pData[5003] }, Arrays.copyOf(pBuf, 5));

		// Seeks from the position and from the end cross into other records.
		Emu.call("win", "BufferSeek", 0, 4000);
		Emu.call("win", "BufferSeek", 1, 1500);
		Emu.call("win", "BufferRead", pBuf, 1);
		assertEquals(pData[5500], pBuf[0]);
		Emu.call("win", "BufferSeek", 2, 2500);
		Emu.call("win", "BufferRead", pBuf, 1);
		assertEquals(pData[9500], pBuf[0]);

		// A write from inside a record runs on into the next one.
		byte[] pNew = new byte[20];
		Arrays.fill(pNew, (byte) 9);
		Emu.call("win", "BufferSeek", 0, 9990);
		assertEquals(20, Emu.num("win", "BufferWrite", pNew, 20));
		Emu.call("win", "BufferSeek", 0, 9990);
		Emu.call("win", "BufferRead", pBuf, 20);
		assertArrayEquals(pNew, pBuf);
		Emu.call("win", "BufferClose");

		// Writes appended to a new store follow one another.
		assertTrue((Boolean) Emu.call("win", "BufferOpen", "appended", true));
		Emu.call("win", "BufferWrite", new byte[] { 1, 2, 3 }, 3);
		Emu.call("win", "BufferWrite", new byte[] { 4, 5, 6 }, 3);
		Emu.call("win", "BufferSeek", 0, 0);
		Emu.call("win", "BufferRead", pBuf, 6);
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6 }, Arrays.copyOf(pBuf, 6));
		Emu.call("win", "BufferClose");
	}
}
