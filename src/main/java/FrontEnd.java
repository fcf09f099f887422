/*
 * Drives the basketball game's menus, splash screens, prompts and in-game overlays as one state
 * machine. Each instance opens the dialog named menuNames[state] from /Basketball.rsg, and the
 * integer state picks the soft keys, background, timers and first item text in the constructor.
 * message() turns clicks, back, key presses and timer ticks into transitions: the current dialog
 * usually ends, and Basketball.hMenuWnd gets either a new FrontEnd for the next state or null,
 * which hands control back to the game window hGameWnd. Timer ticks go through update(), which
 * advances splashes, runs the save, load and start-game sequences one step per tick with
 * Basketball.iSaveState as the step counter, scrolls marquees and closes overlays. paint() layers
 * per-state art over the base dialog, and nearly all data shared with the game lives in static
 * fields of Basketball plus the static m_iState.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrontEnd extends win {
	// DIALOG NAMES IN THE RSG FILE, INDEXED BY STATE
	private static final String[] menuNames = {
		"Splash1",
		"Splash2",
		"Splash3",
		"Splash4",
		"Splash5", 
		"Main",
		"Options",
		"Pause",
		"EndHalf",
		"EndGame",
		"Results",
		"NormScrnSel",
		"ScrnSelSide", 
		"SelTeamRats",
		"PlayerStats",
		"SelTeamStats",
		"PlayerStats",
		"AreYouSure",
		"Help1",
		"Help2",
		"Help3",
		"Credits1",
		"AreYouSave",
		"SaveError",
		"SavingGame",
		"SaveSuccess",
		"AreYouLoad",
		"LoadError",
		"LoadingGame",
		"LoadSuccess",
		"StartingGame",	
		"SystemError",
		"FileAccessErr",
		"StartOverlay",
		"EndQtrOverlay",
		"ShotOverlay",
		"OBOverlay",
		"InbVOverlay",
		"BkCrtOverlay",
		"HfCrtOverlay",
		"SelPlayOverlay",
		"SelDfndOverlay",
		"ExitGame"
	};
	/**
	 * Header text written to dialog item 131 by ResetPlayerRatings (this one) and by
	 * ResetPlayerStats (the next one).
	 */
	private static final String RATINGSTRING = "PLAYER RATINGS";
	private static final String STATSSTRING = "PLAYER STATS";
	
	/**
	 * Column titles for the ratings table; index k matches slot k of the pRats array that
	 * ResetPlayerRatings builds. The length 8 must agree with the %8 wrap there and with iColMax
	 * in HandlePlayerStatsRatsInput.
	 */
	private static final String[] RATHEADERS = { "Pos", "Spd", "2pt" ,"3pt" ,"Dnk" ,"Rbd" ,"Blk" ,"Drb" };
	/**
	 * Column titles for the game-stats table; index k matches slot k of pStats in
	 * ResetPlayerStats. The length 11 must agree with the %11 wrap there and with iColMax 11 in
	 * HandlePlayerStatsRatsInput.
	 */
	private static final String[] STATHEADERS = { "Pos", "Pts", "FG%" ,"3pt" ,"2pt" ,"3pA" ,"2pA" ,"Stl" ,"Ast" ,"Reb" ,"Blk" };

	/**
	 * Fill colors for the 4 by 3 grid of boxes in PaintHelpScreen, indexed [row][column]; a 0
	 * entry also switches that box's border from 0 to 0x666666.
	 */
	private static final int[][]	controlColors = {
		{ 
			0x336699,
			0x336699,
			0x336699
		},
		{ 
			0x336699,
			0x00ffff, 
			0x336699
		},
		{
			0x336699,
			0x336699,
			0x336699
		},
		{
			0x000000,
			0x00ff50,
			0xcc3333
		}
	};
	/**
	 * Per help-grid cell, [row][column], three values that PaintHelpScreen uses as the source x,
	 * source y and width of a 9-pixel-high slice of the front-end art image.
	 */
	private static final int[][][]	CONTROLSYMBOLS = {
		{
			{ 0x0e , 0x84, 0x09 },
			{ 0x17 , 0x84, 0x0b },
			{ 0x22 , 0x84,	0x09 }
		},
		{
			{ 0x2b , 0x84,	0x09 },
			{ 0x00 , 0x7b,	0x07 },
			{ 0x34 , 0x84,	0x09 }
		},
		{
			{ 0x20 , 0x7b,	0x09 },
			{ 0x29 , 0x7b, 0x0b },
			{ 0x34 , 0x7b,	0x09 }
		},
		{
			{ 0x07 , 0x7b, 0x09 },
			{ 0x10 , 0x7b, 0x07 },
			{ 0x17 , 0x7b, 0x09 }
		}
	};
	private static final byte[][] BUTTON_LAYOUT = {
		{ 0x0, 0x00, 0x50, 0x10 },
		{ 0x0, 0x10, 0x50, 0x10 },
		{ 0x0, 0x20, 0x50, 0x10 },
		{ 0x50, 0x00, 0x32, 0x10 },
		{ 0x50, 0x10, 0x32, 0x10 },
		{ 0x50, 0x20, 0x32, 0x10 }
	};
	/**
	 * Position labels for player slots 0 to 4; SetStats shows them in any column whose stat index
	 * is 0.
	 */
	public static final String[] PLAYER_TYPE = {
		"PG", "SG", "SF", "PF", "C"
	} ;
	/**
	 * Left and right soft-key labels; the row is chosen by the Screen_SelType value of the current
	 * state.
	 */
	private static final String[][] SCREEN_TYPES = {
		{ "Exit", 		"      " },		// 0
		{ "Exit", 		"Select" },		// 1
		{ "Back", 		"Select" },		// 2
		{ "Back",		"Back"   },		// 3
		{ "Back" ,		"      " },		// 4
		{ "Quit",		"Select" },		// 5
		{ "Pause",		"     "  },		// 6
		{ "    ", 	"Select" }		// 7
	};
	/**
	 * One entry per state, kept the same length as menuNames (43). The constructor applies a row
	 * only when it differs from Basketball.iSelType, so consecutive screens of the same type skip
	 * relabelling the soft keys.
	 */
	private static final int[] Screen_SelType = {	// SOFT KEY TYPE PER STATE
		0, 0, 0, 0, 0,		// Splashes
		1,					// Main 
		2, 2, 2, 2, 2,		// Options, Pause, EndHalf, EndGame, Results
		2, 2, 2,			// NormScrnSel, ScrnSelSide, SelTeamRats
		3,					// PlayerStats
		2,					// SelTeamStats
		3,					// PlayerStats
		2,					// AreYouSure
		2, 2, 2,			// HelpScreens
		2,					// CreditsScreen
		2, 2, 4, 2,			// SAVESCREENS
		2, 2, 4, 2,			// LOADSCREENS
		4,					// StartGame
		2,					// SysError
		2,					// FileAccessError
		5,					// StartOverlay
		2,					// EndQtrOverlay
		6, 6, 6, 6, 6,		// Shot, OB, Inbound, BkCrt, HfCrt Overlays
		6, 6, 				// SelPlay, SelDfnd Overlays
		7					// ExitGameDialog
	};

	/**
	 * Which end-of-quarter marquee message is showing: 0 lead scorers, 1 lead defenders, anything
	 * else team shooting. InitMarqueeText sets it to -1 after the shooting message, so the next
	 * increment in updateMarquee wraps it back to 0.
	 */
	private int m_iMarqueeState;
	/**
	 * Left edge of the scrolling marquee text; it starts at 176 (screen width) and decreases by 5
	 * on each timer tick.
	 */
	private int	m_iMarqueePosX;
	/**
	 * Holds the scrolling marquee text in states 33 and 34, and the results summary that
	 * SetResultsText builds for state 10.
	 */
	private String	 m_pMarqeeText;
	private String	 m_pHdrText;
	/**
	 * White font set up by the constructor and used by PaintMarquee and PaintGameStats.
	 */
	private bhFont	m_pFont;
	/**
	 * Static, so constructing the next FrontEnd overwrites it for every instance, including one
	 * whose handler is still running; message() and update() copy it into iTmpState before acting.
	 */
	public static int	m_iState;
	public static Image mButton;
	/**
	 * Builds the screen for state iState. It applies soft keys, runs the per-state setup, then
	 * adds the window to win.topWinList and calls startDialog, so every item change in the switch
	 * happens before the dialog starts.
	 */
	FrontEnd( int iState) {
		super( null, "/Basketball.rsg", menuNames[ iState ], false);
		bhCanvas.debugText = "D";
		m_iState = iState;
		System.out.println("STATE: " + m_iState);
		// Basketball.iSelType caches the last soft-key type applied, across all screens.
		if (Basketball.iSelType!=Screen_SelType[m_iState]) {
			Basketball.myCanvas.setLeftCommandText( SCREEN_TYPES[Screen_SelType[m_iState]][0]);
			Basketball.myCanvas.setRightCommandText( SCREEN_TYPES[Screen_SelType[m_iState]][1]);
			Basketball.iSelType = Screen_SelType[m_iState];
		}
		switch (m_iState) {
		// Splashes 0 and 1 advance after 4 s, and splash 2 after 25 s unless FIRE is pressed; each
		// advance goes through update().
		case 0:
		case 1:
			backColor = 0;
			bhCanvas.addTimer( this, 4000 );
			break;
		case 2:
			backColor = 0;
			bhCanvas.addTimer( this, 25000 );
			break;
		case 3:
		case 4:
			// Splashes 3 and 4 use a white background, unlike the black first three.
			backColor = 0xffffff;
			bhCanvas.addTimer( this, 4000 );
			break;
		case 5:
			{
				// With no saved games, item 3 is disabled; command 3 is the one that opens the
				// load prompt (state 26).
				if (!Basketball.bSavedGames) {
 					win bwin = getDlgItem( 3 );
					bwin.style |= SCROLLUP | DISABLED;
				}
				backColor = 0x00428c;
			}
			break;
		// The Options screen disables item 19, the quarter-length cycle, while a game window
		// exists, so quarter length cannot change during a game.
		case 6:
			{
				backColor = 0x00428c;
				if (Basketball.hGameWnd!=null) {
					win bwin = getDlgItem( 19 );
					bwin.style |= SCROLLUP | DISABLED;
				
				}
			}
			break;
		case 7:
			{
				// Pauses the thread 150 ms before the pause screen is set up; an interruption is
				// ignored.
				try {
					Thread.sleep(150);
				} catch (Exception e){ }
				
				// Dereferences hGameWnd, so this state needs a live game. When the game is over,
				// the header (item 999) reads GAME OVER, and items 15 (resume) and 25 (save
				// prompt) are disabled.
				if (Basketball.hGameWnd.GetGameOver()) {
					win hdr = getDlgItem(999);
					hdr.setText("GAME OVER");
					win bwin = getDlgItem(15);
					bwin.style |= SCROLLUP | DISABLED;
					bwin = getDlgItem(25);
					bwin.style |= SCROLLUP | DISABLED;
				}
				backColor = 0x00428c;
			}
			break;
		case 10:
			{
				backColor =	0x00428c;
				SetResultsText();
			}
			break;
		// Team select (11) and team ratings (13) share this setup. The away team goes into stats
		// slot 1 and the home team into slot 0, and bSelTeam1 = true puts focus on the away
		// picker. The ratings dialog has no item 104, so the null check is what separates the two:
		// screen 11 gets the home name, screen 13 gets its rating fields.
		case 11:
		case 13:
			{
				Basketball.bQuickGame = false;
				backColor =	0x00428c;
				Basketball.bSelTeam1 = true;
				LoadTeamStats( Basketball.iAwayTeam, 1);
				LoadTeamStats( Basketball.iHomeTeam, 0);
				win pWin = getDlgItem( 103 );
				Basketball.pAwayTeamName = Basketball.pTeamCity[1] + " " + Basketball.pTeamName[1];
				pWin.setText( Basketball.pAwayTeamName );
				pWin = getDlgItem( 104 );
				Basketball.pHomeTeamName = Basketball.pTeamCity[0] + " " + Basketball.pTeamName[0];
				if (pWin!=null) {
					pWin.setText( Basketball.pHomeTeamName );
				} else {
					ResetTeamRatings();
				}
			}
			break;
		case 12:
			backColor =	0x00428c;
			// 0 is the neutral middle position of the side picker; command 17 refuses to start a
			// game until the user moves it to -1 or 1.
			Basketball.iTeamSel  =0;
			break;
		case 14:
			backColor =	0x00428c;
			// Screen 14 reopens on the first player and the first column.
			Basketball.iPlayerSel = 0;
			Basketball.iStatSel  =0;
			ResetPlayerRatings();
			break;
		case 15:
			// Team stats open on the away team (iTeamSel 0).
			Basketball.iTeamSel = 0;
			backColor =	0x00428c;
			ResetTeamStats();
			break;
		case 16:
			backColor =	0x00428c;
			Basketball.iPlayerSel = 0;
			Basketball.iStatSel  =0;
			ResetPlayerStats();
			break;
		case 24:
		case 28:
			backColor =	0x00428c;
			// 125 ms ticks drive one save or load step each; see updateSaveGame and
			// updateLoadGame.
			bhCanvas.addTimer( this, 125 );
			break;
		case 29:
			backColor =	0x00428c;
			break;
		case 30:
			backColor =	0x00428c;
			// The start-game sequence takes one of its three steps per 250 ms tick.
			bhCanvas.addTimer( this, 250 );
			break;
		case 33:
		case 34:
			// Marquee states restart on the first message. At 125 ms per tick and 5 pixels per
			// tick, the text scrolls at 40 pixels per second.
			m_iMarqueeState = 0;
			backColor =	0xff00ff;
			InitMarqueeText();
			bhCanvas.addTimer( this, 125 );
			break;
		case 35:		// SHOT OVERLAY
		case 36:		// OB OVERLAY
		case 37:		// INBOUND OVERLAY
		case 38:
		case 39:
			// Overlays 35 to 39 close themselves after 2.5 s: update() ends the dialog and clears
			// hMenuWnd.
			bhCanvas.addTimer( this, 2500 );
			break;
		case 40:
		case 41:
			{
				// The focused item ID is the current play plus 28. On timeout, update() sends that
				// ID back in BN_CLICKED, and commands 28 to 40 subtract 28 again, so a timeout
				// with no input re-selects the current play.
				setFocusID( Basketball.hGameWnd.GetUserPlay() + 28);
				// After 5 s with no choice, update() clicks the focused item.
				bhCanvas.addTimer( this, 5000 );
			}
			break;
		case 42:
			backColor =	0x00428c;
			break;
		default:
			backColor =	0x00428c;
			break;
		}
		// White font for the overlay text drawn directly in paint.
		m_pFont = win.getColoredFont( 0xffffff, false );
		win.topWinList.addElement( this );
		startDialog();
	}
	public static boolean	firstTry = true;
	public static void Touch() {
	}
	public int GetState() { 
		return( m_iState );
	}
	/**
	 * Handles one window message and returns 1 when it is consumed. Transitions return at once,
	 * without the base class. Toggles, key handling on list screens and timer ticks fall through
	 * to super.message. BN_CLICKED carries the command ID in param1. WM_KEYDOWN carries a Canvas
	 * game action in param1 and the key code in param2.
	 */
	public int message( int msg, int param1, int param2) {
		// WM_BACK is rewritten as a BN_CLICKED of command 99, so it takes the same
		// per-state path as command 99.
		if (msg == WM_BACK) {
			msg = BN_CLICKED;
			param1 = 99;
		}
		// Until the dialog is ready, clicks, OK, key presses and timer ticks are swallowed, so a
		// timer tick that arrives early is lost.
		if (!ready && (msg==WM_OK || msg==BN_CLICKED || 
					msg==WM_KEYDOWN || msg==WM_TIMER)) {
			return 1;
		}
		// These three WM_KEYDOWN inputs are consumed here, before any state handler or the base class
		// sees them.
		if (msg==WM_KEYDOWN &&  param2==Canvas.KEY_POUND) {
			return 1;
		}
		if (msg==WM_KEYDOWN &&  param2==Canvas.KEY_NUM1) {
			return 1;
		}
		if (msg==WM_KEYDOWN &&  param2==Canvas.KEY_NUM3) {
			return 1;
		}

		// Copy of the static state, taken before any constructor in the handlers below can
		// overwrite it.
		int iTmpState = m_iState;
		switch (msg) {
		case BN_CLICKED:
			switch( param1) {
			// Main menu commands: 1 team select, 2 quick game straight to side select, 3 load
			// prompt (its music stops first), 4 ratings, 5 options.
			case 1:
				endDialog();
				Basketball.hMenuWnd = new FrontEnd( 11 );
				return( 1 );
			case 2:
				endDialog();
				HandleQuickStart();
				Basketball.hMenuWnd = new FrontEnd( 12 );
				return( 1 );
			case 3:
				endDialog();
				Basketball.UnLoadFrontEndOnlyJingle();
				Basketball.hMenuWnd = new FrontEnd( 26 );
				return( 1 );
			case 4:
				endDialog();
				Basketball.hMenuWnd = new FrontEnd( 13 );
				return( 1 );
			case 5:
				endDialog();
				Basketball.hMenuWnd = new FrontEnd( 6 );
				return( 1 );
			case 6:
				// On Main (state 5), command 6 asks for confirmation through the exit dialog (42);
				// from any other state it exits the application directly.
				if (m_iState==5) {
					endDialog();
					Basketball.hMenuWnd = new FrontEnd( 42 );
				} else {
					endDialog();
					Basketball.hMenuWnd = null;
					Basketball.myCanvas.exitApp();
				}
				return( 1 );
			case 7:
				// Sound toggle. The jingle restarts only when no game window exists. The
				// preference is saved and every window repainted before the same screen continues.
				Basketball.bSoundOn  = !Basketball.bSoundOn;
				if (Basketball.bSoundOn) {
					Basketball.SetSoundON( true );
					if (Basketball.hGameWnd==null) {
						Basketball.Play( Basketball.pSndJingle, -1 );
					}
				} else {
					Basketball.SetSoundON( false );
				}
		 		Basketball.SaveUserPrefs();
				Basketball.paintAllWindows();
				return( 1 );
			case 8:
				endDialog();
				Basketball.hMenuWnd = new FrontEnd( 18 );
				return( 1 );
			case 9:
				endDialog();
				Basketball.hMenuWnd = new FrontEnd( 21 );
				return( 1 );
			case 11:
				// Resume from pause without swapping art; command 15 below also drops the
				// front-end fonts and reloads the small game resources before resuming.
				endDialog();
				Basketball.hMenuWnd = null;
				Basketball.hGameWnd.ResumeGame();
				return( 1 );
			case 12:
				endDialog();
				Basketball.hMenuWnd = new FrontEnd( 15 );
				return( 1 );
			case 14:
				endDialog();
				Basketball.hMenuWnd = new FrontEnd( 17 );
				return( 1 );
			case 15:
				{
					endDialog();
					Basketball.hMenuWnd = null;
					UnLoadFrontEndOnlyArt();
					Basketball.hGameWnd.LoadGameResSmall();
					Basketball.hGameWnd.SetImages();
					Basketball.hGameWnd.ResumeGame();
				}
				return( 1 );
			case 16:
				endDialog();
				Basketball.hMenuWnd = new FrontEnd( 12 );
				return( 1 );
			case 17:
				// A game starts only after a side is chosen (iTeamSel -1 or 1). Setting iSaveState
				// 0 and bLoadSaveStart true is required, because UpdateStartGame returns to side
				// select when bLoadSaveStart is false.
				if (Basketball.iTeamSel==0) {
					return 1;
				}
				endDialog();
				Basketball.iSaveState = 0;
				Basketball.bLoadSaveStart = true;
				Basketball.hMenuWnd = new FrontEnd( 30 );

				return( 1 );
			case 18:
				Basketball.bVibrationON = !Basketball.bVibrationON;
				Basketball.SaveUserPrefs();
				Basketball.paintAllWindows();
				return( 1 );
			case 19:
				// Cycles quarter length 3, 5, 7, 12 minutes, in milliseconds; any other stored
				// value resets to 3 minutes. Example: 420000 (7 min) becomes 720000 (12 min).
				switch (Basketball.iQuarterlength) {
				case ((3*60000)):
					Basketball.iQuarterlength = (5*60000);
					break;
				case ((5*60000)):
					Basketball.iQuarterlength = (7*60000);
					break;
				case ((7*60000)):
					Basketball.iQuarterlength = (12*60000);
					break;
				default:
					Basketball.iQuarterlength = (3*60000);
					break;
				}
				Basketball.SaveUserPrefs();
				Basketball.paintAllWindows();
				return( 1 );
			case 20:
				endDialog();
				Basketball.hMenuWnd = new FrontEnd( 14 );
				return( 1 );
			case 21:
				endDialog();
				Basketball.hMenuWnd = new FrontEnd( 16 );
				return( 1 );
			case 22:
				// Ending the game from the confirmation goes to the EndGame screen (9);
				// bComingFromGame is cleared so a later back from 15 or 17 does not try to resume
				// play.
				endDialog();
				Basketball.bComingFromGame = false;
				Basketball.hGameWnd.EndGame();
				Basketball.hMenuWnd = new FrontEnd( 9 );
				return( 1 );
			case 24:
				endDialog();
				Basketball.hMenuWnd = new FrontEnd( 19 );
				return( 1 );
			case 25:
				endDialog();
				Basketball.hMenuWnd = new FrontEnd( 22 );
				return( 1 );
			case 26:
				endDialog();
				// StartSaveGame decides between the saving screen (24, ticking every 125 ms) and
				// the save-error screen (23).
				if (Basketball.hGameWnd.StartSaveGame()) {
					Basketball.bLoadSaveStart = true;
					Basketball.hMenuWnd = new FrontEnd( 24 );
				} else {
					Basketball.hMenuWnd = new FrontEnd( 23 );
				}
				return( 1 );
			case 27:
				endDialog();
				// Only the header of savegame.dat is read here. On success the loading screen (28)
				// does the rest one tick at a time; on failure the load-error screen (27) opens.
				if (LoadSaveGameBasics()) {
					Basketball.bLoadSaveStart = true;
					Basketball.UnLoadFrontEndOnlyJingle();
					Basketball.iSaveState = 0;
					Basketball.hMenuWnd = new FrontEnd( 28 );
				} else {
					Basketball.hMenuWnd = new FrontEnd( 27 );
				}
				return( 1 );
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
				// Commands 28 to 40 map to play indexes 0 to 12; the overlay closes and hMenuWnd
				// becomes null so the game regains input.
				Basketball.hGameWnd.ChangeUserPlay( param1-28 );
				endDialog();
				Basketball.hMenuWnd = null;
				return( 1 );
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
				endDialog();
				// Moves to the next state number, for example help page 18 to 19 or 19 to 20, so
				// the target dialogs must sit at consecutive indexes.
				Basketball.hMenuWnd = new FrontEnd( iTmpState+1 );		// KLUGE!!!!
				return( 1 );
			case 46:
				endDialog();
				Basketball.hMenuWnd = new FrontEnd( 0 );
				return( 1 );
			case 47:
				endDialog();
				Basketball.hMenuWnd = new FrontEnd( 9 );
				return( 1 );
			case 48:
				endDialog();
				Basketball.hMenuWnd = new FrontEnd( 20 );
				return( 1 );
			case 49:
				{
					// End-of-quarter Stats: the game's small resources are swapped for front-end
					// art before team stats (15) opens. bComingFromEndQtr makes back from there
					// resume play.
					endDialog();
					Basketball.hGameWnd.UnLoadGameResSmall();
					Basketball.hGameWnd.SetQtrOverlaySet( true);
					LoadFrontEndOnlyArt();
					Basketball.hMenuWnd = new FrontEnd( 15 );
					Basketball.bComingFromEndQtr = true;
				}
				return(1);
			case 99:
				// Back and WM_BACK land here, with the target picked by the current screen.
				switch (m_iState) {
				// Back on any splash or on Main opens the exit confirmation (42).
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					endDialog();
					Basketball.hMenuWnd = new FrontEnd( 42);
					return( 1 );
				case 6:
					// Options returns to Pause during a game, otherwise to Main.
					if (Basketball.hGameWnd!=null) {
						endDialog();
						Basketball.hMenuWnd = new FrontEnd( 7 );
					} else {
						endDialog();
						Basketball.hMenuWnd = new FrontEnd( 5 );
					}
					return( 1 );
				case 7:
				case 8:
					// From Pause or EndHalf, a finished game goes to the results screen (10);
					// otherwise play resumes with the game's small art reloaded.
					if (Basketball.hGameWnd.GetGameOver()) {
						endDialog();
						Basketball.hMenuWnd = new FrontEnd( 10 );
					} else {
						endDialog();
						Basketball.hMenuWnd = null;
						UnLoadFrontEndOnlyArt();
						Basketball.hGameWnd.LoadGameResSmall();
						Basketball.hGameWnd.SetImages();
						Basketball.hGameWnd.ResumeGame();
					}
					return( 1 );
				case 42:
					endDialog();
					Basketball.hMenuWnd = new FrontEnd( 5 );
					return( 1 );
				case 10:
					endDialog();
					Basketball.hMenuWnd = new FrontEnd( 7 );
					return( 1 );
				case 11:
					endDialog();
					Basketball.hMenuWnd = new FrontEnd( 5 );
					return( 1 );
				case 17:
				case 15:
					// When this screen was reached from an in-game overlay (the start overlay's
					// quit prompt sets bComingFromGame, the end-of-quarter "Stats" sets
					// bComingFromEndQtr), going back resumes play. Otherwise it returns to the
					// pause menu.
					if (!Basketball.bComingFromGame && !Basketball.bComingFromEndQtr) {
						endDialog();
						Basketball.hMenuWnd = new FrontEnd( 7);
					} else {
						Basketball.bComingFromEndQtr = false;
						Basketball.bComingFromGame = false;
						endDialog();
						Basketball.hMenuWnd = null;
						UnLoadFrontEndOnlyArt();
						Basketball.hGameWnd.LoadGameResSmall();
						Basketball.hGameWnd.SetImages();
						Basketball.hGameWnd.ResumeGame();
					}
					return( 1 );
				case 29:
				// Save and load result screens, and the save prompt, return to Pause.
				case 25:
				case 23:
				case 22:
					endDialog();
					Basketball.hMenuWnd = new FrontEnd( 7 );
					return( 1 );
				case 12:
					endDialog();
					// Side select goes back to Main after a quick game and to team select
					// otherwise.
					if (Basketball.bQuickGame)
						Basketball.hMenuWnd = new FrontEnd( 5 );
					else 
						Basketball.hMenuWnd = new FrontEnd( 11 );
					return( 1 );
				case 14:
					endDialog();
					Basketball.hMenuWnd = new FrontEnd( 13 );
					return( 1 );
				case 16:
					endDialog();
					Basketball.hMenuWnd = new FrontEnd( 15 );
					return( 1 );
				case 33:
					{
					// Back on the start overlay asks whether to quit (17). Sounds stop and the art
					// switches to front-end art first, and bComingFromGame makes back on 17 resume
					// the game.
					endDialog();
					Basketball.bComingFromGame = true;
					Basketball.hGameWnd.SetQtrOverlaySet( true);
					Basketball.hGameWnd.UnLoadGameResSmall();
					Basketball.StopAllSounds();
					LoadFrontEndOnlyArt();
					Basketball.hMenuWnd = new FrontEnd( 17 );
					}
					return( 1 );
				case 34:
					{
						endDialog();
						Basketball.hGameWnd.SetQtrOverlaySet( true);
						Basketball.hGameWnd.UnLoadGameResSmall();
						Basketball.StopAllSounds();
						LoadFrontEndOnlyArt();
						Basketball.hMenuWnd = new FrontEnd( 7 );
					}
					return( 1 );
				case 18:
				case 21:
					endDialog();
					Basketball.hMenuWnd = new FrontEnd( 6);
					return( 1 );
				case 19:
				case 20:
					{
						// Help pages 19 and 20 go back one page, for example 20 to 19.
						iTmpState = m_iState-1;
						endDialog();
						Basketball.hMenuWnd = new FrontEnd( iTmpState );
					}
					return( 1 );
				case 24:
					{
						// The dialog stays open; clearing the flag makes the next timer tick abort
						// the save (to Pause), the load (to Main, game discarded) or the start (to
						// side select, game discarded).
						Basketball.bLoadSaveStart = false;
					}
					return( 1 );
				case 28:
					{
						Basketball.bLoadSaveStart = false;
					}
					return( 1 );
				case 30:
					{
						Basketball.bLoadSaveStart = false;
					}
					return( 1 );
				case 35:		// SHOT OVERLAY
				case 36:		// OB OVERLAY
				case 37:		// INBOUND OVERLAY
				case 38:
				case 39:
				case 40:
				case 41:
					// Back on any in-game overlay just closes it and hands input back to the game.
					endDialog();
					Basketball.hMenuWnd = null;
					return( 1 );
				default:
					// Every other state, for example 9, 13, 26, 27, 31 and 32, restarts the menu
					// music and returns to Main.
					endDialog();
					Basketball.LoadFrontEndOnlyJingle();
					Basketball.hMenuWnd = new FrontEnd( 5);
					return( 1 );
				}
			}
			break;
		case WM_KEYDOWN:
			switch (m_iState) { 
			case 13:
			case 11:
				// Team select and ratings handle the arrows themselves, then the base class also
				// sees the key.
				HandleTeamSelInput( param1 );
				break;
			case 12:
				HandleTeamSideInput( param1 );
				break;
			case 4:
				{
					// Any key on the last splash skips to Main.
					endDialog();
					Basketball.LoadFrontEndOnlyJingle();
					Basketball.hMenuWnd = new FrontEnd( 5 );
				}
				return 1;
			case 0:
			case 1:
			case 3:
				{
					// On these splashes, input other than FIRE is consumed. The timer still advances
					// the screen.
					if (param1!=Canvas.FIRE) {
						return 1;
					}
					endDialog();
					// FIRE moves to the next splash early, for example from 1 to 2.
					Basketball.hMenuWnd = new FrontEnd( iTmpState+1 );
				}
				return 1;
			case 2:
				if (param1!=Canvas.FIRE) {	// ONLY EXIT TIMER SPLASHSCREEN IF ENTER IS PRESSED
					break;
				}
				endDialog();
				Basketball.hMenuWnd = new FrontEnd( iTmpState+1 );
				return 1;
			case 14:
			case 16:
				// The same handler serves ratings (14) and game stats (16); it picks the column
				// count from m_iState.
				HandlePlayerStatsRatsInput( param1 );
				break;
			case 15:
				HandleTeamSelStatsInput( param1 );
				break;
			}
			break;
		case WM_TIMER:
			// Time-based work runs before the base class sees the tick.
			update( param1, param2 );
			break;
		}
		return super.message( msg, param1, param2);
	}
	/**
	 * Arrow handling for team select (11) and team ratings (13). UP and DOWN cycle the focused
	 * team over 30 team IDs with wrap-around; for example UP from 0 gives (0+30-1)%30 = 29. On
	 * screen 13 bSelTeam1 stays true, so only the away team in slot 1 changes, matching what
	 * ResetTeamRatings reads.
	 */
	private void HandleTeamSelInput( int param1) {
		boolean bReloadHome=false, bReloadAway=false;
		switch (param1) {
		case Canvas.UP:
			if (Basketball.bSelTeam1) {
				Basketball.iAwayTeam = (Basketball.iAwayTeam+30-1) % 30;
				bReloadAway = true;
			} else {
				Basketball.iHomeTeam = (Basketball.iHomeTeam+30-1) % 30;
				bReloadHome = true;
			}
			break;
		case Canvas.LEFT:
		case Canvas.RIGHT:
			if (m_iState!=13) {		// DISABLE CHANGE OF TEAMS ON RATINGS SCREEN
				Basketball.bSelTeam1 = !Basketball.bSelTeam1;
			}
			break;
		case Canvas.DOWN:
			if (Basketball.bSelTeam1) {
				Basketball.iAwayTeam = (Basketball.iAwayTeam+1) % 30;
				bReloadAway = true;
			} else {
				Basketball.iHomeTeam = (Basketball.iHomeTeam+1) % 30;
				bReloadHome = true;
			}
			break;
		default:
			break;
		}
		// Reloads the changed team's record into its slot (0 home, 1 away) and refreshes its name
		// item; item 104 must exist whenever the home team changes.
		if (bReloadHome) {
			LoadTeamStats( Basketball.iHomeTeam, 0) ;
			win pWin = getDlgItem( 104 );
			Basketball.pHomeTeamName = Basketball.pTeamCity[0] + " " + Basketball.pTeamName[0];
			pWin.setText( Basketball.pHomeTeamName );
		}
		if (bReloadAway) {
			LoadTeamStats( Basketball.iAwayTeam, 1) ;
			win pWin = getDlgItem( 103 );
			Basketball.pAwayTeamName = Basketball.pTeamCity[1] + " " + Basketball.pTeamName[1];
			pWin.setText( Basketball.pAwayTeamName );
		}
		if (m_iState==13) {
			ResetTeamRatings();
		}
		Basketball.paintAllWindows();
	}
	/**
	 * Moves the side picker between -1 and 1 and clamps at both ends; for example RIGHT at 1 stays
	 * 1. PaintTeamSelIcons turns the value into the P1 and CPU label positions.
	 */
	private void HandleTeamSideInput( int param1) {
		switch (param1) {
		case Canvas.LEFT:
			Basketball.iTeamSel = (Basketball.iTeamSel > -1) ? Basketball.iTeamSel-1 : Basketball.iTeamSel;
			break;
		case Canvas.RIGHT:
			Basketball.iTeamSel = (Basketball.iTeamSel < 1) ? Basketball.iTeamSel+1 : Basketball.iTeamSel;
			break;
		default:
			break;
		}
		Basketball.paintAllWindows();
	}
	/**
	 * Picks two random team IDs. On a clash the home team becomes the next ID with wrap, so equal
	 * picks of 29 give away 29 and home 0. Both records are loaded into slots 0 and 1 before side
	 * select opens.
	 */
	private void HandleQuickStart() {
		Basketball.bQuickGame = true;
		Basketball.iHomeTeam = Basketball.GetRand()%30;
		Basketball.iAwayTeam = Basketball.GetRand()%30;
		if (Basketball.iAwayTeam==Basketball.iHomeTeam) {
			Basketball.iHomeTeam = (Basketball.iAwayTeam+1)%30;
		}
		LoadTeamStats( Basketball.iHomeTeam, 0) ;
		Basketball.pHomeTeamName = Basketball.pTeamCity[0] + " " + Basketball.pTeamName[0];
		LoadTeamStats( Basketball.iAwayTeam, 1) ;
		Basketball.pAwayTeamName = Basketball.pTeamCity[1] + " " + Basketball.pTeamName[1];
	}
	/**
	 * Builds the results summary for item 133. Home counts as the winner unless its total is
	 * strictly lower, so a tie reads as a home win. Points count only field goals, 2 per
	 * two-pointer and 3 per three-pointer; for example 5 twos and 2 threes give "7 for N with 16
	 * points", where N is the attempts.
	 */
	private void SetResultsText() {
		int iHomeTeam, iAwayTeam, iWinTeam, iLoseTeam;
		String	pLeaderText, pSecondText, pLoserText;
		win pWin = getDlgItem(133);
		iHomeTeam = Basketball.hGameWnd.GetHomeTeam();
		iAwayTeam = Basketball.hGameWnd.GetAwayTeam();
		iWinTeam = iHomeTeam;		// DEFAULT HOME TEAM WINNER
		iLoseTeam = iAwayTeam;
		if (Basketball.hGameWnd.GetTotalScore( iHomeTeam) < Basketball.hGameWnd.GetTotalScore( iAwayTeam) ) {
			iWinTeam = iAwayTeam;
			iLoseTeam = iHomeTeam;
		}
		Player pHighScorer, pLeadDefender, pLoseScorer;
		int		iShotsMade, iShotsAtmpt, iPoints, iBlocks, iSteals;
		pHighScorer = Basketball.hGameWnd.GetLeadScorer( iWinTeam);
		pLeadDefender = Basketball.hGameWnd.GetLeadDefender( iWinTeam);
		pLoseScorer = Basketball.hGameWnd.GetLeadScorer( iLoseTeam);
		
		iShotsMade = pHighScorer.Get2PtFGMade() + pHighScorer.Get3ptFGMade();
		iShotsAtmpt= pHighScorer.Get3ptFGAttempts() + pHighScorer.Get2PtFGAttempts();
		iPoints = pHighScorer.Get2PtFGMade()*2 + pHighScorer.Get3ptFGMade()*3;
		iBlocks = pLeadDefender.GetBlks();
		iSteals = pLeadDefender.GetStls();
		pLeaderText = pHighScorer.GetFirstName() + " " + pHighScorer.GetLastName() + 
				" had a great night shooting going " +iShotsMade +
				" for " + iShotsAtmpt + " with " + iPoints + " points.\n\n";
		
		pSecondText = pLeadDefender.GetFirstName() + " " + pLeadDefender.GetLastName() +
				" led the way on defense with " + iSteals + " steal" + CheckPlural(iSteals) + " and " +
				iBlocks + " block" + CheckPlural(iBlocks) + ".\n\n";
			
		iPoints = pLoseScorer.Get2PtFGMade()*2 + pLoseScorer.Get3ptFGMade()*3;
		pLoserText = "For the " + Basketball.hGameWnd.GetName( iLoseTeam ) + ", " + 
				pLoseScorer.GetFirstName() + " " + pLoseScorer.GetLastName() +
				" led the way with " + iPoints + " points.";
		
		m_pMarqeeText = Basketball.hGameWnd.GetName( iWinTeam ) + " Win!\n\n" + pLeaderText + pSecondText + pLoserText;
		pWin.setText( m_pMarqeeText );
	}
	/**
	 * Reads the first 9 bytes of savegame.dat as two big-endian ints (home and away team ID) and a
	 * boolean for the user's side. true sets iTeamSel 1, which UpdateStartGame and updateLoadGame
	 * pass to new Game as iTeamSel==1. Returns false when the file cannot be opened or a read
	 * throws.
	 */
	private boolean LoadSaveGameBasics() {
		if ( !win.BufferOpen( "savegame.dat", false) ) {
			return( false);
		}
		win.BufferSeek( win.SEEK_SET, 0 );
		try {
			byte[]	pBuf = new byte[9];
			win.BufferRead( pBuf, 9);
			ByteArrayInputStream pBS =  new ByteArrayInputStream( pBuf );
			DataInputStream pDI = new DataInputStream( pBS );
			Basketball.iHomeTeam = pDI.readInt();
			Basketball.iAwayTeam = pDI.readInt();
			boolean bHomeTeam = pDI.readBoolean();
			Basketball.iTeamSel = 0;
			if (bHomeTeam) {
				Basketball.iTeamSel = 1;
			}
			pDI.close();
			win.BufferClose();
		} catch (Exception e) {
			return( false);
		}
		return( true);
	}
	/**
	 * Loads /frontend.png once and keeps it in Basketball.pFrontEndArt; returns false only when no
	 * image could be obtained.
	 */
	public static boolean LoadFrontEndOnlyArt() {
		if (Basketball.pFrontEndArt==null) {
			Basketball.pFrontEndArt = Basketball.getImage("/frontend.png");
		}
		if (Basketball.pFrontEndArt == null) {
			return( false);
		}
		return( true);
	}
	/**
	 * Calls win.deleteFonts and leaves Basketball.pFrontEndArt as is, so a later
	 * LoadFrontEndOnlyArt returns the cached image without reloading it.
	 */
	public static void UnLoadFrontEndOnlyArt() {
		System.out.println("UnloadFrontEndOnlyArt()");
		win.deleteFonts();
	}
       
	/**
	 * Called for each WM_TIMER; the action depends on the state. States without a case ignore the
	 * tick.
	 */
	void update( int time, int freq ) {
		int iTmpState = m_iState;

		switch (m_iState) {
		case 4:
			{
				endDialog();
				Basketball.LoadFrontEndOnlyJingle();
				Basketball.hMenuWnd = new FrontEnd( 5 );
			}
			break;
		case 0:
		case 1:
		case 2:
		case 3:
			endDialog();
			// Timer expiry on splashes 0 to 3 advances by one state, the same result as FIRE.
			Basketball.hMenuWnd = new FrontEnd( iTmpState+1 );
			break;
		case 24:		// SAVING GAME
			updateSaveGame();
			break;
		case 28:		// LOADING GAME
			updateLoadGame();
			break;
		case 30:		// START GAME
			UpdateStartGame();
			break;
		case 33:		// START MARQUEE	
		case 34:
			updateMarquee();
			Basketball.paintAllWindows();
			break;
		case 35:		// SHOT OVERLAY
		case 36:		// OB OVERLAY
		case 37:		// INBOUND OVERLAY
		case 38:
		case 39:
			// An overlay left alone simply closes; a garbage collection is requested after the
			// window is dropped.
			endDialog();
			Basketball.hMenuWnd = null;
			System.out.println("GC Update()");
			System.gc();
			break;
		case 40:
		case 41:
			{
				// Sends the focused item's ID as a click through message(), so the play logic
				// matches a user selection.
				message( BN_CLICKED, Basketball.hMenuWnd.getDlgItemFocus(), 0);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Runs the start-game sequence in three steps keyed by iSaveState 0, 4 and 8, one per 250 ms
	 * tick, moving the progress bar (maximum 16) between calls. A failed resource load opens
	 * SystemError (31). An exception is logged and leaves iSaveState unchanged, so the same step
	 * runs again on a later tick. The last step ends the dialog and starts the game.
	 */
	private void UpdateStartGame() {
		Basketball.myCanvas.maxProgress = 16;
		// Cancelled by back: any half-built game is released and side select (12) reopens with the
		// menu music.
		if (!Basketball.bLoadSaveStart) {
			endDialog();
			if (Basketball.hGameWnd!=null) {
				Basketball.hGameWnd.UnLoadGameRes();
				Basketball.hGameWnd.endDialog();
				Basketball.hGameWnd = null;
				System.gc();
				System.out.println("UpdteStartGame() GC");
			}
			Basketball.myCanvas.progress = 0;
			Basketball.LoadFrontEndOnlyJingle();
			Basketball.hMenuWnd = new FrontEnd( 12);
			return;
		}
		if (Basketball.iSaveState==0) {
			try {
				Basketball.myCanvas.incrementProgress();
				// Front-end music and fonts are released before the game resources load, then the
				// art is fetched again for the progress screen.
				Basketball.UnLoadFrontEndOnlyJingle();
				Basketball.myCanvas.incrementProgress();
				UnLoadFrontEndOnlyArt();
				Basketball.myCanvas.incrementProgress();
				if (Basketball.hGameWnd==null) {
					// Created only if no game exists yet; true makes the user the home side
					// (iTeamSel 1).
					Basketball.hGameWnd =  new Game( Basketball.iTeamSel==1 );
					System.out.println("MAKING NEW GAME IN UPDATESTART CLASS");
				}
				Basketball.myCanvas.incrementProgress();
				win.setFocus( Basketball.hMenuWnd );
				Basketball.myCanvas.incrementProgress();
				if (!Basketball.hGameWnd.LoadGameRes( Basketball.iHomeTeam, Basketball.iAwayTeam)) {
					endDialog();
					Basketball.hMenuWnd = new FrontEnd( 31);
					return;
				}
				LoadFrontEndOnlyArt();
				Basketball.myCanvas.incrementProgress();
				Basketball.iSaveState += 4;
				Basketball.myCanvas.incrementProgress();
			}catch (Exception e) {
				System.out.println("MSG: " + e.getMessage());
			}
		} else if(Basketball.iSaveState==4) {
			try {
				Basketball.myCanvas.incrementProgress();
				UnLoadFrontEndOnlyArt();
				Basketball.myCanvas.incrementProgress();
				System.out.println("ABOUT TO LOAD Large Res");
				// The second step loads the large game resources.
				if (!Basketball.hGameWnd.LoadGameResLarge()) {
					endDialog();
					Basketball.hMenuWnd = new FrontEnd( 31);
					return;
				}
				win.setFocus( Basketball.hMenuWnd );
				Basketball.myCanvas.incrementProgress();
				LoadFrontEndOnlyArt();
				Basketball.myCanvas.incrementProgress();
				Basketball.iSaveState += 4;
			}catch (Exception e) {
				System.out.println("MSG2: " + e.getMessage());
			}
		} else if(Basketball.iSaveState==8) {
			try {
				Basketball.myCanvas.incrementProgress();
				// The last step closes the front end, loads the small resources, binds images and
				// starts play; after it iSaveState stays 8 and hMenuWnd is null.
				endDialog();
				Basketball.hMenuWnd = null;
				Basketball.myCanvas.incrementProgress();
				UnLoadFrontEndOnlyArt();
				Basketball.myCanvas.incrementProgress();
				if (!Basketball.hGameWnd.LoadGameResSmall() ) {
					Basketball.hMenuWnd = new FrontEnd( 31);
					return;
				}
				Basketball.myCanvas.incrementProgress();
				Basketball.hGameWnd.SetImages();
				Basketball.myCanvas.incrementProgress();
				Basketball.hGameWnd.StartGame();
				Basketball.myCanvas.incrementProgress();
				Basketball.myCanvas.progress = 0;
				System.gc();
				System.out.println("GC UpdateStartGame()");
			}catch (Exception e) {
				System.out.println("MSG3: " + e.getMessage());
			}
		}
	}
	/**
	 * Performs one save step per tick through hGameWnd.SaveGameUpdate and advances the progress
	 * bar out of 14. This method never changes iSaveState; once it reads 14 the save is finished
	 * and the success screen (25) opens. A cleared bLoadSaveStart closes the file buffer and
	 * returns to Pause.
	 */
	private void updateSaveGame() {
		Basketball.myCanvas.maxProgress = 14;
		if (!Basketball.bLoadSaveStart ) {
			win.BufferClose();
			Basketball.myCanvas.progress = 0;
			Basketball.hMenuWnd.endDialog();
			Basketball.hMenuWnd = new FrontEnd( 7 );
			return;
		}
		if (Basketball.iSaveState==14) {
			Basketball.hGameWnd.EndSaveGame();
			Basketball.myCanvas.progress = 0;
			Basketball.hMenuWnd.endDialog();
			Basketball.hMenuWnd = new FrontEnd( 25);
		} else {
			Basketball.hGameWnd.SaveGameUpdate();
			Basketball.myCanvas.incrementProgress();
		}
	}
	/**
	 * The first tick (iSaveState 0) creates the game if needed and loads every resource set in
	 * order, then calls StartLoadGame and sets iSaveState to 1. The same tick and each later one
	 * call LoadGameUpdate until iSaveState reads 15, when EndLoadGame runs and LoadSuccess (29)
	 * opens. A cleared bLoadSaveStart closes the buffer, discards the game and returns to Main.
	 */
	private void updateLoadGame() {
		Basketball.myCanvas.maxProgress = 21;
		if (!Basketball.bLoadSaveStart ) {
			win.BufferClose();
			if (Basketball.hGameWnd!=null) {
				Basketball.hGameWnd.UnLoadGameRes();
				Basketball.hGameWnd.endDialog();
				Basketball.hGameWnd = null;
				System.gc();
				System.out.println("UpdteStartGame() GC");
			}
			endDialog();
			Basketball.myCanvas.progress = 0;
			Basketball.hMenuWnd = new FrontEnd( 5 );
			return;
		}
		if (Basketball.iSaveState==0) {
			Basketball.myCanvas.incrementProgress();
			if (Basketball.hGameWnd==null) {
				Basketball.hGameWnd =  new Game( Basketball.iTeamSel==1 );
				System.out.println("MAKING NEW GAME IN UPDATESTART CLASS");
			}
			win.setFocus( Basketball.hMenuWnd );
			Basketball.hGameWnd.LoadGameRes( Basketball.iHomeTeam, Basketball.iAwayTeam);
			Basketball.myCanvas.incrementProgress();
			Basketball.hGameWnd.LoadGameResLarge();
			Basketball.myCanvas.incrementProgress();
			Basketball.hGameWnd.LoadGameResSmall();
			Basketball.myCanvas.incrementProgress();
			Basketball.hGameWnd.SetImages();
			Basketball.myCanvas.incrementProgress();
			Basketball.hGameWnd.UnLoadGameResSmall();
			Basketball.myCanvas.incrementProgress();
			Basketball.hGameWnd.StartLoadGame();
			Basketball.myCanvas.incrementProgress();
			Basketball.iSaveState++;
		} 
		if (Basketball.iSaveState==15) {
			Basketball.hGameWnd.EndLoadGame();
			Basketball.hMenuWnd.endDialog();
			Basketball.myCanvas.progress = 0;
			Basketball.hMenuWnd = new FrontEnd( 29);
		} else {
			Basketball.hGameWnd.LoadGameUpdate();
			Basketball.myCanvas.incrementProgress();
		}
	}

	/**
	 * The base dialog is drawn first, so these extras sit on top of it. Splashes and the in-game
	 * overlays 35 to 41 add nothing, and most other states add the header strip from
	 * PaintMenuBackground.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		switch (m_iState) {
		case 33:		// START OVERLAY
		case 34:		// MARQUEE
			PaintOverlay( g );
			PaintGameStats( g );
			PaintMarquee( g );
			break;
		case 35:		// SHOT OVERLAY
		case 36:		// OB OVERLAY
		case 37:		// INBOUND OVERLAY
		case 38:
		case 39:
		case 40:	
		case 41:	
			break;
		case 10:
			PaintMenuBackground( g );
			PaintGameResults( g );
			break;
		case 11:
			PaintMenuBackground( g );
			PaintTeamSel( g );
			break;
		case 6:
			PaintMenuBackground( g );
			break;
		case 14:
		case 16:
			PaintMenuBackground( g );
			PaintStatBars( g );
			break;
		case 20:
		case 21:
			PaintMenuBackground( g );
			drawVerticalArrows( g, 4, 32, 158);
			break;
		case 13:
		case 15:
			PaintMenuBackground( g );
			PaintSelTeamRats( g );
			break;
		case 12:
			PaintMenuBackground( g );
			PaintTeamLogos( g );
			PaintTeamSelIcons( g );
			break;
		case 9:
		case 23:
		case 25:
		case 27:
		case 29:
			PaintMenuBackground( g );
			break;
		case 18:
		case 19:
			PaintMenuBackground( g );
			PaintHelpScreen( g );
			break;
		case 24:	
		case 28:
			PaintMenuBackground( g );
			break;
	    case 30:
			PaintMenuBackground( g );
			break;
	    case 0:
	    case 1:
	    case 2:
	    case 3:
	    case 4:
			break;
		default:
			PaintMenuBackground( g );
			break;
		}
	}
	/**
	 * Draws a 4 by 3 grid of 20 by 13 boxes at x = 55+22*column, y = 20+15*row, and centres a
	 * symbol slice in each. The image is offset by the slice's source position, so source pixel
	 * (ix, iy) lands at (sx, row+2). Example: row 0, column 0 has width 9, so sx = 55+(20-9)/2 =
	 * 60. Four legend boxes follow near the bottom.
	 */
	private void PaintHelpScreen(  Graphics g) {
		int[] symbols = CONTROLSYMBOLS[0][0];
		for (int i=0; i<4; i++) {
			int row = 20 + i*15;
			for (int j=0; j<3; j++) {
				int col = 55 + 22*j;
				int clr = controlColors[i][j];
				win.drawBorderNotchRect( g, col, row, 20, 13, clr, (clr!=0 ? 0 : 0x666666));
				int[] symRec = CONTROLSYMBOLS[i][j];
				int ix = symRec[0];
				int iy = symRec[1];
				int iw = symRec[2];
				int sx = col + ((20 - iw) / 2);
				g.setClip(sx, row+2, iw, 9);
				g.drawImage(Basketball.pFrontEndArt, (sx-ix), (row+2) - iy, 0);
			}
		}
		int yOff = 0;
		win.drawBorderNotchRect( g, 29 , 177 + yOff, 58, 13, 0x00ff50, 0);
		win.drawBorderNotchRect( g, 29, 191 + yOff, 58, 13, 0x00ffff, 0);
		win.drawBorderNotchRect( g, 89 , 177 + yOff, 58, 13, 0xcc3333, 0);
		win.drawBorderNotchRect( g, 89, 191 + yOff, 58, 13, 0, 0x666666);
	}
	/**
	 * Copies the top 176 by 23 strip of the front-end art to the screen origin as the header.
	 */
	private void PaintMenuBackground( Graphics g) {
	   g.setClip( 0, 0, 176, 23);
	   g.drawImage( Basketball.pFrontEndArt, 0, 0, 0);
	}
	/**
	 * Clears a black 176 by 11 band at y 197 and draws the marquee text at its scroll position;
	 * the clip hides anything off the band.
	 */
	private void PaintMarquee( Graphics g) {
		int iPosX, iPosY, iDestX, iDestY;
		iPosX = 0;
		iPosY = 197;
		iDestX = 176;
		iDestY = 11;
		g.setClip( iPosX, iPosY, iDestX, iDestY);
		g.setColor( 0 );
		g.fillRect( iPosX, iPosY, iDestX, iDestY);
		m_pFont.stringChar( g, m_iMarqueePosX, iPosY+1, m_pMarqeeText, -1, 0);
	}
	/**
	 * Fills the grid drawn by drawQtrScoreOverlay: team nicknames at x 44 (away) and 98 (home) on
	 * y 62, then four quarter rows 11 pixels apart from y 73. Away scores go at x 60, quarter
	 * numbers at 87 and home scores at 114, each inside one column of the grid.
	 */
	private void PaintGameStats( Graphics g) {
		int iPosX, iPosY;
		iPosX = 44;
		iPosY = 62;
		g.setClip( 0, 0, 176, 208);
		String pTmp;
		int iHomeTeam = Basketball.hGameWnd.GetHomeTeam();
		int iAwayTeam = Basketball.hGameWnd.GetAwayTeam();
		int	i;
		pTmp = Basketball.hGameWnd.GetNick(iAwayTeam);
		m_pFont.stringChar( g, iPosX, iPosY, pTmp, pTmp.length(), 0);
		
		pTmp = Basketball.hGameWnd.GetNick(iHomeTeam);
		m_pFont.stringChar( g, iPosX+54, iPosY, pTmp, pTmp.length(), 0);
	
		iPosY += 11;
		
		for (i = 0; i<4; i++) {
			String	pTmp1;
			pTmp1 = "" + Basketball.hGameWnd.GetQuarterScore( iAwayTeam, i );
			m_pFont.stringChar( g, iPosX+16, iPosY+11*i, pTmp1, pTmp1.length(), 2 );
		
			pTmp1 = "" + Basketball.hGameWnd.GetQuarterScore( iHomeTeam, i );
			m_pFont.stringChar( g, iPosX+70, iPosY+11*i, pTmp1, pTmp1.length(), 2 );
		
			pTmp1 = ""+(i+1);
			m_pFont.stringChar( g, iPosX+43, iPosY+11*i, pTmp1, pTmp1.length(), 2 );
		}
	}
	/**
	 * Draws a blue 100 by 100 panel at (38, 56) and the score-table lines on it.
	 */
	private void PaintOverlay( Graphics g) {
		int iPosX, iPosY;
		iPosX = 38;
		iPosY = 56;
		win.drawBorderNotchRect( g, iPosX, iPosY, 100, 100, 0x0000ff, 0);
		drawQtrScoreOverlay( g, iPosX, iPosY);
	}
	/**
	 * Sets the label of toggle item 7 (sound), 18 (vibration) or 19 (quarter length) from the
	 * current setting; a quarter length other than 3, 5, 7 or 12 minutes leaves item 19's text
	 * unchanged.
	 */
	void ChkToggleButtons( win pWin, int ID ) {
		if (ID==7) {
			if (Basketball.bSoundOn) {
				pWin.setText( "Sound ON" );
			} else {
				pWin.setText( "Sound OFF" );
			}
		}
		else if (ID==18) {	
			if ( Basketball.bVibrationON )  {
				pWin.setText( "Vibration ON" );
			} else  {
				pWin.setText( "Vibration OFF" );
			}
		}
		else if (ID == 19) {	// QUARTER LENGTH
			switch (Basketball.iQuarterlength) {
			case ((3*60000)):
				pWin.setText( "Time 3:00" );
				break;
			case ((5*60000)):
				pWin.setText( "Time 5:00" );
				break;
			case ((7*60000)):
				pWin.setText( "Time 7:00" );
				break;
			case ((12*60000)):
				pWin.setText( "Time 12:00" );
				break;
			}
		}
	}
	/**
	 * True for item IDs 16, 17, 20 and 21, false for all others.
	 */
	private boolean ChkSmallScreenButtons( int ID) {
		switch (ID) {
		case 16:
		case 17:
		case 20:
		case 21:
			return( true);
		}
		return( false);
	}
	/**
	 * Starting at (x+5, y+3), which is (43, 59) from PaintOverlay, draws six 90-pixel rows at
	 * 11-pixel spacing (y 59 to 114). It then draws four 55-pixel columns at x 43, 78, 97 and 132,
	 * forming the away, quarter and home columns that PaintGameStats fills. Each fill is clipped
	 * to its own rectangle.
	 */
	private void drawQtrScoreOverlay( Graphics g, int iPosX, int iPosY) {
		int iDestX, iDestY;
		g.setColor( 0xffffff);
		iPosX += 5;
		iPosY += 3;
		iDestX = 90;
		iDestY = 1;
		for (int i=0; i<6; i++) {
			g.setClip( iPosX, iPosY+i*11, iDestX, iDestY);
			g.fillRect( iPosX, iPosY+i*11, iDestX, iDestY);
		}
		iDestX = 1;
		iDestY = 55;
		g.setClip( iPosX, iPosY, iDestX, iDestY);
		g.fillRect( iPosX, iPosY, iDestX, iDestY);
		iPosX += 35;
		g.setClip( iPosX, iPosY, iDestX, iDestY);
		g.fillRect( iPosX, iPosY, iDestX, iDestY);
		iPosX += 19;
		g.setClip( iPosX, iPosY, iDestX, iDestY);
		g.fillRect( iPosX, iPosY, iDestX, iDestY);
		iPosX += 35;
		g.setClip( iPosX, iPosY, iDestX, iDestY);
		g.fillRect( iPosX, iPosY, iDestX, iDestY);
	}
	/**
	 * One-pixel outline of a w by h rectangle, clipped to that rectangle.
	 */
	private void drawRect( Graphics g, int x, int y, int w, int h, int color ) {
		g.setClip( x, y, w, h);
		g.setColor( color );
		g.fillRect( x, y, w, 1);
		g.fillRect( x, y+1, 1, h-1);
		g.fillRect( x, y+h-1, w, 1 );
		g.fillRect( x+w-1, y+1, 1, h-1);
	}
	/**
	 * Filled rectangle with the four corner pixels left unpainted, because the top and bottom rows
	 * are one pixel shorter on each side.
	 */
	private void drawNotchRect( Graphics g, int x, int y, int w, int h, int color ) {
		g.setClip( x, y, w, h);
		g.setColor( color );
		g.fillRect( x+1, y, w-2, 1);
		g.fillRect( x, y+1, w, h-2);
		g.fillRect( x+1, y+h-1, w-2, 1 );
	}
	/**
	 * Results screen: away logo at (45, 56) and home logo at (111, 56) on black backings.
	 * drawCountry outlines only on state 11, so neither is highlighted here.
	 */
	private void PaintGameResults( Graphics g) {
		int iPosX, iPosY, iDestX, iDestY;
		iPosX = 45; iPosY = 56; iDestX = 20; iDestY = 20;
		drawNotchRect( g, iPosX, iPosY, iDestX, iDestY, 0);
		drawCountry( g, Basketball.iAwayTeam, iPosX, iPosY, Basketball.bSelTeam1);
		iPosX = 111;
		drawNotchRect( g, iPosX, iPosY, iDestX, iDestY, 0);
		drawCountry( g, Basketball.iHomeTeam, iPosX, iPosY, !Basketball.bSelTeam1);
	}
	/**
	 * Team select: both logos, the "()" text centred at x 88, and the "*" and "+" marks above and
	 * below whichever logo has focus (x 55 for away, 121 for home).
	 */
	private void PaintTeamSel( Graphics g) {
		PaintTeamLogos( g );
		int iPosX = 45;
		int iPosY = 76;
		g.setClip( 68, iPosY+10-5, 40, 20);
		bhFont bold = win.getColoredFont( 0xff, true);
		bold.stringChar( g, 88, iPosY+10-5, "()", 2, 2);
		if (Basketball.bSelTeam1) {
			iPosX = 45+10;
		} else {
			iPosX = 111+10;
		}
		drawVerticalArrows( g, iPosX, 76, 20);
	}
	/**
	 * One logo at (39, 68). Ratings (13) always show the away team, and team stats (15) show away
	 * or home by iTeamSel, matching ResetTeamStats.
	 */
	private void PaintSelTeamRats( Graphics g) {
		int iPosX, iPosY, iDestX, iDestY;
		iPosX = 39; iPosY = 68; iDestX = 20; iDestY = 20;
		drawNotchRect( g, iPosX, iPosY, iDestX, iDestY, 0);
		if (m_iState==13 || Basketball.iTeamSel==0) {
			drawCountry( g, Basketball.iAwayTeam, iPosX, iPosY, true);
		} else {
			drawCountry( g, Basketball.iHomeTeam, iPosX, iPosY, true);
		}
		iPosX = 39+10;
		drawVerticalArrows( g, iPosX, iPosY, 20);
	}
	/**
	 * Two black 38 by 12 name panels at x 33 and 104, y 52, and 22 by 22 black frames one pixel
	 * around each 20 by 20 logo at x 45 and 111, y 76.
	 */
	private void PaintTeamLogos( Graphics g) {
		int iPosX, iPosY, iDestX, iDestY;
		iPosX = 33; iPosY = 52; iDestX = 38; iDestY = 12;
		drawNotchRect( g, iPosX, iPosY, iDestX, iDestY, 0);
		iPosX += 71;
		drawNotchRect( g, iPosX, iPosY, iDestX, iDestY, 0);
		iPosX = 45; iPosY = 76; iDestX = 20; iDestY = 20;
		drawNotchRect( g, iPosX-1, iPosY-1, iDestX+2, iDestY+2, 0);
		drawCountry( g, Basketball.iAwayTeam, iPosX, iPosY, Basketball.bSelTeam1);
		iPosX = 111;
		drawNotchRect( g, iPosX-1, iPosY-1, iDestX+2, iDestY+2, 0);
		drawCountry( g, Basketball.iHomeTeam, iPosX, iPosY, !Basketball.bSelTeam1);
	}
	/**
	 * Logos are 20 by 20 tiles in a 6-column sheet that starts at y 23 of the front-end art, just
	 * under the header strip. Team 14, for example, is column 2, row 2, source (40, 63). Clipping
	 * to the target square and offsetting the whole image copies that tile. The outline is drawn
	 * only on team select (state 11).
	 */
	private void drawCountry( Graphics g, int country, int x, int y, boolean selected) {
		int iSrcX, iSrcY;
		iSrcX = 20*(country%6);
		iSrcY = 20*(country/6)+23;
		g.setClip(x, y, 20, 20);
		g.drawImage( Basketball.pFrontEndArt, x-iSrcX, y-iSrcY, 0);
		if (selected && m_iState==11) {
			drawRect( g, x, y, 20, 20, 0x99ff);
		}
	}
	/**
	 * Draws the bold font's "*" glyph in a 20 by 10 band above y and its "+" glyph in a band
	 * starting at y+idY, both centred on x.
	 */
	private void drawVerticalArrows( Graphics g, int x, int y, int idY ) {
		g.setClip( x-10, y-10, 20, 10);
		bhFont bold = win.getColoredFont( 0xff, true);
		bold.stringChar( g, x, y-10, "*", 1, 2);
		g.setClip( x-10, y+idY, 20, 10);
		bold.stringChar( g, x, y+idY-3, "+", 1, 2);

	}
	/**
	 * Places "(P1)" at x 88+26*iTeamSel and "(CPU)" at the mirror position 88-26*iTeamSel. For
	 * example iTeamSel -1 puts P1 at 62 under the away logo and CPU at 114; iTeamSel 0 stacks both
	 * at 88.
	 */
	private void PaintTeamSelIcons( Graphics g) {
		int iPosX, iPosY;
		iPosX = 88 + Basketball.iTeamSel*26;
		iPosY = 108;
		bhFont bold = win.getColoredFont( 0xff, true);
		g.setClip(0, 0, 176, 208);
		bold.stringChar( g, iPosX, iPosY+0, "(P1)", -1, 2);
		iPosX = 88 - Basketball.iTeamSel*26;
		bold.stringChar( g, iPosX, iPosY+12, "(CPU)", -1, 2);
	}
	/**
	 * Six notched rows 13 pixels apart from y 74: row 0 is the header, and row i highlights player
	 * i-1 when it equals iPlayerSel. Yellow separators at x 88 and 123 divide the name column from
	 * the two stat columns. The "(   )" marker is drawn at y 150, under the last row, centred on x
	 * 123.
	 */
	private void PaintStatBars( Graphics g) {
		int iPosX, iPosY, iDestX, iDestY;
		iPosX = 18; iPosY = 74; iDestX = 140; iDestY = 11;
		for (int i=0; i<6; i++) {
			int iColor = 0xff, iPosX2 = 88, iPosY2 = (iPosY+13*i);
			if (i==0) {					// HEADER ROW
				iColor = 0x3580fd;
			} else if (Basketball.iPlayerSel == i-1) {
				iColor = 0xff9933;
			}
			drawNotchRect( g, iPosX, iPosY2, iDestX, iDestY, iColor );
			g.setColor( 0xe0e070);
			g.setClip( iPosX2, iPosY2, 1, iDestY);
			g.fillRect( iPosX2, iPosY2, 1, iDestY);
			iPosX2 += 35;
			g.setClip( iPosX2, iPosY2, 1, iDestY);
			g.fillRect( iPosX2, iPosY2, 1, iDestY);
		}
		iPosX = 123;
		iPosY += 76;
		g.setClip( iPosX-17, iPosY, 34, iDestY);
		bhFont bold = win.getColoredFont( 0xff, true);
		bold.stringChar( g, iPosX, iPosY, "(   )", 5, 2);
	}
	private void PaintFakeSoftKeys( Graphics g) {	// Fake softkeys
	}
	/**
	 * The fill width is 162*iPercent/140, so iPercent 140 fills the 162-pixel interior and 70
	 * gives 81 pixels.
	 */
	private void PaintLoadBar( Graphics g, int iPercent) {
		int iPosX, iPosY, iDestX, iDestY, iFillX;
		iPosX = 5; iPosY = 186; iDestX = 166; iDestY = 12;
		iFillX = ((iDestX-4)*iPercent)/140;
		g.setClip( iPosX, iPosY, iDestX, iDestY);
		g.setColor( 0 );
		g.fillRect( iPosX, iPosY, iDestX, iDestY);
		g.setColor( 0xff );
		g.fillRect( iPosX+1, iPosY+1, iDestX-2, iDestY-2 );
		g.setColor( 0xff9933 );
		g.fillRect( iPosX+2, iPosY+2, iFillX, iDestY-4 );
		g.setClip( 0, 0, 176, 208);
	}
	/**
	 * Moves the text 5 pixels left per tick and moves to the next message once the left edge
	 * passes -5 per character. A 60-character text needs x below -300, reached on the 96th tick
	 * from 176, about 12 s at 125 ms.
	 */
	private void updateMarquee() {
			m_iMarqueePosX -= 5;
			if (m_iMarqueePosX < (m_pMarqeeText.length()*-5)) {
				m_iMarqueeState++;
				InitMarqueeText();
			}
	}
	/**
	 * Restarts at the right edge. State 33 always rebuilds the same matchup text, so it repeats;
	 * state 34 rotates through three messages by m_iMarqueeState.
	 */
	private void InitMarqueeText() {
		int iHomeTeam = Basketball.hGameWnd.GetHomeTeam();
		int iAwayTeam = Basketball.hGameWnd.GetAwayTeam();
		m_iMarqueePosX = 176;
		switch (m_iState) {
		case 33:		// START MARQUEE
			m_pMarqeeText = Basketball.hGameWnd.GetName( iAwayTeam ) + " vs " + 
					Basketball.hGameWnd.GetName( iHomeTeam ) +
					".  Coming to you live from " + 
					Basketball.hGameWnd.GetCity( iHomeTeam) +
					".";
			break;
		case 34:		// END OF QUARTER
		default:
			switch (m_iMarqueeState) {
			case 0:
				InitMarqueeHighScorer();
				break;
			case 1:
				InitMarqueeDefender();
				break;
			default:
				InitMarqueeTeamShooting();
				m_iMarqueeState = -1;
				break;
			}
			break;
		}
	}
	/**
	 * Returns "" only for exactly 1, so 0 reads as "0 steals".
	 */
	private String CheckPlural( int x) {
		if (x==1) {
			return( "");
		}
		return( "s");
	}
	/**
	 * Each team's lead scorer, with points counted as two-pointers times 2 plus three-pointers
	 * times 3 and shots as all field-goal attempts; home comes first.
	 */
	private void InitMarqueeHighScorer() {
		int iHomeTeam = Basketball.hGameWnd.GetHomeTeam();
		int iAwayTeam = Basketball.hGameWnd.GetAwayTeam();
		int	iHomScrShts, iHomScrPnts, iAwyScrShts, iAwyScrPnts;
		Player	pHomLdScr, pAwyLdScr;
		pHomLdScr = Basketball.hGameWnd.GetLeadScorer( iHomeTeam);
		pAwyLdScr = Basketball.hGameWnd.GetLeadScorer( iAwayTeam);
		iHomScrShts = pHomLdScr.Get2PtFGAttempts() + pHomLdScr.Get3ptFGAttempts();
		iHomScrPnts = pHomLdScr.Get2PtFGMade()*2 + pHomLdScr.Get3ptFGMade()*3;
		iAwyScrShts = pAwyLdScr.Get2PtFGAttempts() + pAwyLdScr.Get3ptFGAttempts();
		iAwyScrPnts = pAwyLdScr.Get2PtFGMade()*2 + pAwyLdScr.Get3ptFGMade()*3;
		String pStr1 = pHomLdScr.GetFirstName() + " " + pHomLdScr.GetLastName() + 
						" leads the " + Basketball.hGameWnd.GetName( iHomeTeam) + " with "
						+ iHomScrPnts + " points on " + iHomScrShts + " shot" + CheckPlural( iHomScrShts) + ".  ";
		String pStr2 = pAwyLdScr.GetFirstName() + " " + pAwyLdScr.GetLastName() + 
						" leads the " + Basketball.hGameWnd.GetName( iAwayTeam) + " with "
						+ iAwyScrPnts + " points on " + iAwyScrShts + " shot" + CheckPlural( iAwyScrShts) + ".";
		m_pMarqeeText = pStr1 + pStr2;
	}
	/**
	 * Lead defenders' steals and blocks; the home sentence says "on defense", the away one does
	 * not.
	 */
	private void InitMarqueeDefender() {
		int iHomeTeam = Basketball.hGameWnd.GetHomeTeam();
		int iAwayTeam = Basketball.hGameWnd.GetAwayTeam();
		Player	pHomDfnder, pAwyDfnder;
		int	iAwyStls, iAwyBlks, iHomStls, iHomBlks;
		pHomDfnder = Basketball.hGameWnd.GetLeadDefender( iHomeTeam);
		pAwyDfnder = Basketball.hGameWnd.GetLeadDefender( iAwayTeam);
		iHomStls = pHomDfnder.GetStls();
		iHomBlks = pHomDfnder.GetBlks();
		iAwyStls = pAwyDfnder.GetStls();
		iAwyBlks = pAwyDfnder.GetBlks();
		
		String pStr1 = pHomDfnder.GetFirstName() + " " + pHomDfnder.GetLastName() + 
					" leads the " + Basketball.hGameWnd.GetName( iHomeTeam) + " on defense with "
					+ iHomStls + " steal" + CheckPlural( iHomStls ) + " and " + iHomBlks +
					" block" + CheckPlural( iHomBlks ) + ".";
		
		String pStr2 = "  " + pAwyDfnder.GetFirstName() + " " + pAwyDfnder.GetLastName() + 
					" leads the " + Basketball.hGameWnd.GetName( iAwayTeam) + " with "
					+ iAwyStls + " steal" + CheckPlural( iAwyStls) + " and " + iAwyBlks + 
					" block" + CheckPlural( iAwyBlks) + "." ;
		
		m_pMarqeeText = pStr1 + pStr2;
	}
	/**
	 * Both teams' shooting percentages as returned by GetTeamShotPct, home first.
	 */
	private void InitMarqueeTeamShooting() {
		int iHomeTeam = Basketball.hGameWnd.GetHomeTeam();
		int iAwayTeam = Basketball.hGameWnd.GetAwayTeam();
		int	iHomShotPercentage, iAwyShotPercentage;
		iHomShotPercentage = Basketball.hGameWnd.GetTeamShotPct(iHomeTeam);
		iAwyShotPercentage = Basketball.hGameWnd.GetTeamShotPct(iAwayTeam);
		m_pMarqeeText = "As a Team the " + Basketball.hGameWnd.GetName(iHomeTeam) +
						" are shooting " + iHomShotPercentage + " percent.  " +
						"The " + Basketball.hGameWnd.GetName(iAwayTeam) +
						" are shooting " + iAwyShotPercentage + " percent.";
	}
	/**
	 * UP and DOWN wrap the player row over 0 to 4; LEFT and RIGHT wrap the first visible column
	 * over 0 to iColMax-1 (8 ratings, 11 stats). Example: LEFT from column 0 on stats gives 10,
	 * which ResetPlayerStats shows next to column 0. The table is refilled and repainted after
	 * every key.
	 */
	private void HandlePlayerStatsRatsInput( int param1) {
		int iColMax = 8;
		
		if (m_iState==16) {
			iColMax = 11;// Pos, Pts, FG%, 3pt, 2pt, 3pA, 2pA, Stl, Ast, Reb, Blk
		}
		switch (param1) {
		case Canvas.UP:
			Basketball.iPlayerSel = (Basketball.iPlayerSel > 0) ? (Basketball.iPlayerSel-1) : 4;
			break;
		case Canvas.DOWN:
			Basketball.iPlayerSel = (Basketball.iPlayerSel < 4) ? (Basketball.iPlayerSel+1) : 0;
			break;
		case Canvas.LEFT:
			Basketball.iStatSel = (Basketball.iStatSel > 0) ? Basketball.iStatSel-1 : iColMax-1;
			break;
		case Canvas.RIGHT:
			Basketball.iStatSel = (Basketball.iStatSel < (iColMax-1)) ? Basketball.iStatSel+1 : 0;
			break;
		default:
			break;
		}
		if (m_iState==16) {
			ResetPlayerStats();
		} else {
			ResetPlayerRatings();
		}
		Basketball.paintAllWindows();
	}
	/**
	 * UP and DOWN both flip iTeamSel between 0 (away) and 1 (home), then the team stats are
	 * refilled.
	 */
	private void HandleTeamSelStatsInput( int param1) {
		switch (param1) {
		case Canvas.UP:
			Basketball.iTeamSel = (Basketball.iTeamSel+1) % 2;
			break;
		case Canvas.DOWN:
			Basketball.iTeamSel = (Basketball.iTeamSel+1) % 2;
			break;
		}
		ResetTeamStats();
		Basketball.paintAllWindows();
	}
	/**
	 * Shows the overall, offense and defense ratings of stats slot 1 (the away team) in items 108
	 * to 110 and keeps the strings in Basketball.
	 */
	private void ResetTeamRatings() {
		win pWin = getDlgItem(108);
		Basketball.pTeamOvrRat = "" + Basketball.iOverallRating[1];
		pWin.setText( Basketball.pTeamOvrRat );
		pWin = getDlgItem(109);
		Basketball.pTeamOffRat = "" + Basketball.iOffenseRating[1];
		pWin.setText( Basketball.pTeamOffRat );
		pWin = getDlgItem(110);
		Basketball.pTeamDefRat = "" + Basketball.iDefenseRating[1];
		pWin.setText( Basketball.pTeamDefRat );
	}
	/**
	 * Picks the home team when iTeamSel is above 0 and the away team otherwise. Its name goes to
	 * item 103 and into Basketball.pHomeTeamName whichever side it is; its total score, shot
	 * percentage and turnovers go to items 128 to 130.
	 */
	private void ResetTeamStats() {
		win pWin;
		Game	pGame;
		int		iTeam;
		pGame = Basketball.hGameWnd;
		iTeam = pGame.GetAwayTeam();
		if (( Basketball.iTeamSel>0 ))
			iTeam = pGame.GetHomeTeam();
		pWin = getDlgItem(103);
		Basketball.pHomeTeamName = pGame.GetCity( iTeam ) + " " + pGame.GetName( iTeam );
		pWin.setText( Basketball.pHomeTeamName );
		pWin = getDlgItem(128);
		Basketball.pTeamOvrRat = "" + pGame.GetTotalScore( iTeam);
		pWin.setText( Basketball.pTeamOvrRat );
		pWin = getDlgItem(129);
		Basketball.pTeamOffRat = "" +  pGame.GetTeamShotPct( iTeam );
		pWin.setText( Basketball.pTeamOffRat );
		pWin = getDlgItem(130);
		Basketball.pTeamDefRat = "" + pGame.GetTeamTurnOvers ( iTeam );
		pWin.setText( Basketball.pTeamDefRat );
	}
	/**
	 * Column index 0 shows the position label of slot iIndex; any other index shows
	 * pRats[iStatSel] as a number. The string is also kept in pPlayerStat[iCol][iIndex].
	 */
	private void SetStats( win pWin, int[] pRats, int iStatSel, int iIndex, int iCol) {
		switch (iStatSel) {
		case 0:
			Basketball.pPlayerStat[iCol][iIndex] = PLAYER_TYPE[iIndex];
			break;
		default:
			Basketball.pPlayerStat[iCol][iIndex] = "" + pRats[iStatSel];
			break;
		}
		pWin.setText( Basketball.pPlayerStat[iCol][iIndex] );
	}
	/**
	 * Fills the game-stats table for the team chosen by iTeamSel (0 away, otherwise home) with two
	 * adjacent columns; the second wraps, so iStatSel 10 shows columns 10 and 0. Items 111 and 112
	 * get the column titles, 113 to 117 the names as initial plus last name, 118 to 122 the first
	 * column and 123 to 127 the second.
	 */
	private void ResetPlayerStats() {
		int iStatIndex1, iStatIndex2, iTeam; 
		Game	pGame;
		win		pWin;
		String	pStatHeader;
		iStatIndex1 = Basketball.iStatSel;
		iStatIndex2 = (Basketball.iStatSel+1)%11;	// WRAPS TO FIRST COLUMN

		pWin = getDlgItem(131);
		pStatHeader = STATSSTRING;
		pWin.setText( pStatHeader );

		pWin = getDlgItem(103);
		pGame = Basketball.hGameWnd;
		if (Basketball.iTeamSel==0) {
			pWin.setText( Basketball.pAwayTeamName );
			iTeam = pGame.GetAwayTeam();
		} else {
			pWin.setText( Basketball.pHomeTeamName );
			iTeam = pGame.GetHomeTeam();
		}

		pWin = getDlgItem(111);
		pStatHeader = STATHEADERS[iStatIndex1];
		pWin.setText( pStatHeader );

		pWin = getDlgItem(112);
		pStatHeader = STATHEADERS[iStatIndex2];
		pWin.setText( pStatHeader );

		for (int i=0; i<5; i++) {			// NUMBER OF PLAYERS
			// The slot order here must match STATHEADERS; slot 0 holds the player index so
			// SetStats can show the position label.
			int[] pStats = new int[11];
			pStats[0] = i;
			pStats[1] = pGame.GetPlayerPts( iTeam, i);
			pStats[2] = pGame.GetPlayerShotPercentage( iTeam, i);
			pStats[3] = pGame.GetPlayer( iTeam, i ).Get3ptFGMade();
			pStats[4] = pGame.GetPlayer( iTeam, i ).Get2PtFGMade();
			pStats[5] = pGame.GetPlayer( iTeam, i ).Get3ptFGAttempts();
			pStats[6] = pGame.GetPlayer( iTeam, i ).Get2PtFGAttempts();
			pStats[7] = pGame.GetPlayer( iTeam, i ).GetStls();
			pStats[8] = pGame.GetPlayer( iTeam, i ).GetAsts();
			pStats[9] = pGame.GetPlayer( iTeam, i ).GetRebs();
			pStats[10] = pGame.GetPlayer( iTeam, i ).GetBlks();

			pWin = getDlgItem(113+i);
			Basketball.pPlayerNames[i] = pGame.GetPlayer( iTeam, i ).GetFirstName().charAt( 0 ) + ". " + 
				pGame.GetPlayer( iTeam, i ).GetLastName();
			pWin.setText( Basketball.pPlayerNames[i] );

			pWin = getDlgItem(118+i);
			SetStats( pWin, pStats, iStatIndex1, i, 0);

			pWin = getDlgItem(123+i);
			SetStats( pWin, pStats, iStatIndex2, i, 1);
		}
	}
	/**
	 * Like ResetPlayerStats but reads the ratings in stats slot 1 (the away team) with eight
	 * columns. The second column wraps with %8, so iStatSel 7 pairs with column 0. Names come from
	 * the loaded first and last name strings.
	 */
	private void ResetPlayerRatings() {
		int iStatIndex1, iStatIndex2;
		win pWin;
		String pStatHeader;
		iStatIndex1 = Basketball.iStatSel;
		iStatIndex2 = (Basketball.iStatSel+1)%8;	// WRAPS TO FIRST COLUMN

		pWin = getDlgItem(131);
		pStatHeader = RATINGSTRING;
		pWin.setText( pStatHeader );

		pWin = getDlgItem(103);
		pWin.setText( Basketball.pAwayTeamName );

		pWin = getDlgItem(111);
		pStatHeader = RATHEADERS[iStatIndex1];
		pWin.setText( pStatHeader );

		pWin = getDlgItem(112);
		pStatHeader = RATHEADERS[iStatIndex2];
		pWin.setText( pStatHeader );

		for (int i=0; i<5; i++) {
			int[] pRats = new int[8];

			pRats[0] = i;
			pRats[1] = Basketball.pPlayerStats_iSpeed[1][i];
			pRats[2] = Basketball.pPlayerStats_i2ptShotRating[1][i];
			pRats[3] = Basketball.pPlayerStats_i3ptShotRating[1][i];
			pRats[4] = Basketball.pPlayerStats_iDunkRating[1][i];
			pRats[5] = Basketball.pPlayerStats_iReboundRating[1][i];
			pRats[6] = Basketball.pPlayerStats_iBlockRating[1][i];
			pRats[7] = Basketball.pPlayerStats_iDribPassRating[1][i];

			pWin = getDlgItem(113+i);
			Basketball.pPlayerNames[i] = "" + Basketball.pPlayerStats_pFirstName[1][i].charAt( 0 ) + ". " + 
				Basketball.pPlayerStats_pLastName[1][i];
			pWin.setText( Basketball.pPlayerNames[i] );

			pWin = getDlgItem(118+i);
			SetStats( pWin, pRats, iStatIndex1, i, 0);

			pWin = getDlgItem(123+i);
			SetStats( pWin, pRats, iStatIndex2, i, 1);
			pRats = null;
		}
	}
	/**
	 * Stops at the first zero byte or at maxLen, whichever comes first, and decodes with the
	 * platform default charset; 16 bytes with a zero at index 6 give a 6-character string.
	 */
	public static String bufferToString( byte[] buf, int maxLen ) {
		int len= 0;
		while ( len<maxLen && buf[len]!=0 ) {
			len++;
		}
		return new String( buf, 0, len );
	}
	/**
	 * Copies team iTeamID from Basketball.m_pStatBuf into slot iIndex (0 home, 1 away). Each team
	 * record is 284 bytes: one skipped byte, three rating bytes, 16 home and 16 away remap bytes,
	 * and three 16-byte name fields (84 bytes), then five players of 40 bytes each. Any exception
	 * is swallowed, leaving the slot partly updated.
	 */
	public static void LoadTeamStats( int iTeamID, int iIndex ) {
		try {
			ByteArrayInputStream	pIn = new ByteArrayInputStream( Basketball.m_pStatBuf );
			DataInputStream pDI = new DataInputStream(pIn);
			byte[]	pBuf = new byte[16];

			pDI.skip(284 * iTeamID);

			// Team ratings use read(), so they range 0 to 255.
			pDI.read();
			Basketball.iOverallRating[iIndex] = pDI.read();
			Basketball.iOffenseRating[iIndex] = pDI.read();
			Basketball.iDefenseRating[iIndex] = pDI.read();

			for (int j=0; j<4 ; j++) {
				for (int k=0; k<4; k++) {
					Basketball.pHomeRemaps[iIndex][j][k] = pDI.readByte();
				}
			}
			for (int l=0; l<4 ; l++) {
				for (int m=0; m<4; m++) {
					Basketball.pAwayRemaps[iIndex][l][m] = pDI.readByte();
				}
			}
			pDI.read( pBuf, 0, 16 );
			Basketball.pTeamName[iIndex] = bufferToString( pBuf, 16 );
			pDI.read( pBuf, 0, 16 );
			Basketball.pTeamCity[iIndex] = bufferToString( pBuf, 16 );
			pDI.read( pBuf, 0, 16 );
			Basketball.pNickName[iIndex] = bufferToString( pBuf, 16 );
		
			for (int i=0; i<5 ; i++) {
				// Player ratings are cast to byte, so stored values above 127 come out negative.
				Basketball.pPlayerStats_iSpeed[iIndex][i] = (byte) pDI.read();
				Basketball.pPlayerStats_i2ptShotRating[iIndex][i] = (byte) pDI.read();
				Basketball.pPlayerStats_i3ptShotRating[iIndex][i] = (byte) pDI.read();
				Basketball.pPlayerStats_iDunkRating[iIndex][i] = (byte) pDI.read();
				Basketball.pPlayerStats_iReboundRating[iIndex][i] = (byte) pDI.read();
				Basketball.pPlayerStats_iBlockRating[iIndex][i] = (byte) pDI.read();
				Basketball.pPlayerStats_iDribPassRating[iIndex][i] = (byte) pDI.read();
				// Each player record has seven rating bytes, one skipped byte and two 16-byte
				// names: 40 bytes.
				pDI.read();				// skipped byte
				pDI.read( pBuf, 0, 16);		// firstname
				Basketball.pPlayerStats_pFirstName[iIndex][i] = bufferToString( pBuf, 16 );
				pDI.read( pBuf, 0, 16);		// lastname
				Basketball.pPlayerStats_pLastName[iIndex][i] = bufferToString( pBuf, 16 );
			}
			pDI.close();
			pIn.close();
			pDI=null;pBuf=null;
		} catch (Exception e) { }
	}
}
