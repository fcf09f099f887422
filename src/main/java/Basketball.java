/*
 * Sets up and runs a basketball game on a phone. On first start it creates the display, canvas and
 * fonts, then loads two resource buffers, allocates the fixed-size team and player arrays, loads
 * the menu art and the user settings, and shows a FrontEnd window. If any loading step fails, the
 * app exits. All game state lives in static fields shared with the other classes. Settings are
 * kept as a 7-byte record in savegame.dat, using the order open, seek, read or write, close. Sound
 * players are cached by resource name, and Play stops every cached player on a background thread
 * before it starts the requested one.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

/**
 * All fields and most methods are static, so the instance is used only for the MIDlet lifecycle,
 * Display.getDisplay and the canvas constructor.
 */
public class Basketball extends MIDlet
{	

	//Main Windows
	static public Display myDisplay;
	public static bhCanvas myCanvas;
	static public Random rand;
	public static long m_iFreeMemory;

	//Team selection
	public static int iHomeTeam;
	public static int iAwayTeam;
	public static int iTeamSel;
	public static int iPlayerSel;
	public static int iStatSel;

	/**
	 * SetUserDefaults sets this to 180000, and LoadUserPrefs restores every default when a stored
	 * value is below 180000.
	 */
	public static int iQuarterlength;

	public static boolean bUpdate;
	public static boolean bQuickGame;
	public static boolean bSoundOn;
	public static boolean bSelTeam1;
	public static boolean bSavedGames;
	public static boolean bVibrationON;

	public static boolean bLoadSaveStart = false;

	public static boolean bComingFromEndQtr;
	public static boolean bComingFromGame;


	/**
	 * The rating arrays, remaps and per-player stat arrays get their sizes in AllocStaticArrays:
	 * two entries, with rows of five for the per-player arrays.
	 */
	public static int iOverallRating[];


	public static int iOffenseRating[];
	public static int iDefenseRating[];

	public static byte pHomeRemaps[][][];
	public static byte pAwayRemaps[][][];


	public static byte pPlayerStats_iSpeed[][];
	public static byte pPlayerStats_i2ptShotRating[][];
	public static byte pPlayerStats_i3ptShotRating[][];
	public static byte pPlayerStats_iDunkRating[][];
	public static byte pPlayerStats_iReboundRating[][];
	public static byte pPlayerStats_iBlockRating[][];
	public static byte pPlayerStats_iDribPassRating[][];

	public static String pPlayerStats_pFirstName[][];
	public static String pPlayerStats_pLastName[][];
	public static String pTeamName[];
	public static String pTeamCity[];
	public static String pNickName[];

	public static String pHomeTeamName;
	public static String pAwayTeamName;

	public static String pTeamOvrRat;
	public static String pTeamOffRat;
	public static String pTeamDefRat;
	public static String pStatHeader1;
	public static String pStatHeader2;

	public static String pPlayerNames[];
	public static String pPlayerStat[][];

	public static int iSaveState;
	public static Game hGameWnd;


	public static FrontEnd hMenuWnd;

	public static Image pButton;
	public static Image pFrontEndArt;

	public static javax.microedition.media.Player pSndJingle;

	public static int iSelType;

	/**
	 * Filled once in startApp with the whole of /bball.stats. m_pRsgBuf below holds
	 * /Basketball.rsg the same way.
	 */
	public static byte [] m_pStatBuf;

