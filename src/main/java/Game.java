/*
 * Runs one basketball match on a phone canvas, with match flow, user input, camera, ball physics,
 * team stats and plays, and a save format all in one class. Each paint measures the elapsed time
 * and, while the game is ready and not paused, steps players, ball, camera, rim, clocks and user
 * controls in a fixed order, then draws the court, the sorted sprites and the score bar. Images,
 * horn and commentary strip are static and kept between matches; LoadGameRes builds the objects,
 * the two loaders build the images, and SetImages hands them out. Possession runs through a shared
 * offense team index, where -99 means no team, and an offense direction of +1 or -1 along Y.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends win
{
	/**
	 * Tears the match down. Zeroing the paint flags makes paint skip all stepping and drawing,
	 * UnLoadGameRes drops the ready flag and canvas updates, and clearing the global game window
	 * reference leaves later code with no running match.
	 */
	public void EndGame() 
	{
        m_iPaintFlags = 0;
        UnLoadGameRes();
		this.endDialog(); 
		Basketball.hGameWnd = null;
		System.out.println("EndGame() GC");
		System.gc();
        return;
	}

	/**
	 * Stops the match in place without ending it: paint stops stepping, the canvas stops updating,
	 * front-end art is loaded and pause overlay 7 opens. UnLoadGameResSmall zeroes the paint flags
	 * again and runs the collector. Held keys are cleared so nothing fires when ResumeGame
	 * restarts play.
	 */
	public void PauseGame()
    {
        m_iPaintFlags = 0;
		m_bReady = false;
        m_bPause = true;
        Basketball.myCanvas.setUpdate( false );
		UnLoadGameResSmall();
		FrontEnd.LoadFrontEndOnlyArt();
        CreateOverlay( 7 ); 
		ClrInput();
    }

    /**
     * Allocates 17 render slots, their draw order and 10 player slots, but loads nothing, so
     * LoadGameRes must follow before any update or paint. bHome chooses whether the user controls
     * the home team. The window joins the window list at once.
     */
    Game(boolean bHome)
    {
		m_bReady = false;
        m_iPaintFlags = 0;
        m_iQtrNum = 0;
        m_iRimAnim = 0;
        m_iRimState = 0;
        m_bUserHome = bHome;
        m_bUserLock = false;
        m_pObjList = new RenderObj[17];
        m_pDrawOrder = new int[17];
        m_pPlayers = new Player[10];
        // The first frame's time step counts from here, not from 1970, so it stays within int.
        m_iLastTime = System.currentTimeMillis();

        ready = true;
		topWinList.addElement( this );

        return;
        
    }
    
    public static void Touch()
    {
        return;
    }
    // set up the players, ball and court objects for the given teams
	public boolean LoadGameRes(int iHomeTeamID, int iAwayTeamID)
    {
		// if the teams changed, drop the old team images
		if(LastiHomeTeamID != iHomeTeamID || LastiAwayTeamID != iAwayTeamID)
		{
			m_pImgHomeTeam = null;
			m_pImgAwayTeam = null;
		}
		// Slots 11 to 16 are rebuilt below on every load; clearing them first lets the gc call
		// further down reclaim the old objects.
		for(int i=11;i<17;i++)
		{
			m_pObjList[i] = null;
		}
		// The players are cleared as well, so the loop below creates ten new Player objects on
		// each load.
		for( int k = 0; k < 10; k++ ) 
		{
			m_pPlayers[k] = null;
		}
		
		// set last game's teams for next load
		LastiHomeTeamID = iHomeTeamID;
		LastiAwayTeamID = iAwayTeamID;

		System.gc();

        // load the stats for the two teams
		FrontEnd.LoadTeamStats(iHomeTeamID, 0);
		// The second argument is 0 for home and 1 for away; Team() later reads Basketball's stat
		// arrays at the team index, which is set just below to 0 for home and 1 for away.
		FrontEnd.LoadTeamStats(iAwayTeamID, 1);

        // Players 0-4 form the home team and 5-9 the away team; this split is the team offset used
        // everywhere else. The images passed now are whatever the static fields hold, which may be
        // null right after a team change, so SetImages must pass the finished images later. The
        // last argument tells whether the side is the user's.
        for( int j = 0; j < 10; j++ )
        {
            if( j < 5 )
            {
				if(m_pPlayers[j] == null)
				{
					m_pPlayers[j] = new Player( m_pImgHomeTeam, m_pImgGameRes, true, m_bUserHome );
				}
				else
				{
					m_pPlayers[j].reassignData(m_pImgHomeTeam, m_pImgGameRes, true, m_bUserHome);
				}
            }
            else
            {
				if(m_pPlayers[j] == null)
				{
					m_pPlayers[j] = new Player( m_pImgAwayTeam, m_pImgGameRes, false, !m_bUserHome );
				}
				else
				{
					m_pPlayers[j].reassignData(m_pImgAwayTeam, m_pImgGameRes, false, !m_bUserHome);
				}
            }

            if( m_pPlayers[j] == null )
                return false;

			// Render slots 0-9 point at the players' own render objects, so the draw sort orders
			// players, ball and fixtures together.
			m_pObjList[j] = m_pPlayers[j].GetObj();

        }

		// Team indices are fixed at 0 and 1; every per-team array below has length 2 and is
		// indexed by them.
		m_iHomeTeamIndex = 0;
		m_iAwayTeamIndex = 1;
		
		// The per-team arrays must exist before Team() fills them, and they are reallocated on
		// every load, so scores, turnovers and plays start from zero.
		AllocStaticTeamArrays();

        Team( m_iHomeTeamIndex, 0, 0, m_pPlayers );

        Team( m_iAwayTeamIndex, 5, 1, m_pPlayers );
        
		if ( m_bUserHome )
		{
			m_iUserTeamIndex = m_iHomeTeamIndex;
		}
		else
		{
			m_iUserTeamIndex = m_iAwayTeamIndex;
		}
		// Only one of the two user-team flags is set; ChooseNextOffensePlay relies on it to keep
		// the user's chosen play instead of a random one.
		SetUserTeam( m_iUserTeamIndex, true );

        // Ball() creates the ball's render object, loads the swish and brick sounds and zeroes
        // position and state; slot 10 then holds that object.
        Ball( );

        m_pObjList[10] = m_pBallObj;
        m_pObjList[11] = new RenderObj();
        // Slots 11 and 12 share one frame and sit mirrored at Y = -44032 and +44032 (43 << 10), at
        // height 29696 (29 << 10).
        m_pObjList[11].SetFrame(0,24,26,33,13,33, 0);
        m_pObjList[11].Transform(0, -44032, 29696);
        m_pObjList[12] = new RenderObj();
        m_pObjList[12].SetFrame(0,24,26,33,13,33, 0);
        m_pObjList[12].Transform(0, 44032, 29696);


        m_pObjList[13] = new RenderObj();
        // Slot 13 sits at the negative-Y end and slot 14 at the positive one, both at 43008 (42 <<
        // 10), the Y used when the ball is placed under a basket; updateBackBoard swaps their
        // frames while a basket animates, picking the slot by the sign of the ball's Y.
        m_pObjList[13].SetFrame(RIM_FRAMES[0][0],RIM_FRAMES[0][1],RIM_FRAMES[0][2],RIM_FRAMES[0][3],RIM_FRAMES[0][4],RIM_FRAMES[0][5], 0);
        m_pObjList[13].Transform(0, -43008, 30720 );
        m_pObjList[14] = new RenderObj();
        m_pObjList[14].SetFrame(RIM_FRAMES[0][0],RIM_FRAMES[0][1],RIM_FRAMES[0][2],RIM_FRAMES[0][3],RIM_FRAMES[0][4],RIM_FRAMES[0][5], 0);
        m_pObjList[14].Transform(0, 43008, 30720 );

        // shot clocks above the backboards
        m_pObjList[15] = new RenderObj();
        m_pObjList[15].SetFrame(46, 23, 11, 14, 7, 0, 0);
        // Both slots get the same two-digit text from updateClock on every step, so only their
        // frames and positions differ.
        m_pObjList[15].Transform(0, -43008, 71440 );
        m_pObjList[16] = new RenderObj();
        m_pObjList[16].SetFrame(46, 23, 11, 14, 0, 0, 0);
        m_pObjList[16].Transform(0, 43008, 72704 );

        // For each slot h, both teams receive the other four players in slot order as teammates
        // 0-3 and all five opponents as opponents 0-4. For h = 2, home teammates are players 0, 1,
        // 3 and 4 and home opponents are players 5 to 9. At the start home attacks +Y and away -Y.
        for( int h = 0; h < 5; h++ )
        {
            int i = 0;
            int k = 0;

            for( int p = 0; p < 5; p++ )
            {
                if( p != h )
                {
                    m_pPlayers[h + 0].SetTeamate( i, m_pPlayers[p + 0] );
                    m_pPlayers[h + 5].SetTeamate( i, m_pPlayers[p + 5] );

                    i++;
                }
            }

            for( int q = 0; q < 5; q++ )
            {
                m_pPlayers[h + 0].SetOpponent( k, m_pPlayers[q + 5] );
                m_pPlayers[h + 5].SetOpponent( k, m_pPlayers[q + 0] );

                k++;
            }

            m_pPlayers[h + 0].SetOffenseDir( 1 );

            m_pPlayers[h + 5].SetOffenseDir( -1 );
            
        }

        // Starts as the identity order; SortObjsY reorders it in place every frame.
        for( int s = 0; s < 17; s++ )
            m_pDrawOrder[s] = s;

		// Position labels show for 6000 ms after loading; DecrementClock then hides them unless
		// the star key has toggled them on.
		m_bTogglePositionIcons = false;
		m_iPositionTextTimer = 6000;
		SetTeamPositionText(m_iUserTeamIndex, true);
      
        return true;
        
    }

	// load the court and team images
	boolean LoadGameResLarge()
	{

		// Court images load first, and a false result here aborts before the team images are
		// touched.
		if(!LoadCourtRes())
			return false;

		// determine the home team color
		if(Basketball.pTeamName[0].equals("Nuggets"))
			m_iHomeTeamColor = 0x4040FF;
		else
		{
			// The colour is packed from bytes 1 to 3 of the first entry of pAwayRemaps[0]. The
			// masks are needed because Java bytes are signed: a red byte of -56 (0xC8) shifted
			// left by 16 is negative, and & 0x00FF0000 keeps just 0xC80000.
			byte iRed = Basketball.pAwayRemaps[0][0][1];
			byte iGreen = Basketball.pAwayRemaps[0][0][2];
			byte iBlue = Basketball.pAwayRemaps[0][0][3];
			m_iHomeTeamColor = ((iRed << 16) & 0x00FF0000) +
							   ((iGreen << 8) & 0x0000FF00) +
							   (iBlue & 0x000000FF);
		}

		// Each array holds four remap entries of 4 bytes, flattened row by row, so entry i fills
		// bytes i*4 to i*4+3. Home copies pHomeRemaps[0] and away copies pAwayRemaps[1].
		byte[] pHomeTeamRemaps = new byte[16];
		byte[] pAwayTeamRemaps = new byte[16];

		// copy the remaps to use for the home and away teams
		for (int i = 0; i < 4; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				pHomeTeamRemaps[i * 4 + j] = Basketball.pHomeRemaps[0][i][j];
				pAwayTeamRemaps[i * 4 + j] = Basketball.pAwayRemaps[1][i][j];
			}
		}

		// Team images are static and rebuilt only when null. LoadGameRes nulls them when either
		// team ID changes, so a repeated matchup reuses them. The png helper is dropped right
		// after use so its data can be collected.
		if(m_pImgHomeTeam == null)
		{
			pTmpPng = new png( "/player.png", pHomeTeamRemaps, 4 );

			m_pImgHomeTeam = pTmpPng.getImage( );

			pTmpPng = null;
		}

		// A null image fails the whole load, and the caller gets false.
		if(m_pImgHomeTeam == null)
			return false;

		if(m_pImgAwayTeam == null)
		{
			pTmpPng = new png( "/player.png", pAwayTeamRemaps, 4 );

			m_pImgAwayTeam = pTmpPng.getImage( );

			pTmpPng = null;
		}

		if(m_pImgAwayTeam == null)
			return false;

		return true;
	}

    // load the font, horn sound, court stuff and commentary image
	boolean LoadGameResSmall()
	{
		// The white font is fetched on every call and draws the score, clock, quarter label,
		// alerts and commentary.
		m_pFont = win.getColoredFont( 0xFFFFFF, false );

		// The horn is static and loaded once, then kept for every later match.
		if(m_pSndHorn == null)
			m_pSndHorn = Basketball.LoadSnd("/horn.wav","audio/x-wav");

		// Both 4-byte entries start as copies of entry 2 of pAwayRemaps[0]; the loops below
		// brighten one and darken the other.
		byte[] pBackBoardRemaps = new byte[8];
		int src;
		
		// back board is taken from away team
		for (int i = 0; i < 2; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				pBackBoardRemaps[i * 4 + j] = Basketball.pAwayRemaps[0][2][j];
			}
		}
		
		// make one light and one dark
		for (int clr = 0; clr < 3; clr++)
		{
			// & 0xFF reads the signed byte as 0-255 before adding: a stored -16 is 240, plus 25
			// gives 265, which is clamped to 255 and stored back as (byte) 255, that is -1.
			src = pBackBoardRemaps[4 + clr] & 0xFF;
			src += 25;
			if (src > 0xFF) src = 0xFF;
			pBackBoardRemaps[4 + clr] = (byte)src;
		}

		for (int clr = 0; clr < 3; clr++)
		{
			// The same for the other entry in the other direction, clamped at 0: a value of 10
			// minus 25 gives -15, stored as 0.
			src = pBackBoardRemaps[0 + clr] & 0xFF;
			src -= 25;
			if (src < 0) src = 0;
			pBackBoardRemaps[0 + clr] = (byte)src;
		}

		// The first byte of each entry is overwritten after the loops, so only bytes 1-2 and 5-6
		// keep the adjusted values.
		pBackBoardRemaps[0] = 5;
		pBackBoardRemaps[4] = 6;

		// The resource image is static and nothing here clears it, so it is built once, with the
		// backboard colours from the first load.
		if(m_pImgGameRes == null)
		{
			pTmpPng = new png( "/courtstuff.png", pBackBoardRemaps, 2 );

			m_pImgGameRes = pTmpPng.getImage( );

			pTmpPng = null;
		}

		if(m_pImgCommentary == null)
		{
			// make commentary img with plenty of room to spare
			m_pImgCommentary =  Image.createImage(352, 11);
		}
		// The strip is cleared to black on every call so that old commentary never shows after a
		// reload.
		Graphics g = m_pImgCommentary.getGraphics();
		g.setColor( 0 );
		g.fillRect( 0, 0, m_pImgCommentary.getWidth(), m_pImgCommentary.getHeight() );

		return true;
	}

    /**
     * Gives every player, the ball and fixtures 11-16 the current images, then sets paint flags so
     * paint resumes. It must run after LoadGameRes, which creates slots 11-16, and after both
     * image loaders, since players may have been built while the image fields were null.
     */
    void SetImages( )
    {

		for (int i = 0; i < 5; i++)
		{
			m_pPlayers[i + 0].SetPlayerImg( m_pImgHomeTeam, m_pImgGameRes );
			m_pPlayers[i + 5].SetPlayerImg( m_pImgAwayTeam, m_pImgGameRes );
		}
		SetBallImg( m_pImgGameRes, m_pImgGameRes );
		for(int i=11;i<17;i++)
		{
			m_pObjList[i].SetImg( m_pImgGameRes, m_pImgGameRes );
		}
		m_iPaintFlags |= 7;

    }

	public boolean ChkGameReady()
	{
		return m_bReady;
	}
	
	/**
	 * Only stops updates and runs the collector; the images stay in the static fields for the next
	 * match.
	 */
	void UnLoadGameRes()
	{
		m_bReady = false;
		Basketball.myCanvas.setUpdate( false );

        System.gc( );
        
	}

	void UnLoadGameResLarge()
	{
         System.gc( );       
	}

	/**
	 * Zeroed paint flags make paint skip both the simulation step and all drawing until SetImages
	 * sets them again.
	 */
	void UnLoadGameResSmall()
	{
        m_iPaintFlags = 0;

        System.gc( );
	}

    boolean GetGameOver()
    {

        return m_bGameOver;

    }

    public int GetHomeTeam( )
    {

        return m_iHomeTeamIndex;

    }

    public int GetAwayTeam( )
    {

        return m_iAwayTeamIndex;

    }

    /**
     * StartHalf runs while the quarter number is still 0, so SetScoreQtr(0) sends first-period
     * points to score slot 0; the number becomes 1 only afterwards. No quarter-break overlay is
     * pending at the start.
     */
    public void StartGame( )
    {
        StartHalf();        
        
        m_iQtrNum = 1;

        m_iOffenseDir = 1;
 
        CreateOverlay( 33 );

		m_bQtrOverlaySet = false;
        
    }

    /**
     * Prepares the opening tip-off: DoTippOff throws the ball up at centre and starts the 3000 ms
     * delay, the last slot of the user's team (4 or 9) becomes the user's player, home attacks +Y,
     * and all ten are reset to tip-off positions. The away team is marked in control, the shot
     * clock resets and the full quarter length is loaded.
     */
    void StartHalf( )
    {
        DoTippOff();
        
        if( m_bUserHome )
            m_pUserPlayer = m_pPlayers[4];
        else
            m_pUserPlayer = m_pPlayers[9];
            
        m_pUserPlayer.SetUser( true );

        for( int i = 0; i < 5; i++ )
        {
            m_pPlayers[i + 0].SetOffenseDir( 1 );

            m_pPlayers[i + 5].SetOffenseDir( -1 );
        }
                               
        for( int j = 0; j < 10; j++ )
        {
            m_pPlayers[j].ResetPlay( );
            m_pPlayers[j].SetTeamHasBall( false );

            m_pPlayers[j].SetTippoffPos( );
            
            m_pPlayers[j].SetAnim( j % 4 );
        }

        SetScoreQtr( m_iQtrNum ); 

        SetControlTeam( m_iAwayTeamIndex );

        DoResetShotClock( );

        m_iQtrTime = Basketball.iQuarterlength;

    }

    /**
     * DoEndQuarter and DoEndHalf call this before ChkGameClock increments m_iQtrNum, so here the
     * number is that of the period just ended. The team that lost the tip-off starts, except after
     * periods 3, 5 and so on up to 15, when the winner does. Example: home (offset 0) won the tip;
     * after period 1 away gets the ball, after period 3 home does.
     */
    void StartQtr( )
    {
		m_iClockState = 1;

        // team offset (0 or 5) of the team that won the tip-off
        int iTeamThatWonTippOff = m_iTeamThatWonTippOff;

        if( m_iQtrNum == 3 || m_iQtrNum == 5 || m_iQtrNum == 7 || m_iQtrNum == 9 || m_iQtrNum == 11 || m_iQtrNum == 13 || m_iQtrNum == 15)
        {
            iTeamThatWonTippOff = iTeamThatWonTippOff == 5 ? 0 : 5;
        }

        // Offset 0 belongs to the home team, as Team() gives home offset 0, so a home tip-off win
        // gives the ball to away here.
        if( iTeamThatWonTippOff == 0 )
            m_iOffenseTeamIndex = m_iAwayTeamIndex;
        else
            m_iOffenseTeamIndex = m_iHomeTeamIndex;

        int j, iOffset;
        
        // Ball ownership is cleared on all ten players before the five of the offense team are
        // marked below.
        for( j = 0; j < 10; j++ )
        {
            m_pPlayers[j].ResetPlay( );
            m_pPlayers[j].SetTeamHasBall( false );
            m_pPlayers[j].SetHasBall( false );
            m_pPlayers[j].SetTippoffPos( );
        }

        iOffset = GetTeamOffset( m_iOffenseTeamIndex );
        
        for( j = iOffset; j < ( iOffset + 5 ); j++ )
        {
            m_pPlayers[j].SetTeamHasBall( true );
        }

        m_iOffenseDir = GetTeamOffenseDir( m_iOffenseTeamIndex );

        // The ball is placed dead (state 5, no controller) at X = 8192 (8 << 10) and 51200 (50 <<
        // 10) toward the offense's own end: with offense direction +1 it sits at Y = -51200.
        SetVelocity( 0, 0, 0 );
        SetPosition( 8192, -m_iOffenseDir * 51200, 0 );
        SetController( null );
        SetState( 5 );
        // The offense starts in its own half, so the eight-second count applies until the ball
        // crosses.
        m_bBallBackCourt = true;

        SetControlTeam( m_iOffenseTeamIndex );
        
        // The user's team gets play 15 and the computer's play 11; ChkOBPlay treats both as
        // inbound plays, which holds the shot clock.
        if( m_iOffenseTeamIndex == m_iUserTeamIndex )
            SetNextOffensePlay( m_iOffenseTeamIndex, 15 );
        else
            SetNextOffensePlay( m_iOffenseTeamIndex, 11 );

        // Step 1 is set after SetNextOffensePlay has reset it to 0.
        SetPlayNum( m_iOffenseTeamIndex, 1 );

        // Slots are 0-based while m_iQtrNum still holds the period just ended, so this is the new
        // period's slot: after period 1 ends, points go to slot 1.
        SetScoreQtr( m_iQtrNum ); 

        DoResetBkCourClock( );
        DoResetInbndsClock( );
        DoResetShotClock( );
                  
        System.out.println("THREEMIN"+180000);
        // The fixed 300000 ms applies only when the quarter length exceeds 180000 ms and the
        // period just ended is above 4, which is from the sixth period on; every other period gets
        // the full quarter length.
        if(Basketball.iQuarterlength > 180000)
        {
            if(m_iQtrNum > 4)
                m_iQtrTime = 300000;
            else
                m_iQtrTime = Basketball.iQuarterlength;
        }
        else
            m_iQtrTime = Basketball.iQuarterlength;

    }

	/**
	 * If a quarter-break overlay is pending, the game stays paused and overlay 34 opens, and the
	 * pending flag is cleared so the next resume restarts play. Otherwise focus returns here, the
	 * left soft key reads Pause, the right one is cleared and updates restart.
	 */
	void ResumeGame()
	{
		if(!m_bQtrOverlaySet)
		{
			Basketball.iSelType = -99;
			Basketball.myCanvas.setLeftCommandText("Pause");
			Basketball.myCanvas.setRightCommandText("");
			Basketball.myCanvas.setUpdate( true );
			win.setFocus(this);
			m_bReady = true;
			m_bPause = false;
		}
		else
		{
            m_bReady = false;
            m_bPause = true;
			CreateOverlay( 34 );
			m_bQtrOverlaySet = false;
		}
	}

	void SetQtrOverlaySet(boolean bQtrOverlaySet)
	{
		m_bQtrOverlaySet = bQtrOverlaySet;
	}

    /**
     * Returns 1 when it consumes a message and defers the rest to the base class. A key press sets
     * its direction to 3: bit 2 stays while the key is held, and bit 1 makes AcknowledgeInput
     * apply the press at least once even if the key is released before the next frame. A release
     * clears only bit 2.
     */
    public int message( int msg, int param1, int param2 )
    {

        switch ( msg ) 
        {
            case BN_CLICKED:

                switch ( param1 ) 
                {
                    // Command 99 pauses; WM_BACK is routed here as well. All sounds stop before
                    // PauseGame.
                    case 99:
                        Basketball.StopAllSounds();
						PauseGame();
                        return 1;

                    default:
                        return 1;

                }
            case WM_KEYDOWN:
                
                switch ( param1 ) 
                {

                
                    case Canvas.UP:
                        // Each press also sets the momentum to 2, so AcknowledgeInput keeps asking
                        // for the running state for two calls after the press.
                        m_iUp = 3;
                        m_iMoveMomentum = 2;
						break;
                    
                    case Canvas.LEFT:
                        m_iLeft = 3;
                        m_iMoveMomentum = 2;
                        break;
                    
                    case Canvas.RIGHT:
                        m_iRight = 3;
                        m_iMoveMomentum = 2;
                        break;
                    
                    case Canvas.DOWN:
                        m_iDown = 3;
                        m_iMoveMomentum = 2;
                        break;
                    
                    case Canvas.FIRE:
                        // FIRE acts on the current user player at once instead of going through
                        // the per-frame direction state.
                        m_pUserPlayer.Action1();
                        break;

	                default:
                        break;

                }

                // Both switches run, so one event can match a game action and a digit.
                switch ( param2 ) 
                {

                    case Canvas.KEY_POUND:
                        // Pound always clears input. During an inbound play by the user's team
                        // nothing else happens; otherwise labels show for 6000 ms and overlay 40
                        // opens with the ball or 41 without it. The early return skips the
                        // double-tap check.
                        ClrInput();
                        if( !ChkOBPlay( m_iUserTeamIndex ) )
                        {
							m_iPositionTextTimer = 6000;
							SetTeamPositionText(m_iUserTeamIndex, true);
							if(m_pUserPlayer.GetHasBall())
								CreateOverlay( 40 );
							else
								CreateOverlay( 41 );
                        }
						return 1;

                    case Canvas.KEY_STAR:
						// While labels are on their timer, star switches them off at once;
						// otherwise it toggles them permanently, and DecrementClock leaves them on
						// while the toggle is set.
						if(m_iPositionTextTimer > 0)
						{
							m_bTogglePositionIcons = false;
							m_iPositionTextTimer = 0;
						}
						else
							m_bTogglePositionIcons = !m_bTogglePositionIcons;
						SetTeamPositionText(m_iUserTeamIndex, m_bTogglePositionIcons);
						return 1;

                    case Canvas.KEY_NUM0:
						// Zero is the second action when the user holds the ball and a change of
						// controlled player when not.
						if( m_pUserPlayer.GetHasBall() )
						{
							m_pUserPlayer.Action2();
						}
						else
							SwitchUserPlayers();
                        break;

                    case Canvas.KEY_NUM1:
                        m_iUpLeft = 3;
                        m_iMoveMomentum = 2;
                        break;
                    
                    case Canvas.KEY_NUM2:
                        m_iUp = 3;
                        m_iMoveMomentum = 2;
                        break;
                    
                    case Canvas.KEY_NUM3:
                        m_iUpRight = 3;
                        m_iMoveMomentum = 2;
                        break;
                    
                    case Canvas.KEY_NUM4:
                        m_iLeft = 3;
                        m_iMoveMomentum = 2;
                        break;
                    
                    case Canvas.KEY_NUM5:
                        m_pUserPlayer.Action1();
                        break;
                    
                    case Canvas.KEY_NUM6:
                        m_iRight = 3;
                        m_iMoveMomentum = 2;
                        break;
                    
                    case Canvas.KEY_NUM7:
                        m_iDownLeft = 3;
                        m_iMoveMomentum = 2;
                        break;
                    
                    case Canvas.KEY_NUM8:
                        m_iDown = 3;
                        m_iMoveMomentum = 2;
                        break;
                    
                    case Canvas.KEY_NUM9:
                        m_iDownRight = 3;
                        m_iMoveMomentum = 2;
                        break;
  
	                default:
                        break;

                }
                    
                // A direction given as a game action wins. The digit is tried only when param1
                // is not a direction.
                if( !ChkDblTapDown( param1 ) )
                {
                    ChkDblTapDown( param2 );                    
                }

                break;
            
            case WM_KEYUP:
                
                switch ( param1 ) 
                {

                
                    case Canvas.UP:
                        // Clearing bit 2 keeps bit 1 if the frame has not yet seen the press, so a
                        // tap shorter than a frame still moves once: 3 becomes 1 on release and 0
                        // after the next AcknowledgeInput.
                        m_iUp &= ~2;
						break;
                    
                    case Canvas.LEFT:
                        m_iLeft &= ~2;
                        break;
                    
                    case Canvas.RIGHT:
                        m_iRight &= ~2;
                        break;
                    
                    case Canvas.DOWN:
                        m_iDown &= ~2;
                        break;

                    default:
                        break;

                }

                switch ( param2 ) 
                {
                    
                    case Canvas.KEY_NUM1:
                        m_iUpLeft &= ~2;
                        break;
                    
                    case Canvas.KEY_NUM2:
                        m_iUp &= ~2;
                        break;
                    
                    case Canvas.KEY_NUM3:
                        m_iUpRight &= ~2;
                        break;
                    
                    case Canvas.KEY_NUM4:
                        m_iLeft &= ~2;
                        break;
                    
                    case Canvas.KEY_NUM6:
                        m_iRight &= ~2;
                        break;
                    
                    case Canvas.KEY_NUM7:
                        m_iDownLeft &= ~2;
                        break;
                    
                    case Canvas.KEY_NUM8:
                        m_iDown &= ~2;
                        break;
                    
                    case Canvas.KEY_NUM9:
                        m_iDownRight &= ~2;
                        break;

                    default:
                        break;
                    
                }
    
                // The release either advances a started double tap or cancels it.
                ChkDblTapUp( param1, param2 );
                
                break ;

            case WM_BACK:

                // WM_BACK is handled exactly like the pause command and WM_OK exactly like FIRE.
                return message( BN_CLICKED, 99, 0 );

            case WM_OK:

                return message( WM_KEYDOWN, Canvas.FIRE, 0 );

        	default:

				return super.message( msg, param1, param2 );

		}

		return 1;

    }
    
    /**
     * Handles the press stages of a double tap. A direction press opens a 500 ms window with tap =
     * 1; after the matching release sets tap = 2, a second press of the same key inside the window
     * sets tap = 3, which AcknowledgeInput turns into a juke. Returns false for keys that are not
     * directions, so message can try the other key code.
     */
    boolean ChkDblTapDown( int param )
    {
        
        if( m_iDblTapTime > 0 && m_iDblTapDir == param && m_iDblTap == 2 )
            m_iDblTap = 3;
        else
            switch( param )
            {
                
                case Canvas.UP:
                case Canvas.LEFT:
                case Canvas.RIGHT:
                case Canvas.DOWN:
                case Canvas.KEY_NUM1:
                case Canvas.KEY_NUM2:
                case Canvas.KEY_NUM3:
                case Canvas.KEY_NUM4:
                case Canvas.KEY_NUM6:
                case Canvas.KEY_NUM7:
                case Canvas.KEY_NUM8:
                case Canvas.KEY_NUM9:
                    m_iDblTap = 1;
                    m_iDblTapTime = 500;
                    m_iDblTapDir = param;
                    break;
                
                default:
                
                    return false;
                    
            }
        
        return true;
        
    }
    
    /**
     * Either argument may match the stored key, because the press may have been recorded from the
     * game action or from the key code. Any other release, or one after the window has run out,
     * resets the sequence. The window is counted down in updateClock.
     */
    void ChkDblTapUp( int p1, int p2 )
    {
        
        if( m_iDblTapTime > 0 && m_iDblTap == 1 && ( m_iDblTapDir == p1 || m_iDblTapDir == p2 ) )
            m_iDblTap = 2;
        else
        {
            m_iDblTap = 0;
            m_iDblTapTime = 0;
            m_iDblTapDir = 0;
        }
        
    }
    
    /**
     * Turns key state into player commands once per frame, after the simulation step. Nothing
     * applies while the player's animation is locked. A finished double tap with the ball makes a
     * juke and skips normal movement for that frame. Otherwise each active direction calls SetDir,
     * in the order left, up-left, up, up-right, right, down-right, down, down-left with codes 0 to
     * 7, and clears its bit 1; held keys keep bit 2 and repeat next frame.
     */
    private void AcknowledgeInput()
    {
        
        if( m_pUserPlayer.GetAnimLock() )
            return;
        
        if( m_iDblTap == 3 && m_pUserPlayer.GetHasBall() && !m_pUserPlayer.ChkUserLockPlay() )
        {
            
            m_pUserPlayer.SetDir( GetKeyDir( m_iDblTapDir ), true );
            
            m_pUserPlayer.AttemptJuke();
            
            m_iDblTap = 0;
            m_iDblTapTime = 0;
            m_iDblTapDir = 0;
            
            return;
            
        }
        
        boolean bMove = false;

        if( m_iLeft > 0 )
        {
            
            m_pUserPlayer.SetDir( 0, true );
            
            m_iLeft &= ~1;
            
            bMove = true;
            
        }
        
        if( m_iUpLeft > 0 )
        {
            
            m_pUserPlayer.SetDir( 1, true );
                        
            m_iUpLeft &= ~1;
            
            bMove = true;
            
        }
        
        if( m_iUp > 0 )
        {
            
            m_pUserPlayer.SetDir( 2, true );
                        
            m_iUp &= ~1;
            
            bMove = true;
            
        }
        
        if( m_iUpRight > 0 )
        {
            
            m_pUserPlayer.SetDir( 3, true );
                        
            m_iUpRight &= ~1;
            
            bMove = true;
            
        }
        
        if( m_iRight > 0 )
        {
            
            m_pUserPlayer.SetDir( 4, true );
                        
            m_iRight &= ~1;
            
            bMove = true;
            
        }
        
        if( m_iDownRight > 0 )
        {
            
            m_pUserPlayer.SetDir( 5, true );
                        
            m_iDownRight &= ~1;
            
            bMove = true;
            
        }
        
        if( m_iDown > 0 )
        {
            
            m_pUserPlayer.SetDir( 6, true );
                        
            m_iDown &= ~1;
            
            bMove = true;
            
        }
        
        if( m_iDownLeft > 0 )
        {
            
            m_pUserPlayer.SetDir( 7, true );
                        
            m_iDownLeft &= ~1;
            
            bMove = true;
            
        }
        
        // Example: a press sets momentum 2; the request for state 1 is made on that frame and the
        // next, then the momentum reaches 0.
        if( ( m_iMoveMomentum > 0 || bMove ) && !m_pUserPlayer.ChkUserLockPlay() )
            m_pUserPlayer.SetAnimState( 1 );
        
        m_iMoveMomentum = m_iMoveMomentum > 0 ? m_iMoveMomentum - 1 : 0;
        
    }
    
    /**
     * Hands control from the current player to the teammate chosen by
     * GetPlayerBetweenBallAndBasket, whatever the ball state; the old player's user flag is
     * cleared before the new one is set.
     */
    private void SwitchUserPlayers()
    {
        
        Player pOldUserPlayer = m_pUserPlayer;
        
        int iBallState = GetState( );
  
        switch( iBallState )
        {
            default:
                
                pOldUserPlayer.SetUser( false );
                
                m_pUserPlayer = GetPlayerBetweenBallAndBasket( GetTeamOffset( m_iUserTeamIndex ), pOldUserPlayer );
                
                m_pUserPlayer.SetUser( true );
                
                return;
                
        }
        
    }

	/**
	 * Candidates are the team's players other than pUserPlayer whose Y times the offense direction
	 * is greater than the ball's, so they lie further along the current attack. Four slots suffice
	 * because pUserPlayer itself is skipped. The candidate nearest the ball wins; with no
	 * candidate the result is whatever pUserPlayer.CalcClosestTeamMateAI returns.
	 */
	Player GetPlayerBetweenBallAndBasket( int iTeamOffset, Player pUserPlayer )
	{
		int iPlayersBack = 0;
		Player[] pPlayersBack = new Player[4];
		int fBallX = GetPosX();
		int fBallY = GetPosY();

        for( int i = 0; i < 5; i++ )
            if( m_pPlayers[iTeamOffset + i] != pUserPlayer && 
				m_pPlayers[iTeamOffset + i].GetPosY() * m_iOffenseDir > fBallY * m_iOffenseDir)
			{
				pPlayersBack[iPlayersBack] = m_pPlayers[iTeamOffset + i];
				iPlayersBack++;
			}

		Player pClosestBack = pUserPlayer.CalcClosestTeamMateAI(false, 0, fBallX, fBallY);
		int iDistX, iDistY, iDist;
		int iShortestDist = 100000;

		for(int i = 0; i < iPlayersBack; i++)
		{
			// Shifting by 10 drops the fractional part of the fixed-point coordinates before
			// squaring, so the products stay small: 10240 apart in X and 0 in Y gives 10 * 10 =
			// 100.
			iDistX = (pPlayersBack[i].GetPosX() - fBallX) >> 10;
			iDistY = (pPlayersBack[i].GetPosY() - fBallY) >> 10;
			iDist = iDistX * iDistX + iDistY * iDistY;
			if(iDist < iShortestDist)
			{
				pClosestBack = pPlayersBack[i];
				iShortestDist = iDist;
			}
		}
		return pClosestBack;

	}

    /**
     * Judges the direction by the home team's first player: if it matches, home is the offense,
     * and any other value, including 0, gives away.
     */
    private int GetOffenseTeam( int iOffenseDir )
    {

        if( GetTeamOffenseDir( m_iHomeTeamIndex ) == iOffenseDir )
            return m_iHomeTeamIndex;
        else
            return m_iAwayTeamIndex;

    }

    /**
     * Insertion sort of m_pDrawOrder by world Y, largest first, so objects with greater Y are
     * drawn first and end up underneath. The order carries over between frames, so the nearly
     * sorted list costs little. Objects with equal Y are shifted as well, so a later one moves
     * ahead of earlier ones with the same Y.
     */
    private void SortObjsY()
    {

        for( int j = 1; j < 17; j++ ) 
        {

            int k = m_pDrawOrder[j];
            int i = j;

            while( i > 0 && m_pObjList[m_pDrawOrder[i - 1]].GetWorldY() <= m_pObjList[k].GetWorldY() )
            {

				if(m_pObjList[m_pDrawOrder[i - 1]].GetWorldY() == m_pObjList[k].GetWorldY())
					SortObjsType(i - 1, k);

                m_pDrawOrder[i] = m_pDrawOrder[i - 1];
                i--;

            }

            m_pDrawOrder[i] = k;

        }

    }

	private void SortObjsType(int iObjA, int iObjB)
	{

		m_pObjList[m_pDrawOrder[iObjA]].GetType();
		m_pObjList[m_pDrawOrder[iObjB]].GetType();

	}
       
    /**
     * Shows a message for 2000 ms by rendering it once into the static strip image; null hides the
     * current message at once. Needs the font and strip from LoadGameResSmall. Text wider than 176
     * pixels is drawn from x 0 and scrolled by PaintCommentary; shorter text is drawn at x 88 with
     * alignment 2 and held still. The strip is 352 wide, so longer text is cut off.
     */
    public void SetCommentary( String pMsg )
    {
        if ( pMsg == null ) 
        {
            m_iCommentaryTime = 0;
            return;
        }

        m_pCommentaryMsg = pMsg;
        m_iCommentaryTime = 2000;

		

		Graphics g = m_pImgCommentary.getGraphics();

		int iDestX = 352;
		int iDestY = 10;
		int iPosX = 0;
		int iPosY = 0;

		g.setClip(0, 0, m_pImgCommentary.getWidth(), m_pImgCommentary.getHeight());
		g.setColor(0);
		g.fillRect(0, 0, m_pImgCommentary.getWidth(), m_pImgCommentary.getHeight());
		
		if(m_pFont.getStringWidth(m_pCommentaryMsg, -1) > 176)
		{
			m_pFont.stringChar(g, iPosX, iPosY+1, m_pCommentaryMsg, -1, 0);
			m_bCenterCommentary = false;
		}
		else
		{
			iPosX = 88;
			m_pFont.stringChar(g, iPosX, iPosY+1, m_pCommentaryMsg, -1, 2);
			m_bCenterCommentary = true;
		}
		

	}

	int uCount = 10,gcCount = 0;
    /**
     * One simulation step, called from paint; freq is not read. Nothing happens until ResumeGame
     * sets the ready flag, or while paused. The step is clamped to 150 ms, so a long gap such as
     * the first frame after a break advances the game by at most that much.
     */
    void update( int time, int freq )
    {
		
		if(!m_bReady || m_bPause)
			return;

		Basketball.bUpdate = false;
		
        int iTime = time;

		// clamp the frame time
		if(iTime > 150)
			iTime = 150;

        if( m_iTippOffDelay > 0 )
		{
			updateTippOff(iTime);
		}
        else
        {

			updatePlayers( iTime );

			ChkTurnOvers( );

			updateBall( iTime );

			updateGameCourt(iTime);

			updateBackBoard( iTime );

			// When the clock ends the match, DoEndGame has already run, so the user, commentary
			// and input updates are skipped.
			if(updateClock( iTime ))	// game over
				return;

			// user control has probably changed
			updateUser();

			updateCommentary( iTime );

 		}

		// user input
		AcknowledgeInput();

	}

    /**
     * While the delay runs, only camera, commentary and the players' post-update run, and the ball
     * stays where DoTippOff put it. The countdown shows whole seconds rounded down: 2950 ms left
     * gives "Tipoff in 2". Input is cleared on every frame, so keys held during the countdown do
     * nothing.
     */
    void updateTippOff(int iDeltaT)
    {

        m_iTippOffDelay -= iDeltaT;
		String pTmp = "Tipoff in ";
		pTmp += (m_iTippOffDelay/1000);
		SetCommentary( pTmp );          

        updateGameCourt(iDeltaT);

		updateCommentary( iDeltaT );

        for( int i = 0; i < 10; i++ )
        {

            m_pPlayers[i].PostUpdate();
            m_pPlayers[i].FaceDir( 0, 0, true );
            m_pPlayers[i].SetReboundBall( false );

        }
		ClrInput();

    }

	/**
	 * Once the user's team controls the ball (state 3), the user switches to whichever player
	 * holds it, before the indicator position is computed for that player.
	 */
	void updateUser()
	{
		// user control has probably changed
		if( GetControlTeam() == m_iUserTeamIndex && GetState() == 3)
		{
            m_pUserPlayer.SetUser( false );
			m_pUserPlayer = GetControlPlayer();
            m_pUserPlayer.SetUser( true );
		}

		updateOffscreenIndicators();
	}
	
	/**
	 * In state 3 the camera follows the ball holder; in any other state it follows the ball in
	 * easing mode 2, so the view glides rather than jumps.
	 */
	void updateGameCourt(int iDeltaT)
	{
		switch(GetState())
		{
			case 3:
				SetFocusOn( GetControlPlayer().GetObj() );
				break;
	
			default:
				SetFocusOn( GetObj() );
				SetCameraState( 2 );
				break;
		}

		 UpdateCourt( iDeltaT );
	}

    /**
     * The one-argument update called first is the ball's own step, not the frame step above. Y
     * times the offense direction below 0 means the ball is in the offense's own half, which
     * drives the backcourt rule.
     */
    void updateBall( int iDeltaT )
    {

        update( iDeltaT );    

        m_bBallOB = false;

        if( GetPosY() * m_iOffenseDir < 0 )
        {

            // m_bBallBackCourt stays true until a controlled ball is across outside an inbound
            // play; going back after that is a violation.
            if( !m_bBallBackCourt )
            {

                DoAfterBackCourtViolation( );

            }

        }
        else
            if( GetState( ) == 3 && m_iOffenseTeamIndex != -99 && !ChkOBPlay( m_iOffenseTeamIndex ) )
                m_bBallBackCourt = false;

        if( !m_bInbounds )
        {
                
            DoResetShotClock( );

            m_bBallOB = true;
           
            // During an inbound play the ball being out is expected, so possession stays and
            // ChkInbndClockCondition starts the inbound count instead.
            if( m_iOffenseTeamIndex == -99 || !ChkOBPlay( m_iOffenseTeamIndex ) ) {
                    
                DoAfterOB( );
				return;
			}

        }

        ChkCrowdRoar();

        // States 1 (after a missed basket) and 7 (tip-off) are loose balls: the backcourt flag is
        // set again and rebounders are chosen.
        if( GetState( ) == 1 || GetState( ) == 7 )
        {

            m_bBallBackCourt = true;

            CalcRebounders( );
            
            CalcRebound( );

        }

        // The offense follows the control team every step; with control -99 the direction and the
        // camera direction become 0.
        m_iOffenseTeamIndex = GetControlTeam( );

        m_iOffenseDir = ( m_iOffenseTeamIndex != -99 ? GetTeamOffenseDir( m_iOffenseTeamIndex ) : 0 );
    
        SetCameraDir( m_iOffenseDir );
        
    }

	/**
	 * True only in state 5 with away on offense while m_bPlayCrowd is set, when a special shot was
	 * made or the margin is 3 or less; otherwise m_bPlayCrowd is cleared. With more than 120000 ms
	 * left, 15 is added first, so a 2-point game counts as 17 and does not qualify.
	 */
	boolean ChkCrowdRoar( )
	{

		if( GetState( ) == 5 && m_iOffenseTeamIndex == m_iAwayTeamIndex && m_bPlayCrowd )
		{

 			int iScoreDif = Basketball.ABS( GetTotalScore( GetHomeTeam( ) ) - GetTotalScore( GetAwayTeam( ) ) );

			if( m_iQtrTime > 120000 )
				iScoreDif += 15;

			if( GetSpecialShot() )
				return true;

			if( iScoreDif <= 3 )
				return true;

        }

		m_bPlayCrowd = false;

		return false;

	}

	/**
	 * The inbound count runs only while the ball is out and a player holds it.
	 */
	boolean ChkInbndClockCondition( )
	{

		if( m_bBallOB && GetState( ) == 3 )
			return true;

		return false;

	}

	/**
	 * The eight-second count runs while a player holds the ball in the backcourt, in bounds and
	 * outside an inbound play.
	 */
	boolean ChkHfcrtClockCondition( )
	{

		if( m_bBallBackCourt && !m_bBallOB && GetState( ) == 3 && !ChkOBPlay( m_iOffenseTeamIndex ) )
			return true;

		return false;

	}

	/**
	 * The shot clock runs whenever an offense team is set and it is not running an inbound play.
	 */
	boolean ChkShtClockCondition( )
	{
		
		if( m_iOffenseTeamIndex != -99 && !ChkOBPlay( m_iOffenseTeamIndex ) )
			return true;
		
		return false;
		
	}

	/**
	 * The game clock stops during an inbound play when the clock state is 1 (after a quarter
	 * start, out of bounds or a shot-clock violation) or when under 120000 ms remain. After a
	 * basket the state is 0, so the clock keeps running on that inbound until the last two
	 * minutes.
	 */
	boolean ChkGameClockCondition( )
	{
		if( m_iOffenseTeamIndex != -99 && ChkOBPlay( m_iOffenseTeamIndex ) && ( m_iClockState == 1

						|| m_iQtrTime < 120000 ) )
			return false;
		
		return true;
		
	}

	/**
	 * Also counts the position labels down, hiding them at 0 unless toggled on. The horn plays on
	 * each frame where the quarter had time at the start of the step and under 750 ms remain after
	 * it, if Basketball's state is not 1.
	 */
	void DecrementClock( int iDeltaT, boolean bQtrNotOver )
	{
        
        m_iQtrTime -= iDeltaT;
        m_iPositionTextTimer -= m_iPositionTextTimer > 0 ? iDeltaT : 0;
        
		if( m_iPositionTextTimer <= 0 )
		{
			if(!m_bTogglePositionIcons)
				SetTeamPositionText( m_iUserTeamIndex, false );
		        
			m_iPositionTextTimer = 0;
		}
        
        if( bQtrNotOver && m_iQtrTime < 750 && Basketball.GetState() != 1)
			Basketball.Play( m_pSndHorn, 0 );
	}

    /**
     * Returns true only when the match has ended. Quarter seconds come from (time % 60000) / 1000:
     * 754321 ms gives 34, and a change sets paint flag 4. Each secondary count runs only under its
     * own condition; the lane count always runs.
     */
    boolean updateClock( int iDeltaT )
    {

		boolean bQtrNotOver = m_iQtrTime > 0;

		if( ChkGameClockCondition() )
			DecrementClock( iDeltaT, bQtrNotOver );

        m_iDblTapTime -= iDeltaT;

		int iSecs = (m_iQtrTime % 60000) / 1000;
		
		if( m_iQtrSecs != iSecs )
		{
			m_iQtrSecs = iSecs;
			m_iPaintFlags |= 4;
		}

		m_iShotSecs -= ChkShtClockCondition() ? iDeltaT : 0;
		m_iBkCrtSecs -= ChkHfcrtClockCondition() ? iDeltaT : 0;
		m_iInbndSecs -= ChkInbndClockCondition() ? iDeltaT : 0;
		m_iLaneSecs -= iDeltaT;

		iSecs = m_iShotSecs / 1000;
		if(iSecs<0)
			iSecs=0;
				
		String pTmp;
		// Two digits, with the tens digit kept: 24200 ms shows "24" and 9000 shows "09". Blank
		// once the shot clock is not below the game clock.
		if(m_iShotSecs < m_iQtrTime)
			pTmp = "" + (iSecs / 10) + (iSecs % 10);
		else   // when out of gameclock time, don't show shotclock
			pTmp = "  ";

		m_pObjList[16].SetText(pTmp, false);
		m_pObjList[15].SetText(pTmp, false);

		// Violations are checked in this order, inbound, backcourt, shot clock, and only then the
		// end of the period.
		ChkInbndClock( );
			
		ChkBkCrtClock( );
				
		ChkShotClock( );

		if(ChkGameClock( ))
		{
			return true;
		}
		return false;
							
	}

	/**
	 * Fires only during an inbound play with the ball out and the 7000 ms count used up; the ball
	 * then goes to the other side through DoAfterOB.
	 */
	void ChkInbndClock( )
	{

		if( m_bBallOB && m_iOffenseTeamIndex != -99 && ChkOBPlay( m_iOffenseTeamIndex )
			&& m_iInbndSecs <= 0 )
		{
			DoAfterInbndViolation( );
		}

	}

	void ChkBkCrtClock()
	{

		// Fires when the eight-second count runs out while the ball is still flagged as in the
		// backcourt.
		if( m_bBallBackCourt && m_iBkCrtSecs <= 0 )
		{
			DoAfterHalfCourtViolation( );
		}

	}

	/**
	 * Ends the period only when time is up, the ball is in none of states 2, 4, 7 or 8, and its
	 * height is at most 2048 (2 << 10). After periods 1 and 3 a new quarter starts and after 2 the
	 * half ends. From period 4 on, a score difference ends the game and a tie starts another
	 * period, until period 15 ends it regardless. m_iQtrNum increments after the next period is
	 * set up.
	 */
	boolean ChkGameClock()
	{

		if( m_iQtrTime <= 0 )
        {

            switch( GetState( ) )
            {
            
                case 2:
                case 4:
                case 7:
                case 8:
                    break;
            
                default:

                    if( GetPosZ() <= 2048 )
                    {
						if ( m_iQtrNum == 1 || m_iQtrNum == 3 )
							DoEndQuarter();
						else if ( m_iQtrNum == 2 )
                            DoEndHalf();
						else if ( GetTotalScore( GetHomeTeam( ) ) != GetTotalScore( GetAwayTeam( ) ) || m_iQtrNum >= 15 )
						{
							DoEndGame();

							return true;
						}
						else
						{
							DoEndQuarter();
						}


                        m_iQtrNum++;
                    }
            
            }
        
        }

		return false;

    }

    /**
     * At 750 ms or less the horn plays and the clock resets to 24200, which means 23450 ms of
     * running time per possession; a violation follows unless the ball is in state 2, 4 or 8.
     * Above that, a rim touch flagged by CheckBasket resets the clock on every step until
     * SetController clears the flag.
     */
    void ChkShotClock( )
	{
    	if ( m_iShotSecs <= 750 ) 
        {

			if( Basketball.GetState() != 1)
				Basketball.Play( m_pSndHorn, 0 );

            DoResetShotClock( );

            switch( GetState( ) )
            {

                case 2:
                case 4:
                case 8:
                    break;

                default:
                
					DoShotClockViolation( );
                
            }

        } else
			if( m_bResetShotClock ){
					 
                DoResetShotClock( );
			}

    }

    /**
     * The scroll offset moves one pixel left per step; PaintCommentary holds it at 6 while a
     * message is new.
     */
    void updateCommentary( int iDeltaT )
    {
        
		m_iCommentaryTime -= iDeltaT;
		m_iCommentaryOffsetX--;

    }

    /**
     * The offense's play step advances first, then every player's pre-update runs, then each
     * player in turn checks collisions, stopping at the first player hit, and ball contact before
     * its post-update. Contact by a player not targeted by a pass, on the defending team and
     * outside an inbound play, is a turnover; the pass target's flag is cleared when it touches
     * the ball.
     */
    void updatePlayers( int iDeltaT )
    {

		if( m_iOffenseTeamIndex != -99 )
			updateOffense( m_iOffenseTeamIndex );

		for( int j = 0; j < 10; j++ )
		{
			m_pPlayers[j].PreUpdate( iDeltaT );
		}

        for( int j = 0; j < 10; j++ )
        {

            for( int k = 0; k < 10; k++ )
                if( k != j && m_pPlayers[j].ChkPlayerCol( m_pPlayers[k] ) )
                    break;
                    
            if( m_pPlayers[j].ChkBallCol() )
            {
                    
                if( !m_pPlayers[j].ChkPassTarget() )
                {
                    if( m_iOffenseTeamIndex != -99 && !ChkOBPlay( m_iOffenseTeamIndex ) && m_pPlayers[j].GetTeam() != m_iOffenseTeamIndex )
                        DoTurnOver();
                }
                else
                    m_pPlayers[j].SetPassTarget( false, null );
                
            }
                        
            m_pPlayers[j].PostUpdate( );
        } 

    }

    /**
     * Ball state 4 starts the animation on the rim at the ball's end. It advances one RIM_ANIM
     * entry per step rather than per elapsed time, calls DoAfterBasket on reaching entry 5, and
     * after entry 17 goes back to entry 0 and stops, which is 18 steps in all.
     */
    void updateBackBoard( int iDeltaT )
    {
        
        if( GetState( ) == 4 )
            m_iRimState = 1;
            
        if( m_iRimState == 1 )
        {
            int iFrame;
            
            int iObjIndex = GetPosY() < 0 ? 13 : 14;
            
            if( m_iRimAnim < 17 )
            {
                
                if( m_iRimAnim == 5 )
                {
                    DoAfterBasket();
                }
                
                m_iRimAnim++;
                
            }
            else
            {
                m_iRimAnim = 0;
                m_iRimState = 0;
            }
            
            iFrame = RIM_ANIM[m_iRimAnim];
            
            m_pObjList[iObjIndex].SetFrame( RIM_FRAMES[iFrame][0], RIM_FRAMES[iFrame][1], RIM_FRAMES[iFrame][2], RIM_FRAMES[iFrame][3], RIM_FRAMES[iFrame][4], RIM_FRAMES[iFrame][5], 0 );
            
        }

    }
    
    /**
     * When the user's sprite leaves the 176 by 208 screen, stores the edge point and an arrow
     * code. Right gives 2 and left 6; then bottom gives 4 and top 0, or a corner when combined: 3
     * bottom-right, 5 bottom-left, 1 top-right, 7 top-left. The top edge is 9, below the score
     * bar. Example: a sprite at x 190, y 220 gives x 176, y 208 and code 3.
     */
    void updateOffscreenIndicators()
    {
        
        if( m_pUserPlayer == null )
            return;
        
        RenderObj pUserObj = m_pUserPlayer.GetObj();
        
        int iObjX = pUserObj.GetScreenX();
        int iObjY = pUserObj.GetScreenY();
        int iObjDestX = pUserObj.GetDestX();
        int iObjDestY = pUserObj.GetDestY();
        
        
        int iPosX = iObjX;
        int iPosY = iObjY;
        int iDir = 0;
        boolean bDraw = false;
        
        if( iObjX > 176 )
        {
            
            iPosX = 176;
            iPosY += iObjDestY;
            
            bDraw = true;
            
            iDir = 2;
            
        }
        else if( iObjX + iObjDestX < 0 )
        {
            
            iPosX = 0;
            iPosY += iObjDestY;
            
            bDraw = true;
            
            iDir = 6;
            
        }
        
        if( iObjY > 208 )
        {
            
            iPosY = 208;
            
            bDraw = true;
            
            if( iDir == 2 )
                iDir = 3;
            else if( iDir == 6 )
                iDir = 5;
            else
                iDir = 4;
                
        }
        else if( ( iObjY + iObjDestY ) < 9 )
        {
            
            iPosY = 9;
            
            bDraw = true;
            
            if( iDir == 2 )
                iDir = 1;
            else if( iDir == 6 )
                iDir = 7;
            else
                iDir = 0;
                
        }

        m_bDrawOffscreenIndicators = bDraw;
        
        m_iIndicatorX = iPosX;
        m_iIndicatorY = iPosY;
        m_iIndicatorDir = iDir;
        
    }

    /**
     * Marks up to three players near the ball as rebounders and clears the flag on all others.
     * Distances are squared after dropping the fractional bits, as in
     * GetPlayerBetweenBallAndBasket.
     */
    void CalcRebounders()
    {

        // the three players closest to the ball (index, squared distance)
        int[][] iIndexDist = new int[3][2];

        for( int z = 0; z < 3; z++ )
        {
            iIndexDist[z][0] = 0;
            iIndexDist[z][1] = 99999;
        }

        int iNumRebounders = 0;
        int fBallX = GetPosX();
        int fBallY = GetPosY();

        for( int i = 0; i < 10; i++ )
        {

            int fPlayerX = m_pPlayers[i].GetPosX();
            int fPlayerY = m_pPlayers[i].GetPosY();
            int iDistX = ( fBallX - fPlayerX ) >> 10;
            int iDistY = ( fBallY - fPlayerY ) >> 10;
            int iDist = iDistX * iDistX + iDistY * iDistY;

            for( int j = 0; j < 3; j++ )
            {
                if( iDist < iIndexDist[j][1] )
                {
                    iIndexDist[j][0] = i;
                    iIndexDist[j][1] = iDist;
                    iNumRebounders++;
                    break;
                }
            }

        }

        for( int k = 0; k < 10; k++ )
            m_pPlayers[k].SetReboundBall( false );

        for( int l = 0; l < iNumRebounders && l < 3; l++ )
            m_pPlayers[iIndexDist[l][0]].SetReboundBall( true );

    }

    /**
     * Only players in animation state 6 whose squared distance to the ball is under 16, that is
     * within 4 whole units, count; at most three are taken, in player order. One is picked at
     * random using rebound ratings. On a tip-off (state 7) the winner taps the ball back: with
     * offense direction 1 the velocity is (-3000, -18000, 3000), and its team offset is stored for
     * StartQtr. Otherwise the winner takes the ball, and a rebound by the defending team is a
     * turnover.
     */
    void CalcRebound()
    {

        Player[] pRebounders = new Player[3];
        int iNumRebounders = 0;
        int fBallX = GetPosX();
        int fBallY = GetPosY();

        for( int i = 0; i < 10 && iNumRebounders < 3; i++ )
        {
            if( m_pPlayers[i].GetAnimState() == 6 )
            {
                int fPlayerX = m_pPlayers[i].GetPosX();
                int fPlayerY = m_pPlayers[i].GetPosY();
                int iDistX = ( fBallX - fPlayerX ) >> 10;
                int iDistY = ( fBallY - fPlayerY ) >> 10;
                int iDist = iDistX * iDistX + iDistY * iDistY;

                if( iDist < 16 )
                {
                    pRebounders[iNumRebounders] = m_pPlayers[i];
                    iNumRebounders++;
                }
            }
        }

        if( iNumRebounders > 0 )
        {

            boolean bTipp = false;

            if( GetState() == 7 )
                bTipp = true;

            // pick a rebounder weighted by rebound rating
            int iChanceVal = 0;
            int[] iReboundRat = new int[3];

            for( int i = 0; i < iNumRebounders; i++ )
            {
                iReboundRat[i] += i > 0 ? iReboundRat[i - 1] : 0;
                iReboundRat[i] += pRebounders[i].GetStatRebound();
                iChanceVal += iReboundRat[i];
            }

            int iRand = Basketball.GetRand() % iChanceVal;
            int iLowRat = 0;
            int iReboundIndex = 0;

            for( int j = 0; j < iNumRebounders; j++ )
            {
                if( iRand < iReboundRat[j] && iRand > iLowRat )
                    iReboundIndex = j;

                iLowRat += iReboundRat[j];
            }

            if( bTipp )
            {
                SetState( 0 );
                TouchBall( pRebounders[iReboundIndex] );

                int fVelX = pRebounders[iReboundIndex].GetPlayerOffenseDir() * -3000;
                int fVelY = pRebounders[iReboundIndex].GetPlayerOffenseDir() * -18000;
                int fVelZ = 3000;

                SetVelocity( fVelX, fVelY, fVelZ );
            }
            else
            {
                pRebounders[iReboundIndex].SetHasBall( true );
                pRebounders[iReboundIndex].GiveRebound();
                SetController( pRebounders[iReboundIndex] );

                if( pRebounders[iReboundIndex].GetTeam() != m_iOffenseTeamIndex )
                    DoTurnOver();
            }

            if( bTipp )
                m_iTeamThatWonTippOff = GetTeamOffset( pRebounders[iReboundIndex].GetTeam() );

        }

    }

    /**
     * A turnover flag raised on the offense team becomes a turnover here at most once per step,
     * since DoTurnOver clears both flags.
     */
    void ChkTurnOvers()
    {

        if( m_iOffenseTeamIndex != -99 && GetTurnOverFlag( m_iOffenseTeamIndex ) )
            DoTurnOver();

    }

    /**
     * Depends only on the period number: home attacks +1 before period 3 and -1 from then on, away
     * the opposite.
     */
    int GetOffenseDir( int iTeamIndex )
    {

        if( iTeamIndex == m_iHomeTeamIndex )
        {
            if( m_iQtrNum < 3 )
                return 1;

            return -1;
        }

        if( m_iQtrNum < 3 )
            return -1;

        return 1;

    }

    /**
     * m_iOffenseTeamIndex first names the team of the last player to touch the ball, which is
     * charged the turnover; SwitchOffenseTeam then gives the ball to the other team. Needs a last
     * toucher, since its team is read without a null check.
     */
    void DoAfterOB()
    {

        SetVelocity( 0, 0, 0 );
        SetController( null );
        SetState( 5 );

        m_iOffenseTeamIndex = m_pPlayerLastTouch.GetTeam();

        AddToTurnOvers( m_iOffenseTeamIndex, 1 );

        m_iOffenseDir = GetOffenseDir( m_iOffenseTeamIndex );

        SwitchOffenseTeam();

        SetControlTeam( m_iOffenseTeamIndex );

        int fOutboundX = GetOutbound( 0 );
        int fOutboundY = GetOutbound( 1 );

        // out over the baseline: inbound from under the basket
        if( Basketball.ABS( fOutboundY ) >= 48128 )
        {

            // The ball goes under the basket at the end it left from: an exit at Y = -49000 puts
            // it at Y = -43008.
            int iDir = 1;

            if( fOutboundY < 0 )
                iDir = -1;

            SetVelocity( 0, 0, 0 );
            SetPosition( 0, iDir * 43008, 0 );
            SetController( null );
            SetState( 5 );

            if( m_iOffenseTeamIndex == m_iUserTeamIndex )
                SetNextOffensePlay( m_iOffenseTeamIndex, 15 );
            else
                SetNextOffensePlay( m_iOffenseTeamIndex, 11 );

        }
        else
        {

            // A sideline exit inbounds from the point stored by ChkInbounds, or the one set by the
            // violation methods.
            SetPosition( fOutboundX, fOutboundY, 0 );

            if( m_iOffenseTeamIndex == m_iUserTeamIndex )
                SetNextOffensePlay( m_iOffenseTeamIndex, 17 );
            else
                SetNextOffensePlay( m_iOffenseTeamIndex, 16 );

        }

        m_bBallBackCourt = true;

        DoResetBkCourClock( );
        DoResetInbndsClock( );
        DoResetShotClock( );

        // Clock state 1 keeps the game clock stopped during this inbound.
        m_iClockState = 1;

        ClrInput();

        CreateOverlay( 36 );

    }

    /**
     * Treated as an out of bounds: DoAfterOB charges the last toucher and gives the ball away,
     * then overlay 37 replaces the overlay 36 that DoAfterOB opened.
     */
    void DoAfterInbndViolation()
    {

        ClrInput();
        DoAfterOB();
        CreateOverlay( 37 );

    }

    void DoAfterBackCourtViolation()
    {

        int iSideX = 1;

        if( GetPosX() < 0 )
            iSideX = -1;

        ClrInput();
        // The inbound spot is X = 25600 (25 << 10) and Y = 5120 into the offense's own half:
        // direction +1 gives Y = -5120. DoAfterOB then takes the sideline branch, and overlay 38
        // replaces 36.
        SetOutbound( 25600, ( -m_iOffenseDir * 5 ) << 10 );
        DoAfterOB();
        CreateOverlay( 38 );

    }

    void DoAfterHalfCourtViolation()
    {

        int iSideX = 1;

        if( GetPosX() < 0 )
            iSideX = -1;

        ClrInput();
        // Same placement and handling as the backcourt violation, ending with overlay 39.
        SetOutbound( 25600, ( -m_iOffenseDir * 5 ) << 10 );
        DoAfterOB();
        CreateOverlay( 39 );

    }

    /**
     * Input is cleared, DoClockViolation hands the ball over, and overlay 35 opens.
     */
    void DoShotClockViolation()
    {

        ClrInput();
        DoClockViolation();
        CreateOverlay( 35 );

    }

    /**
     * Runs from updateBackBoard partway through the rim animation. The team attacking the current
     * direction scores the shot value in the current period's slot, the shooter is credited, and
     * the ball is placed under that basket at height 25720 for the other team's inbound. Clock
     * state 0 lets the game clock run on this inbound, and m_bPlayCrowd arms ChkCrowdRoar.
     */
    void DoAfterBasket()
    {

        m_iPaintFlags |= 7;

        m_iOffenseTeamIndex = GetOffenseTeam( m_iOffenseDir );

        SetShooterGood();

        AddToScore( m_iOffenseTeamIndex, GetShotValue() );

        SetVelocity( 0, 0, 0 );
        SetPosition( 0, m_iOffenseDir * 43008, 25720 );
        SetController( null );
        SetState( 5 );

        SwitchOffenseTeam();

        SetControlTeam( m_iOffenseTeamIndex );

        if( m_iOffenseTeamIndex == m_iUserTeamIndex )
            SetNextOffensePlay( m_iOffenseTeamIndex, 15 );
        else
            SetNextOffensePlay( m_iOffenseTeamIndex, 11 );

        DoResetBkCourClock( );
        DoResetInbndsClock( );
        DoResetShotClock( );

        m_bPlayCrowd = true;

        m_iClockState = 0;

    }

    void DoResetInbndsClock()
    {
        m_iInbndSecs = 7000;
    }

    void DoResetBkCourClock()
    {
        m_iBkCrtSecs = 8000;
    }

    void DoResetShotClock()
    {
        m_iShotSecs = 24200;
    }

    /**
     * The ball is placed under the basket the offense was attacking, at height 12860; the offense
     * is charged a turnover and the other team inbounds with all three counts reset.
     */
    void DoClockViolation()
    {

        SetVelocity( 0, 0, 0 );
        SetPosition( 0, m_iOffenseDir * 43008, 12860 );
        SetController( null );
        SetState( 5 );

        AddToTurnOvers( m_iOffenseTeamIndex, 1 );

        SwitchOffenseTeam();

        if( m_iOffenseTeamIndex == m_iUserTeamIndex )
            SetNextOffensePlay( m_iOffenseTeamIndex, 15 );
        else
            SetNextOffensePlay( m_iOffenseTeamIndex, 11 );

        DoResetBkCourClock( );
        DoResetInbndsClock( );
        DoResetShotClock( );

        m_iClockState = 1;

        ClrInput();

    }

    // offense plays are below 10, defense plays are offset by 10
    int GetUserPlay()
    {

        if( m_iUserTeamIndex == m_iOffenseTeamIndex )
            return GetTeamOffensePlay( m_iUserTeamIndex );

        return GetTeamDefensePlay( m_iUserTeamIndex ) + 10;

    }

    /**
     * A play outside the side's range is ignored: an offense number while defending, or a defense
     * number while attacking, changes nothing. An offense play starts now and is also stored as
     * the play ChooseNextOffensePlay repeats for the user.
     */
    void ChangeUserPlay( int iPlay )
    {

        if( m_iUserTeamIndex == m_iOffenseTeamIndex && iPlay < 10 )
        {
            SetNextOffensePlay( m_iUserTeamIndex, iPlay );
            SetTeamOffenseAI( m_iUserTeamIndex, iPlay );
        }
        else if( m_iUserTeamIndex != m_iOffenseTeamIndex && iPlay >= 10 )
        {
            SetNextDefensePlay( m_iUserTeamIndex, iPlay - 10 );
        }

    }

    /**
     * Order matters: SwitchOffenseTeam resets the old offense and flips direction before the
     * control team is read. Both turnover flags are cleared so ChkTurnOvers does not fire again.
     * Play 13 is chosen when the ball's Y times the new direction exceeds -5, otherwise 14; a ball
     * in the new offense's own half sets the backcourt flag.
     */
    void DoTurnOver()
    {

        ClrInput();

        SwitchOffenseTeam();

        m_iOffenseTeamIndex = GetControlTeam();

        m_iOffenseDir = GetTeamOffenseDir( m_iOffenseTeamIndex );

        SetCameraDir( m_iOffenseDir );

        SetTurnOverFlag( m_iHomeTeamIndex, false );
        SetTurnOverFlag( m_iAwayTeamIndex, false );

        if( GetPosY() * m_iOffenseDir > -5 )
            SetNextOffensePlay( m_iOffenseTeamIndex, 13 );
        else
            SetNextOffensePlay( m_iOffenseTeamIndex, 14 );

        if( GetPosY() * m_iOffenseDir < 0 )
            m_bBallBackCourt = true;

        DoResetShotClock( );
        DoResetBkCourClock( );

    }

    /**
     * Updates stay off until ResumeGame runs after overlay 34; StartQtr sets up possession and
     * time for the next period first.
     */
    void DoEndQuarter()
    {

        m_bReady = false;
        Basketball.myCanvas.setUpdate( false );
        ClrInput();
        StartQtr();
        CreateOverlay( 34 );

    }

    /**
     * Players switch directions before StartQtr, which reads the new offense directions when
     * placing the ball.
     */
    void DoEndHalf()
    {

        m_bReady = false;
        Basketball.myCanvas.setUpdate( false );

        // teams switch sides for the second half
        for( int i = 0; i < 5; i++ )
        {
            m_pPlayers[i + 0].SetOffenseDir( -1 );
            m_pPlayers[i + 5].SetOffenseDir( 1 );
        }

        StartQtr();
        CreateOverlay( 34 );
        ClrInput();

    }

    /**
     * Timers stop and the game-over flag is set so GetGameOver reports it; front-end art loads and
     * overlay 10 opens.
     */
    void DoEndGame()
    {

        Basketball.myCanvas.killTimers( this );

        m_bGameOver = true;

        UnLoadGameResSmall();
        FrontEnd.LoadFrontEndOnlyArt();

        CreateOverlay( 10 );

    }

    /**
     * The ball starts at centre, height 25600, rising at 55000, with no controller. State 7 makes
     * updateBall treat it as a loose ball, so CalcRebound awards it to a jumping player. The 3000
     * ms delay holds everything else meanwhile.
     */
    void DoTippOff()
    {

        SetVelocity( 0, 0, 55000 );
        SetPosition( 0, 0, 25600 );
        SetController( null );
        SetState( 7 );

        DoResetBkCourClock( );
        DoResetInbndsClock( );
        DoResetShotClock( );

        m_bBallBackCourt = true;

        m_iTippOffDelay = 3000;

    }

    /**
     * Pass targets are cleared unless the ball is in state 6. With a current offense, its players
     * are reset, the direction flips and the other team becomes the offense. With none (-99), the
     * control team becomes the offense, and the method returns early if no team has control. The
     * new offense is then marked as having the ball.
     */
    void SwitchOffenseTeam()
    {

        if( GetState() != 6 )
        {
            for( int i = 0; i < 10; i++ )
                m_pPlayers[i].SetPassTarget( false, null );
        }

        if( m_iOffenseTeamIndex != -99 )
        {

            int iTeamOffset = GetTeamOffset( m_iOffenseTeamIndex );

            for( int i = iTeamOffset; i < iTeamOffset + 5; i++ )
            {
                m_pPlayers[i].ResetPlay();
                m_pPlayers[i].SetTeamHasBall( false );
                m_pPlayers[i].SetHasBall( false );
            }

            m_iOffenseDir = -m_iOffenseDir;

            SetCameraDir( m_iOffenseDir );

            m_iOffenseTeamIndex = GetOffenseTeam( m_iOffenseDir );

        }
        else
        {

            m_iOffenseTeamIndex = GetControlTeam();

            if( m_iOffenseTeamIndex == -99 )
                return;

            m_iOffenseDir = GetTeamOffenseDir( m_iOffenseTeamIndex );

        }

        SetControlTeam( m_iOffenseTeamIndex );

        if( GetPosY() * m_iOffenseDir < 0 )
            m_bBallBackCourt = true;

        int iTeamOffset = GetTeamOffset( m_iOffenseTeamIndex );

        for( int j = iTeamOffset; j < iTeamOffset + 5; j++ )
        {
            m_pPlayers[j].ResetPlay();
            m_pPlayers[j].SetTeamHasBall( true );
        }

    }

    /**
     * Resets all direction, double-tap and momentum state; called at every stoppage so that keys
     * held across a stoppage do not carry into play.
     */
    public void ClrInput()
    {

        m_iLeft = 0;
        m_iUpLeft = 0;
        m_iUp = 0;
        m_iUpRight = 0;
        m_iRight = 0;
        m_iDownRight = 0;
        m_iDown = 0;
        m_iDownLeft = 0;
        m_iDblTapTime = 0;
        m_iDblTapDir = 0;
        m_iDblTap = 0;
        m_iMoveMomentum = 0;

    }

    // map a key to a player direction
    int GetKeyDir( int iKey )
    {

        // Codes start at 0 for left and go clockwise to 7 for down-left, the same codes
        // AcknowledgeInput passes to SetDir.
        switch( iKey )
        {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                return 2;

            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
                return 0;

            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                return 4;

            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                return 6;

            case Canvas.KEY_NUM1:
                return 1;

            case Canvas.KEY_NUM3:
                return 3;

            case Canvas.KEY_NUM7:
                return 7;

            // Every other key, KEY_NUM9 included, maps to 5 (down-right).
            default:
                return 5;
        }

    }

    /**
     * Any open menu window is closed first, so at most one overlay exists at a time; the number
     * selects which FrontEnd screen opens.
     */
    void CreateOverlay( int iOverlay )
    {

        if( Basketball.hMenuWnd != null )
            Basketball.hMenuWnd.endDialog();

        Basketball.hMenuWnd = null;
        Basketball.hMenuWnd = new FrontEnd( iOverlay );

    }

    long m_iFullSecTime = 0L;
    int m_iFrameCount = 0;
    int m_iFrameRate = 0;

    /**
     * Time is measured between paints, so the whole simulation runs inside paint and nothing steps
     * while the flags are zero. An exception during drawing is swallowed, so one bad frame does
     * not stop the next. The bar from y 190 to 208 is blacked out before commentary is drawn on
     * it.
     */
    public void paint( Graphics g )
    {

        long iCurTime = System.currentTimeMillis();
        long iDeltaT = iCurTime - m_iLastTime;

        m_iLastTime = iCurTime;

        if( m_iPaintFlags != 0 )
        {

            update( (int)iDeltaT, 125 );

            try
            {
                Render( g );
                RenderObjs( g );
                PaintScore( g );
                PaintClock( g );
                PaintAlerts( g );
                PaintOffscreenIndicators( g );
                PaintQtr( g );

                g.setClip( 0, 190, 176, 18 );
                g.setColor( 0 );
                g.fillRect( 0, 190, 176, 18 );

                PaintCommentary( g );
            }
            catch ( Exception e )
            {
            }

        }

    }

    /**
     * The strip at the top is copied from the resource image; then four pips, 5 pixels apart, are
     * drawn inside a 20 by 6 black box.
     */
    void PaintQtr( Graphics g )
    {

        int iPosX = 72;
        int iPosY = 9;

        g.setClip( iPosX, iPosY, 32, 2 );
        g.drawImage( m_pImgGameRes, iPosX - 26, iPosY - 38 - 9, 0 );

        iPosX = 78;
        iPosY = 11;

        int iDestX = 20;
        int iDestY = 6;

        g.setColor( 0 );
        g.setClip( iPosX, iPosY, iDestX, iDestY );
        g.fillRect( iPosX, iPosY, iDestX, iDestY );

        // played quarters in white, remaining ones in team color
        for( int i = 0; i < m_iQtrNum; i++ )
        {
            g.setColor( 0xFFFFFF );
            g.fillRect( iPosX + 1 + i * 5, iPosY + 1, 3, 4 );
        }

        for( int j = m_iQtrNum; j < 4; j++ )
        {
            g.setColor( m_iHomeTeamColor );
            g.fillRect( iPosX + 1 + j * 5, iPosY + 1, 3, 4 );
        }

        // In overtime a "1 OT"-style label is drawn to the right; pips past the fourth fall
        // outside the 20-pixel clip set above.
        if( m_iQtrNum > 4 )
        {
            g.setColor( m_iHomeTeamColor );
            g.setClip( iPosX + 20, iPosY - 2, 25, 8 );
            g.fillRect( iPosX + 20, iPosY - 2, 25, 8 );

            String pTmp = "" + ( m_iQtrNum - 4 ) + " OT";

            m_pFont.stringChar( g, iPosX + 20, iPosY - 2, pTmp, -1, 0 );
        }

    }

    /**
     * Only one alert shows, by priority: shot clock under 11 s while below the game clock, inbound
     * under 3 s, eight-second count under 4 s, then game clock under 10 s, each shown in whole
     * seconds.
     */
    void PaintAlerts( Graphics g )
    {

        if( ChkShtClockCondition() && m_iShotSecs < 11000 && m_iQtrTime > m_iShotSecs )
        {
            int iSecs = m_iShotSecs / 1000;
            PaintAlertSecs( g, iSecs );
        }
        else if( ChkInbndClockCondition() && m_iInbndSecs < 3000 )
        {
            int iSecs = m_iInbndSecs / 1000;
            PaintAlertSecs( g, iSecs );
        }
        else if( ChkHfcrtClockCondition() && m_iBkCrtSecs < 4000 )
        {
            int iSecs = m_iBkCrtSecs / 1000;
            PaintAlertSecs( g, iSecs );
        }
        else if( ChkGameClockCondition() && m_iQtrTime < 10000 )
        {
            int iSecs = m_iQtrTime / 1000;
            iSecs = iSecs > 0 ? iSecs : 0;
            PaintAlertSecs( g, iSecs );
        }

    }

    /**
     * Minutes come from m_iQtrTime and seconds from m_iQtrSecs, both drawn from x 86 with
     * different alignments. Negative digits are clamped to 0. Example: 754321 ms shows "12" and
     * ":34".
     */
    void PaintClock( Graphics g )
    {

        int iPosX = 72;
        int iPosY = 0;

        g.setClip( iPosX, iPosY, 32, 9 );
        g.drawImage( m_pImgGameRes, iPosX - 26, iPosY - 38, 0 );

        int iTotalMins = m_iQtrTime / 60000;
        int iSecs1 = m_iQtrSecs / 10;
        int iSecs2 = m_iQtrSecs % 10;

        if( iSecs1 < 0 )
            iSecs1 = 0;

        if( iSecs2 < 0 )
            iSecs2 = 0;

        g.setClip( 0, 0, 176, 208 );

        String pTmp = "" + iTotalMins;
        m_pFont.stringChar( g, 86, 2, pTmp, -1, 4 );

        pTmp = ":" + iSecs1 + iSecs2;
        m_pFont.stringChar( g, 86, 2, pTmp, -1, 0 );

    }

    /**
     * A red 8 by 7 box is drawn at the top centre with the number over it.
     */
    void PaintAlertSecs( Graphics g, int iSecs )
    {

        g.setColor( 0xFF0000 );
        g.setClip( 84, 17, 8, 7 );
        g.fillRect( 84, 17, 8, 7 );

        String pTmp = "" + iSecs;

        g.setClip( 0, 0, 176, 208 );

        int iPosX = 87;

        m_pFont.stringChar( g, iPosX, 17, pTmp, -1, 2 );

    }

    /**
     * Away nickname and score are drawn on the left, home on the right, over a bar in the home
     * colour.
     */
    void PaintScore( Graphics g )
    {

        g.setClip( 0, 0, 176, 9 );
        g.setColor( m_iHomeTeamColor );
        g.fillRect( 0, 0, 176, 9 );

        m_pFont.stringChar( g, 103, 1, GetNick( m_iHomeTeamIndex ), -1, 0 );

        String pTmp = "" + GetTotalScore( m_iHomeTeamIndex );
        int xOff = 4;

        m_pFont.stringChar( g, 148 + xOff, 1, pTmp, -1, 4 );

        m_pFont.stringChar( g, 0, 1, GetNick( m_iAwayTeamIndex ), -1, 0 );

        pTmp = "" + GetTotalScore( m_iAwayTeamIndex );

        m_pFont.stringChar( g, 45 + xOff, 1, pTmp, -1, 4 );

    }

    /**
     * Arrows on the right or bottom edge are moved back by their own size so they stay on screen.
     * The clip excludes the score bar and, while commentary shows, the bottom 10 pixels.
     */
    void PaintOffscreenIndicators( Graphics g )
    {

        if( !m_bDrawOffscreenIndicators )
            return;

        int iPosX = m_iIndicatorX;
        int iPosY = m_iIndicatorY;
        int iSrcX = OFFSCREENIND_FRAMES[m_iIndicatorDir][0];
        int iSrcY = OFFSCREENIND_FRAMES[m_iIndicatorDir][1];
        int iDestX = OFFSCREENIND_FRAMES[m_iIndicatorDir][2];
        int iDestY = OFFSCREENIND_FRAMES[m_iIndicatorDir][3];

        if( iPosX > 0 )
            iPosX -= iDestX;

        if( iPosY > 9 )
            iPosY -= iDestY;

        g.setClip( 0, 9, 176, 199 - ( Basketball.hGameWnd.m_iCommentaryTime > 0 ? 10 : 0 ) );
        g.clipRect( iPosX, iPosY, iDestX, iDestY );
        g.drawImage( m_pImgGameRes, iPosX - iSrcX, iPosY - iSrcY, 0 );

    }

    /**
     * For 250 ms after a message appears, while the time left is at least 1750, the offset is held
     * at 6; afterwards it decreases each step and long text scrolls left, with the strip to its
     * left filled black.
     */
    void PaintCommentary( Graphics g )
    {

        if( m_iCommentaryTime <= 0 )
            return;

        if( m_iCommentaryTime + 250 >= 2000 )
            m_iCommentaryOffsetX = 6;

        g.setClip( 0, 198, 176, 10 );

        if( !m_bCenterCommentary )
        {
            g.setColor( 0 );
            g.fillRect( 0, 198, m_iCommentaryOffsetX, 10 );
            g.drawImage( m_pImgCommentary, m_iCommentaryOffsetX, 198, 0 );
        }
        else
        {
            g.drawImage( m_pImgCommentary, 0, 198, 0 );
        }

    }

    /**
     * All icons are drawn first, in sorted order, so every sprite and its text lie on top of every
     * icon.
     */
    void RenderObjs( Graphics g )
    {

        SortObjsY();

        int iOffsetX = GetOffsetX();
        int iOffsetY = GetOffsetY();

        for( int i = 0; i < 17; i++ )
            m_pObjList[m_pDrawOrder[i]].RenderIcon( g, iOffsetX, iOffsetY );

        for( int j = 0; j < 17; j++ )
        {
            m_pObjList[m_pDrawOrder[j]].Render( g, iOffsetX, iOffsetY );
            m_pObjList[m_pDrawOrder[j]].RenderText( g, m_pFont, iOffsetX, iOffsetY );
        }

    }
   
    /**
     * Eighteen steps of the rim animation, each an index into RIM_FRAMES.
     */
    private static final int[] RIM_ANIM = { 0, 1, 1, 1, 2, 2, 3, 3, 3, 4, 4, 4, 3, 3, 3, 4, 4, 4 };
    
    /**
     * Five frames, each six values passed to SetFrame in order.
     */
    private static final int[][] RIM_FRAMES = { { 26, 49, 9, 13, 4, 11 }, { 35, 49, 9, 13, 4, 11 }, { 44, 49, 9, 13, 4, 11 }, { 26, 24, 9, 13, 4, 11 }, { 37, 24, 9, 13, 4, 11 } };
    
    /**
     * Indexed by arrow code 0-7; each row is source x, source y, width and height within the game
     * resource image.
     */
    private static final int[][] OFFSCREENIND_FRAMES = { { 0, 0, 8, 12 }, { 8, 0, 10, 10 }, { 18, 0, 12, 9 }, { 30, 0, 10, 10 }, { 0, 12, 8, 12 }, { 8, 12, 10, 11 }, { 18, 12, 12, 8 }, { 30, 12, 10, 10 } };

    private boolean m_bDrawOffscreenIndicators, m_bUserLock, m_bPause, m_bGameOver;
    private boolean m_bBallOB, m_bBallBackCourt;
    private boolean m_bPlayCrowd;
	private boolean m_bTogglePositionIcons;
	private boolean m_bQtrOverlaySet, m_bReady;
	private boolean m_bUserHome;
	private boolean m_bCenterCommentary;
    private long m_iLastTime;

    private int  m_iClockState, m_iPositionTextTimer, m_iCommentaryOffsetX;
    private int m_iIndicatorX, m_iIndicatorY, m_iIndicatorDir, m_iRimAnim, m_iRimState;
    /**
     * Public so Render and PaintOffscreenIndicators can read it through Basketball.hGameWnd; a
     * positive value shrinks their clip by 10 pixels.
     */
    public  int m_iCommentaryTime;
    private int m_iLeft, m_iUpLeft, m_iUp, m_iUpRight, m_iRight, m_iDownRight, m_iDown, m_iDownLeft;
    private int m_iDblTap, m_iDblTapDir, m_iDblTapTime;
    private int m_iTippOffDelay, m_iMoveMomentum;

    /**
     * Times are in milliseconds, except the quarter number and the whole seconds kept for the
     * clock display.
     */
    public  int m_iQtrNum, m_iQtrTime, m_iQtrSecs, m_iShotSecs, m_iBkCrtSecs, m_iInbndSecs, m_iLaneSecs;
	private int m_iShotClock ;
    private int m_iPaintFlags, m_iOffenseDir;
    private int m_iHomeScore, m_iAwayScore;

	private int m_iHomeTeamColor;

    private int[] m_pDrawOrder;
    /**
     * Team offset, 0 or 5, of the tip-off winner, set by CalcRebound and read by StartQtr.
     */
    private int m_iTeamThatWonTippOff = 0;

    public String m_pCommentaryMsg;

	private String m_pHomeTeamName, m_pAwayTeamName;

    private RenderObj[] m_pObjList;

    private Player m_pUserPlayer;
    private Player[] m_pPlayers;

    private int m_iHomeTeamIndex;
    private int m_iAwayTeamIndex;
    private int m_iOffenseTeamIndex;
    private int m_iUserTeamIndex;

	private bhFont m_pFont;

	/**
	 * Static, so they outlive each match and are rebuilt only when null.
	 */
	private static Image m_pImgHomeTeam = null;
	private static Image m_pImgAwayTeam = null;
	private static Image m_pImgGameRes = null;
	private static Image m_pImgCommentary = null;
	private static png pTmpPng = null;

	static javax.microedition.media.Player m_pSndHorn;

	/**
	 * The last loaded team IDs, compared by LoadGameRes to decide whether the team images must be
	 * rebuilt.
	 */
	static int LastiHomeTeamID, LastiAwayTeamID;

	/////////////////////////////////////////////////////////////////////////////////
	// court

    private int m_iCameraState = 0;

    private boolean m_bCourtReady = false;
    /**
     * The vertical offset starts at -45, inside the -53 to -36 range UpdateCourt keeps it in.
     */
    private int m_iOffsetX, m_iOffsetY = -45;

    private RenderObj m_pFocusObj;

	private static Image m_pCourtImgL = null;
	private static Image m_pCourtImgR = null;

	private int m_iCameraX;
	private int m_iCameraY;
	private int m_iCameraDir;

	/**
	 * Builds 11 remap entries of 4 bytes: entries 0-3 from away, 4-7 from home, then three more
	 * from away. Both court halves are static and built once. m_bCourtReady is set only when the
	 * left half exists, and Render draws nothing otherwise. Always returns true.
	 */
	private boolean LoadCourtRes()
	{
		
		byte[] pTeamRemaps = new byte[44];

		for (int i = 0; i < 4; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				pTeamRemaps[(i + 0) * 4 + j] = Basketball.pAwayRemaps[0][i][j];
				pTeamRemaps[(i + 4) * 4 + j] = Basketball.pHomeRemaps[0][i][j];
			}
		}

		for (int i = 0; i < 4; i++)
		{
			pTeamRemaps[32 + i] = Basketball.pAwayRemaps[0][2][i];
			pTeamRemaps[36 + i] = Basketball.pAwayRemaps[0][0][i];
			pTeamRemaps[40 + i] = Basketball.pAwayRemaps[0][0][i];
		}

		int src;

		for (int j = 0; j < 2; j++)
		{
			for (int clr = 0; clr < 3; clr++)
			{
				src = pTeamRemaps[8 + j + clr] & 0xFF;
				src += 25;
				if (src > 0xFF) src = 0xFF;
				pTeamRemaps[32 + j + clr] = (byte)src;
			}
		}

		for (int j = 0; j < 2; j++)
		{
			for (int clr = 0; clr < 3; clr++)
			{
				src = pTeamRemaps[8 + j + clr] & 0xFF;
				src -= 25;
				if (src < 0) src = 0;
				pTeamRemaps[32 + j + clr] = (byte)src;
			}
		}

		pTeamRemaps[0] = -64;
		pTeamRemaps[4] = 1;
		pTeamRemaps[8] = -44;
		pTeamRemaps[12] = -62;
		pTeamRemaps[16] = 79;
		pTeamRemaps[20] = 78;
		pTeamRemaps[24] = -49;
		pTeamRemaps[28] = 111;
		pTeamRemaps[32] = 3;
		pTeamRemaps[36] = 2;
		pTeamRemaps[40] = 35;

		if(m_pCourtImgL == null)
		{
			pTmpPng = new png( "/fullcourtl.png", pTeamRemaps, 11 );

			m_pCourtImgL = pTmpPng.getImage( );

			pTmpPng = null;
		}

		if(m_pCourtImgR == null)
		{
			pTmpPng = new png( "/fullcourtr.png", pTeamRemaps, 11 );

			m_pCourtImgR = pTmpPng.getImage( );

			pTmpPng = null;
		}

		if(m_pCourtImgL != null)
			m_bCourtReady = true;

		return true;

	}

	private void UnLoadCourtRes()
	{
		m_bCourtReady = false;
	}

    /**
     * The left half is drawn at -offsetX and the right half 216 pixels to its right: an offset of
     * 128 places them at -128 and 88. Both are clipped below the score bar.
     */
    private void Render( Graphics g )
    {

        if( !m_bCourtReady)
            return;

        int iPosX = -m_iOffsetX;
		int iPosY = 11 - m_iOffsetY;

		int iDestX = 24;

		g.setClip(0, 9, 176, 199 - (Basketball.hGameWnd.m_iCommentaryTime > 0 ? 10 : 0));

		g.drawImage(m_pCourtImgL, iPosX , iPosY - 48, 0);

		g.drawImage(m_pCourtImgR, iPosX + 216, iPosY - 48, 0);

		return;
    }

    /**
     * Focus is biased toward the attacking end by at most 40 in X and 60 in Y, then the camera
     * snaps to it (state 0) or eases toward it (state 2), moving a quarter of the way each step:
     * camera 100 and focus 20 give (300 + 20) / 4 = 80. Easing returns to state 0 once the squared
     * camera coordinates sum below 500. Offsets are clamped to 0-256 in X and -53 to -36 in Y.
     */
    private void UpdateCourt( int iDeltaT )
    {

		int iFocusX = m_pFocusObj.GetPosX( );
        int iFocusY = m_pFocusObj.GetPosYNoZ( );
        
        int iBiasX = m_iCameraDir * 90 - iFocusX;
        int iBiasY = m_iCameraDir * 25 - iFocusY;
        
        iFocusX += Basketball.ABS( iBiasX ) < 40 ? iBiasX : iBiasX > 0 ? 40 : -40;
        iFocusY -= Basketball.ABS( iBiasY ) < 60 ? iBiasY : iBiasY > 0 ? 60 : -60;
        
        if( m_iCameraState == 0 )
        {
            
            m_iCameraX = iFocusX;
            m_iCameraY = iFocusY - ( ( m_iCameraX / 5) * m_iCameraDir );
            
        }
        else if( m_iCameraState == 2 )
        {            
            
            int iDist = m_iCameraX * m_iCameraX + m_iCameraY * m_iCameraY;
            
            if( iDist < 500 )
            {
                m_iCameraState = 0;
            }
            
            m_iCameraX = ( m_iCameraX * 3 + iFocusX ) / 4;            
            m_iCameraY = ( m_iCameraY * 3 + iFocusY ) / 4;
            
        }
        
        m_iOffsetX = 128 + m_iCameraX;
        
        m_iOffsetY = -26 + m_iCameraY;

        if( m_iOffsetX < 0 )
            m_iOffsetX = 0;
        
        if( m_iOffsetX > 256 )
            m_iOffsetX = 256;

        if( m_iOffsetY < -53 )
            m_iOffsetY = -53;

        if( m_iOffsetY > -36 )
            m_iOffsetY = -36;
        
    }

    private void SetFocusOn( RenderObj pFocusObj )
    {
        m_pFocusObj = pFocusObj;
    }

    private void SetCameraState( int iState )
    {

        m_iCameraState = iState;

    }
    
    /**
     * A change of direction switches the camera to easing, so it glides to the new end instead of
     * jumping.
     */
    private void SetCameraDir( int iDir )
    {
    
        if( m_iCameraDir != iDir )
        {
            m_iCameraDir = iDir;
            m_iCameraState = 2;
        }
    
    }

    private int GetOffsetX( ) { return m_iOffsetX; }

    private int GetOffsetY( ) { return m_iOffsetY; }

	////////////////////////////////////////////////////////////////////////////////////
	// ball

    private boolean m_bShotGood, m_bInbounds, m_bSpecialShot, m_bResetShotClock;
    
	private int m_iShotVal, m_iState;

    private int[] m_fOutboundPos,
                  m_fNextBouncePos, m_fPos, m_fVel;

	public javax.microedition.media.Player m_pSndBrick;

	private javax.microedition.media.Player m_pSndSwish;

    private RenderObj m_pBallObj;
    private Player m_pPlayerLastTouch, m_pControlPlayer;

    private int m_iControlTeam, m_iLastKnownControlTeam;
    
    
    /**
     * Must run before SetBallImg or any ball update, since it creates the render object and
     * position arrays; it also loads both ball sounds each time.
     */
    public void Ball( )
    {

        m_pBallObj = new RenderObj( );
        m_pBallObj.SetFrame( 52, 0, 5, 5, 2, 2, 0 );

        m_pSndSwish = Basketball.LoadSnd("/swish.wav","audio/x-wav");
		m_pSndBrick = Basketball.LoadSnd("/brick.wav","audio/x-wav");

        m_fOutboundPos = new int[2];
        m_fNextBouncePos = new int[2];
        m_fPos = new int[3];
        m_fVel = new int[3];

        m_fPos[0] = 0;
        m_fPos[1] = 0;
        m_fPos[2] = 0;
        m_iState = 0;
        m_bInbounds = true;
        m_bSpecialShot = false;
        m_bResetShotClock = false;

    }

    private void SetBallImg( Image pObjImg, Image pIconImg )
    {

        m_pBallObj.SetImg( pObjImg, pIconImg );

    }
    
    int GetState( ) { return m_iState; }

    void TouchBall( Player pPlayer )
    {

        m_pPlayerLastTouch = pPlayer;

    }

    void SetVelocity( int fVelX, int fVelY, int fVelZ )
    {

        m_fVel[0] = fVelX;
        m_fVel[1] = fVelY;
        m_fVel[2] = fVelZ;

    }

    void SetPosition( int fPosX, int fPosY, int fPosZ )
    {

        m_fPos[0] = fPosX;
        m_fPos[1] = fPosY;
        m_fPos[2] = fPosZ;

    }

    /**
     * A non-null player puts the ball in state 3, sets the control team and last toucher and
     * clears the shot clock reset. Null leaves state and control team unchanged, so callers set
     * the state themselves.
     */
    void SetController( Player pPlayer )
    {

        if( pPlayer != null )
        {
            m_iState = 3;
            m_iControlTeam = pPlayer.GetTeam(); 
        }

        m_pControlPlayer = pPlayer;

        if( pPlayer != null )
        {
            TouchBall( pPlayer );
            m_bResetShotClock = false;
        }

    }

    void SetOutbound( int fOutboundX, int fOutboundY )
    {

        m_fOutboundPos[0] = fOutboundX;
        m_fOutboundPos[1] = fOutboundY;

    }

    int GetOutbound( int iCoor )
    {

        return m_fOutboundPos[iCoor];

    }

    void SetState( int iState )
    {

        m_iState = iState;

    }

    private void SetControlTeam( int iTeamIndex )
    {

        m_iControlTeam = iTeamIndex;

    }

    private RenderObj GetObj( )
    {

        return m_pBallObj;

    }

    int GetPosX( ) { return m_fPos[0]; }

    int GetPosY( ) { return m_fPos[1]; }

    int GetPosZ( ) { return m_fPos[2]; }

    int GetVelZ( ) { return m_fVel[2]; }

    int GetVelX( ) { return m_fVel[0]; }

    int GetVelY( ) { return m_fVel[1]; }
    
    int GetNextBounceX( ) { return m_fNextBouncePos[0]; }
      
    int GetNextBounceY( ) { return m_fNextBouncePos[1]; }
      
    private int GetControlTeam( ) { return m_iControlTeam; }

    void SetShotVal( int iVal )
    {

        m_iShotVal = iVal;

    }

    private int GetShotValue( ) { return m_iShotVal; }

    Player GetControlPlayer( )
    {

        return m_pControlPlayer;

    }

    private void SetShooterGood( )
    {

        if( m_pPlayerLastTouch != null )
        {
            m_pPlayerLastTouch.AddToShotStats( m_iShotVal );
        }

    }
    
    private boolean GetSpecialShot() { return m_bSpecialShot; }
    
    void SetSpecialShot( boolean bSpecial ) { m_bSpecialShot = bSpecial; }
    
    private void updateControlled( int iDeltaT )
    {

        // A held ball copies its holder's position every step; the handle offsets from the player
        // set where the sprite is drawn.
        m_fPos[0] = m_pControlPlayer.GetPosX( );
        m_fPos[1] = m_pControlPlayer.GetPosY( );
        m_fPos[2] = m_pControlPlayer.GetPosZ( );

        int iHandleX = m_pControlPlayer.GetBallHandleX( );
        int iHandleY = m_pControlPlayer.GetBallHandleY( );
        
        m_pBallObj.SetFrame( 52, 0, 5, 5, iHandleX, iHandleY, 0 );
        
    }
    
    void SetShotGood( boolean bGood )
    {
        m_bShotGood = bGood;
    }

    /**
     * Position advances by (velocity * ms) >> 10: velocity 20480 over 50 ms moves 1000. State 6
     * skips gravity.
     */
    private void updateFree( int iDeltaT )
    {

        for( int i = 0; i < 3; i++ )
            m_fPos[i] += ( m_fVel[i] * iDeltaT ) >> 10;

        if( m_iState != 6 )
            AccountGravity( iDeltaT );
	
        CheckBasket( );

        m_pBallObj.SetFrame( 52, 0, 5, 5, 2, 2, 0 );

    }

    /**
     * The bounds check runs first so this step sees the current in-or-out flag. A held ball
     * follows its holder, a scored ball (state 4) does not move, and any other state flies freely;
     * the render object then takes the new position.
     */
    void update( int iDeltaT )
    {
        
        ChkInbounds( );

		
        switch( m_iState )
        {
            
            case 3:
                
                updateControlled( iDeltaT );
                
                m_pBallObj.SetIcon(-99 );
                
                break;

            case 4:
                m_pBallObj.SetIcon( 2 );
                break;
                
            default:

                updateFree( iDeltaT );
                
                m_pBallObj.SetIcon( 2 );
                
                break;
                
        }
        
        m_pBallObj.Transform( m_fPos[0], m_fPos[1], m_fPos[2] );
        
    }
    
    /**
     * Out on the sides means |X| + 512 above 25600, out at the ends means |Y| above 48128 (47 <<
     * 10). The exit point is stored only on the first step out, so it stays where the ball left
     * the court.
     */
    private boolean ChkInbounds()
    {

        if( Basketball.ABS( m_fPos[0] ) + 512 > 25600 )
        {
            if( m_bInbounds )
            {
                m_fOutboundPos[0] = m_fPos[0];
                m_fOutboundPos[1] = m_fPos[1];
            }

            m_bInbounds = false;
            
        }
        else if( Basketball.ABS( m_fPos[1] ) > ( 47 << 10 ) )
        {
            if( m_bInbounds )
            {
                m_fOutboundPos[0] = m_fPos[0];
                m_fOutboundPos[1] = m_fPos[1];
            }
            
            m_bInbounds = false;
            
        }
        else
            m_bInbounds = true;

        return m_bInbounds;

    }

	// backboard and rim collision directions and velocities
	// are for Y only --> y is forward direction of court
	private void CheckBasket()
	{
		int fABSPosX = Basketball.ABS(m_fPos[0]);
		int fABSPosY = Basketball.ABS(m_fPos[1]);
		int fABSPosZ = Basketball.ABS(m_fPos[2]);
		
	    // A rim hit counts once per step; a made shot moves the ball to state 4 with commentary
	    // and the swish sound.
	    if ( ColBasket(fABSPosX, fABSPosY, fABSPosZ) ) 
	    {
			if( m_bShotGood )
			{
				int iRand = Basketball.GetRand()%4;

				switch( iRand )
				{
					case 0: Basketball.hGameWnd.SetCommentary("He scores"); break;
					case 1: Basketball.hGameWnd.SetCommentary("Yes, its good!"); break;
					case 2: Basketball.hGameWnd.SetCommentary("He scores"); break;
					default: Basketball.hGameWnd.SetCommentary("Swish!"); break;
				}

				m_iState = 4;
				m_fPos[2] = -101376;
				Basketball.Play( m_pSndSwish, 0 );

			}
			else
			{        
				int iRand = Basketball.GetRand()%5;
				
				switch( iRand )
				{
					case 0: Basketball.hGameWnd.SetCommentary("Brrrriccckkkk!"); break;
					case 1: Basketball.hGameWnd.SetCommentary("No good!"); break;
					case 2: Basketball.hGameWnd.SetCommentary("NO!"); break;
					case 3: Basketball.hGameWnd.SetCommentary("Off the mark!"); break;
					default: Basketball.hGameWnd.SetCommentary("In and out!"); break;
				}

				// A miss reverses the vertical speed at three fifths, -20000 becoming 12000, and
				// sets state 1 so updateBall runs the rebound logic.
				m_fVel[2] = -((3 * m_fVel[2]) / 5);
				m_iState = 1;
				CalculateNextBouncePos();

				Basketball.Play( m_pSndBrick, 0 );
			}

			m_bResetShotClock = true;       
		}

		// A backboard hit reverses Y speed at three fifths and moves the ball back to 43520 from
		// centre, on its own side.
		if( ColBackboard(fABSPosX, fABSPosY, fABSPosZ) )
		{		
			int iDir = 1;
			if(m_fPos[1] < 0)
				iDir = -1;

			m_fVel[1] = -((3 * m_fVel[1]) / 5);
			m_fPos[1] = iDir * 43520;
			CalculateNextBouncePos();
        }

    }
    
	private boolean ColBackboard( int fABSPosX, int fABSPosY, int fABSPosZ )
	{
		if((fABSPosX > -26624) && ( fABSPosX < 26624 ) &&
			(fABSPosY > 43520 ) &&
			( fABSPosZ > 29696 ) && 
			fABSPosZ < 63488)
		{
			if(m_fPos[1] != -45258
				&& m_fPos[1] != 45257)
				return true;
			return false;
		}
		return false;
	}

	private boolean ColBasket(int fABSPosX, int fABSPosY, int fABSPosZ)
	{
		if( fABSPosX > -1024 && fABSPosX < 1024 &&
			fABSPosY > 41984 && fABSPosY < 44032 &&
			ColBasketZ(fABSPosZ))
		{
			return true;
		}
		return false;
	}

    /**
     * The height window grows with horizontal speed: vx 3000 and vy 5000 allow heights from 25720
     * up to 38720.
     */
    private boolean ColBasketZ(int fABSPosZ)
    {
        
        int iFudgeFactor = Basketball.ABS(m_fVel[0]) + Basketball.ABS(m_fVel[1]);
		if( fABSPosZ < ( 30720 + iFudgeFactor ) && fABSPosZ > 25720 )
			return true;
        
        return false;
        
    }

    private void CalculateNextBouncePos( )
    {

		// The predicted spot is the current position plus three quarters of velocity times an air
		// time from Basketball.sqrtN(2).
		int iAirTime = Basketball.sqrtN(2);
        
        m_fNextBouncePos[0] = m_fPos[0] + ( ( 3 * m_fVel[0] * iAirTime ) / 4 );
        m_fNextBouncePos[1] = m_fPos[1] + ( ( 3 * m_fVel[1] * iAirTime ) / 4 );

    }

    /**
     * Gravity lowers vertical speed by (88000 * ms) >> 10 while above the floor: 4296 for 50 ms.
     * Below the floor, a fall slower than 44000 stops the ball entirely; a faster one bounces at
     * three fifths, -60000 becoming 36000, and horizontal speed also drops to three fifths.
     */
    private void AccountGravity( int iDeltaT )
    {

        int iGravity = 88000;

        if ( m_fPos[2] > 0 ) 
        {
            
            m_fVel[2] -= ( iGravity * iDeltaT ) >> 10;
        
        }

        if ( m_fPos[2] < 0 ) 
        {
            
            if ( m_fVel[2] >= -( iGravity / 2 ) )
            {
                
				m_fVel[2] = 0;
                
                m_fVel[0] = 0;
                m_fVel[1] = 0;

            }
            else
            {
                
				m_fVel[2] = -( ( 3 * m_fVel[2] ) / 5 );

                m_fVel[0] = ( m_fVel[0] * 3 ) / 5;
                m_fVel[1] = ( m_fVel[1] * 3 ) / 5;

            }

            // A dead ball in state 5 keeps its state when landing; any other landing ball becomes
            // state 0.
            if( m_iState != 5 )
                m_iState = 0;

            m_fPos[2] = 0;
            
        }
        
    }

	/**
	 * Two booleans and twelve ints fill exactly 50 bytes; LoadBallState reads the same fields in
	 * the same order.
	 */
	boolean SaveBallState()
	{
		try
		{
            ByteArrayOutputStream pBS = new ByteArrayOutputStream( 50 );
            DataOutputStream pDO = new DataOutputStream( pBS );
			
			pDO.writeBoolean( m_bShotGood );
			pDO.writeBoolean( m_bInbounds );
			pDO.writeInt( m_iShotVal );
			pDO.writeInt( m_iState );
			pDO.writeInt( m_fOutboundPos[0] );
			pDO.writeInt( m_fOutboundPos[1] );
			pDO.writeInt( m_fNextBouncePos[0] );
			pDO.writeInt( m_fNextBouncePos[1] );
			pDO.writeInt( m_fPos[0] );
			pDO.writeInt( m_fPos[1] );
			pDO.writeInt( m_fPos[2] );
			pDO.writeInt( m_fVel[0] );
			pDO.writeInt( m_fVel[1] );
			pDO.writeInt( m_fVel[2] );
            
			win.BufferWrite( pBS.toByteArray(), 50);
            
            pDO.close( );

            return true;


        } catch ( Exception e ) {
            
            return false;
            
        }

	}
	
	boolean LoadBallState()
	{
		try
		{

            byte[] pBuf = new byte[50];

            win.BufferRead( pBuf, 50 );

            ByteArrayInputStream pBS = new ByteArrayInputStream( pBuf );
            DataInputStream pDI = new DataInputStream( pBS );

			m_bShotGood = pDI.readBoolean();
			m_bInbounds = pDI.readBoolean();
			m_iShotVal = pDI.readInt();
			m_iState = pDI.readInt();
			m_fOutboundPos[0] = pDI.readInt();
			m_fOutboundPos[1] = pDI.readInt();
			m_fNextBouncePos[0] = pDI.readInt();
			m_fNextBouncePos[1] = pDI.readInt();
			m_fPos[0] = pDI.readInt();
			m_fPos[1] = pDI.readInt();
			m_fPos[2] = pDI.readInt();
			m_fVel[0] = pDI.readInt();
			m_fVel[1] = pDI.readInt();
			m_fVel[2] = pDI.readInt();

            pDI.close( );

       return true;

        } catch ( Exception e ) {

            return false;

        }

    }    

	/////////////////////////////////////////////////
	//Game saves/loads
	boolean StartSaveGame()
	{
		// Open source buffer
		
		if( !win.BufferOpen( "savegame.dat", false ) ) 
			if( !win.BufferOpen( "savegame.dat", true ) ) 
				return false;
		
		// The saved-games flag byte at 2155 is written false before any record, and stays false
		// until EndSaveGame writes true; the buffer then returns to 0.
		Basketball.bSavedGames = false;
		win.BufferSeek(win.SEEK_SET,2155);
		try
		{
			Basketball.bSavedGames = false;
			ByteArrayOutputStream pBS2 = new ByteArrayOutputStream( 1 );
			DataOutputStream pDO2 = new DataOutputStream( pBS2 );
			pDO2.writeBoolean(Basketball.bSavedGames);
			win.BufferWrite( pBS2.toByteArray(), 1);
			pDO2.close( );
			
		} catch ( Exception e ) {
			win.BufferClose();
			return false;
		} 


		
		win.BufferSeek(win.SEEK_SET,0);
		
		Basketball.iSaveState = 0;
	
		return true;
	}
	
	/**
	 * Writes one record per call; the caller advances iSaveState through 0 game, 1 ball, 2 home
	 * team, 3 away team and 4 to 13 for players 0-9. Failures are ignored and the counter advances
	 * regardless.
	 */
	boolean SaveGameUpdate()
	{
		if( Basketball.iSaveState == 0 )
		{
			if( !SaveGameState() ) { }
		}
		else if( Basketball.iSaveState == 1 )
		{
			if( !SaveBallState() ) { }
		}
		else if( Basketball.iSaveState == 2 )
		{
			if( !SaveTeamState( m_iHomeTeamIndex ) ) { }
		}
		else if( Basketball.iSaveState == 3 )
		{
			if(!SaveTeamState( m_iAwayTeamIndex ) ) { }
		}
		else 
			if( !m_pPlayers[Basketball.iSaveState - 4].SavePlayerState() ) { }
						
		Basketball.iSaveState++;
		
		return true;
	}                                
	
	/**
	 * Writes true at the current buffer position after the last record, then closes the buffer; a
	 * write failure is swallowed.
	 */
	void EndSaveGame()
	{
		// mark the save as complete
		try
		{

			Basketball.bSavedGames = true;
            ByteArrayOutputStream pBS2 = new ByteArrayOutputStream( 1 );
            DataOutputStream pDO2 = new DataOutputStream( pBS2 );
			pDO2.writeBoolean(Basketball.bSavedGames);
			win.BufferWrite( pBS2.toByteArray(), 1);
            pDO2.close( );
		} catch ( Exception e ) {
		} 
		// close the buffer
			
		win.BufferClose();
	}

	/**
	 * Twenty-one ints, six booleans and 64 bytes of commentary make 154 bytes, the size
	 * LoadGameState reads back.
	 */
	boolean SaveGameState()
	{
		try
		{
            ByteArrayOutputStream pBS = new ByteArrayOutputStream( 154 );
            DataOutputStream pDO = new DataOutputStream( pBS );
			
			pDO.writeInt( Basketball.iHomeTeam);
			pDO.writeInt( Basketball.iAwayTeam);
			pDO.writeBoolean( m_bUserHome );
			pDO.writeBoolean( m_bDrawOffscreenIndicators );
			pDO.writeBoolean( m_bUserLock );
			pDO.writeBoolean( m_bPause );
			pDO.writeBoolean( m_bBallOB );
			pDO.writeBoolean( m_bBallBackCourt );
			pDO.writeInt( m_iTippOffDelay );
			pDO.writeInt( m_iTeamThatWonTippOff );
			pDO.writeInt( m_iIndicatorX );
			pDO.writeInt( m_iIndicatorY );
			pDO.writeInt( m_iIndicatorDir );
			pDO.writeInt( m_iRimAnim );
			pDO.writeInt( m_iRimState );
			pDO.writeInt( m_iCommentaryTime );
			pDO.writeInt( m_iQtrNum );
			pDO.writeInt( m_iQtrTime );
			pDO.writeInt( m_iQtrSecs );
			pDO.writeInt( m_iShotSecs );
			pDO.writeInt( m_iBkCrtSecs );
			pDO.writeInt( m_iInbndSecs );
			pDO.writeInt( m_iLaneSecs );
			pDO.writeInt( m_iPaintFlags );
			pDO.writeInt( m_iOffenseDir );
			pDO.writeInt( m_iHomeScore );
			pDO.writeInt( m_iAwayScore );


			// Each char is cast to a byte, which keeps its low 8 bits. A message over 64
			// characters, or a null one, throws and the method returns false.
			char [] pChar = m_pCommentaryMsg.toCharArray();

			byte[] pBuf = new byte[64];

			for(int i = 0; i < m_pCommentaryMsg.length( ) ; i++)
				pBuf[i] = (byte)pChar[i];

			pDO.write(pBuf, 0, 64);

			win.BufferWrite( pBS.toByteArray(), 154);
            
            pDO.close( );

            return true;

        } catch ( Exception e ) {
            
            return false;
            
        }

	}

	/**
	 * Fails only if opening fails both ways; the buffer then reads from position 0.
	 */
	boolean StartLoadGame()
	{
		// Open source buffer
		if( !win.BufferOpen( "savegame.dat", false ) ) 
			if( !win.BufferOpen( "savegame.dat", true ) ) 
				return false;

		m_iOffsetY = 0;

		win.BufferSeek(win.SEEK_SET,0);

		return true;
	}

	/**
	 * Counts from 1 instead of 0, so state 1 is the game record, 2 the ball, 3 and 4 the teams and
	 * 5 to 14 the players, read in the same order they were saved.
	 */
	boolean LoadGameUpdate()
	{
		if( Basketball.iSaveState == 1 )
		{
			if( !LoadGameState() ) { }
		}
		else if( Basketball.iSaveState == 2 )
		{
			if( !LoadBallState() ) { }
		}
		else if( Basketball.iSaveState == 3 )
		{
			if( !LoadTeamState( m_iHomeTeamIndex ) ) { }
		}
		else if( Basketball.iSaveState == 4 )
		{
			if(!LoadTeamState( m_iAwayTeamIndex ) ){ } 
		}
		else 
			if(!m_pPlayers[Basketball.iSaveState-5].LoadPlayerState() ) { }
		Basketball.iSaveState++;

		return true;
	}

	void EndLoadGame()
	{
		win.BufferClose();
		SetGamePtrs();		
	}

	/**
	 * Rebuilds references the save does not hold: home is assumed on offense, home's first player
	 * is the last toucher, the user's team's first player becomes the user. Any player holding the
	 * ball becomes the controller and its team the offense. Each player in animation state 8 gets
	 * the last flagged pass target.
	 */
	void SetGamePtrs()
	{
		m_iOffenseTeamIndex = m_iHomeTeamIndex;

		TouchBall( GetPlayer( m_iHomeTeamIndex, 0 ) );
		m_pUserPlayer = m_pPlayers[GetTeamOffset(m_iUserTeamIndex)];
		// pass target find
		for(int x=0;x<10;x++)
		{
			if(m_pPlayers[x].GetAnimState() == 8)
			{
				for(int y=0;y<10;y++)
				{
					if(m_pPlayers[y].ChkPassTarget())
					{
						m_pPlayers[x].SetTargetForPass(m_pPlayers[y]);
					}
				}
			}
			if(m_pPlayers[x].GetHasBall())
			{
				SetController(m_pPlayers[x]);
				m_iOffenseTeamIndex = m_pPlayers[x].GetTeam();
			}
		}

		m_bShotGood = false;

		m_bBallBackCourt = true;

	}

	boolean LoadGameState()
	{
		try
		{

            byte[] pBuf = new byte[154];

            win.BufferRead( pBuf, 154 );          
            ByteArrayInputStream pBS = new ByteArrayInputStream( pBuf );
            DataInputStream pDI = new DataInputStream( pBS );
			
			Basketball.iHomeTeam = pDI.readInt();
			Basketball.iAwayTeam = pDI.readInt();
			m_bUserHome = pDI.readBoolean();
			m_bDrawOffscreenIndicators = pDI.readBoolean();
			m_bUserLock = pDI.readBoolean();
			m_bPause = pDI.readBoolean();
			m_bBallOB = pDI.readBoolean();
			m_bBallBackCourt = pDI.readBoolean();
			m_iTippOffDelay = pDI.readInt();
			m_iTeamThatWonTippOff = pDI.readInt();
			m_iIndicatorX = pDI.readInt();
			m_iIndicatorY = pDI.readInt();
			m_iIndicatorDir = pDI.readInt();
			m_iRimAnim = pDI.readInt();
			m_iRimState = pDI.readInt();
			m_iCommentaryTime = pDI.readInt();
			m_iQtrNum = pDI.readInt();
			// The score slot is the quarter number minus 1, the same 0-based rule StartGame and
			// StartQtr follow.
			SetScoreQtr(m_iQtrNum-1);
			m_iQtrTime = pDI.readInt();
			m_iQtrSecs = pDI.readInt();
			m_iShotSecs = pDI.readInt();
			m_iBkCrtSecs = pDI.readInt();
			m_iInbndSecs = pDI.readInt();
			m_iLaneSecs = pDI.readInt();
			m_iPaintFlags = pDI.readInt();
			m_iOffenseDir = pDI.readInt();
			m_iHomeScore = pDI.readInt();
			m_iAwayScore = pDI.readInt();
			
			byte pTmp[] = new byte[64];

			pDI.read(pTmp, 0, 64);



			m_pCommentaryMsg = FrontEnd.bufferToString(pTmp,64);

            pDI.close( );

            return true;

        } catch ( Exception e ) {

            return false;

        }

	}

    ////////////////////////////////////////////////////////////////////////////
	// teams

	private static final int[] PLAY_LENGTHS = { 5,5,4,4,5,5,4,3,6,4, 1,4,1,2,2,3,3,3 };

	/**
	 * Arrays of two indexed by team index, allocated by AllocStaticTeamArrays on each load.
	 */
	private int[] m_iTeamPlayerOffset;
	private boolean[] m_bUserTeam;
	private boolean[] m_bTurnOverFlag;
	private int[] m_iTeamDefenseAI;
	private int[] m_iTeamOffenseAI;
	private int[] m_iTeamTurnOvers;
	private int[] m_iPlay;
	private int[] m_iPlayNum;
	private int[] m_iPlayLength;
	/**
	 * Sixteen slots, one per period; slot index is period minus 1, and the game ends at period 15
	 * at the latest.
	 */
	private int[][] m_pQuarterScore;
	private int m_iScoreQtr;
	private String[] m_pName;
	private String[] m_pCity;
	private String[] m_pNick;
	private Player[][] m_pTeamPlayers;

	private void AllocStaticTeamArrays()
	{
		m_iTeamPlayerOffset = new int[2];
		m_bUserTeam = new boolean[2];
		m_bTurnOverFlag = new boolean[2];
		m_iTeamDefenseAI = new int[2];
		m_iTeamOffenseAI = new int[2];
		m_iTeamTurnOvers = new int[2];
		m_iPlay = new int[2];
		m_iPlayNum = new int[2];
		m_iPlayLength = new int[2];
		m_pQuarterScore = new int[2][16];
		m_pName = new String[2];
		m_pCity = new String[2];
		m_pNick = new String[2];
		m_pTeamPlayers = new Player[2][5];

	}

    /**
     * Assigns a team its offset and its five players, with stats read by team index and player
     * type by slot. Each player is guarded by the opponent in the same slot, plays start at 0, and
     * scores and turnovers are zeroed.
     */
    private void Team( int iTeamIndex, int iTeamPlayerOffset, int iStatIndex, Player[] pPlayers )
    {

        m_iTeamPlayerOffset[iTeamIndex] = iTeamPlayerOffset;

        int iOpponetPlayerOffset = iTeamPlayerOffset == 0 ? 5 : 0;

		m_pName[iTeamIndex] = Basketball.pTeamName[iTeamIndex];
		m_pCity[iTeamIndex] = Basketball.pTeamCity[iTeamIndex];
		m_pNick[iTeamIndex] = Basketball.pNickName[iTeamIndex];

        for( int i = 0; i < 5; i++ )
        {

			byte tmp = 0;
 
			m_pTeamPlayers[iTeamIndex][i] = pPlayers[i + iTeamPlayerOffset];
			m_pTeamPlayers[iTeamIndex][i].SetPlayerStats(Basketball.pPlayerStats_iSpeed[iTeamIndex][i],
							Basketball.pPlayerStats_i2ptShotRating[iTeamIndex][i],
							Basketball.pPlayerStats_i3ptShotRating[iTeamIndex][i],
							Basketball.pPlayerStats_iDunkRating[iTeamIndex][i],
							Basketball.pPlayerStats_iReboundRating[iTeamIndex][i],
							Basketball.pPlayerStats_iBlockRating[iTeamIndex][i],
							Basketball.pPlayerStats_iDribPassRating[iTeamIndex][i],
							tmp,
							Basketball.pPlayerStats_pFirstName[iTeamIndex][i],
							Basketball.pPlayerStats_pLastName[iTeamIndex][i]);

            
			m_pTeamPlayers[iTeamIndex][i].SetPlayerType(i);
            m_pTeamPlayers[iTeamIndex][i].SetGuard( pPlayers[i + iOpponetPlayerOffset] );
			m_pTeamPlayers[iTeamIndex][i].SetTeamOffenseAI(0);
			m_pTeamPlayers[iTeamIndex][i].SetTeamDefenseAI(0);

            m_pTeamPlayers[iTeamIndex][i].SetTeam( iTeamIndex );

        }

        for( int j = 0; j < 16; j++ )
        {
            m_pQuarterScore[iTeamIndex][j] = 0;

        }

		m_bTurnOverFlag[iTeamIndex] = false;
		m_iTeamTurnOvers[iTeamIndex] = 0;
		m_bUserTeam[iTeamIndex] = false;
        
	}
    
	/**
	 * Switches the position label on or off for all five players of the team.
	 */
	void SetTeamPositionText(int iTeamIndex, boolean bON)
	{
        for( int i = 0; i < 5; i++ )
		{
			m_pTeamPlayers[iTeamIndex][i].SetPositionText(bON);
		}
	}
      
    int GetQuarterScore( int iTeamIndex, int iQtr )
    {

        return m_pQuarterScore[iTeamIndex][iQtr];

    }

    /**
     * Total is the sum of all sixteen period slots, so unplayed periods add 0.
     */
    int GetTotalScore( int iTeamIndex )
    {

        int iScore = 0;

        for( int i = 0; i < 16; i++ )
        {

            iScore += m_pQuarterScore[iTeamIndex][i];

        }

        return iScore;

    }

    /**
     * Integer percent, truncated: 7 made of 12 gives 58; no attempts gives 0 rather than dividing
     * by zero.
     */
    int GetPlayerShotPercentage( int iTeamIndex, int iPlayerIndex )
    {
        
        int iTotalAttempts = m_pTeamPlayers[iTeamIndex][iPlayerIndex].Get2PtFGAttempts( ) + m_pTeamPlayers[iTeamIndex][iPlayerIndex].Get3ptFGAttempts( );
        int iTotalMade = m_pTeamPlayers[iTeamIndex][iPlayerIndex].Get2PtFGMade( ) + m_pTeamPlayers[iTeamIndex][iPlayerIndex].Get3ptFGMade( );
        
        if( iTotalAttempts == 0 )
            return 0;
        else
            return ( iTotalMade * 100 ) / iTotalAttempts; 
            
    }
    
    int GetTeamShotPct( int iTeamIndex )
    {
        int iNumShots = 0, iMadeShots = 0;
        
        for( int i = 0; i < 5; i++ )
        {
            iNumShots += m_pTeamPlayers[iTeamIndex][i].Get2PtFGAttempts( ) + m_pTeamPlayers[iTeamIndex][i].Get3ptFGAttempts( );
            iMadeShots += m_pTeamPlayers[iTeamIndex][i].Get2PtFGMade( ) + m_pTeamPlayers[iTeamIndex][i].Get3ptFGMade( );
        }
        
        if( iNumShots == 0 )
            return 0;
        else
            return ( iMadeShots * 100 ) / iNumShots; 
            
    }
    
	int GetTeamTurnOvers( int iTeamIndex ) { return m_iTeamTurnOvers[iTeamIndex]; }
    
    int GetPlayerPts( int iTeamIndex, int iPlayerIndex )
    {
        return ( m_pTeamPlayers[iTeamIndex][iPlayerIndex].Get2PtFGMade( ) * 2 ) + ( m_pTeamPlayers[iTeamIndex][iPlayerIndex].Get3ptFGMade( ) * 3 );
    }

	/**
	 * 0 for home and 5 for away, as set by Team().
	 */
	int GetTeamOffset( int iTeamIndex ) { return m_iTeamPlayerOffset[iTeamIndex]; }

	int GetTeamOffenseDir( int iTeamIndex )
	{
		// The team's direction is read from its first player, which assumes all five were set
		// alike.
		return m_pTeamPlayers[iTeamIndex][0].GetPlayerOffenseDir();
	}

	int GetPlay( int iTeamIndex ) { return m_iPlay[iTeamIndex]; }

	String GetName( int iTeamIndex ) { return m_pName[iTeamIndex]; }

	String GetCity( int iTeamIndex ) { return m_pCity[iTeamIndex]; }

	String GetNick( int iTeamIndex ) { return m_pNick[iTeamIndex]; }

	Player GetPlayer( int iTeamIndex, int iIndex ) 
	{ 
		return m_pTeamPlayers[iTeamIndex][iIndex]; 
	}

    /**
     * Ties keep the earlier slot, and with no points at all slot 0 is returned.
     */
    Player GetLeadScorer( int iTeamIndex )
    {
        
        int iScore = 0;
        
        Player pHighScorer = m_pTeamPlayers[iTeamIndex][0];
        
        for( int i = 0; i < 5; i++ )
        {
            
            int iPlayerScore = m_pTeamPlayers[iTeamIndex][i].Get2PtFGMade() * 2 + m_pTeamPlayers[iTeamIndex][i].Get3ptFGMade() * 3;
            
            if( iPlayerScore > iScore )
            {
                iScore = iPlayerScore;
                pHighScorer = m_pTeamPlayers[iTeamIndex][i];
            }
            
        }
        
        return pHighScorer;
        
    }

    /**
     * Steals plus blocks; ties keep the earlier slot and all zeros give slot 0.
     */
    Player GetLeadDefender( int iTeamIndex )
    {
        
        int iDefs = 0;
        
        Player pLeadDefender = m_pTeamPlayers[iTeamIndex][0];
        
        for( int i = 0; i < 5; i++ )
        {
            
            int iPlayerDefs = m_pTeamPlayers[iTeamIndex][i].GetStls() + m_pTeamPlayers[iTeamIndex][i].GetBlks();
            
            if( iPlayerDefs > iDefs )
            {
                iDefs = iPlayerDefs;
                pLeadDefender = m_pTeamPlayers[iTeamIndex][i];
            }
            
        }
            
        return pLeadDefender;
        
    }

	boolean GetTurnOverFlag( int iTeamIndex ) { return m_bTurnOverFlag[iTeamIndex]; }

	void SetTurnOverFlag( int iTeamIndex, boolean bFlag ) { m_bTurnOverFlag[iTeamIndex] = bFlag; }

	// inbound plays
	boolean ChkOBPlay( int iTeamIndex )
	{

		// Plays 11, 15, 16 and 17 are the inbound plays set on restarts; any other number is
		// ordinary play.
		switch(m_iPlay[iTeamIndex])
		{
			case 11:
			case 15:
			case 16:
			case 17:
				return true;

			default: return false;

		}

	}

	void SetUserTeam( int iTeamIndex, boolean bUserTeam ) 
	{ 
		m_bUserTeam[iTeamIndex] = bUserTeam; 
	}

    void SetScoreQtr( int iQtrNum )
    {
        m_iScoreQtr = iQtrNum;

    }

    void AddToScore( int iTeamIndex, int iShotVal )
    {

        m_pQuarterScore[iTeamIndex][m_iScoreQtr] += iShotVal;

    }

    void AddToTurnOvers( int iTeamIndex, int iTurnOvers )
    {

        m_iTeamTurnOvers[iTeamIndex] += iTurnOvers;

    }

	/**
	 * The step number is pushed to all five players' AI at once.
	 */
	void SetPlayNum( int iTeamIndex, int iPlayNum ) 
	{ 
		m_iPlayNum[iTeamIndex] = iPlayNum; 
		for(int i = 0; i < 5; i++ )
			m_pTeamPlayers[iTeamIndex][i].SetPlayerAI(m_iPlayNum[iTeamIndex]);
	}

	/**
	 * Waits until all five players reach their positions for the current step, then moves to the
	 * next step, or at the last step picks a new play. Each player then gets the step number and
	 * must report its position again. Example: a play of length 4 runs steps 0 to 3.
	 */
	void updateOffense(int iTeamIndex)
	{
		boolean bTeamInPos = true;

		for( int i = 0; i < 5; i++ )
		{
			if(!m_pTeamPlayers[iTeamIndex][i].ChkInPlayPos())
			{
				bTeamInPos = false;
				break;
			}
		}

		if(bTeamInPos)
		{
			if(m_iPlayNum[iTeamIndex] < (m_iPlayLength[iTeamIndex] - 1))
				m_iPlayNum[iTeamIndex]++;
			else
				ChooseNextOffensePlay(iTeamIndex);
		
			for( int i = 0; i < 5; i++ )
			{
				m_pTeamPlayers[iTeamIndex][i].SetPlayerAI(m_iPlayNum[iTeamIndex]);
				m_pTeamPlayers[iTeamIndex][i].SetInPlayPos(false);
			}
		}
	}

	/**
	 * The user's team repeats its chosen play; the computer's picks a random play from 0 to 9.
	 */
	void ChooseNextOffensePlay( int iTeamIndex)
	{
		if(m_bUserTeam[iTeamIndex])
			SetNextOffensePlay(iTeamIndex, m_iTeamOffenseAI[iTeamIndex]);
		else 
			SetNextOffensePlay(iTeamIndex, (Basketball.GetRand() % 10));
	}

	// manually set offense ai without resetting the play 
	void SetTeamOffenseAI( int iTeamIndex, int iPlay ) 
	{
		m_iTeamOffenseAI[iTeamIndex] = iPlay;
	}

	/**
	 * iPlay must be 0 to 17, the range of PLAY_LENGTHS. The step goes back to 0 and every player
	 * restarts with the new play.
	 */
	void SetNextOffensePlay( int iTeamIndex, int iPlay ) 
	{ 
		m_iPlay[iTeamIndex] = iPlay; 
		m_iPlayLength[iTeamIndex] = PLAY_LENGTHS[iPlay];
		m_iPlayNum[iTeamIndex] = 0;
		for(int i = 0; i < 5; i++ )
		{
			m_pTeamPlayers[iTeamIndex][i].ResetPlay();
			m_pTeamPlayers[iTeamIndex][i].SetTeamOffenseAI(iPlay);
			m_pTeamPlayers[iTeamIndex][i].SetInPlayPos(false);
		}
	}
 
	/**
	 * Only the defense play number changes; nothing of the offense is reset.
	 */
	void SetNextDefensePlay( int iTeamIndex, int iPlay ) 
	{
		m_iTeamDefenseAI[iTeamIndex] = iPlay;
		for(int i = 0; i < 5; i++ )
			m_pTeamPlayers[iTeamIndex][i].SetTeamDefenseAI(iPlay);
	}

	int GetTeamOffensePlay( int iTeamIndex ) 
	{
		return m_iTeamOffenseAI[iTeamIndex];
	}

	int GetTeamDefensePlay( int iTeamIndex ) 
	{
		return m_iTeamDefenseAI[iTeamIndex];
	}

    /**
     * Five ints and sixteen period scores make 84 bytes, read back in the same order by
     * LoadTeamState.
     */
    boolean SaveTeamState( int iTeamIndex )
    {
        try
        {
            ByteArrayOutputStream pBS = new ByteArrayOutputStream( 84 );
            DataOutputStream pDO = new DataOutputStream( pBS );
            
            pDO.writeInt( m_iTeamPlayerOffset[iTeamIndex]);
            pDO.writeInt( m_iTeamTurnOvers[iTeamIndex] );
            pDO.writeInt(m_iPlay[iTeamIndex]);
            pDO.writeInt(m_iPlayNum[iTeamIndex]);
            pDO.writeInt(m_iPlayLength[iTeamIndex]);
            for(int i = 0; i < 16; i++)
                pDO.writeInt(m_pQuarterScore[iTeamIndex][i]);

            win.BufferWrite( pBS.toByteArray(), 84);
            
            pDO.close( );

            return true;

        } 
    	catch ( Exception e ) 
    	{            
            return false;            
        }

    }

    /**
     * Overwrites the team's offset, turnovers, play state and period scores; names and players
     * keep their values from LoadGameRes.
     */
    boolean LoadTeamState( int iTeamIndex )
    {
        try
        {

            byte[] pBuf = new byte[84];

            win.BufferRead( pBuf, 84 );

            ByteArrayInputStream pBS = new ByteArrayInputStream( pBuf );
            DataInputStream pDI = new DataInputStream( pBS );

            m_iTeamPlayerOffset[iTeamIndex] = pDI.readInt();
            m_iTeamTurnOvers[iTeamIndex] = pDI.readInt();
            m_iPlay[iTeamIndex] = pDI.readInt();
            m_iPlayNum[iTeamIndex] = pDI.readInt();
            m_iPlayLength[iTeamIndex] = pDI.readInt();
            for( int i = 0; i < 16; i++ )
                m_pQuarterScore[iTeamIndex][i] = pDI.readInt();

            pDI.close( );

            return true;

        } 
    	catch ( Exception e ) 
    	{
        	return false;        
    	}

	}

}
