import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start overlay, the tip-off and play by the keys. */
public class PlayTest
{
	private static int attempts(Object pGame, int iTeam)
	{
		int iSum = 0;
		for (int i = 0; i < 5; i++)
		{
			Object pPlayer = Emu.call(pGame, "GetPlayer", iTeam, i);
			iSum += Emu.num(pPlayer, "Get2PtFGAttempts") + Emu.num(pPlayer, "Get3ptFGAttempts");
		}
		return iSum;
	}

	@Test
	public void theUserMovesShootsAndPasses()
	{
		Object pGame = Emu.startGame();
		assertEquals("Nuggets vs Clippers.  Coming to you live from Los Angeles.",
				Emu.get(Emu.get("Basketball", "hMenuWnd"), "m_pMarqeeText"));
		Emu.play(pGame);
		Emu.until(() -> String.valueOf(Emu.get(pGame, "m_pCommentaryMsg")).startsWith("Tipoff in"),
				"the tip-off countdown");

		// Arrows and digits steer the user's player in 8 directions.
		int[][] pKeys = { { Emu.LEFT, 0 }, { '1', 1 }, { '2', 2 }, { '3', 3 }, { Emu.RIGHT, 4 }, { '9', 5 },
				{ '8', 6 }, { '7', 7 } };
		Emu.until(() -> Emu.num(pGame, "GetState") != 7, "the tip-off");
		// The camera follows play across and along the court, within its bounds.
		Emu.until(() -> (Integer) Emu.get(pGame, "m_iOffsetY") == -53, "the camera scrolls vertically");
		for (int[] pKey : pKeys)
		{
			// A key is dropped when play stops for the player (a lock, a whistle): press again.
			Emu.until(() -> {
				Emu.key(pKey[0]);
				Emu.sleep(150);
				return Emu.num(Emu.get(pGame, "m_pUserPlayer"), "GetDir") == pKey[1];
			}, "direction " + pKey[1]);
		}

		// * first ends the position labels, then toggles them.
		Emu.key(Emu.STAR);
		Emu.key(Emu.STAR);
		assertTrue((Boolean) Emu.get(pGame, "m_bTogglePositionIcons"));

		// With the ball the user shoots with FIRE and inbounds with 0 (a pass); without it FIRE
		// steals, blocks or rebounds.
		int iUser = (Integer) Emu.get(pGame, "m_iUserTeamIndex");
		Emu.until(() -> {
			Object pPlayer = Emu.get(pGame, "m_pUserPlayer");
			if (Emu.get("Basketball", "hMenuWnd") == null)
			{
				boolean bInbound = (Boolean) Emu.call(pPlayer, "GetHasBall") && (Boolean) Emu.call(pPlayer, "ChkUserLockPlay");
				Emu.key(bInbound ? '0' : Emu.FIRE);
			}
			Emu.sleep(200);
			return attempts(pGame, iUser) > 0;
		}, "the user's team shoots", 90);
	}
}
