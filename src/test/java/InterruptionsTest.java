/*
 * Simulates the phone interrupting play: a pauseApp call, and then another screen replacing the
 * canvas. The test checks that the first opens the pause menu and silences sound, and that the
 * second leaves the canvas paused until # is pressed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.sound.sampled.Clip;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The phone pauses the MIDlet, or hides its canvas, during play. */
public class InterruptionsTest
{
	@Test
	public void pauseAppOpensThePauseMenuAndAHiddenCanvasWaitsForPound() throws Exception
	{
		Object pGame = Emu.playGame();
		Object pHorn = Emu.get("Game", "m_pSndHorn");
		// The horn is started first so that pausing has a running sound to stop.
		Emu.call("Basketball", "Play", pHorn, 0);
		Clip pClip = (Clip) Emu.get(pHorn, "clip");
		Emu.until(pClip::isRunning, "the horn sounds");

		// pauseApp is called on the MIDlet directly, as the phone would.
		MIDletBridge.getMIDletAccess().pauseApp();
		Emu.waitState(7);
		assertTrue((Boolean) Emu.get(pGame, "m_bPause"));
		Emu.until(() -> !pClip.isRunning(), "the sound stops");
		// Resuming leaves the pause menu open, so play has to be started again from it.
		MIDletBridge.getMIDletAccess().startApp();
		Emu.play(pGame);

		// Another screen hides the canvas; back on it, only # goes on.
		Object pDisplay = Emu.get("Basketball", "myDisplay");
		Object pCanvas = Emu.get("Basketball", "myCanvas");
		// The Form is built through the emulator's class loader, since the Display belongs to that
		// loader.
		Emu.call(pDisplay, "setCurrent", Emu.cls("javax.microedition.lcdui.Form").getConstructor(String.class).newInstance("Call"));
		Emu.until(() -> (Boolean) Emu.get(pCanvas, "paused"), "the canvas is hidden");
		Emu.call(pDisplay, "setCurrent", pCanvas);
		Emu.until(() -> Emu.display().getCurrent() == pCanvas, "the canvas is shown");
		// FIRE is ignored while the canvas is paused, and the screen stays black.
		Emu.key(Emu.FIRE);
		assertTrue((Boolean) Emu.get(pCanvas, "paused"));
		assertEquals(0x000000, Emu.pixel(2, 2));
		Emu.key(Emu.POUND);
		assertEquals(false, Emu.get(pCanvas, "paused"));
	}
}
