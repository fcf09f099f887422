/*
 * Walks the options dialog into the help pages and credits by keys, checking the legend's painted
 * colours and that the text scrolls.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The help pages with their keypad legend, and the credits. */
public class HelpTest
{
	@Test
	public void helpPagesStepForwardAndBackAndCreditsOpen()
	{
		Emu.toMainMenu();
		// Options (state 6) first, then its fourth button opens the first help page (state 18).
		Emu.pick(3, 6);
		Emu.pick(3, 18);
		// The legend boxes: green, cyan, red and black.
		assertEquals(0x00ff50, Emu.pixel(32, 183));
		assertEquals(0x00ffff, Emu.pixel(32, 197));
		assertEquals(0xcc3333, Emu.pixel(92, 183));
		assertEquals(0x000000, Emu.pixel(92, 197));
		Emu.key(Emu.FIRE);
		Emu.waitState(19);
		Emu.key(Emu.FIRE);
		Emu.waitState(20);
		// DOWN moves the scroll offset of the page's scrollable text.
		Object pText = Emu.get(Emu.get("Basketball", "hMenuWnd"), "scrollable");
		int iTop = (Integer) Emu.get(pText, "scrolly");
		Emu.key(Emu.DOWN);
		assertTrue((Integer) Emu.get(pText, "scrolly") > iTop);
		// Back steps through the pages in reverse, from 20 to 19 to 18, and then to options.
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(19);
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(18);
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(6);
		Emu.key(Emu.UP);
		Emu.key(Emu.FIRE);
		Emu.waitState(21);
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(6);
	}
}
