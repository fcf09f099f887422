/*
 * Runs the game's full-screen canvas. A Timer tick every 125 ms checks a small table of per-window
 * timers, and when updating is switched on it repaints synchronously. paint draws either the
 * loading bar or all windows through win, then the soft-key images, and key events become win
 * messages. hideNotify sets the instance paused flag, which shows a resume prompt until # is
 * pressed. Separately, pauseApp and resumeApp shift the timer table's last-fire times by the
 * length of the pause.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class bhCanvas extends FullCanvas {
    private Image offscreen;

    public Basketball m_pAppPtr;

    public static boolean  m_bRunning = false;
    public static boolean m_bUpdate = false;

	private Timer timer;
    
    /**
     * The fixed 176x208 size matches the hard-coded clips in paint and in the drawing code.
     */
    public int getWidth() { return 176; }
    public int getHeight() {return 208; }

	private static boolean m_bPaused = false;
	private static long    pTime;
	
	public static void pauseApp() 
	{
		m_bPaused = true;
		pTime = System.currentTimeMillis();
	}
	
    public static void Touch() {}
    
	public static void resumeApp() 
	{
		m_bPaused = false;

	    // Adding the pause length to every last-fire time means chkTimerEvents counts only running
	    // time. After a 3000 ms pause, each entry moves 3000 ms later.
	    int dif = (int)( System.currentTimeMillis() - pTime );
	    for ( int i=0; i<timerCnt; i++ ) lasts[i] += dif;
	}
	
    boolean inGame = false;

    public void setLeftCommandText( String s ) {
        
        // Any case-insensitive occurrence of PAUSE marks the game as running, and paint then hides
        // the ok image.
        if ( s.toUpperCase().indexOf( "PAUSE" ) > -1 ) {
            inGame = true;
        } else {
            inGame = false;
        }
    }
    
    public void setRightCommandText( String s ) {
    
    
    }
            
    bhCanvas( Basketball pAppPtr )
    {
        m_pAppPtr = pAppPtr;
        
        // The images are static, so they load only once. A failed load leaves them null, and paint
        // then skips them.
        if (null == ok || null == x) {
            try {
            ok = Image.createImage( "/ok.png" );
            x = Image.createImage( "/x.png" );                
            } catch ( Exception e ) { }
        }
        
        timer = new Timer();
        TimerTask t = new TimerTask(){
            public void run(){
                // Runtime exceptions are caught because an uncaught one would end the Timer's
                // thread and stop every later tick.
                try {
                    if ( !paused ) {
                        bhCanvas.chkTimerEvents();
                        if ( m_bUpdate ) {
                            Basketball.bUpdate = true;
                            repaint();
                            // serviceRepaints makes paint finish inside this tick, before the next
                            // check.
                            serviceRepaints();
                        }
                    } else {
                        // While paused, only the resume prompt is repainted and timers are not
                        // checked.
                        repaint();
                        Thread.yield();
                    }
                } catch (RuntimeException rte) {                
                }                
            }
        };
        timer.schedule(t, 125, 125);
    }

    
    public int tn=0;
    
    public int progress=0;
    public int maxProgress=1;
    
    public void incrementProgress() {
        progress++;

        repaint( 0,0,getWidth(), getHeight() );
        
        serviceRepaints();
    }
    
    private void updateLoadBar( Graphics g ) {
        
        int originw = 5;
        int originh = getHeight() - 4;
        
        
        g.setColor( 0x000000 );
        g.setClip( originw, originh-10, getWidth()-10, 10 );
        g.fillRect( originw, originh-10, getWidth()-10, 10 );
        g.setColor( 0xffffff );
        g.fillRect( originw+2, originh-8, getWidth()-14, 6 );
        
        // Despite its name this is a pixel width. The inner bar is 162 pixels, so progress 3 of
        // maxProgress 6 fills 81. It is clamped when progress passes maxProgress, and maxProgress
        // must stay nonzero.
        int percent = (getWidth()-14) * progress / maxProgress;
        if ( percent > getWidth() - 14 )
            percent = getWidth() - 14;
        
        g.setColor( 0xff0000 );
        g.fillRect( originw+2, originh-8, percent, 6 );
        
    }
    
    boolean paused = false;
    
    public void hideNotify() {
        // paused stays set after showNotify; only a # press in keyPressed clears it.
        paused = true;
        try {
            Basketball.pSndJingle.stop( );
        } catch ( Exception e ) {}
        Basketball.Stop();
    }
    public void showNotify() {
		if (Basketball.hGameWnd!=null) Basketball.hGameWnd.ClrInput();
        Basketball.Restart();
    }
    
    Graphics primary = null;
    
    public void paint( Graphics g  ) {
        
        if ( paused ) {
            g.setColor( 0x000000 );
            g.fillRect( 0, 0, 176, 208 );
            g.setColor( 0xffffff );
            g.drawString( "Press # to resume game.", 88, 104, Graphics.TOP | Graphics.HCENTER );
            return;
        }
        
        debugText = "";
        
        // Any positive progress replaces the windows with the loading bar.
        if ( progress > 0 ) {
            updateLoadBar( g );
        } else {
            win.paintAllWindows( g );
        }
        
        // Resets the clip left by window painting so that the soft-key images at y 200 are not cut
        // off.
        g.setClip( 0, 0, 176, 208 );
        
        if (! inGame && null != ok) g.drawImage( ok,0,200,Graphics.LEFT | Graphics.TOP );
        
        // The x image appears in the same states in which the right-hand key code -7 sends
        // WM_BACK.
        if ( null != x && ( FrontEnd.m_iState > 4 || FrontEnd.m_iState < 0 ) ) g.drawImage( x,155,200,Graphics.LEFT | Graphics.TOP );
    }
    
    public void commandAction(Command c, Displayable d) {
        System.out.println("command pressed: " );
        int type = c.getCommandType();
         if ( Command.BACK == type ) {
            win.sendMessage(null,win.WM_BACK,type,0);
        } else if ( Command.OK == type ) {
            win.sendMessage(null,win.WM_OK,type,0);
        }
    }
    
    protected void keyPressed(int keyCode ) {
        
        if ( paused ) {
            // While paused, every key except # is ignored. Resuming restarts the jingle only when
            // no game window exists.
            if ( keyCode == KEY_POUND ) {
                if ( Basketball.hGameWnd == null ) {
                    Basketball.Play( Basketball.pSndJingle,-1 );
                }
                paused = false;
                repaint();
            }
            return;
        }
            
        if ( keyCode == - 6 ) {
		// In states 0..4 the left soft key acts as FIRE; otherwise it sends WM_OK,
		// the same message as the OK command.
		if ((FrontEnd.m_iState == 0) || (FrontEnd.m_iState == 1) || (FrontEnd.m_iState == 2) || (FrontEnd.m_iState == 3) || (FrontEnd.m_iState == 4))
            win.sendMessage(null,win.WM_KEYDOWN,FIRE,0);
		else 
				win.sendMessage(null,win.WM_OK,0,0);
        } else if ( keyCode == -7 ) {
			// In states 0 to 4 this key does nothing.
			if ((FrontEnd.m_iState > 4) || (FrontEnd.m_iState < 0))
				win.sendMessage(null,win.WM_BACK,0,0);
        } else if ( KEY_NUM1==keyCode || KEY_NUM3==keyCode || KEY_POUND==keyCode || KEY_STAR==keyCode ) {
            // These four keys pass game action 0 along with the raw code, so windows see the key
            // itself rather than any game action mapped to it.
            win.sendMessage(null,win.WM_KEYDOWN,0,keyCode);
        } else {
            win.sendMessage(null,win.WM_KEYDOWN,getGameAction(keyCode),keyCode);
        }
    }
    
    protected void keyReleased(int keyCode ) {
        win.sendMessage(null,win.WM_KEYUP,getGameAction(keyCode),keyCode);
    }
    
    protected void keyRepeated(int keyCode  ) {
        win.sendMessage(null,win.WM_KEYREPEAT,getGameAction(keyCode),keyCode);
    }

    public static void setUpdate(boolean state) {
        m_bUpdate = state;
    }
        
    public void stop() {
        m_bRunning = false;
    }

    public void exitApp()
    {
      m_pAppPtr.exitApp();
    }
    
    private static int timerCnt = 0;
    private static int[]   freqs = new int[8];
    private static long[]  lasts = new long[8];
    private static win[] dests = new win[8];
    
    public static void addTimer( win dest, int freq )
    {
        // At most eight timers exist; once the table is full, further calls are ignored without
        // notice.
        if ( timerCnt >= 8 ) return;
        
        lasts[timerCnt]  = System.currentTimeMillis();
        freqs[timerCnt]    = freq;
        dests[timerCnt++] = dest;
    }    

    public static void chkTimerEvents()
    {
        if ( 0 == timerCnt ) return;

        long curTime = System.currentTimeMillis();

        for ( int i=0; i<timerCnt; i++ )
        {
            final long dif = curTime - lasts[i];
            // A timer fires only after more than freq ms have passed, checked at 125 ms ticks.
            // With freq 200, the check at 125 fails and the one at 250 fires, passing elapsed 250
            // and freq. The next period counts from that firing.
            if ( dif > freqs[i] )
            {
                dests[i].message( win.WM_TIMER, (int)dif, freqs[i] );
                lasts[i] = curTime;
            }
        }
}
    
    public static void killTimers( win dest )
    {
        for ( int i=0; i<timerCnt; i++ )
        {
            if ( dests[i] == dest )
            {
                // Every entry for dest is removed by shifting later entries down one slot. --i
                // makes the loop re-check the slot that has just received the next entry.
                final int rem = timerCnt - (i+1);
                if ( rem > 0 )
                {
                    System.arraycopy( freqs,   i+1, freqs, i,   rem );
                    System.arraycopy( lasts,  i+1, lasts, i,  rem );
                    System.arraycopy( dests, i+1, dests, i, rem );
                }
                --i; --timerCnt;
            }
        }
    }

    private static Command right = null;
    private static Command  left = null;
    private static Image ok;
    private static Image x;
           
    public static String debugText = "D";
}