	public static byte [] m_pRsgBuf;
	// Font sizes for fb.png
	public static byte intfFontSizes[] =
	{
		5, 8, 10, 6, 11, 8, 3, 8, 8, 11, 11, 3, 8, 4, 6, 8, 6, 8, 8, 8, 8, 8, 8, 8, 8, 4, 3,
		5, 7, 5, 8, 8, 10, 8, 8, 8, 8, 7, 9, 9, 5, 8, 8, 7, 10, 8, 9, 8, 9, 8, 8, 8, 8, 10,
		12, 8, 8, 7, 8, 8, 8, 8, 8, 6, 8, 8, 4, 6, 7, 4, 10, 8, 8, 8, 8, 6, 8, 6, 8, 9, 12, 8, 8, 7
	};
	// Font sizes for fs.png
	public static byte intfFontSizesSM[] =
	{
		2, 4, 7, 8, 8, 7, 2, 8, 8, 8, 8, 3, 4, 3, 5, 5, 4, 5, 5, 5, 5, 5, 5, 5, 5, 2, 3,
		5, 6, 5, 5, 8, 6, 5, 6, 6, 5, 5, 6, 6, 2, 3, 6, 5, 6, 6, 7, 5, 7, 5, 5, 6, 6, 6,
		6, 6, 6, 6, 5, 5, 4, 5, 5, 5, 5, 5, 2, 3, 5, 2, 6, 5, 5, 5, 5, 4, 4, 4, 5, 6, 6, 6, 6, 5
	};

	/**
	 * The platform also calls this after pauseApp. A non-null myDisplay marks that case, so the
	 * canvas and the jingle are resumed instead of setting everything up again.
	 */
	public void startApp()
	{
		 //called when your MIDlet is started
		if(null != myDisplay)
		{
			myCanvas.resumeApp();
			resumeApp();
		}
		else
		{

		TouchEmAll();

		myDisplay = Display.getDisplay(this);


		myCanvas = new bhCanvas(this);


		rand = new Random();

		// The small font (fs.png) and the big font (fb.png) are each registered with their own
		// glyph-size table from above.
		win.setFontFileAndStats("/fs.png", 8, 9, 0, intfFontSizesSM, "/fb.png", 11, 11, -1, intfFontSizes);
	
		hGameWnd = null;
		hMenuWnd = null;

		iHomeTeam = 12;
		iAwayTeam = 7; 
		iTeamSel = 0;
		bSelTeam1 = true;
		bQuickGame = false;

		// Each failing step calls exitApp, which runs destroyApp. destroyApp needs myCanvas, so
		// the canvas has to be created before these checks.
		m_pRsgBuf = GetFileBuf("/Basketball.rsg");
		if (m_pRsgBuf == null)
		{
			exitApp();
			return;
		}

		m_pStatBuf = GetFileBuf("/bball.stats");
		if (m_pStatBuf == null)
		{
			exitApp();
			return;
		}

		if(AllocStaticArrays() == false)
		{
			exitApp();
			return;
		}

		if (LoadMenuImages() == false)
		{
		
			exitApp();
			return;
		}

		System.gc();
		System.out.println("StartApp() GC");

		// LoadUserPrefs fails only when savegame.dat can be neither opened nor reopened with the
		// true flag. The front end then starts with 32 instead of 0.
		if (LoadUserPrefs() == false)
		{
			hMenuWnd = new FrontEnd(32);
			myDisplay.setCurrent(myCanvas);
			return;
		}
			hMenuWnd = new FrontEnd(0);	
			myDisplay.setCurrent(myCanvas);
		}
	}

	private void TouchEmAll()
	{
		FrontEnd.Touch();
		Game.Touch();
		RenderObj.Touch();
		Player.Touch();
		win.Touch();
		bhFont.Touch();
		png.Touch();
		bhCanvas.Touch();
	}


	/**
	 * The game is paused only when its window has focus and ChkGameReady is true.
	 * UnLoadFrontEndOnlyJingle stops playback but keeps the cached player, so resumeApp can play
	 * it again.
	 */
	public void pauseApp()
	{
		StopAllSounds();

		if(hGameWnd == win.getFocus())
		{
			if(hGameWnd.ChkGameReady() == true)
			{
				hGameWnd.PauseGame();
			}
		}		

		if(null != myCanvas)
		{
			myCanvas.pauseApp();

		}
		UnLoadFrontEndOnlyJingle();
		System.gc();
	}

	/**
	 * 0xffffffff is the int -1. Play passes it to setLoopCount for the jingle, and in MMAPI -1
	 * means loop without end.
	 */
	public void resumeApp()
	{
		// if no game window is open, play the front end jingle
		if (hGameWnd == null)
		{
			System.out.println("Trying to load jingle " + "BasketballJava ResumeApp()");
			Play(pSndJingle, 0xffffffff);
		}
		else
		{
			System.out.println("resumeApp gamewnd not null");
		}
	}


