/*
 * Drives the pause menu and the screens it opens (team stats, player stats, options and the quit
 * prompt) by keys during a game. Each test starts from the main menu set up once in @BeforeClass
 * and quits back to it, so that the other test can start a new game whatever order the tests run
 * in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The pause menu and the screens it opens. */
public class PauseTest
{
	@BeforeClass
	public static void start()
	{
		Emu.toMainMenu();
	}

	@Test
	public void pauseMenuOpensStatsOptionsAndQuits()
	{
		Object pGame = Emu.newGame();
		Emu.play(pGame);
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(7);
		assertTrue((Boolean) Emu.get(pGame, "m_bPause"));
		assertEquals("PAUSED", Emu.text(999));

		// Team stats (state 15) open on the away team, and their fields match the game's own
		// totals.
		Emu.pick(1, 15);
		int iAway = Emu.num(pGame, "GetAwayTeam");
		assertEquals("Denver Nuggets", Emu.text(103));
		assertEquals("" + Emu.num(pGame, "GetTotalScore", iAway), Emu.text(128));
		assertEquals("" + Emu.num(pGame, "GetTeamShotPct", iAway), Emu.text(129));
		assertEquals("" + Emu.num(pGame, "GetTeamTurnOvers", iAway), Emu.text(130));
		// UP switches the stats to the other team.
		Emu.key(Emu.UP);
		assertEquals("Los Angeles Clippers", Emu.text(103));
		Emu.key(Emu.FIRE);
		Emu.waitState(16);
		assertEquals("PLAYER STATS", Emu.text(131));
		assertEquals("Pos", Emu.text(111));
		assertEquals("Pts", Emu.text(112));
		// LEFT shifts the player-stat columns: Blk moves into the first column and Pos into the
		// second.
		Emu.key(Emu.LEFT);
		assertEquals("Blk", Emu.text(111));
		assertEquals("Pos", Emu.text(112));
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(15);
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(7);

		// Options: the quarter length cannot change during a game.
		Emu.pick(3, 6);
		// Control 19 is the quarter-length label in the options dialog, as in OptionsTest.
		Object pTime = Emu.call(Emu.get("Basketball", "hMenuWnd"), "getDlgItem", 19);
		assertNotEquals(0, (Integer) Emu.get(pTime, "style") & 0x4000);
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(7);

		Emu.play(pGame);
		assertFalse((Boolean) Emu.get(pGame, "m_bPause"));
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(7);
		// The quit prompt (17) is opened and then backed out of, to the pause menu.
		Emu.key(Emu.UP);
		Emu.key(Emu.FIRE);
		Emu.waitState(17);
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(7);
		Emu.quitGame();
		assertNull(Emu.game());
	}

	@Test
	public void backFromTheStartOverlaysQuitPromptResumesPlayOnlyThatOnce()
	{
		Object pGame = Emu.newGame();
		// Back on the start overlay (33) opens the quit prompt. Back from that prompt goes to a
		// different overlay (34).
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(17);
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(34);
		Emu.play(pGame);

		// Later, stats opened from the pause menu go back to the pause menu.
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(7);
		// Stats opened from the pause menu now return to the pause menu (7), not to overlay 34.
		Emu.pick(1, 15);
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(7);
		Emu.quitGame();
		assertNull(Emu.game());
	}
}
