import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Team select, side select, a start refused without a side, a cancelled load, a start. */
public class ExhibitionTest
{
	@Test
	public void teamsAndSideAreChosenAndTheGameLoads()
	{
		Emu.toMainMenu();
		Emu.key(Emu.FIRE);
		Emu.waitState(11);
		assertEquals("Denver Nuggets", Emu.text(103));
		assertEquals("Los Angeles Clippers", Emu.text(104));
		Emu.key(Emu.RIGHT);
		Emu.key(Emu.UP);
		assertEquals("Indiana Pacers", Emu.text(104));
		Emu.key(Emu.LEFT);
		Emu.key(Emu.DOWN);
		assertEquals("Detroit Pistons", Emu.text(103));
		assertEquals(11, Emu.get("Basketball", "iHomeTeam"));
		assertEquals(8, Emu.get("Basketball", "iAwayTeam"));
		Emu.key(Emu.FIRE);
		Emu.waitState(12);

		// No side chosen: Start Game is refused.
		Emu.key(Emu.FIRE);
		Emu.sleep(500);
		assertEquals(12, Emu.state());
		Emu.key(Emu.RIGHT);
		Emu.key(Emu.RIGHT);
		assertEquals(1, Emu.get("Basketball", "iTeamSel"));

		// Back while loading cancels.
		Emu.key(Emu.FIRE);
		Emu.waitState(30);
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(12);
		assertNull(Emu.game());

		// Side select starts with no side chosen again.
		Emu.key(Emu.RIGHT);
		Emu.key(Emu.FIRE);
		Emu.waitState(30);
		Emu.waitState(33);
		Object pGame = Emu.game();
		assertTrue((Boolean) Emu.get(pGame, "m_bUserHome"));
		assertEquals("Pacers", Emu.call(pGame, "GetName", Emu.num(pGame, "GetHomeTeam")));
		assertEquals(0, Emu.get(Emu.get("Basketball", "myCanvas"), "progress"));
	}
}
