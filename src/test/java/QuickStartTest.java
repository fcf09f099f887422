/*
 * Checks that Quick Start goes straight to side select with two distinct teams and the display
 * names built for them, then backs out to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Quick Start picks two different teams; back from side select returns to the menu. */
public class QuickStartTest
{
	@Test
	public void quickStartPicksTwoTeamsAndBackReturnsToTheMenu()
	{
		Emu.toMainMenu();
		// The second main-menu button opens side select (state 12).
		Emu.pick(1, 12);
		assertTrue((Boolean) Emu.get("Basketball", "bQuickGame"));
		assertNotEquals(Emu.get("Basketball", "iHomeTeam"), Emu.get("Basketball", "iAwayTeam"));
		String[] pCity = (String[]) Emu.get("Basketball", "pTeamCity");
		String[] pName = (String[]) Emu.get("Basketball", "pTeamName");
		// Each display name is the city and team name of slots 0 and 1, joined by a space.
		assertEquals(pCity[0] + " " + pName[0], Emu.get("Basketball", "pHomeTeamName"));
		assertEquals(pCity[1] + " " + pName[1], Emu.get("Basketball", "pAwayTeamName"));
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(5);
	}
}
