/*
 * Plays a game to the end through overtime by freezing live play, editing the clock, quarter and
 * scores, then thawing so that the game's own period-end handling runs. The test then checks the
 * results text and the game-over pause menu, and quits back to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Game over, with overtime: a tie after the 4th quarter plays on; a winner ends the game. */
public class GameOverTest
{
	/**
	 * Freezing first keeps a running frame from overwriting the quarter number and clock between
	 * the two sets.
	 */
	private static void endPeriod(Object pGame, int iQuarter)
	{
		Emu.freezeInPlay(pGame);
		Emu.set(pGame, "m_iQtrNum", iQuarter);
		Emu.set(pGame, "m_iQtrTime", 0);
		Emu.thaw(pGame);
	}

	private static int style(int iID)
	{
		return (Integer) Emu.get(Emu.call(Emu.get("Basketball", "hMenuWnd"), "getDlgItem", iID), "style");
	}

	@Test
	public void aTieGoesToOvertimeAndAWinnerEndsTheGame()
	{
		Object pGame = Emu.playGame();
		int iHome = Emu.num(pGame, "GetHomeTeam");
		int iAway = Emu.num(pGame, "GetAwayTeam");

		Emu.freezeInPlay(pGame);
		// Zeroed per-quarter scores (2 teams by 16 periods) tie the game at the end of the 4th.
		Emu.set(pGame, "m_pQuarterScore", new int[2][16]);
		endPeriod(pGame, 4);
		Emu.waitState(34);
		assertEquals(5, Emu.get(pGame, "m_iQtrNum"));
		assertFalse((Boolean) Emu.call(pGame, "GetGameOver"));
		// Overtime runs 180000 ms, that is 3 minutes.
		assertEquals(180000, Emu.get(pGame, "m_iQtrTime"));
		Emu.play(pGame);

		Emu.freezeInPlay(pGame);
		// Three points to the home side, the Clippers in Emu.newGame's setup, break the tie in
		// overtime.
		Emu.call(pGame, "AddToScore", iHome, 3);
		endPeriod(pGame, 5);
		Emu.waitState(10);
		assertTrue((Boolean) Emu.call(pGame, "GetGameOver"));
		Object pScorer = Emu.call(pGame, "GetLeadScorer", iHome);
		Object pDefender = Emu.call(pGame, "GetLeadDefender", iHome);
		Object pLoser = Emu.call(pGame, "GetLeadScorer", iAway);
		String sResults = Emu.text(133);
		assertTrue(sResults, sResults.startsWith("Clippers Win!"));
		assertTrue(sResults.contains(Emu.call(pScorer, "GetLastName") + " had a great night"));
		assertTrue(sResults.contains(Emu.call(pDefender, "GetLastName") + " led the way on defense"));
		assertTrue(sResults.contains("For the Nuggets, " + Emu.call(pLoser, "GetFirstName")));

		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(7);
		assertEquals("GAME OVER", Emu.text(999));
		assertNotEquals(0, style(15) & 0x4000);
		assertNotEquals(0, style(25) & 0x4000);
		Emu.quitGame();
	}
}