	/**
	 * Settings are written before the menu art is unloaded, so the user's choices are kept even
	 * though the windows are dropped.
	 */
	public void destroyApp(boolean unconditional)
	{
		myCanvas.stop();

		SaveUserPrefs();
		UnLoadMenuImages();

			hMenuWnd = null;

		hGameWnd = null;

		System.gc();
		System.out.println("destroyApp() GC");
	}


	public void exitApp()
	{
		destroyApp(false);

		notifyDestroyed();


	}


	/**
	 * Any Throwable, including running out of memory, shows an error alert and returns null. Every
	 * caller shown checks for null.
	 */
	public static Image getImage(String name)
	{
		Image im = null;
		try
		{
			im = Image.createImage(name);
		}  
		catch(Throwable e)
		{
			Runtime.getRuntime().freeMemory();

			Alert a = new Alert("ERROR","Sorry - Not enough memory to continue",null,AlertType.ERROR);
			myDisplay.setCurrent(a);		
			return null;
		}

		return im;
	}

	private static void SetUserDefaults()
	{
		bSavedGames = false;
		iQuarterlength = 180000;
		bVibrationON = true;
		bSoundOn = true;
	}


	/**
	 * The record sits at byte 2155: three booleans in bytes 0 to 2, then a big-endian int in bytes
	 * 3 to 6, which is 7 bytes in all. A new file is not written here, so defaults stay only in
	 * memory until SaveUserPrefs runs.
	 */
	private static boolean LoadUserPrefs()
	{
		if(win.BufferOpen("savegame.dat", false) == false)
		{
			SetUserDefaults();
			if(win.BufferOpen("savegame.dat", true) == false)
			{
				return false;
			}
		}
		else
		{
			try
			{
				byte pBuf[] = new byte[7];
				win.BufferSeek(win.SEEK_SET, 2155);
				win.BufferRead(pBuf, 7);



				ByteArrayInputStream pBS = new ByteArrayInputStream(pBuf);
				DataInputStream pDI = new DataInputStream(pBS);

				bSavedGames = pDI.readBoolean();
				bSoundOn = pDI.readBoolean();
				bVibrationON = pDI.readBoolean();
				iQuarterlength = pDI.readInt();				
				pDI.close();
			}
			catch (Exception e)
			{
				// A short or unreadable record falls back to the defaults instead of keeping
				// half-read values.
				SetUserDefaults();
			}		

			if (iQuarterlength < 180000)
			{
				SetUserDefaults();
			}

		}
		win.BufferClose();

		// SetSoundON(false) stops all cached players, while SetSoundON(true) starts nothing.
		if(bSoundOn == true)
		{
			SetSoundON(true);
		}
		else
		{
			SetSoundON(false);
		}

		return true;

	}

	/**
	 * Uses the same offset and layout that LoadUserPrefs reads. A write failure is ignored, but
	 * the buffer is still closed.
	 */
	public static void SaveUserPrefs()
	{
		if(win.BufferOpen("savegame.dat", false) == false)
		{
			if(win.BufferOpen("savegame.dat", true) == false)
			{
				return;
			}
		}
		try
		{
			ByteArrayOutputStream pBS = new ByteArrayOutputStream(7);
			DataOutputStream pDO = new DataOutputStream(pBS);

			pDO.writeBoolean(bSavedGames);
			pDO.writeBoolean(bSoundOn);
			pDO.writeBoolean(bVibrationON);
			pDO.writeInt(iQuarterlength);

			win.BufferSeek(win.SEEK_SET, 2155);
			win.BufferWrite(pBS.toByteArray(), 7);
			pDO.close();
		}
		catch (Exception e)
		{
		}
		win.BufferClose();

	}


	/**
	 * An existing button image is kept. The load fails if that image or the front-end art cannot
	 * be loaded.
	 */
	public static boolean LoadMenuImages()
	{
		System.out.println("LoadMenuImages!!!!!");
		if (pButton == null)
		{
			pButton = getImage("/button.png");
		}
		else
		{
			System.out.println("No Menu image unloaded needed");
		}

		if (pButton == null)
		{
			return false;
		}

		if(FrontEnd.LoadFrontEndOnlyArt() == false)
		{
			return false;		
		}

		return true;
	}


