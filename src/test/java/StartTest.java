import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.sound.midi.Sequencer;

import org.junit.Test;

/** The start, the splash screens and the main menu with its jingle. */
public class StartTest
{
	@Test
	public void splashScreensTimeOutOrAreSkippedAndTheMainMenuPlaysTheJingle()
	{
		Emu.start();
		assertEquals(0, Emu.state());
		assertEquals(8520, ((byte[]) Emu.get("Basketball", "m_pStatBuf")).length);
		// Splash1 ends on its own after 4 s.
		Emu.waitState(1);
		Emu.key(Emu.FIRE);
		Emu.waitState(2);
		assertTrue((Boolean) Emu.get("win", "autoScroll"));
		Emu.key(Emu.SOFT_LEFT);
		Emu.waitState(3);
		Emu.key(Emu.FIRE);
		Emu.waitState(4);
		// Splash5 takes any key.
		Emu.key('7');
		Emu.waitState(5);
		Sequencer pJingle = (Sequencer) Emu.get(Emu.get("Basketball", "pSndJingle"), "sequencer");
		Emu.until(pJingle::isRunning, "the theme jingle plays");
		// It repeats for as long as the menus show.
		assertEquals(-1, Emu.get(Emu.get("Basketball", "pSndJingle"), "iLoopCount"));
		// A sound that cannot be loaded plays as silence.
		assertNull(Emu.call("Basketball", "LoadSnd", "/none.wav", "audio/x-wav"));
	}
}
