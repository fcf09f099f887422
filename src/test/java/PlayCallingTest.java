import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** # calls a play; FIRE picks one, and a timeout keeps the current play. */
public class PlayCallingTest
{
	private static Object pGame;

	private static int focus()
	{
		return Emu.num(Emu.get("Basketball", "hMenuWnd"), "getDlgItemFocus");
	}

	private static void waitClosed()
	{
		Emu.until(() -> Emu.get("Basketball", "hMenuWnd") == null, "the overlay closes");
	}

	@Test
	public void defenseAndOffensePlaysAreCalledAndKept()
	{
		pGame = Emu.playGame();
		Emu.freeze(pGame);
		int iUser = (Integer) Emu.get(pGame, "m_iUserTeamIndex");

		// Without the ball: the defense plays, Man first.
		Emu.key(Emu.POUND);
		Emu.waitState(41);
		assertEquals(38, focus());
		Emu.key(Emu.DOWN);
		Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE);
		waitClosed();
		assertEquals(2, Emu.num(pGame, "GetTeamDefensePlay", iUser));

		// The overlay opens on the current play (Press), and 5 s without input keep it.
		Emu.key(Emu.POUND);
		Emu.waitState(41);
		assertEquals(40, focus());
		waitClosed();
		assertEquals(2, Emu.num(pGame, "GetTeamDefensePlay", iUser));

		// With the ball: the offense plays.
		Object pUser = Emu.get(pGame, "m_pUserPlayer");
		Emu.set(pGame, "m_iOffenseTeamIndex", iUser);
		Emu.call(pUser, "SetHasBall", true);
		Emu.key(Emu.POUND);
		Emu.waitState(40);
		assertEquals(28, focus());
		for (int i = 0; i < 3; i++)
		{
			Emu.key(Emu.DOWN);
		}
		Emu.key(Emu.FIRE);
		waitClosed();
		assertEquals(3, Emu.num(pGame, "GetTeamOffensePlay", iUser));
		assertEquals(3, ((int[]) Emu.get(pGame, "m_iPlay"))[iUser]);

		// When the chosen play has run, the user's team runs it again.
		for (int i = 0; i < 5; i++)
		{
			Emu.call(pGame, "ChooseNextOffensePlay", iUser);
			assertEquals(3, ((int[]) Emu.get(pGame, "m_iPlay"))[iUser]);
		}
	}
}