	public static boolean LoadFrontEndOnlyJingle()
	{
		//Load front end only jingle
		if(pSndJingle == null)
		{
			// LoadSnd returns the cached player on later calls. If loading fails, Play returns
			// early on the null.
			pSndJingle =  LoadSnd("/theme.mid", "audio/midi");
			System.out.println("LoadedSnd " + "LoadFrontEndOnlyJingle() + Repeat -1");
		}

		Basketball.Play(pSndJingle, 0xffffffff);
		System.out.println("Play " + "LoadFrontEndOnlyJingle()");
		return true;

	}


	/**
	 * Clearing pButton makes the next LoadMenuImages reload button.png.
	 */
	public static void UnLoadMenuImages()
	{
			UnLoadFrontEndOnlyJingle();
			FrontEnd.UnLoadFrontEndOnlyArt();
			pButton = null;
	}

	public static void UnLoadFrontEndOnlyJingle()
	{
		if (pSndJingle == null)
		{
			return;
		}
		Basketball.Stop();


	}




	/**
	 * Integer Newton iteration that stops when a guess repeats the previous guess or the one
	 * before it, which catches two-value oscillation. For n=8 the guesses are 1, 4, 3, 2, 3. The
	 * final 3 equals the guess before the previous one, so the smaller of 3 and 2 is returned: 2.
	 * For n=0 the guesses are 1 and 0, and 0 is returned.
	 */
	public static int sqrtN(int n)
	{
		int guess = 1;
		int previous = 0;
		int older = 0;

		while( (guess != previous) && (guess != older) )
		{
			older = previous;
			previous = guess;
			guess = (n/previous + previous)/2;
		}

		return (guess < previous) ? guess : previous;

	}


	public static int ABS(int x)
	{
		if(x < 0)
		{
			return -x;
		}
		return x;
	}

	

	/**
	 * Each row is source x, source y, width, height in button.png. The paint code reads only the y
	 * and height of rows 0 to 2, which are rows 0, 16 and 32, each 16 pixels high.
	 */
	final static int[][] BUTTON_LAYOUT = {
		{0, 0, 80, 16}, 
		{0, 16, 80, 16},
		{0, 32, 80, 16},
		{80, 0, 50, 16},
		{80, 16, 50, 16},
		{80, 32, 50, 16}
	};
	
	/**
	 * Indexed by window ID minus 28, so IDs 28 to 40 map to these 13 names. For example, ID 38 is
	 * "Man".
	 */
	private final static String[] PLAYNAMES = {
		"Isolation", 
		"High Screen",
		"Low Screen",
		"High Post",
		"Low Post",
		"Pick N Roll",
		"Picket Fence",
		"Give N Go",
		"Corner 3",
		"Perimeter",
		"Man",
		"Zone",
		"Press",
	};
	


