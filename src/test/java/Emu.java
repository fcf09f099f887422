import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator's headless mode, in this JVM, and reaches it the way a phone
 * user does: keys in, FrontEnd.m_iState and the game's statics out. The game's classes come from
 * the emulator's class loader, so they are only ever touched by reflection.
 */
public class Emu
{
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
			SOFT_RIGHT = -7, STAR = 42, POUND = 35;

	private static ClassLoader pLoader;

	/** Starts the MIDlet and waits for the first splash screen. */
	public static void start()
	{
		Headless.main(new String[] { "--rms", "memory", "Basketball" });
		until(() -> MIDletBridge.getCurrentMIDlet() != null, "the MIDlet starts");
		pLoader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		until(() -> get("Basketball", "hMenuWnd") != null, "the first dialog opens");
		// MicroEmulator's MIDletTimer can miss the wake-up of a task scheduled right after the
		// timer is made, as bhCanvas does; the canvas then never ticks. Wake it once.
		Object pTasks = get(get(get("Basketball", "myCanvas"), "timer"), "tasks");
		synchronized (pTasks)
		{
			pTasks.notifyAll();
		}
	}

	/** Starts the MIDlet and steps through the splash screens to the main menu. */
	public static void toMainMenu()
	{
		start();
		for (int i = 0; i < 5 && state() != 5; i++)
		{
			int iState = state();
			waitState(iState);
			key(FIRE);
			until(() -> state() != iState, "splash " + iState + " is skipped");
		}
		waitState(5);
	}

	/** Starts the MIDlet and a game, up to the start overlay. */
	public static Object startGame()
	{
		toMainMenu();
		return newGame();
	}

	/** From the main menu: Play, Next, P1 on the away side, Start Game, then the start overlay. */
	public static Object newGame()
	{
		key(FIRE);
		waitState(11);
		key(FIRE);
		waitState(12);
		key(LEFT);
		key(FIRE);
		waitState(33);
		return game();
	}

	/** Starts a game and leaves the start overlay, so that play runs. */
	public static Object playGame()
	{
		Object pGame = startGame();
		play(pGame);
		return pGame;
	}

	/** FIRE on an overlay's first button (Start, Continue, Resume) and play runs. */
	public static void play(Object pGame)
	{
		key(FIRE);
		until(() -> (Boolean) call(pGame, "ChkGameReady"), "play runs");
	}

	/** From the pause menu: Quit Game, Yes, then back from "Game ended" to the main menu. */
	public static void quitGame()
	{
		key(UP);
		key(FIRE);
		waitState(17);
		key(FIRE);
		waitState(9);
		key(SOFT_RIGHT);
		waitState(5);
	}

	/**
	 * Waits until a player holds the ball in live play (no inbound play), then holds the game
	 * there. Meanwhile the user passes the ball in when the user's team inbounds.
	 */
	public static void freezeInPlay(Object pGame)
	{
		for (;;)
		{
			until(() -> {
				Object pUser = get(pGame, "m_pUserPlayer");
				if ((Boolean) call(pUser, "GetHasBall") && (Boolean) call(pUser, "ChkUserLockPlay"))
				{
					key('0');
					sleep(100);
				}
				return live(pGame);
			}, "live play");
			freeze(pGame);
			if (live(pGame))
			{
				return;
			}
			thaw(pGame);
		}
	}

	private static boolean live(Object pGame)
	{
		int iOffense = (Integer) get(pGame, "m_iOffenseTeamIndex");
		return num(pGame, "GetState") == 3 && iOffense != -99 && !(Boolean) call(pGame, "ChkOBPlay", iOffense)
				&& get("Basketball", "hMenuWnd") == null;
	}

	public static Object game()
	{
		return get("Basketball", "hGameWnd");
	}

	public static int state()
	{
		return (Integer) get("FrontEnd", "m_iState");
	}

	public static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/**
	 * Presses and releases a key (a button is clicked on the release) and waits until the
	 * emulator's event thread has handed both to the game.
	 */
	public static void key(int iCode)
	{
		display().keyPressed(iCode);
		display().keyReleased(iCode);
		CountDownLatch pDone = new CountDownLatch(1);
		display().getDisplay().callSerially(pDone::countDown);
		until(() -> pDone.getCount() == 0, "key " + iCode + " is handled");
	}

