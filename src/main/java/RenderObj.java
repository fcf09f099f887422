/*
 * Holds one object of the game scene and draws it. Transform turns fixed-point world coordinates
 * into scene coordinates, and SetFrame picks the sprite-sheet rectangle and handle. Render,
 * RenderIcon and RenderText map scene coordinates to screen pixels and then draw. Each draw first
 * sets the same play-area clip, whose height shrinks by 10 while the game window's commentary time
 * is positive. It then narrows the clip to one rectangle and shifts the whole image so that only
 * this rectangle shows. SetImg must supply both images, and SetFrame must run, before Render.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RenderObj 
{
  /**
   * One row per icon type, read by RenderIcon as source x, source y, width, height, handle x and
   * handle y. Any icon type other than -99 must index one of these six rows.
   */
  private static final int RENDEROBJ_FRAMES[][] =
  {
    { 0x28,  5, 0x10,  9, 8,  4 },
    { 0x10, 0x00, 0x1c,  9, 0x0e,  4 },
    { 0x28, 0x00, 5,  5, 2, 2 },
    { 0x2D, 0x00, 7,  5, 4, 0x1C },
    { 0x28, 0x0E, 7,  5, 4, 0x1C },
    { 0x28, 0x0E, 0x10,  9, 8,  4 },
  };

  private int m_iType;
  
  private int m_fWorldY;
  private int m_iPosX;
  private int m_iPosY;
  private int m_iPosYNoZ;
  
  private int m_iDestX;
  private int m_iDestY;
  private int m_iSrcX;
  private int m_iSrcY;

  private int m_iHandleX;
  private int m_iHandleY;

  private Image m_pObjImg;
  private Image m_pIconImg;
  
  private boolean        m_bIcon    = false;
  private boolean        m_bText    = false;
  private boolean        m_bBlink;
  private boolean        m_bTextPlayer;
  private int            m_iIconAnim;
  private int            m_iIconPosY;
  private int            m_iIconType;
  private int            m_iDir;
  private String         m_pText;

  private int m_iScreenX;
  private int m_iScreenY;

  public static void
  Touch()
  {
  }

  RenderObj()
  {
      m_iIconType = 0x00;
  }

  void
  SetImg( Image pObjImg, Image pIconImg )
  {
    m_pObjImg  = pObjImg;
    m_pIconImg = pIconImg;    
  }
  
  int GetPosY()
  {
      return m_iPosY;
  }

  int GetPosX()
  {
      return m_iPosX;
  }
  
  int GetWorldY() {
	  return m_fWorldY;
  }
  
  int GetPosYNoZ() {
	  return m_iPosYNoZ;
  }

  int GetType() {
	  return m_iType;
  }

  int GetScreenX() {
	  return m_iScreenX;
  }

  int GetScreenY() {
	  return m_iScreenY;
  }
  
  int GetDestX() {
	  return m_iDestX;
  }

  int GetDestY() {
	  return m_iDestY;
  }
  
  
  void
  SetIcon( int iType )
  {
    // -99 turns the icon off. The value is still stored as the type, but RenderIcon returns before
    // it indexes the table.
    if ( iType == -99 )
    { m_bIcon=false; }
    else
    { m_bIcon=true;  }

    // Types 3 and 4 make RenderIcon draw on only every second call.
    if ( iType == 0x03 || iType == 0x04 )
    { m_bBlink = true; }
    else         
    { m_bBlink = false; }   

    m_iIconType = iType;
  }

  void
  SetText( String pText, boolean bTextPlayer )
  {
    m_bTextPlayer = bTextPlayer;
    if ( pText == null ) { m_bText=false; }
    else 
    {
      m_pText=pText;
      m_bText=true;
    }
  }

  void
  Transform( int fPosX, int fPosY, int fPosZ )
  {
    m_fWorldY = fPosY;
    // Coordinates arrive scaled by 1024, and + and - bind tighter than >>, so each sum is shifted
    // as a whole. For x=1024, y=2048 and z=0, PosX is (3072+6144)>>10=9 and PosY is
    // (1024-2048)>>10=-1.
    m_iPosX  = 3*fPosX + 3*fPosY >> 10;
    m_iPosY  = fPosX -   fPosY - fPosZ >> 10;
    // This value drops the z term. The icon row is computed the same way, so icons ignore height.
    m_iPosYNoZ = fPosX -   fPosY >> 10;
    if ( m_bIcon )
    { m_iIconPosY = fPosX - fPosY >> 10; }
  }

  void
  RenderIcon( Graphics g, int iOffsetX, int iOffsetY )
  {
    if ( !m_bIcon ) return;
    
    int iSrcX  = RENDEROBJ_FRAMES[m_iIconType][0];
    int iSrcY  = RENDEROBJ_FRAMES[m_iIconType][1];
    int iDestX = RENDEROBJ_FRAMES[m_iIconType][2];
    int iDestY = RENDEROBJ_FRAMES[m_iIconType][3];
    int iHandleX = RENDEROBJ_FRAMES[m_iIconType][4];
    int iHandleY = RENDEROBJ_FRAMES[m_iIconType][5];
    
    if ( m_bBlink )
    { 
      // m_iIconAnim toggles between 0 and 1. A call that finds 0 draws the icon and sets 1; the
      // next call resets it to 0 and skips drawing.
      if ( m_iIconAnim >= 1 )
        { m_iIconAnim=0; return; }
      else 
      { m_iIconAnim++; }
    }
    
    // Screen x is 216 minus iOffsetX plus the scene x minus the handle. For iOffsetX 200, PosX 9
    // and handle 8 this gives 216-191-8=17.
    int iPosX = 240-24 - (iOffsetX-m_iPosX) - iHandleX;
    int iPosY = 83 - iOffsetY + m_iIconPosY - iHandleY;
    
	g.setClip(   0,  9, 176, 199-(Basketball.hGameWnd.m_iCommentaryTime>0 ? 10:0));
	g.clipRect( iPosX, iPosY ,iDestX,iDestY);
	// Drawing the image at the position minus the source corner puts the source rectangle exactly
	// on the clipped area.
	g.drawImage(m_pIconImg,iPosX-iSrcX,iPosY-iSrcY,0);
  }

  void
  RenderText( Graphics g, bhFont pFont, int iOffsetX, int iOffsetY )
  {
	int iPosX, iPosY, iPlayerOffY = 0;
    if ( !m_bText ) return;
    
    g.setClip( 0, 9, 176, 199-(Basketball.hGameWnd.m_iCommentaryTime>0 ? 10:0));

    if ( m_bTextPlayer )
    { 
      // Player text sits 4 pixels left of and 4 pixels below the scene point. It is drawn on a
      // blue 11x7 box with a one-pixel black border.
      iPlayerOffY = 19;
      iPosX = 240-24 - (iOffsetX-m_iPosX) - 4;
      iPosY = 83 - iOffsetY + m_iPosY + 4;
      g.setColor( 0x000000 );
      g.fillRect( iPosX-1, iPosY-1, 13, 9 );
      g.setColor( 0x0000FF );
      g.fillRect( iPosX, iPosY, 11, 7 );
    }
    else
    { 
      iPosX = 240-24 - (iOffsetX-m_iPosX) - m_iHandleX;
      iPosY = 83 - iOffsetY + m_iPosY - m_iHandleY + 4 + iPlayerOffY;
    }
      
    // Length 2 with flags 0 draws at most the first two characters, left- and top-aligned at the
    // given point.
    pFont.stringChar( g, iPosX, iPosY, m_pText , 2, 0 );
  }
  
  void
  Render( Graphics g, int iOffsetX, int iOffsetY )
  {
	// The screen position is kept so that GetScreenX and GetScreenY can report it.
	m_iScreenX = 240-24 - (iOffsetX-m_iPosX) - m_iHandleX;
	m_iScreenY = 83 - iOffsetY + m_iPosY - m_iHandleY;
	g.setClip( 0, 9, 176, 199-(Basketball.hGameWnd.m_iCommentaryTime>0 ? 10:0));
	g.clipRect( m_iScreenX, m_iScreenY,m_iDestX,m_iDestY);
	g.drawImage( m_pObjImg, m_iScreenX-m_iSrcX,m_iScreenY-m_iSrcY
	,0
	);
  }  
  
  void
  SetFrame( int iSrcX, int iSrcY, int iDestX, int iDestY, int iHandleX, int iHandleY, int iDir  )
  {
    // Render reads the last values stored here, so a new frame takes effect on the next Render
    // call.
    m_iSrcX  = iSrcX;
    m_iSrcY  = iSrcY;
    m_iDestX = iDestX;
    m_iDestY = iDestY;
    m_iHandleX = iHandleX;
    m_iHandleY = iHandleY;
    m_iDir = iDir;
  }

  
}