	/**
	 * Builds an 88-pixel-wide button from slices of one strip. Each slice is drawn by resetting
	 * the clip to the whole 176 by 208 area, narrowing it to the target rectangle, and drawing the
	 * full image shifted so the wanted source columns land inside it.
	 */
	public static void userButtonWinPaint(Graphics g, win pWin)
	{
   	   int x = pWin.x;
       int y = pWin.y;
       int ID = pWin.ID;
       int style = pWin.style;
       int iSrcX;
   	   int iSrcY;
   	   int iDestX;
   	   int iDestY;
   	   int iPosX;
   	   int iPosY;
   	   int iButtonType;
   	   
   		pWin.highColor = 0xFF00FF;
   		pWin.backColor = 0xFF00FF;
   	
		hMenuWnd.ChkToggleButtons(pWin, ID);

    	// In front-end states 40 and 41 the play-selection button is drawn instead. A letter is
    	// added to bhCanvas.debugText for each path.
    	if(hMenuWnd != null && (hMenuWnd.GetState() == 40 || hMenuWnd.GetState() == 41))
    	{
    		bhCanvas.debugText += "g";
    		DrawSelPlayButtons(g, ID, style, x, y);
    		return;
    	}
    	else
    	{
    		bhCanvas.debugText += "m";
    	}
    	

   	    // INVERTED wins over DISABLED. The type picks the 16-pixel row 0, 16 or 32 of button.png.
   	    if(win.INVERTED ==  (style & win.INVERTED))
   	    {
   	    	iButtonType = 1;
   	    }
   	    else
   	    if(win.DISABLED == (style & win.DISABLED))
   	    {
   	    	iButtonType = 2;
   	    }
   	    else
   	    {
   	    	iButtonType = 0;
   	    }

    	iSrcX = 0;
    	iSrcY = BUTTON_LAYOUT[iButtonType][1];
    	iDestX = 4;
    	iDestY = BUTTON_LAYOUT[iButtonType][3];
    	
		g.setClip(0,0, 176, 208);
    	g.clipRect(x, y, iDestX, iDestY);
    	g.drawImage(pButton, x - iSrcX, y - iSrcY, 0);

    	// Source columns 14 to 17 are the right cap. Drawing the image at x+70 puts them at x+84
    	// to x+87.
    	iSrcX = 14;
		g.setClip(0,0, 176, 208);
    	g.clipRect(x + 84, y, iDestX, iDestY);
    	g.drawImage(pButton, x + 84 - iSrcX, y - iSrcY, 0);

    	iSrcX = 4;    	
		iDestX = 10;

		// Eight 10-pixel tiles from source columns 4 to 13 fill x+4 to x+83, so 4 + 80 + 4 = 88.
		for(int i = 0; i < 8; i++)
		{
			iPosX = x + 4 + (i * iDestX);
			iPosY = y;
			
			g.setClip(0,0, 176, 208);
			g.clipRect(iPosX, iPosY, iDestX, iDestY);
			g.drawImage(pButton, iPosX - iSrcX, iPosY - iSrcY, 0);
		}
		
		// The clip is left on the button's rectangle, so later drawing on this Graphics stays
		// inside it.
		g.setClip(0,0, 176, 208);
    	g.clipRect(x, y, 88, iDestY);
    	
	}


	
	static void DrawSelPlayButtons(Graphics g, int ID, int style, int x, int y)
	{
		// Only INVERTED buttons are drawn, always from the row-16 strip. The width is 4 + 5*10
		// + 4 = 58, with the label at x+29, its middle.
		if(win.INVERTED !=  (style & win.INVERTED))
   	    {
			return;
   	    }

    	int iSrcX;
    	int iSrcY;
    	int iDestX;
    	int iDestY;
    	int iPosX;
    	int iPosY;

		iSrcX = 0;
    	iSrcY = BUTTON_LAYOUT[1][1];
    	iDestX = 4;
    	iDestY = BUTTON_LAYOUT[1][3];
    	
		g.setClip(0,0, 176, 208);
    	g.clipRect(x, y, iDestX, iDestY);
    	g.drawImage(pButton, x - iSrcX, y - iSrcY, 0);

    	iSrcX = 14;
		g.setClip(0,0, 176, 208);
    	// The right cap goes at x+54, so the button ends at x+57 for its width of 58.
    	g.clipRect(x + 54, y, iDestX, iDestY);
    	g.drawImage(pButton, x + 54 - iSrcX, y - iSrcY, 0);

    	iSrcX = 4;    	
		iDestX = 10;

		for(int i = 0; i < 5; i++)
		{
			iPosX = x + 4 + (i * iDestX);
			iPosY = y;
			
			g.setClip(0,0, 176, 208);
			g.clipRect(iPosX, iPosY, iDestX, iDestY);
			g.drawImage(pButton, iPosX - iSrcX, iPosY - iSrcY, 0);
		}
		
		g.setClip(0,0, 176, 208);
		
		bhFont pFont = win.getColoredFont(0xFFFFFF, false);
		
		pFont.stringChar(g, x + 29, (y + 4), PLAYNAMES[ID - 28], -1, 2);

		// In state 40, IDs 28 to 33 form one list: "*" is drawn above for IDs past 28 and "+"
		// below for IDs before 33. Otherwise, 38 to 40 form the list. For example, ID 30 in state
		// 40 shows "Low Screen" with both markers.
		if (hMenuWnd.GetState() == 40) {
			if (ID > 28) {
				pFont.stringChar(g, x + 29, (y - 6), "*", -1, 2);
			}
			if (ID < 33) {
				pFont.stringChar(g, x + 29, (y + 14), "+", -1, 2);
			}
		} else {
			if (ID > 38) {
				pFont.stringChar(g, x + 29, (y - 6), "*", -1, 2);
			}
			if (ID < 40) {
				pFont.stringChar(g, x + 29, (y + 14), "+", -1, 2);
			}
		}
	}

