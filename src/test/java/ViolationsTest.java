import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.BeforeClass;
import org.junit.Test;

/** Each violation turns the ball over, counts a turnover and shows its overlay. */
public class ViolationsTest
{
	private static Object pGame;

	@BeforeClass
	public static void start()
	{
		pGame = Emu.playGame();
	}

	private static int turnovers(int iTeam)
	{
		return Emu.num(pGame, "GetTeamTurnOvers", iTeam);
	}

	/**
	 * Runs the set-up on a game held in live play, then checks the overlay, the turnover of the
	 * team that had the ball and the change of possession.
	 */
	private static void violation(int iOverlay, Runnable pSetUp)
	{
		Emu.freezeInPlay(pGame);
		int iOffense = (Integer) Emu.get(pGame, "m_iOffenseTeamIndex");
		int iTurnovers = turnovers(iOffense);
		pSetUp.run();
		Emu.thaw(pGame);
		Emu.waitState(iOverlay);
		assertEquals(iTurnovers + 1, turnovers(iOffense));
		assertEquals(1 - iOffense, Emu.get(pGame, "m_iOffenseTeamIndex"));
		assertEquals(24200, Emu.get(pGame, "m_iShotSecs"));
	}

	/** Puts the ball holder's team in its back court, at y units from midcourt. */
	private static void holderInBackCourt()
	{
		Object pHolder = Emu.call(pGame, "GetControlPlayer");
		int iDir = Emu.num(pHolder, "GetPlayerOffenseDir");
		Emu.call(pHolder, "SetPosition", 0, -iDir * 20 * 1024, 0);
	}

	@Test
	public void shotClockViolationShowsItsOverlayFor2point5Seconds()
	{
		violation(35, () -> Emu.set(pGame, "m_iShotSecs", 500));
		Emu.sleep(1500);
		assertNotNull(Emu.get("Basketball", "hMenuWnd"));
		Emu.until(() -> Emu.get("Basketball", "hMenuWnd") == null, "the overlay closes");
	}

	@Test
	public void outOfBoundsBackCourtEightSecondsAndInboundViolationsTurnTheBallOver()
	{
		// A loose ball beyond the sideline, last touched by the offense.
		violation(36, () -> {
			Object pHolder = Emu.call(pGame, "GetControlPlayer");
			Emu.call(pGame, "SetController", (Object) null);
			Emu.call(pGame, "SetState", 0);
			Emu.call(pGame, "SetVelocity", 0, 0, 0);
			Emu.call(pGame, "SetPosition", 30000, 0, 0);
			Emu.call(pGame, "TouchBall", pHolder);
		});
		// Back closes an overlay before its time.
		Emu.key(Emu.SOFT_RIGHT);
		Emu.until(() -> Emu.get("Basketball", "hMenuWnd") == null, "the overlay closes");

		violation(38, () -> {
			holderInBackCourt();
			Emu.set(pGame, "m_bBallBackCourt", false);
		});
		Emu.key(Emu.SOFT_RIGHT);

		violation(39, () -> {
			holderInBackCourt();
			Emu.set(pGame, "m_bBallBackCourt", true);
			Emu.set(pGame, "m_iBkCrtSecs", 0);
		});
		Emu.key(Emu.SOFT_RIGHT);

		// The inbounder holds the ball out of bounds when the 7 s inbound clock runs out.
		Emu.until(() -> (Boolean) Emu.get(pGame, "m_bBallOB") && Emu.num(pGame, "GetState") == 3, "an inbound");
		Emu.freeze(pGame);
		int iOffense = (Integer) Emu.get(pGame, "m_iOffenseTeamIndex");
		int iTurnovers = turnovers(iOffense);
		Emu.set(pGame, "m_iInbndSecs", 0);
		Emu.thaw(pGame);
		Emu.waitState(37);
		assertEquals(iTurnovers + 1, turnovers(iOffense));
		assertEquals(1 - iOffense, Emu.get(pGame, "m_iOffenseTeamIndex"));
	}
}
