import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit asks first; back returns to the main menu, Yes ends the MIDlet. */
public class ExitTest
{
	@Test
	public void exitAsksThenEndsTheMidlet()
	{
		Emu.toMainMenu();
		Emu.key(Emu.UP);
		Emu.key(Emu.FIRE);
		Emu.waitState(42);
		Emu.key(Emu.SOFT_RIGHT);
		Emu.waitState(5);
		Emu.key(Emu.UP);
		Emu.key(Emu.FIRE);
		Emu.waitState(42);
		// The emulator stops taking events when the MIDlet ends, so this key is not waited for.
		Emu.display().keyPressed(Emu.FIRE);
		Emu.display().keyReleased(Emu.FIRE);
		Emu.until(() -> !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Basketball"),
				"the MIDlet ends");
		assertEquals(null, Emu.get("Basketball", "hMenuWnd"));
	}
}
