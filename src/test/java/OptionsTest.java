/*
 * Toggles sound, vibration and quarter length in the options dialog and checks their labels, the
 * jingle and the saved record. Loading is then tested by overwriting the statics and reloading
 * them. The second test uses only direct calls, so it does not depend on the dialog state left by
 * the first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.sound.midi.Sequencer;

import org.junit.BeforeClass;
import org.junit.Test;

/** The options, their labels and their place in the record store. */
public class OptionsTest
{
	private static void waitLabel(int iID, String sLabel)
	{
		// The label is polled because it may change after the key is handled.
		Emu.until(() -> sLabel.equals(Emu.text(iID)), "label " + sLabel);
	}

	@BeforeClass
	public static void start()
	{
		Emu.toMainMenu();
	}

	@Test
	public void soundVibrationAndTimeToggleAndAreSaved()
	{
		Emu.pick(3, 6);
		// The jingle's sequencer is read so the test can check that sound OFF really stops it.
		Sequencer pJingle = (Sequencer) Emu.get(Emu.get("Basketball", "pSndJingle"), "sequencer");
		waitLabel(7, "Sound ON");
		Emu.key(Emu.FIRE);
		waitLabel(7, "Sound OFF");
		Emu.until(() -> !pJingle.isRunning(), "the jingle stops");
		Emu.key(Emu.FIRE);
		waitLabel(7, "Sound ON");
		Emu.until(pJingle::isRunning, "the jingle plays again");
		Emu.key(Emu.DOWN);
		Emu.key(Emu.FIRE);
		waitLabel(18, "Vibration OFF");
		Emu.key(Emu.DOWN);
		// The quarter length cycles 3, 5, 7 and 12 minutes and then wraps, so the label after the
		// loop, and after one more press, is 7:00.
		String[] pTimes = { "Time 5:00", "Time 7:00", "Time 12:00", "Time 3:00", "Time 5:00" };
		for (String sTime : pTimes)
		{
			Emu.key(Emu.FIRE);
			waitLabel(19, sTime);
		}
		Emu.key(Emu.FIRE);
		waitLabel(19, "Time 7:00");
		// Each change is saved and the record store closed again.
		assertNull(Emu.get("win", "m_rs"));

		// A restart reads the preferences back from savegame.dat.
		Emu.set("Basketball", "bSoundOn", false);
		Emu.set("Basketball", "bVibrationON", true);
		Emu.set("Basketball", "iQuarterlength", 0);
		assertTrue((Boolean) Emu.call("Basketball", "LoadUserPrefs"));
		assertTrue((Boolean) Emu.get("Basketball", "bSoundOn"));
		assertFalse((Boolean) Emu.get("Basketball", "bVibrationON"));
		// 7 minutes is 420000 ms.
		assertEquals(7 * 60000, Emu.get("Basketball", "iQuarterlength"));
	}

	@Test
	public void aStoredQuarterBelowThreeMinutesResetsEveryPreference()
	{
		Emu.set("Basketball", "bSavedGames", true);
		Emu.set("Basketball", "bVibrationON", false);
		// One minute, below the three-minute floor, is saved on purpose.
		Emu.set("Basketball", "iQuarterlength", 60000);
		Emu.call("Basketball", "SaveUserPrefs");
		Emu.call("win", "BufferClose");
		Emu.call("Basketball", "LoadUserPrefs");
		assertFalse((Boolean) Emu.get("Basketball", "bSavedGames"));
		assertTrue((Boolean) Emu.get("Basketball", "bVibrationON"));
		assertTrue((Boolean) Emu.get("Basketball", "bSoundOn"));
		// Every preference falls back together: saved games off, vibration and sound on, and 3
		// minutes.
		assertEquals(180000, Emu.get("Basketball", "iQuarterlength"));
	}
}