	/**
	 * Sizes are fixed: two entries per team value and two rows of five for player data. It always
	 * returns true.
	 */
	private static boolean AllocStaticArrays()
	{
		iOverallRating = new int[2];
		iOffenseRating = new int[2];
		iDefenseRating = new int[2];

		pHomeRemaps = new byte[2][][];
		pAwayRemaps = new byte[2][][];

		pAwayRemaps[0] = new byte[4][4];
		pAwayRemaps[1] = new byte[4][4];
		pHomeRemaps[0] = new byte[4][4];
		pHomeRemaps[1] = new byte[4][4];

		pPlayerStats_iSpeed = new byte[2][5];
		pPlayerStats_i2ptShotRating = new byte[2][5];
		pPlayerStats_i3ptShotRating = new byte[2][5];
		pPlayerStats_iDunkRating = new byte[2][5];
		pPlayerStats_iReboundRating = new byte[2][5];
		pPlayerStats_iBlockRating = new byte[2][5];
		pPlayerStats_iDribPassRating = new byte[2][5];

		pPlayerStats_pFirstName = new String[2][5];
		pPlayerStats_pLastName = new String[2][5];

		pTeamName = new String[2];
		pTeamCity = new String[2];
		pNickName = new String[2];

		pPlayerNames = new String[5];
		pPlayerStat = new String[2][5];

		return true;
	}


	public static void paintAllWindows()
	{
		myCanvas.repaint();

	}

	/**
	 * Non-negative pseudo-random value from the shared Random created in startApp.
	 */
	public static int GetRand()
	{

		return ABS(rand.nextInt());

	}


	/**
	 * Resource streams give no length, so the first pass skips to the end to count bytes and the
	 * second pass reopens and reads that many. A missing or unreadable resource gives null.
	 */
	private static byte[] GetFileBuf(String pName)
	{
		int iSize;

		// getClass() here is String's class, so the path is looked up as an absolute resource
		// name. A missing resource gives a null stream, which fails on skip and returns null.
		InputStream pIS = pName.getClass().getResourceAsStream(pName);
		DataInputStream pDS = new DataInputStream(pIS);
		iSize = 0;
		try
		{
			iSize = (int)pDS.skip(Integer.MAX_VALUE);
			pDS.close();
		}catch (Exception e)
		{
			return null;
		}

		pIS = pName.getClass().getResourceAsStream(pName);
		pDS = new DataInputStream(pIS);
		byte[] pBuf = new byte[iSize];

		try
		{
			pDS.readFully(pBuf, 0, iSize);
			pDS.close();
			pIS.close();
		}catch (Exception e)
		{
			return null;
		}

		return pBuf;

	}
	
	/**
	 * Maps a resource name to its created Player. Stop walks every entry.
	 */
	static Hashtable sounds = new Hashtable();
	/**
	 * Play sets this to -2 before its thread starts. Stop sets it to 0 after stopping a cached
	 * player. While it is -2, new Play calls are dropped.
	 */
	private static int m_iSoundPlayerState;

    static boolean soundOnce;
    static Object o = new Object();

    static javax.microedition.media.Player player = null;

