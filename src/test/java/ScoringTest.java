import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of scoring: two or three by the spot of the shot, and points by the quarter; and
 * the collisions that stop a runner short of a shot.
 */
public class ScoringTest
{
	private static Object pGame;
	private static Object pShooter;
	private static int iDir;

	@BeforeClass
	public static void start()
	{
		pGame = Emu.playGame();
		Emu.freeze(pGame);
		pShooter = Emu.call(pGame, "GetPlayer", Emu.num(pGame, "GetHomeTeam"), 1);
		iDir = Emu.num(pShooter, "GetPlayerOffenseDir");
	}

	/** A jump shot from x, y units (y along the attack) and the value the game gives it. */
	private static int shoot(int x, int y)
	{
		Emu.call(pShooter, "SetPosition", x * 1024, iDir * y * 1024, 0);
		Emu.set(pShooter, "m_bHasBall", true);
		Emu.call(pShooter, "CalcShotDistAI");
		Emu.call(pShooter, "EndShot");
		return (Integer) Emu.get(pGame, "m_iShotVal");
	}

	@Test
	public void shotsInsideTheArcCountTwoAndBeyondItThree()
	{
		int i2 = Emu.num(pShooter, "Get2PtFGAttempts");
		int i3 = Emu.num(pShooter, "Get3ptFGAttempts");
		assertEquals(2, shoot(0, 30));
		assertEquals(2, shoot(10, 35));
		assertEquals(3, shoot(0, 5));
		// From the corner the arc is nearer than at the top.
		assertEquals(3, shoot(22, 40));
		// From the own half every shot is a three.
		assertEquals(3, shoot(0, -20));
		assertEquals(i2 + 2, Emu.num(pShooter, "Get2PtFGAttempts"));
		assertEquals(i3 + 3, Emu.num(pShooter, "Get3ptFGAttempts"));
	}

	@Test
	public void aRunnerRunsIntoADefenderAheadOfHimAnywhereOnTheCourt()
	{
		Object pRunner = Emu.call(pGame, "GetPlayer", Emu.num(pGame, "GetHomeTeam"), 2);
		Object pDefender = Emu.call(pGame, "GetPlayer", Emu.num(pGame, "GetAwayTeam"), 2);
		// A live ball: neither team runs an inbound play.
		int[] pPlays = (int[]) Emu.get(pGame, "m_iPlay");
		pPlays[0] = 0;
		pPlays[1] = 0;
		// The runner heads along the court (direction 2) at a defender in stance 2 units ahead,
		// both off the court's centre.
		int[] pRunnerPos = (int[]) Emu.get(pRunner, "m_fNextPos");
		int[] pDefenderPos = (int[]) Emu.get(pDefender, "m_fNextPos");
		pRunnerPos[0] = 10 * 1024;
		pRunnerPos[1] = -22 * 1024;
		pDefenderPos[0] = 10 * 1024;
		pDefenderPos[1] = -20 * 1024;
		Emu.set(pRunner, "m_iAnimState", 1);
		Emu.set(pRunner, "m_iMoveDir", 2);
		Emu.set(pDefender, "m_iAnimState", 4);
		assertTrue((Boolean) Emu.call(pRunner, "ChkPlayerCol", pDefender));
	}

	@Test
	public void aBasketScoresInTheCurrentQuarterForTheShooterAndGivesTheBallAway()
	{
		int iHome = Emu.num(pGame, "GetHomeTeam");
		Emu.call(pGame, "SetScoreQtr", 2);
		Emu.set(pGame, "m_iOffenseDir", Emu.num(pGame, "GetTeamOffenseDir", iHome));
		Emu.call(pGame, "TouchBall", pShooter);
		int iQuarter = Emu.num(pGame, "GetQuarterScore", iHome, 2);
		int iTotal = Emu.num(pGame, "GetTotalScore", iHome);
		int iPoints = Emu.num(pGame, "GetPlayerPts", iHome, 1);
		Emu.call(pGame, "SetShotVal", 3);
		Emu.call(pGame, "DoAfterBasket");
		assertEquals(iQuarter + 3, Emu.num(pGame, "GetQuarterScore", iHome, 2));
		assertEquals(iTotal + 3, Emu.num(pGame, "GetTotalScore", iHome));
		assertEquals(iPoints + 3, Emu.num(pGame, "GetPlayerPts", iHome, 1));
		int iAway = Emu.num(pGame, "GetAwayTeam");
		assertEquals(iAway, Emu.get(pGame, "m_iOffenseTeamIndex"));
		assertTrue("the other team inbounds", (Boolean) Emu.call(pGame, "ChkOBPlay", iAway));

		int iAwayQuarter = Emu.num(pGame, "GetQuarterScore", iAway, 2);
		Emu.call(pGame, "TouchBall", Emu.call(pGame, "GetPlayer", iAway, 0));
		Emu.call(pGame, "SetShotVal", 2);
		Emu.call(pGame, "DoAfterBasket");
		assertEquals(iAwayQuarter + 2, Emu.num(pGame, "GetQuarterScore", iAway, 2));
		assertEquals(iHome, Emu.get(pGame, "m_iOffenseTeamIndex"));
	}
}
