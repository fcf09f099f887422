/*
 * Steps the emulated game into its team ratings screen and checks the shown text against the
 * game's rating arrays as UP and DOWN cycle the teams and wrap at both ends. FIRE then opens the
 * player ratings, where LEFT and RIGHT scroll the columns and UP and DOWN wrap the row selection.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Team ratings through the 30 teams and player ratings by row and column. */
public class RatingsTest
{
	@Test
	public void teamsWrapAndPlayerRatingColumnsScroll()
	{
		Emu.toMainMenu();
		Emu.pick(2, 13);
		assertEquals("Denver Nuggets", Emu.text(103));
		assertEquals("" + ((int[]) Emu.get("Basketball", "iOffenseRating"))[1], Emu.text(109));
		// Seven UP presses lead from Denver to Atlanta, and one more wraps round to Washington.
		for (int i = 0; i < 7; i++)
		{
			Emu.key(Emu.UP);
		}
		assertEquals("Atlanta Hawks", Emu.text(103));
		Emu.key(Emu.UP);
		assertEquals("Washington Wizards", Emu.text(103));
		assertEquals("" + ((int[]) Emu.get("Basketball", "iOverallRating"))[1], Emu.text(108));
		assertEquals("" + ((int[]) Emu.get("Basketball", "iDefenseRating"))[1], Emu.text(110));
		Emu.key(Emu.DOWN);
		assertEquals("Atlanta Hawks", Emu.text(103));

		Emu.key(Emu.FIRE);
		Emu.waitState(14);
		assertEquals("Pos", Emu.text(111));
		assertEquals("Spd", Emu.text(112));
		assertEquals("PG", Emu.text(118));
		Emu.key(Emu.RIGHT);
		assertEquals("Spd", Emu.text(111));
		assertEquals("" + ((byte[][]) Emu.get("Basketball", "pPlayerStats_iSpeed"))[1][0], Emu.text(118));
		Emu.key(Emu.LEFT);
		Emu.key(Emu.LEFT);
		assertEquals("Drb", Emu.text(111));
		assertEquals("Pos", Emu.text(112));
		// UP from row 0 wraps to the last row, 4, and DOWN wraps back to 0.
		Emu.key(Emu.UP);
		assertEquals(4, Emu.get("Basketball", "iPlayerSel"));
		Emu.key(Emu.DOWN);
		assertEquals(0, Emu.get("Basketball", "iPlayerSel"));
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(13);
	}
}
