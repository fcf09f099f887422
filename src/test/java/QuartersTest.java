import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;

/** The end of a quarter with its horn, overlay and stats, and the halftime switch. */
public class QuartersTest
{
	@Test
	public void quarterEndsWithTheHornAndHalftimeSwitchesEnds()
	{
		Object pGame = Emu.playGame();
		// The horn is the phone's media player: count the times the game starts it.
		int[] pHorns = { 0 };
		Class<?> pPlayerType = Emu.cls("javax.microedition.media.Player");
		Emu.set("Game", "m_pSndHorn", Proxy.newProxyInstance(pPlayerType.getClassLoader(), new Class<?>[] { pPlayerType },
				(pProxy, pMethod, pArgs) -> {
					pHorns[0] += pMethod.getName().equals("start") ? 1 : 0;
					return pMethod.getReturnType() == int.class ? 0 : pMethod.getReturnType() == long.class ? (Object) 0L : null;
				}));

		Emu.freezeInPlay(pGame);
		Emu.set(pGame, "m_iQtrTime", 700);
		Emu.set(pGame, "m_iShotSecs", 24200);
		Emu.thaw(pGame);
		Emu.waitState(34);
		assertTrue("the horn sounds", pHorns[0] > 0);
		assertEquals(2, Emu.get(pGame, "m_iQtrNum"));
		int iHome = Emu.num(pGame, "GetHomeTeam");
		assertEquals(Emu.num(pGame, "GetTotalScore", iHome), Emu.num(pGame, "GetQuarterScore", iHome, 0));
		assertTrue(((String) Emu.get(Emu.get("Basketball", "hMenuWnd"), "m_pMarqeeText")).contains(" leads the "));

		// Stats, then back to the quarter's overlay and on with play.
		Emu.pick(1, 15);
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(34);
		Emu.play(pGame);
		assertEquals(1, Emu.num(pGame, "GetTeamOffenseDir", iHome));

		// Halftime: the teams switch ends.
		Emu.freezeInPlay(pGame);
		Emu.set(pGame, "m_iQtrTime", 0);
		Emu.thaw(pGame);
		Emu.waitState(34);
		assertEquals(3, Emu.get(pGame, "m_iQtrNum"));
		assertEquals(-1, Emu.num(pGame, "GetTeamOffenseDir", iHome));
		assertEquals(1, Emu.num(pGame, "GetTeamOffenseDir", Emu.num(pGame, "GetAwayTeam")));
	}
}
