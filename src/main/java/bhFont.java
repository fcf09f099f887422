/*
 * Draws text from a bitmap font image laid out as a grid of 28 equal cells per row, spacing glyphs
 * with a per-glyph width table. getIndex maps a character to its glyph index, and getCharWidth and
 * getStringWidth use it to measure text. stringChar clips to one cell per glyph and draws the
 * shifted whole image, so only that glyph shows.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class bhFont {
    Hashtable HashImgFont = new Hashtable();
    protected Image font = null;
    protected int width;
    protected int height;
    protected int kern;
    protected byte sizes[];
    protected int  fore;

    bhFont( String name, int w, int h, int k, byte fontSizes[], int _fore ) {
                System.out.println( "Loading bhfont " + name + " : " + _fore );
        fore = _fore;
        System.gc();
        
        font = (Image) HashImgFont.get(name);
        // A failed load leaves font null, and stringChar then draws nothing and returns 0.
        if (null == font ) {
            try {
                font = Image.createImage( name );
            } catch (Exception e) { }
            if (null != font) HashImgFont.put(name, font );
        }
        
        width  = w;
        height = h;
        kern   = k;
        sizes  = ( fontSizes );
    }
    
    public static void Touch() {}
    
    private int getIndex( int c ) {
        // '!' to 'Z' map to 0..57 and 'a' to 'z' map to 58..83, so sizes needs 84 entries. Any
        // other character, space included, gives -1.
        if ( c >= 33 && c <= 90 ) {
            return c - 33;
        }
        if ( c >= 97 && c <= 122 ) {
            return 58 + c - 97;
        }
        return -1;
    }
    
    public int getHeight() {
        return height;
    }
    public int getWidth() {
        return width;
    }
    
    public int  getKern() {
        return kern;
    }
    
    public int getCharWidth(int c) {
        // A space advances half a cell plus kern; other unmapped characters take no width.
        if ( 32 == c ) return kern + ( width >> 1 );
        int index = getIndex(c);
        if ( -1 == index ) return 0;
        return kern + sizes[index];
    }
    
    public int getStringWidth( String text, int len ) {
        int   width = 0;
        
        // A len of -1 measures the whole string.
        if ( -1 == len ) len = text.length();
        for ( int i=0; i<len; i++ )
        {
            width += getCharWidth( text.charAt( i ) );
        }
        
        return width;
    }
    
    public int stringChar( Graphics g, int x, int y, String text, int len, int flags ) {

    if ( null == font ) return 0;
    
    int        fieldWidth = 0;
    
    int strlength = len;
    int txtlength = text.length();
    // Flag bit 1 treats len as a field width in pixels and draws the whole text. Bits 2 and 4
    // center or right-align within that width or within the measured text width, so a width of 40
    // with bit 2 moves x left by 20. Bits 8 and 0x10 center or bottom-align vertically.
    if ( -1 == len || 0 != (1&flags) || strlength > txtlength )
    { strlength = txtlength; }
    
    if ( 0 != (1&flags) ) fieldWidth = len;
    else if ( 0 != (flags&6) ) fieldWidth = getStringWidth( text, strlength );

    if      ( 0 != (flags&2) ) x -= fieldWidth / 2;
    else if ( 0 != (flags&4) ) x -= fieldWidth;

    final int fntHgt = height;

    if      ( 0 != (flags&8)  ) y -= ( fntHgt / 2 );
    else if ( 0 != (flags&0x10 ) ) y -= fntHgt;

    final int xstart = x;
    final int cx = g.getClipX();
    final int cy = g.getClipY();
    final int dx = g.getClipWidth();
    final int dy = g.getClipHeight();
    
    
    for ( int i=0; i<strlength; i++ )
    {
        final int letter = text.charAt(i);
        int index = getIndex(letter);
        
        if ( -1 == index )
        {
            if ( 32 == letter ) x += (kern + (width>>1));
            continue;
        }
                
        g.setClip(   cx,  cy, dx, dy );
        g.clipRect(  x, y, sizes[index], height);
        // 'A' is index 32, which is column 4, row 1, so the image is drawn at x - 4*width, y -
        // height.
        g.drawImage( font, x -   width*(   index       % 28),
                y -  height*(   index          / 28),
                Graphics.TOP | Graphics.LEFT
                );

        x += (kern + sizes[index]);
    }

    // The caller's clip is restored, and the return value is the total advance in pixels.
    g.setClip(   cx,  cy, dx, dy );
    
    return x - xstart;
}
    
    
    boolean isColor( int _fore ) {
    
        return fore == _fore;
    }
    
    
    
    
}