	// after we call loadsound, a Player is then returned which will then play it
	public static javax.microedition.media.Player LoadSnd(String pName, String pSndType)
	{
		// A cached player is reused, so each resource is read and decoded once.
		if(sounds.containsKey(pName) && sounds.get(pName) != null) 
		{
			return (javax.microedition.media.Player)(sounds.get(pName));
		}
		else
		{
	    InputStream is = null;
		byte[] retData = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		System.out.println("Load sound trying to load file: " + pName);
    	if(pName != null) {
        	try {
        		is = o.getClass().getResourceAsStream(pName);
        		int data = 0;
        		// Reads one byte at a time into memory, because the resource length is not known
        		// in advance.
        		while(true) {
                    data = is.read();
                    if (data == -1){
                        break;
                    }
                    os.write(data);
        		}
        		retData = os.toByteArray();
        		os.close();
        		is.close();
        	} catch (Exception e) {
        		e.printStackTrace();
				System.out.println("loadTune : Exception while loading audio from stream");
			}
    	}
    	javax.microedition.media.Player p = null;
    	// if the data carries a wav signature play it as "audio/x-wav", otherwise as midi
    	try{
    		byte b[] = new byte[3];
    		b[0] = retData[8];
    		b[1] = retData[9];
    		b[2] = retData[10];
    		String sig = new String(b);
    		if(sig.equals("WAV")){
    			ByteArrayInputStream bs = new ByteArrayInputStream(retData);
    			p = Manager.createPlayer(bs, "audio/x-wav");
    		} else {
    			ByteArrayInputStream bs = new ByteArrayInputStream(retData);
    			p = Manager.createPlayer(bs, "audio/midi");
    		}
    		System.out.println("Created player");

    	}catch(Exception e){
    		System.out.println("uh oh: " + e.getMessage());
    	}

    	if (p != null) {
    		sounds.put(pName, p);
    	}
	    return p;
    
		}

	}

	/**
	 * Set only when Play is called with the jingle. Restart reads it.
	 */
	static boolean restartFlag = false;
	// after creating the player with Loadsnd, this will play the sound
	public static void Play(final javax.microedition.media.Player pSound, final int iRepeat)
	{
		if(!bSoundOn) { return; }
		if (pSound == null) {
			return;
		}
		if(m_iSoundPlayerState == -2) {
			return;
		}
		restartFlag = false;
		m_iSoundPlayerState = -2;
		if(pSound == pSndJingle){
			System.out.println("Jingle Goodness");
			restartFlag = true;
		}
		// Stopping and starting run on a separate thread, so the caller does not wait on the media
		// player. The jingle's loop count is set once it is stopped.
		Thread t = new Thread(){
			public void run(){
				try {
					Basketball.Stop();
					Thread.yield();
					if(pSound != null){
						if(pSound == pSndJingle){
							// Only the jingle gets a loop count. Other sounds play with whatever
							// loop count they already have.
							pSound.setLoopCount(iRepeat);
						}
						pSound.start();    		
					}
				} catch(Exception e) {
					System.out.println("uh oh: " + e.getMessage());
				}
			}
		};
		t.start();
	}
	

	/**
	 * Stops every cached player, not just the one playing. The first exception ends the loop
	 * quietly.
	 */
	static void Stop() {
        try {
			Enumeration e = sounds.elements();
			while (e.hasMoreElements()) {
				javax.microedition.media.Player p = (javax.microedition.media.Player) e.nextElement();
				p.stop();
				m_iSoundPlayerState = 0;
			}
        } catch (Exception e) {

        }
	}
	
	/**
	 * Starts the jingle again only when both player and restartFlag are set.
	 */
	static void Restart(){
		if(player != null && restartFlag){
	    	try{
	    		pSndJingle.start();
	    	}catch(Exception e){
	    		
	    	}
		}
	}
	
	// for handling the interrupt
	public static void StopAllSounds()
	{
		Stop();
	}

	// for the vibration
	public static void Vibrate(int iduration)
	{
		// DeviceControl.startVibra is called with 100 as its frequency, and iduration is passed
		// straight through as the duration.
		DeviceControl.startVibra(100, iduration);	
	}


	public static int GetState()
	{
		return m_iSoundPlayerState;
	}


	/**
	 * Only turning sound off has an effect here. bSoundOn itself is not changed.
	 */
	public static void SetSoundON(boolean bSoundON)
	{
		if (!bSoundON) {	
			Stop();		
		}		
	}

	



}