	/** Moves the focus down iDown buttons, clicks that one and waits for the dialog it opens. */
	public static void pick(int iDown, int iState)
	{
		for (int i = 0; i < iDown; i++)
		{
			key(DOWN);
		}
		key(FIRE);
		waitState(iState);
	}

	/** Waits until the dialog of this state is open and takes keys. */
	public static void waitState(int iState)
	{
		until(() -> state() == iState && get("Basketball", "hMenuWnd") != null
				&& (Boolean) get(get("Basketball", "hMenuWnd"), "ready")
				&& call("win", "getFocus") == get("Basketball", "hMenuWnd"),
				"state " + iState + " (now " + state() + ")");
	}

	/** Polls the condition every 25 ms for at most 20 s. */
	public static void until(BooleanSupplier pCond, String sWhat)
	{
		until(pCond, sWhat, 20);
	}

	public static void until(BooleanSupplier pCond, String sWhat, int iSeconds)
	{
		long lEnd = System.currentTimeMillis() + iSeconds * 1000L;
		while (System.currentTimeMillis() < lEnd)
		{
			try
			{
				if (pCond.getAsBoolean())
				{
					return;
				}
				Thread.sleep(25);
			}
			catch (InterruptedException | RuntimeException e)
			{
			}
		}
		fail("timed out waiting for " + sWhat);
	}

	public static Class<?> cls(String sName)
	{
		try
		{
			return Class.forName(sName, true, pLoader);
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Class<?> pCls, String sName)
	{
		for (Class<?> c = pCls; c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(sName);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new IllegalArgumentException("no field " + sName);
	}

	/** A static field when pTarget is a class name, else a field of the object. */
	public static Object get(Object pTarget, String sName)
	{
		try
		{
			return pTarget instanceof String ? field(cls((String) pTarget), sName).get(null)
					: field(pTarget.getClass(), sName).get(pTarget);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static void set(Object pTarget, String sName, Object pValue)
	{
		try
		{
			if (pTarget instanceof String)
			{
				field(cls((String) pTarget), sName).set(null, pValue);
			}
			else
			{
				field(pTarget.getClass(), sName).set(pTarget, pValue);
			}
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Calls a static method when pTarget is a class name, else a method of the object. */
	public static Object call(Object pTarget, String sName, Object... pArgs)
	{
		Class<?> c = pTarget instanceof String ? cls((String) pTarget) : pTarget.getClass();
		for (; c != null; c = c.getSuperclass())
		{
			for (Method m : c.getDeclaredMethods())
			{
				if (m.getName().equals(sName) && m.getParameterCount() == pArgs.length)
				{
					try
					{
						m.setAccessible(true);
						return m.invoke(pTarget instanceof String ? null : pTarget, pArgs);
					}
					catch (ReflectiveOperationException e)
					{
						throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
					}
				}
			}
		}
		throw new IllegalArgumentException("no method " + sName);
	}

	/** Paints the canvas into an image and returns the colour at x, y. */
	public static int pixel(int x, int y)
	{
		Object pImage = call("javax.microedition.lcdui.Image", "createImage", 176, 208);
		call(get("Basketball", "myCanvas"), "paint", call(pImage, "getGraphics"));
		int[] pRGB = new int[1];
		call(pImage, "getRGB", pRGB, 0, 1, x, y, 1, 1);
		return pRGB[0] & 0xFFFFFF;
	}

	/** The text of control ID in the open dialog. */
	public static String text(int iID)
	{
		return (String) get(call(get("Basketball", "hMenuWnd"), "getDlgItem", iID), "string");
	}

	/** Holds the game between frames, so that a test can set its state as one step. */
	public static void freeze(Object pGame)
	{
		set(pGame, "m_bPause", true);
		sleep(300);
	}

	public static void thaw(Object pGame)
	{
		set(pGame, "m_bPause", false);
	}

	public static void sleep(int iMillis)
	{
		try
		{
			Thread.sleep(iMillis);
		}
		catch (InterruptedException e)
		{
		}
	}

	public static int num(Object pTarget, String sName, Object... pArgs)
	{
		return (Integer) call(pTarget, sName, pArgs);
	}
}
