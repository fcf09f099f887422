/*
 * Runs a small window system on a MIDP canvas, where each win is a node in a tree rooted in
 * topWinList. A node holds a rectangle, style bits and one of an image, wrapped or scrolling text,
 * a button label or a dialog's child controls. paintAllWindows walks the tree depth-first through
 * paintWin and paint. Input goes through message(): sendMessage delivers to the focused window,
 * and a focusable dialog routes keys to a scrolling child, then to arrow navigation, then to its
 * current control. InitWin builds dialogs from a resource buffer, and fonts are cached per colour
 * once setFontFileAndStats has named the font files. The class also holds a string table searched
 * by ID, and a byte buffer spread over fixed-size records in a RecordStore that BufferOpen must
 * open first.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Which constructor runs decides the role: static text, scrolling text, image, button, dialog, or
 * string-table holder; message() and paint() then branch on the style bits and on which fields are
 * non-null.
 */
public class win
{

    // Window styles.  Individual bits, OR-able.
    static final int RIGHTTEXT = 0x00000001;	// text placed at the right edge; in dialogs, up/down keys move focus
    static final int LEFTTEXT = 0x00000002;	// text placed at the left edge; in dialogs, left/right keys move focus
    static final int BOLDTEXT = 0x00000800;	// bold font
    static final int HIGHLIGHTED = 0x00000100;	// button, has a highlight (hilite) Color
    static final int SCROLLS = 0x00000004;	// text may scroll if too big to fit in window
    static final int FLASH = 0x00000008;	// (SCROLLS overrides FLASH)
    /**
     * InitWin always ORs this into a dialog's style; paint then fills only the background, and
     * message routes navigation keys to the dialog's controls.
     */
    static final int FOCUSABLE = 0x00000200;	// dialog box, passes keys on to its controls
    /**
     * WM_ENABLE sets this bit when param1 is 0 and clears it otherwise; paintWin then skips the
     * window together with all of its children.
     */
    static final int HIDDEN = 0x00001000;	// not painted
    static final int INVERTED = 0x00002000;	// selected
    static final int DISABLED = 0x00004000;	// background drawn at half brightness
    /**
     * The image and static-text constructors OR this bit in, WM_SETFOCUS sets it and WM_KILLFOCUS
     * clears it.
     */
    static final int SCROLLUP = 0x00008000;	// never becomes a dialog's current control


    // Message codes
    static final int WM_SETFOCUS = 0x100;
    static final int WM_KILLFOCUS = 0x101;
    static final int WM_SELECT = 0x102;
    static final int WM_UNSELECT = 0x103;
    static final int WM_ENABLE = 0x104;
    static final int WM_MOVE = 0x105;
    static final int WM_SIZE = 0x106;
    /**
     * endDialog sends this to the dialog itself just before it releases focus and deletes the
     * window; the base handler returns 0.
     */
    static final int WM_ENDDIALOG = 0x108;
    /**
     * A button sends this to its parent on release or WM_OK, with the button's ID in param1; a
     * dialog's WM_BACK is turned into one as well.
     */
    static final int BN_CLICKED = 0x109;
    static final int WM_KEYDOWN = 0x201;
    static final int WM_KEYUP = 0x202;
    static final int WM_KEYREPEAT = 0x203;
    /**
     * Scrolling text registers a 125 ms timer in setText; each tick delivered here moves scrolly
     * by the current step.
     */
    static final int WM_TIMER = 0x204;
    static final int WM_BACK = 0x205;
    static final int WM_OK = 0x206;
    /**
     * startDialog sends this to every child and then to the dialog, clearing any pressed button
     * state left from before.
     */
    static final int WM_INITCHILDREN = 0x107;


    // a dumb list to keep track of open top-level windows
    protected static Vector topWinList = new Vector();

    // who has hardware/soft focus
    private static win focusWin;


    // a stack of who had focus
    private static Stack oldFocusList = new Stack();

    // chain of resident fonts
    private static Vector fontList = new Vector();
    /**
     * fontList and fontListB cache one bhFont per text colour for the regular and bold font files;
     * getColoredFont searches them before building a new font.
     */
    private static Vector fontListB = new Vector();

    /**
     * A null file name makes getColoredFont return null for that weight, so text windows must not
     * be built before setFontFileAndStats.
     */
    private static String fontFile = null;
    private static String fontFileB = null;
    private static int fontWidth;
    private static int fontWidthB;
    private static int fontHeight;
    private static int fontHeightB;
    private static int fontKern;
    private static int fontKernB;
    private static byte[] fontSizes;
    private static byte[] fontSizesB;

    /**
     * InitWin passes this as the highlight colour to every button it creates; changing it affects
     * only buttons built afterwards.
     */
    public static int buttonHighColor = 0xffffff;



    /**
     * A null parent puts the window in topWinList; otherwise setBasics appends it to the parent's
     * childWinList.
     */
    protected win parent;	// maybe null
    public int ID;
    public int x, y;		// absolute coordinates of the top-left corner
    public int wid, hgt;	// dimensions
    public int style;		// style bits

    /**
     * deleteWindow sets this to null, and paintWin treats a null list as a deleted window and
     * draws nothing.
     */
    protected Vector childWinList = new Vector();

    /**
     * When non-null, paint draws only this image (shifted up by txtLines) and skips background and
     * text.
     */
    private Image image = null;
    private String string = null;

    private bhFont foreFont = null;
    private bhFont highFont = null;

    private int foreColor;
    /**
     * 0xff00ff as background means paint fills nothing and draws text straight over what lies
     * beneath.
     */
    protected int backColor = 0xff00ff;
    protected int highColor;

    /**
     * Holds a start/end string index pair per wrapped row, followed by a pair holding the widest
     * row's width and 0, as written by gWordWrapText; it needs 2 + 2 * maxLines entries.
     */
    private int[] wordWrap;

    public int maxLines;
    /**
     * For text this is the number of wrapped rows, where 0 makes paint draw the whole string
     * centred in one call; the image constructor reuses it as the upward pixel offset of the
     * image.
     */
    public int txtLines = 0;

    private win curControl = null;	// the dialog's current control
    /**
     * message hands it WM_KEYDOWN and WM_KEYUP before any navigation, and startDialog picks the
     * last SCROLLS child.
     */
    private win scrollable = null;	// the last scrolling child
    /**
     * When not -1, WM_BACK on a focusable dialog becomes BN_CLICKED with this ID, sent to the
     * dialog itself.
     */
    public int backID = -1;
    /**
     * Set when fire or 5 is pressed on a ready button; WM_KEYUP reports a click only while it is
     * set.
     */
    private boolean CurState;	// button pressed
    /**
     * Until true, paint draws nothing and a dialog swallows key messages; endDialog clears it
     * first.
     */
    protected boolean ready = false;
    /**
     * Total pixel height of the wrapped text plus 2, never less than hgt; when it exceeds hgt,
     * paint draws from scrolly instead of centring.
     */
    private int scrollhgt;
    /**
     * Pixel offset of the text's top above the window's top; negative values place the text lower
     * in the window.
     */
    private int scrolly;
    /**
     * Pixels moved per timer tick: 0 is idle, 1 marks autoScroll (raised to 9 on the first tick),
     * and the key handlers set one line height up or down.
     */
    private int scrolling;


    /**
     * InitWin sets or clears this on every dialog load, so it governs the scrolling of every text
     * window until the next load.
     */
    public static boolean autoScroll = false; // for Splash3
    public static int pageNum = 0;

    // Here's the resource section
    private static ByteArrayInputStream in;
    /**
     * in and fin are shared statics that OpenResourceFile replaces on each call; the stream it
     * returns starts at the requested resource's data.
     */
    private static DataInputStream fin;	// the resource file

    /**
     * strIDs must be in ascending order, because getString does a binary search over the first
     * strCount entries.
     */
    private int strCount;
    private int[] strIDs;
    private String[] strings;


    /////////////////////////////////////
    ///////// Set Up and Clean Up /////////////
    /////////////////////////////////////

    private void setBasics(win _parent, int _ID, int _x, int _y, int _wid, int _hgt, int _style)
    {
        // Called last by the constructors, after any rectangle adjustment, and it resets the
        // scroll state so scrollhgt starts equal to hgt and text starts out centred.
        parent = _parent;
        ID = _ID;
        x = _x;
        y = _y;
        wid = _wid;
        hgt = _hgt;
        style = _style;
        scrolly = 0;
        scrollhgt = hgt;
        scrolling = 0;

        // Registration happens here, so a window is painted and deleted with its parent as soon as
        // it is constructed.
        if (null == parent)
        {
            topWinList.addElement(this);
        }
        else
        {
            parent.addChild(this);
        }
    }

    // empty window
    win()
    {
    }

    // base-class generic constructor
    win(win _parent, int _ID, int _x, int _y, int _wid, int _hgt, int _style)
    {
        setBasics(_parent, _ID, _x, _y, _wid, _hgt, _style);
    }

    // for images (maybe transparent), offY shifts the image up
    private win(win _parent, int _ID, int _x, int _y, int _wid, int _hgt, int _style, Image _image, int offY)
    {

        // Only constructed by InitWin for control type 2, which passes the resource's background
        // field as offY.
        image = _image;
        txtLines = offY;

        // smaller images are centered in the intended area
        if (null != image)
        {
            // An image smaller than the area shrinks the rectangle and centres it; for a 40-wide
            // image in a 100-wide area at x=10, x becomes 40 and wid becomes 40.
            if ((image.getWidth() < _wid))
            {
                _x += (_wid - image.getWidth()) / 2;
                _wid = image.getWidth();
            }
            if ((image.getHeight() < _hgt))
            {
                _y += (_hgt - image.getHeight()) / 2;
                _hgt = image.getHeight();
            }
        }
        // SCROLLUP keeps images out of dialog navigation; ready is set last so nothing paints a
        // half-built window.
        setBasics(_parent, _ID, _x, _y, _wid, _hgt, (_style | win.SCROLLUP));
        ready = true;
    }

    // for STATIC text
    win(win _parent, int _ID, int _x, int _y, int _wid, int _hgt, int _style, int _foreColor, int _backColor, String _string)
    {

        // The font is chosen by colour and the BOLDTEXT bit, and must be non-null because its
        // height sizes the row buffer below.
        foreColor = _foreColor;
        backColor = _backColor;

        foreFont = win.getColoredFont(foreColor, (win.BOLDTEXT == (win.BOLDTEXT & _style)));
        if (0 == (win.SCROLLS & style))
        {
            // Rows that fit the height; for hgt 30 and a 12-pixel font, maxLines is 2 and wordWrap
            // gets 6 entries.
            maxLines = _hgt / foreFont.getHeight();
            if (maxLines <= 0)
            {
                maxLines = 1;
            }
            wordWrap = new int[2 + 2 * maxLines];

        }
        else
        {
            wordWrap = null;
        }
        wid = _wid;
        style = _style;	// default

        setBasics(_parent, _ID, _x, _y, _wid, _hgt, (_style | win.SCROLLUP));
        // setText runs after setBasics because it reads wid, hgt and style; with SCROLLS it
        // reallocates wordWrap to hold every row.
        setText(_string);	// maybe scroller
        ready = true;
    }

    // for buttons, with a highlight color
    private win(win _parent, int _ID, int _x, int _y, int _wid, int _hgt, int _style, int _foreColor, int _backColor, int _highColor, String _string)
    {

        // setText is not called for buttons, so txtLines stays 0 and paint draws the label centred
        // in a single call.
        string = _string;
        foreColor = _foreColor;
        backColor = _backColor;
        highColor = _highColor;
        CurState = false;

        foreFont = win.getColoredFont(foreColor, (win.BOLDTEXT == (win.BOLDTEXT & _style)));
        highFont = win.getColoredFont(foreColor, (win.BOLDTEXT == (win.BOLDTEXT & _style)));

        // HIGHLIGHTED marks the window as a button for paint, setText and the key handlers.
        setBasics(_parent, _ID, _x, _y, _wid, _hgt, (_style | HIGHLIGHTED));
        ready = true;
    }

    /**
     * Deletes every top-level window and, recursively, its children.
     */
    public static void deleteAllWindows()
    {
        if (null == topWinList)
        {
            return;
        }

        while (!topWinList.isEmpty())
        {
            // Always takes the first element, because deleteWindow removes the window from
            // topWinList; the loop ends when the list is empty.
            win delme = (win) topWinList.firstElement();
            delme.deleteWindow();
        }
    }

    /**
     * Releases content, removes the window from the focus history, deletes children, unlinks from
     * the parent or topWinList and stops its timers.
     */
    public void deleteWindow()
    {

        image = null;
        string = null;
        wordWrap = null;

        oldFocusList.removeElement(this);

        // Each child's deleteWindow calls removeChild on this window, shrinking the list; that is
        // why childWinList is nulled only after the loop.
        while ((null != childWinList) && !childWinList.isEmpty())
        {
            win child = (win) childWinList.firstElement();
            child.deleteWindow(); // "child" removes itself from childWinList
        }
        childWinList = null;

        if (null == parent)
        {
            topWinList.removeElement(this);
        }
        else if (parent != null)
        {
            parent.removeChild(this);
        }
        parent = null;

        highFont = null;
        foreFont = null;
        // Stops the scroll timer so no WM_TIMER reaches the deleted window.
        bhCanvas.killTimers(this);
        System.gc();
        System.out.println("GC DeleteWindow()");
    }

    public void addChild(win w)
    {
        childWinList.addElement(w);
    }

    public boolean removeChild(win w)
    {
        return childWinList.removeElement(w);
    }


    /////////////////////////////////////
    /////////   Setting Style  ///////////////
    /////////////////////////////////////

    public void setImage(Image i)
    {
        image = i;
    }

    /**
     * A null string or a button clears txtLines, which makes paint draw the string centred in one
     * call.
     */
    public void setText(String s)
    {

        string = s;
        if ((null == string)
                || (HIGHLIGHTED == (HIGHLIGHTED & style)))
        {
            txtLines = 0;
            return;
        }

        // scrolling text
        if (SCROLLS == (SCROLLS & style))
        {
            // First pass with null results only counts rows, with 32767 as the row limit, so the
            // buffer can be sized to fit all of them.
            maxLines = gWordWrapText(foreFont, string, null, wid, 32767, false);
            if (maxLines <= 0)
            {
                maxLines = 1;
            }
            wordWrap = new int[2 + (2 * maxLines)];
            txtLines = gWordWrapText(foreFont, string, wordWrap, wid, maxLines, false);
            // With a 10-pixel font and 7 rows, scrollhgt is 72; in a 50-high window that overflows
            // and scrolling is enabled, while a 40-row total under 50 is raised to 50 so paint
            // centres it.
            scrollhgt = 2 + foreFont.getHeight() * txtLines;
            if (scrollhgt < hgt)
            {
                scrollhgt = hgt;	// for centering
            }
            else if (win.autoScroll)
            {
                scrolling = 1;
            }
            else
            {
                scrolling = 0;
            }
            // Killing first keeps a single timer per window when the text is replaced.
            bhCanvas.killTimers(this);// restart the scroll timer
            bhCanvas.addTimer(this, 125);
            // For hgt 50 this gives -12, so the first row appears 12 pixels down and scrolls up
            // into place.
            scrolly = hgt / -4;	// start a quarter window above the top
        }
        else if (FLASH == (FLASH & style))
        {
            txtLines = gWordWrapText(foreFont, string, wordWrap, wid, maxLines, false);
        }
        else
        {
            txtLines = gWordWrapText(foreFont, string, wordWrap, wid, maxLines, false);
        }

    }

    public void setScroll(int sc)
    {
        scrolling = sc;

    }

    /**
     * Sets text and background colours for later paints.
     */
    public void setColors(int _foreColor, int _backColor)
    {
        foreColor = _foreColor;
        backColor = _backColor;

        // With the no-fill background the existing font is kept, so foreColor changes do not reach
        // the text in that case.
        if (0xff00ff != backColor)
        {
            foreFont = win.getColoredFont(foreColor, (win.BOLDTEXT == (win.BOLDTEXT & style)));
        }
    }


    /////////////////////////////////////
    ///////////// Painting  ///////////////
    /////////////////////////////////////

    public static void paintAllWindows(Graphics g)
    {

        // The size is read once, and a RuntimeException from any window ends the pass silently,
        // leaving the rest undrawn this frame.
        try
        {
            int size = topWinList.size();
            for (int i = 0; i < size; i++)
            {
                ((win) topWinList.elementAt(i)).paintWin(g);
            }
        }
        catch (RuntimeException e)
        {
        }
    }


    public void paintWin(Graphics g)
    {

        // Hidden windows, deleted windows (null child list) and windows not yet ready are skipped
        // along with their children.
        if (HIDDEN == (style & HIDDEN) || null == childWinList || !ready)
        {
            return;
        }
        // setClip replaces the clip, so each child later sets its own rectangle and is not
        // confined to its parent's.
        g.setClip(x, y, wid, hgt);

        paint(g);

        try
        {
            int size = childWinList.size();
            for (int i = 0; i < size; i++)
            {
                ((win) childWinList.elementAt(i)).paintWin(g);
            }
        }
        catch (RuntimeException e)
        {
        }
    }

    /**
     * Draws in order: button decoration, then either the image alone, or background, selection
     * stripes and text.
     */
    public void paint(Graphics g)
    {

        int back;
        bhFont font;

        if (!ready)
        {
            return;
        }

        // buttons get the game's own decoration
        if (HIGHLIGHTED == (style & HIGHLIGHTED))
        {
            // The game draws its decoration first and painting continues, so the background and
            // label below draw over it.
            Basketball.userButtonWinPaint(g, this);
        }

        if (null != image)
        {
            // txtLines holds the image's upward offset here, not a row count.
            g.drawImage(image, x, y - txtLines, (g.TOP | g.LEFT));
            return;
        }

        // A button that is both selected and highlighted uses highColor and highFont instead of
        // the normal pair.
        if ((INVERTED | HIGHLIGHTED) == (style & (INVERTED | HIGHLIGHTED)))
        {
            back = highColor;
            font = highFont;
        }
        else
        {
            back = backColor;
            font = foreFont;
        }

        if (0xff00ff != back)
        {
            // half brightness
            if (0 != (style & DISABLED))
            {
                // Clearing each channel's low bit before the shift stops a bit spilling into the
                // next channel; 0xff8040 becomes 0xfe8040 and then 0x7f4020.
                back = (back & 0x00fefefe) >> 1;
            }

            g.setColor(back);
            g.fillRect(x, y, wid, hgt);
            // A dialog paints only its background; its controls draw themselves in paintWin's
            // child loop.
            if (FOCUSABLE == (style & FOCUSABLE))
            {
                return;
            }

            if ((INVERTED | HIGHLIGHTED) == (style & (INVERTED | HIGHLIGHTED)))
            {
                g.setColor(0x000099);
                g.fillRect(x, y, wid, 1);
                g.setColor(0xffffff);
                g.fillRect(x, y + hgt - 1, wid, 1);
            }
        }

        if ((null == string) || (null == font))
        {
            return;
        }

        // Non-zero means wrapped rows exist in wordWrap; otherwise the whole string is drawn once
        // at the window's centre.
        if (0 != txtLines)
        {
            int xpos, ypos, flags;

            if (0 != (style & RIGHTTEXT))
            {
                xpos = x + wid;
                flags = 4;
            }
            else if (0 != (style & LEFTTEXT))
            {
                xpos = x + 2;
                flags = 0;
            }
            else
            {
                xpos = x + wid / 2;
                flags = 2;
            }

            // Text that fits is centred vertically: hgt 40 with 2 rows of 12 starts 8 pixels down;
            // overflowing text starts at y - scrolly.
            if (scrollhgt <= hgt)
            {
                ypos = y + (hgt - txtLines * font.getHeight()) / 2;
            }
            else
            {
                ypos = y - scrolly;
            }

            for (int i = 0; i < txtLines; i++)
            {
                // only print lines with glyphs
                if (wordWrap[i * 2 + 1] > 0)
                {
                    // A row whose end index is 0 is not drawn, but ypos still advances so later
                    // rows keep their place.
                    font.stringChar(g, xpos, ypos, string.substring(wordWrap[i * 2], wordWrap[i * 2 + 1]), -1, flags);
                }

                ypos += font.getHeight();
            }
        }
        else
        {
            font.stringChar(g, x + wid / 2, y + hgt / 2, string, -1, 10);
        }
    }

    /**
     * Requests a repaint of this window's rectangle.
     */
    public void repaintWin()
    {

        Basketball.myCanvas.repaint(x, y, wid, hgt);

        // While scrolling, serviceRepaints forces each tick to be drawn at once; otherwise the
        // thread only yields.
        if (0 != scrolling)
        {
            Basketball.myCanvas.serviceRepaints();
        }
        else
        {
            Thread.yield();
        }
    }


    /////////////////////////////////////
    ///////////// Handle Message  ///////////////
    /////////////////////////////////////

    public int message(int msg, int param1, int param2)
    {
        // Key, OK and BACK messages to a focusable dialog are routed here; all other messages, and
        // keys not consumed below, reach the switch.
        if (FOCUSABLE == (style & FOCUSABLE)
                && (msg == WM_KEYDOWN
                || msg == WM_KEYUP
                || msg == WM_KEYREPEAT
                || msg == WM_OK
                || msg == WM_BACK))
        {

            // fast return for windows not ready
            if (!ready)
            {
                // Keys are reported handled while the dialog is not ready, so they go nowhere.
                return 1;
            }

            // a scrolling child gets the keys first
            if (null != scrollable
                    && (msg == WM_KEYDOWN || msg == WM_KEYUP)
                    && 0 != scrollable.message(msg, param1, param2))
            {
                // The scroller returns non-zero only when it actually scrolled, so other keys
                // continue to navigation and the current control.
                return 1;
            }

            if (msg == WM_KEYDOWN)
            {
                // RIGHTTEXT on a dialog gives up/down navigation and LEFTTEXT gives left/right;
                // both may be set.
                if (RIGHTTEXT == (style & RIGHTTEXT))
                {
                    if (param1 == Canvas.UP
                            || param2 == Canvas.KEY_NUM2)
                    {
                        arrowFocus(0, -1);
                        return 1;
                    }
                    if (param1 == Canvas.DOWN
                            || param2 == Canvas.KEY_NUM8)
                    {
                        arrowFocus(0, 1);
                        return 1;
                    }
                }
                if (LEFTTEXT == (style & LEFTTEXT))
                {
                    if (param1 == Canvas.LEFT
                            || param2 == Canvas.KEY_NUM4)
                    {
                        arrowFocus(-1, 0);
                        return 1;
                    }

                    if (param1 == Canvas.RIGHT
                            || param2 == Canvas.KEY_NUM6)
                    {
                        arrowFocus(1, 0);
                        return 1;
                    }
                }
            }
            else if (msg == WM_BACK && -1 != backID)
            {
                // The back key on a dialog with a backID becomes a click of that ID, sent to the
                // dialog itself.
                return message(BN_CLICKED, backID, 0);
            }

            // The current control's result is the dialog's result; with no current control, the
            // dialog's own switch handles the message.
            if (null != curControl)
            {
                return curControl.message(msg, param1, param2);
            }

        }

        switch (msg)
        {
            // Sets SCROLLUP and DISABLED together, so the window is drawn at half brightness and
            // navigation skips it; WM_KILLFOCUS clears both. A param1 of 0 asks for a repaint.
            case WM_SETFOCUS:
                style |= (SCROLLUP | DISABLED);
                if (0 == param1)
                {
                    repaintWin();
                }
                return 1;
            case WM_KILLFOCUS:
                style &= ~(SCROLLUP | DISABLED);
                if (0 == param1)
                {
                    repaintWin();
                }
                return 1;
            // Selection is forwarded to the current control so a dialog's control shows selected
            // with it; a repeated select changes nothing.
            case WM_SELECT:
                if (0 == (style & INVERTED))
                {
                    style |= INVERTED;
                    if (null != curControl)
                    {
                        curControl.message(msg, param1, param2);
                    }
                    repaintWin();
                }
                return 1;
            case WM_UNSELECT:
                CurState = false;
                if (0 != (style & INVERTED))
                {
                    style &= ~INVERTED;
                    if (null != curControl)
                    {
                        curControl.message(msg, param1, param2);
                    }
                    repaintWin();
                }
                return 1;
            // param1 non-zero shows the window and 0 hides it; a repaint happens only when the
            // HIDDEN bit actually changes.
            case WM_ENABLE:
                if (0 != param1)
                {
                    if (0 != (style & HIDDEN))
                    {
                        style &= ~HIDDEN;
                        repaintWin();
                    }
                }
                else if (0 == (style & HIDDEN))
                {
                    style |= HIDDEN;
                    repaintWin();
                }
                return 1;
            // Repainting before and after the change refreshes both the old and the new rectangle.
            case WM_MOVE:
            case WM_SIZE:
                repaintWin();
                if (WM_MOVE == msg)
                {
                    x = param1;
                    y = param2;
                }
                else
                {
                    wid = param1;
                    hgt = param2;
                }
                repaintWin();
                return 1;
            case WM_INITCHILDREN:
                CurState = false;
                return 1;

            // For text taller than its window, up or down sets a one-line step and runs a timer
            // tick at once; without autoScroll the tick clears the step, so each press moves one
            // line.
            case WM_KEYDOWN:
                if (scrollhgt > hgt)
                {
                    if (param1 == Canvas.UP
                            || param2 == Canvas.KEY_NUM2)
                    {
                        scrolling = -foreFont.getHeight();
                        message(WM_TIMER, 0, 0);
                        return 1;
                    }
                    if (param1 == Canvas.DOWN
                            || param2 == Canvas.KEY_NUM8)
                    {
                        scrolling = foreFont.getHeight();
                        message(WM_TIMER, 0, 0);
                        return 1;
                    }
                }

                // Fire or 5 on a ready button only arms CurState; the click is sent on key
                // release. Other keys return 0 so the caller can handle them.
                if (ready
                        && HIGHLIGHTED == (style & HIGHLIGHTED)
                        && (param1 == Canvas.FIRE
                        || param2 == Canvas.KEY_NUM5))
                {
                    CurState = true;
                    return 1;
                }
                return 0;

            case WM_KEYUP:
                // A key release stops manual scrolling but leaves an autoScroll value of 1 alone.
                // Once WM_TIMER has raised it to 9, a release stops it too.
                if (1 != scrolling)
                {
                    scrolling = 0;
                }
                if (!ready || !CurState)
                {
                    return 0;
                }
            // falls through
            case WM_OK:
                // WM_OK clicks a ready button directly, and WM_KEYUP arrives here only when
                // CurState was armed.
                if (!ready || 0 == (style & HIGHLIGHTED))
                {
                    return 0;
                }
                // CurState is cleared before the message is built, so param2 is always 0.
                CurState = false;
                if ((null != parent))
                {
                    parent.message(BN_CLICKED, ID, (CurState ? 1 : 0));
                }
                return 1;

            // Moves the text by the step and clamps it: the top limit applies only when moving up,
            // and the bottom limit is scrollhgt - hgt (72 - 50 = 22 in the setText example).
            case WM_TIMER:
                if (0 != scrolling)
                {
                    // Positive steps below 9, including the autoScroll marker 1, become 9 pixels
                    // per tick.
                    if (scrolling < 9 && scrolling > 0)
                    {
                        scrolling = 9;
                    }
                    scrolly += scrolling;
                    if (scrolly < 0 && scrolling < 0)
                    {
                        scrolly = 0;
                        scrolling = 0;
                    }
                    if ((scrolly + hgt) > scrollhgt)
                    {
                        scrolly = scrollhgt - hgt;
                        scrolling = 0;
                    }
                    // Without autoScroll each tick moves once and stops, so key-driven scrolling
                    // advances one line per press.
                    if (!win.autoScroll)
                    {
                        scrolling = 0;
                    }

                    // scrolly is used in paint()
                    repaintWin();
                }

            // WM_TIMER falls through to here and so always returns 0.
            default:
                // Reached by fall-through from WM_TIMER too, so timer messages always return 0.
                return 0;
        }
    }


    /////////////////////////////////////
    /////// Focus and "Sending" message ////////////
    /////////////////////////////////////

    public static win setFocus(win win1)
    {
        // win1 must be non-null, since it receives WM_SELECT; refocusing the current window sends
        // nothing.
        if (win1 == focusWin)
        {
            return focusWin;
        }


        if (null != focusWin)
        {
            // Removing before pushing keeps each window in the history at most once, at its top.
            oldFocusList.removeElement(focusWin);	// in cases of multiple focus
            oldFocusList.push(focusWin);
            focusWin.message(WM_UNSELECT, 0, 0);
        }
        win old = focusWin;
        focusWin = win1;
        // Returns the previously focused window, or null when none was focused.
        focusWin.message(WM_SELECT, 0, 0);
        return old;
    }

    public static win getFocus()
    {
        return focusWin;
    }

    /**
     * Only the focused window can release focus; the most recent previous focus is popped and
     * reselected, or focus becomes null.
     */
    public static void releaseFocus(win win1)
    {
        if (win1 != focusWin)
        {
            return;
        }

        focusWin.message(WM_UNSELECT, 0, 0);

        if (oldFocusList.empty())
        {
            focusWin = null;
        }
        else
        {
            focusWin = (win) oldFocusList.pop();
            focusWin.message(WM_SELECT, 0, 0);
        }
    }

    // a null window sends to the focused window
    public static int sendMessage(win win1, int msg, int param1, int param2)
    {
        // A null target goes to the focused window, and with no target at all the result is 0; a
        // RuntimeException from the handler also yields 0.
        try
        {
            if (null == win1 && null != focusWin)
            {
                win1 = focusWin;
            }
            if (null == win1)
            {
                return 0;
            }
            return win1.message(msg, param1, param2);
        }
        catch (RuntimeException e)
        {
            return 0;
        }
    }

    /////////////////////////////////////
    /////// Font Building and Lookup ////////////
    /////////////////////////////////////

    public static void setFontFileAndStats(String _name, int w, int h, int k, byte[] sizes, String _bold, int wb, int hb, int kb, byte[] sizesb)
    {
        // Must run before any text window or button is built; fonts already cached keep their old
        // settings until deleteFonts.
        fontFile = _name;
        fontFileB = _bold;
        fontWidth = w;
        fontWidthB = wb;
        fontHeight = h;
        fontHeightB = hb;
        fontKern = k;
        fontKernB = kb;
        fontSizes = sizes;
        fontSizesB = sizesb;
    }

    /**
     * Reuses a cached font whose colour matches, so windows sharing a text colour share one
     * bhFont; otherwise it builds one from the stored file and metrics and caches it.
     */
    public static bhFont getColoredFont(int fore, boolean bold)
    {

        if (bold && (null == fontFileB) || (!bold && null == fontFile))
        {
            return null;
        }

        Enumeration e;
        Vector list;
        if (bold)
        {
            list = fontListB;
        }
        else
        {
            list = fontList;
        }

        e = list.elements();
        while (e.hasMoreElements())
        {
            bhFont test = (bhFont) e.nextElement();
            if (test.isColor(fore))
            {
                return test;
            }
        }

        bhFont nFont;

        if (bold)
        {
            nFont = new bhFont(fontFileB, fontWidthB, fontHeightB, fontKernB, fontSizesB, fore);
        }
        else
        {
            nFont = new bhFont(fontFile, fontWidth, fontHeight, fontKern, fontSizes, fore);
        }
        // The new font is cached even if later windows never ask for it, until deleteFonts empties
        // the lists.
        list.addElement(nFont);
        return nFont;
    }

    /**
     * Empties both caches; the file names and metrics stay, so later requests rebuild fonts.
     */
    public static void deleteFonts()
    {
        while (!fontList.isEmpty())
        {
            bhFont fnt = (bhFont) fontList.firstElement();
            fontList.removeElement(fnt);
        }

        while (!fontListB.isEmpty())
        {
            bhFont fnt = (bhFont) fontListB.firstElement();
            fontListB.removeElement(fnt);
        }
    }

    /////////////////////////////////////
    ////////// Loading/Seeking Resource Files ///////////////
    /////////////////////////////////////
    public DataInputStream OpenResourceFile(String name, String resource)
    {
        // Scans the resource buffer's directory for an entry named resource and returns a stream
        // positioned at that resource's data, or null.
        long Version;
        long pos, cpos;
        String res_name;


        in = null;
        fin = null;
        in = new ByteArrayInputStream(Basketball.m_pRsgBuf);
        fin = new DataInputStream(in);
        if (fin == null)
        {
            return null;
        }

        try
        {
            // The layout is 32 skipped bytes, an int that must equal 0x10000000, then entries of a
            // UTF name and an int absolute offset, ending with an empty name.
            fin.skipBytes(32);
            Version = fin.readInt();

            if (0x10000000L != Version)
            {
                return null;
            }
            cpos = 36;

            do
            {
                res_name = fin.readUTF();
                pos = fin.readInt();
                // Tracks bytes read: 2 for the UTF length, the name's characters and 4 for the
                // offset; an entry "Menu" moves cpos from 36 to 46.
                cpos += (6 + res_name.length());
                if (0 == resource.compareTo(res_name))
                {
                    // Skips forward from the current position to the stored offset; with cpos 46
                    // and an offset of 200 it skips 154 bytes.
                    fin.skipBytes((int) (pos - cpos));
                    return fin;
                }
            }
            while (0 != res_name.length());

            // The empty-name entry ends the directory without a match.
            fin.close();
            in.close();
            fin = null;
            in = null;
            return null;
        }
        catch (IOException e)
        {
            return null;
        }
    }

    ////////////////////////////
    // intentionally empty
    public static void Touch()
    {
    }

    ////////////////////////////
    ///////// Resource Management ///////////////
    ////////////////////////////

    win(String name, String resource)
    {
        // Builds a string-table holder that is never registered in topWinList or any child list.
        loadStringTable(name, resource);
        parent = null;
    }

    /**
     * The resource holds an int count followed by that many pairs of int ID and UTF string, in
     * ascending ID order for getString; each string advances the progress bar.
     */
    private void loadStringTable(String name, String resource)
    {
        DataInputStream In;

        if (null != (In = OpenResourceFile(name, resource)))
        {
            try
            {
                strCount = In.readInt();
                Basketball.myCanvas.maxProgress = strCount;
                // Counts of 1000 or more give an empty table without reading further.
                if (strCount < 1000)
                {
                    strings = new String[strCount];
                    strIDs = new int[strCount];
                    for (int i = 0; i < strCount; i++)
                    {
                        strIDs[i] = In.readInt();
                        strings[i] = In.readUTF();
                        Basketball.myCanvas.incrementProgress();
                        if (null == strings[i])
                        {
                            strCount = i;
                            break;
                        }
                    }
                }
                else
                {
                    strCount = 0;
                }
            }
            catch (IOException e)
            {
                strCount = 0;
                strIDs = null;
                strings = null;
                return;
            }
        }
        else
        {
            strCount = 0;
            strIDs = null;
            strings = null;
        }


        // The stream is closed once the table is read; the IOException path returns early and
        // skips the progress reset below.
        try
        {
            In.close();
            In = null;	// deallocates the resource file's memory
            System.gc();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        Basketball.myCanvas.progress = 0;
    }

    // binary search, strIDs are sorted
    public String getString(int ID)
    {
        // Binary search over a window of ElemCnt entries starting at CurMin; with IDs {3,7,9,12},
        // looking for 9 probes index 2 and finds it.
        int CurMin = 0;
        int ElemCnt = strCount;
        int i, Probe;

        while (ElemCnt > 0)
        {
            // Looking for 8: index 2 holds 9, so ElemCnt becomes 2; index 1 holds 7, so CurMin is
            // 2 and ElemCnt 0, and the result is null.
            i = ElemCnt >> 1;
            Probe = CurMin + i;
            if (ID == strIDs[Probe])
            {
                return strings[Probe];
            }
            else if (ID < strIDs[Probe])
            {
                ElemCnt = i;
            }
            else
            {
                CurMin = Probe + 1;
                ElemCnt = ElemCnt - i - 1;
            }
        }
        return null;
    }


    /////////////////////////////////////
    ///////// Making Active Dialog Boxes ///////////////
    /////////////////////////////////////

    private void changeCurrentControl(win newWin)
    {
        // The old control is unselected before the new one is selected, so at most one child shows
        // selection.
        if (null != curControl)
        {
            curControl.message(WM_UNSELECT, 0, 0);
        }
        curControl = newWin;
        if (null != curControl)
        {
            curControl.message(WM_SELECT, 0, 0);
        }
    }

    /**
     * Moves the current control to the nearest selectable child in the given direction, trying
     * wider searches when none is found.
     */
    private void arrowFocus(int deltaX, int deltaY)
    {

        // With no current control, the first child without SCROLLUP, DISABLED or HIDDEN becomes
        // current and nothing else moves.
        if (null == curControl)
        {
            Enumeration e;
            for (e = childWinList.elements(); e.hasMoreElements();)
            {
                win cur = (win) e.nextElement();
                if (0 == (cur.style & (SCROLLUP | DISABLED | HIDDEN)))
                {
                    changeCurrentControl(cur);
                    return;
                }
            }
            return;
        }

        // The search point is one control width or height past the current control; moving right
        // from x=10 with wid 30 gives sx 40, and MinDist starts at 30.
        int sx = curControl.x + (deltaX * curControl.wid);
        int sy = curControl.y + (deltaY * curControl.hgt);
        int MinDist = 0;
        int CurDist = 10000;

        // A child closer to the search point than MinDist is taken even if it lies in the wrong
        // direction; others must lie in the direction and beat the best distance so far.
        if (0 != deltaX)
        {
            MinDist = curControl.wid;
        }
        else if (0 != deltaY)
        {
            MinDist = curControl.hgt;
        }

        int passes = 0;
        win hClosest = null;
        for (;;)
        {
            Enumeration e = childWinList.elements();
            win hTmp = (win) e.nextElement();
            // Advances the enumeration to the current control so the scan starts just after it and
            // wraps around to it.
            for (; hTmp != curControl; hTmp = (win) e.nextElement());
            do
            {
                // Restarts the enumeration at the end of the list, so every child except the
                // current one is examined once per pass.
                if (!e.hasMoreElements())
                {
                    e = childWinList.elements();
                }
                hTmp = (win) e.nextElement();
                if (hTmp == curControl)
                {
                    break;
                }

                if ((null != hTmp) && (0 == (hTmp.style & (SCROLLUP | DISABLED | HIDDEN))))
                {
                    int tmp, dist = 0;
                    boolean dirOK = false;
                    if (0 != deltaX)
                    {
                        dist = hTmp.x - sx;
                        if (((dist < 0) && (deltaX < 0)) || ((dist > 0) && (deltaX > 0)))
                        {
                            dirOK = true;
                        }
                        dist = Math.abs(dist);
                        if (passes < 2)
                        {
                            dist += Math.abs(hTmp.y - sy);
                        }

                    }
                    if (0 != deltaY)
                    {
                        tmp = hTmp.y - sy;
                        if (((tmp < 0) && (deltaY < 0)) || ((tmp > 0) && (deltaY > 0)))
                        {
                            dirOK = true;
                        }
                        dist += Math.abs(tmp);
                        if (passes < 2)
                        {
                            dist += Math.abs(hTmp.x - sx);
                        }
                    }
                    // On passes 0 and 1 the distance adds the offset on the other axis; on pass 2
                    // only the distance along the move counts.
                    if ((dist < MinDist) || (dirOK && (dist < CurDist)))
                    {
                        hClosest = hTmp;
                        if (MinDist > dist)
                        {
                            MinDist = dist;
                        }
                        CurDist = dist;
                    }
                }
            }
            while ((null != hTmp));

            // Pass 1 restarts the search from the opposite screen edge, so moving right past the
            // last control wraps to the leftmost; pass 2 accepts any selectable control.
            if (null == hClosest)
            {
                if (0 == passes)
                {
                    if (deltaX > 0)
                    {
                        sx = 0;
                    }
                    else if (0 == deltaX)
                    {
                        sx = (Basketball.myCanvas.getWidth()) / 2;
                    }
                    else
                    {
                        sx = Basketball.myCanvas.getWidth();
                    }
                    if (deltaY > 0)
                    {
                        sy = 0;
                    }
                    else if (0 == deltaY)
                    {
                        sy = (Basketball.myCanvas.getHeight()) / 2;
                    }
                    else
                    {
                        sy = Basketball.myCanvas.getHeight();
                    }
                    passes++;
                }
                else if (1 == passes)
                {
                    // MinDist 10000 lets any selectable child qualify on the last pass.
                    MinDist = 10000;
                    passes++;
                }
                else
                {
                    break;
                }
            }

            if (null != hClosest)
            {
                break;
            }
        }

        if (null != hClosest)
        {
            changeCurrentControl(hClosest);
        }
    }


    /**
     * Runs after InitWin has built the children; it chooses the current control directly without
     * sending WM_SELECT to it.
     */
    public void startDialog()
    {
        if (null == childWinList)
        {
            return;
        }
        scrollable = null;
        Enumeration e = childWinList.elements();

        while (e.hasMoreElements())
        {
            win cur = (win) e.nextElement();
            // WM_INITCHILDREN clears each child's pressed state. A control focused before the
            // start (setFocusID) stays current; otherwise the first selectable child becomes
            // current. The last SCROLLS child gets keys first. With no selectable child, the
            // scroller is current.
            cur.message(WM_INITCHILDREN, 0, 0);
            if ((null == curControl) && (0 == (cur.style & (SCROLLUP | DISABLED | HIDDEN))))
            {
                curControl = cur;
            }
            if (SCROLLS == (SCROLLS & cur.style))
            {
                scrollable = cur;
            }
        }
        if (null == curControl)
        {
            curControl = scrollable;
        }

        message(WM_INITCHILDREN, 0, 0);
        // Focus makes the dialog the target of sendMessage(null, ...); ready is set afterwards, so
        // keys arriving during setup are swallowed.
        win.setFocus(this);
        ready = true;
        repaintWin();
    }

    /**
     * ready is cleared first so keys arriving during teardown are swallowed rather than routed to
     * controls being deleted.
     */
    public void endDialog()
    {
        ready = false;
        if (null != curControl)
        {
            curControl.message(WM_UNSELECT, 0, 0);
            curControl = null;
        }
        message(WM_ENDDIALOG, 0, 0);

        // Restores the previous focus before deletion; deleteWindow also drops this window from
        // the focus history.
        win.releaseFocus(this);
        deleteWindow();
        System.gc();
        // The rectangle fields survive deletion, so this repaints the area the dialog covered.
        repaintWin();
    }

    public int getDlgItemFocus()
    {
        if (null != curControl)
        {
            return curControl.ID;
        }
        return 0;
    }

    /**
     * Searches direct children only, returning the first one with the ID, or null.
     */
    public win getDlgItem(int _ID)
    {
        Enumeration e = childWinList.elements();

        while (e.hasMoreElements())
        {
            win cur = (win) e.nextElement();
            if (cur.ID == _ID)
            {
                return cur;
            }
        }
        return null;
    }

    /**
     * Makes the matching child current; called before startDialog, it keeps that child as the
     * starting control.
     */
    public void setFocusID(int _ID)
    {
        win tmp = getDlgItem(_ID);
        if (null != tmp)
        {
            changeCurrentControl(tmp);
        }
    }

    public int sendDlgItemMessage(int _ID, int msg, int p1, int p2)
    {
        win tmp = getDlgItem(_ID);
        if (null != tmp)
        {
            return tmp.message(msg, p1, p2);
        }
        return 0;
    }

    ////////////////////////////
    // for dialogues
    win(win _parent, String szFile, String szName, boolean prog)
    {
        // The dialog's parent is recorded, but the dialog is not added to topWinList or to the
        // parent's child list.
        InitWin(_parent, szFile, szName, prog);
    }

    ////////////////////////////
    // for dialogues
    public void InitWin(win _parent, String szFile, String szName, boolean prog)
    {
        // Reads an int style (ORed with FOCUSABLE), a control count and four unsigned bytes for x,
        // y, wid and hgt; each control then has int ID, style, fore and back, a type byte, four
        // rectangle bytes and, for types 0 to 2, a UTF string.
        DataInputStream fpIn;
        int numControls;
        int i;
        int _id;
        int _style;
        int _fore;
        int _back;
        String str;
        int _type;
        int _x, _y;
        int _wid, _hgt;

        // Only the dialog named "Splash3" turns on automatic scrolling, and loading any other
        // dialog turns it off.
        if (szName.equals("Splash3"))
        {
            win.autoScroll = true;
        }
        else
        {
            win.autoScroll = false;
        }

        parent = _parent;
        ID = 1;
        curControl = null;
        backColor = 0;


        if (null != (fpIn = OpenResourceFile(szFile, szName)))
        {
            try
            {
                style = (FOCUSABLE | fpIn.readInt());
                numControls = fpIn.readInt();

                // coordinates are stored as unsigned bytes and clamped to the canvas
                x = fpIn.readUnsignedByte();
                y = fpIn.readUnsignedByte();
                wid = fpIn.readUnsignedByte();
                hgt = fpIn.readUnsignedByte();

                // Each coordinate byte ranges 0 to 255; only the size is clamped to the canvas,
                // not the position.
                if (wid > Basketball.myCanvas.getWidth())
                {
                    wid = Basketball.myCanvas.getWidth();
                }
                if (hgt > Basketball.myCanvas.getHeight())
                {
                    hgt = Basketball.myCanvas.getHeight();
                }

                // The extra progress step counts the dialog header; the controls add one each.
                if (prog)
                {
                    Basketball.myCanvas.maxProgress = numControls + 1;
                    Basketball.myCanvas.incrementProgress();
                }
                for (i = 0; i < numControls; i++)
                {

                    _id = fpIn.readInt();
                    _style = fpIn.readInt();
                    _fore = fpIn.readInt();
                    _back = fpIn.readInt();
                    _type = fpIn.readByte();

                    _x = fpIn.readUnsignedByte();
                    _y = fpIn.readUnsignedByte();
                    _wid = fpIn.readUnsignedByte();
                    _hgt = fpIn.readUnsignedByte();

                    switch (_type)
                    {
                        // Type 0 is a button using buttonHighColor, type 1 static text, and type 2
                        // an image loaded by name with the background field as its upward offset;
                        // other types read no string and create nothing.
                        case 0:
                            str = fpIn.readUTF();
                            new win(this, _id, _x, _y, _wid, _hgt, _style, _fore, _back, buttonHighColor, str);
                            break;
                        case 1:
                            new win(this, _id, _x, _y, _wid, _hgt, _style, _fore, _back, fpIn.readUTF());
                            break;
                        case 2:
                            new win(this, _id, _x, _y, _wid, _hgt, _style, Basketball.getImage(fpIn.readUTF()), _back);
                            break;
                    }

                    if (prog)
                    {
                        Basketball.myCanvas.incrementProgress();
                    }
                }

                fpIn.close();
            }
            catch (IOException e)
            {
                // A read failure zeroes the rectangle and style, keeping any controls already
                // created; it returns before the progress reset.
                style = 0;
                hgt = 0;
                wid = 0;
                y = 0;
                x = 0;
                return;
            }
        }
        else
        {
            style = 0;
            hgt = 0;
            wid = 0;
            y = 0;
            x = 0;
        }

        if (prog)
        {
            Basketball.myCanvas.progress = 0;
        }

    }

    /////////////////////////////////////
    //////////  Static grMisc and WordWrap//////////////
    ////////////////////////////////////

    /**
     * Returns the number of rows. If results is not null, it is filled with a
     * start/end index pair per row, followed by the width of the widest row.
     */
    private int gWordWrapText(bhFont font, String text, int[] results, int MaxWid, int MaxRows, boolean isEdit)
    {
        // Breaks text into rows no wider than MaxWid and returns the row count, stopping at
        // MaxRows; results must hold 2 * rows + 2 entries, and an early stop at MaxRows writes no
        // width pair.
        int orgIndex = 0, curIndex = 0, NewWid,
                flag, lastBreak = -1, TildeCnt = 0, iRows = 0, CurWid = 0,
                LastBreakWid = 0, LastTildeCnt = 0, Wid = 0;
        char chr, start, CR_FLAG, LF_FLAG;

        while (curIndex < text.length())
        {
            chr = text.charAt(curIndex);
            NewWid = (CurWid + font.getCharWidth(chr));
            // A row ends at CR, LF or the character that would overflow; tildes add no width, and
            // spaces are recorded as break points.
            if ((chr == '\r') || (chr == '\n') || (NewWid > MaxWid))
            {
                // Resorting to spaces to break line (if we can find one)
                if ((chr != '\r') && (chr != '\n') && ((chr != ' ') || isEdit) && lastBreak >= 0)
                {
                    // Backs up to just after the last space, so the word moves to the next row;
                    // with 6-pixel characters and MaxWid 30, "ab cdef" breaks after "ab " and
                    // gives rows [0,3] and [3,7] with width 24.
                    curIndex = lastBreak;
                    CurWid = LastBreakWid;
                    TildeCnt = LastTildeCnt;
                }
                if (null != results)
                {
                    results[(2 * iRows)] = orgIndex;
                    results[(2 * iRows) + 1] = curIndex;
                }
                if (CurWid > Wid)
                {
                    Wid = CurWid;
                }
                // The swallow loop then skips one CR and one LF, so "\r\n" ends one row while
                // "\n\n" leaves an empty row; if the break came on a space, further spaces are
                // skipped as well.
                CR_FLAG = 0x1;
                LF_FLAG = 0x2;
                flag = 0;
                start = chr;
                // Swallowing any excess CR/LF or extra spaces
                do
                {
                    chr = text.charAt(curIndex);
                    if (chr == '\r')
                    {
                        if (0 != (flag & CR_FLAG))
                        {
                            break;
                        }
                        flag |= CR_FLAG;
                    }
                    else if (chr == '\n')
                    {
                        if (0 != (flag & LF_FLAG))
                        {
                            break;
                        }
                        flag |= LF_FLAG;
                    }
                    else if ((chr == ' ') && !isEdit && (chr == start))
                    {
                        // Swallow excess spaces at end of line
                    }
                    else
                    {
                        break;
                    }
                    curIndex++;
                }
                while (curIndex < text.length());

                iRows++;
                // Reaching MaxRows returns at once, leaving the rest of the text unwrapped.
                if (iRows == MaxRows)
                {
                    return iRows;
                }

                orgIndex = curIndex;
                CurWid = 0;
                lastBreak = -1;
                CurWid = LastBreakWid = 0;
                TildeCnt = LastTildeCnt = 0;
                continue;
            }
            else if (chr == '~')
            {
                // Tildes count toward no width, and the count is restored along with the width
                // when backing up to a space.
                TildeCnt++;// tildes take no width
            }
            else
            {
                CurWid = NewWid;
                if (chr == ' ')
                {
                    // Resorting to spaces to break line (if we can)
                    lastBreak = curIndex + 1;
                    LastBreakWid = CurWid;
                    LastTildeCnt = TildeCnt;
                }
            }
            curIndex++;
        } // End while curIndex < len

        // Adds the trailing partial row; text that ends exactly at a break adds none.
        if (curIndex != orgIndex)
        {
            if (null != results)
            {
                results[(2 * iRows)] = orgIndex;
                results[(2 * iRows) + 1] = curIndex;
            }
            if (CurWid > Wid)
            {
                Wid = CurWid;
            }
            iRows++;
        }

        // The width pair after the last row is written only when wrapping ran to the end of the
        // text.
        if (null != results)
        {
            results[(2 * iRows)] = Wid;
            results[(2 * iRows) + 1] = 0;
        }
        return iRows;
    }


    /////////////////////////////////////
    ////  General Utilities for UI Design  ////////
    /////////////////////////////////////
    public static void drawBorderNotchRect(Graphics g, int x, int y, int w, int h, int color, int bcolor)
    {
        // Fills the inside one pixel in and draws a border whose corners are notched by two
        // pixels, with a single pixel inside each corner; the clip is left set to this rectangle.
        g.setClip(x, y, w, h);
        g.setColor(color);
        g.fillRect(x + 1, y + 1, w - 2, h - 2);

        g.setColor(bcolor);
        // The side and top/bottom lines stop two pixels short of each corner, and the four single
        // pixels below fill the diagonal step.
        g.fillRect(x, y + 2, 1, h - 4);
        g.fillRect(x + w - 1, y + 2, 1, h - 4);
        g.fillRect(x + 2, y, w - 4, 1);
        g.fillRect(x + 2, y + h - 1, w - 4, 1);
        g.fillRect(x + 1, y + 1, 1, 1);
        g.fillRect(x + w - 2, y + 1, 1, 1);
        g.fillRect(x + 1, y + h - 2, 1, 1);
        g.fillRect(x + w - 2, y + h - 2, 1, 1);
    }

    /**
     * A single static store backs the buffer, so only one buffer is open at a time and BufferOpen
     * must precede the other Buffer calls.
     */
    private static RecordStore m_rs;
    /**
     * The record ID holding the position; MIDP record IDs start at 1, so offset 0 is record 1.
     */
    private static int m_iStorePos;
    /**
     * Byte offset inside the current record, from 0 to 5000.
     */
    private static int m_iRecordPos;
    /**
     * Store size as reported by getSize, used by BufferSeek to clamp positions.
     */
    private static int m_iSize;

    ////////////////////////////
    // size of each record of the buffer
    private final static int BUFFER_RECORD_SIZE = 5000;

    // seek origins
    final static int SEEK_SET = 0;
    private final static int SEEK_CUR = 1;
    private final static int SEEK_END = 2;

    /**
     * Opens or creates the store and rewinds the position to the first byte of record 1.
     */
    public static boolean BufferOpen(String sRecordStore, boolean bCreate)
    {
        try
        {
            m_rs = RecordStore.openRecordStore(sRecordStore, bCreate);
            m_iSize = m_rs.getSize();

        }
        catch (RecordStoreException e)
        {
            doAlert("1: " + e.getMessage());
            return false;
        }
        m_iStorePos = 1;
        m_iRecordPos = 0;

        return (true);
    }

    ////////////////////////////
    // debug hook, does nothing
    public static void doAlert(String msg)
    {
    }

    /**
     * Closes the store and drops the reference even if closing throws.
     */
    public static void BufferClose()
    {
        try
        {
            if (m_rs != null)
            {
                m_rs.closeRecordStore();
            }
            m_rs = null;
        }
        catch (Exception e)
        {
            doAlert("2: " + e.getMessage());
        }
    }

    /**
     * Finds the record count and the last record's size, then converts the origin and offset to a
     * record ID and an in-record offset.
     */
    public static void BufferSeek(int iOrigin, int iOffset)
    {
        int iNumRecords = 1;
        int iLastRecordSize = BUFFER_RECORD_SIZE;
        int iRemainingRecordSize;

        try
        {
            iNumRecords = m_rs.getNumRecords();
            iLastRecordSize = m_rs.getRecordSize(iNumRecords);
        }
        catch (Exception e)
        { //InvalidRecordIDException  //RecordStoreNotOpenException
            doAlert("3: " + e.getMessage());

            // When the last record's size cannot be read, one zero-filled 5000-byte record is
            // added so seeking has somewhere to land.
            try
            {
                byte[] pDataBlock = new byte[BUFFER_RECORD_SIZE];
                m_rs.addRecord(pDataBlock, 0, BUFFER_RECORD_SIZE);

                iNumRecords = m_rs.getNumRecords();
                iLastRecordSize = m_rs.getRecordSize(iNumRecords);
                m_iSize = m_rs.getSize();
            }
            catch (Exception e1)
            {
                doAlert("4: " + e1.getMessage());
                return;
            }

        }

        iRemainingRecordSize = BUFFER_RECORD_SIZE - m_iRecordPos;

        switch (iOrigin)
        {
            case SEEK_SET:
                // Offset 12345 maps to record 3 at byte 2345.
                m_iStorePos = 1 + (iOffset / BUFFER_RECORD_SIZE);
                m_iRecordPos = iOffset % BUFFER_RECORD_SIZE;
                break;
            case SEEK_CUR:
                // At record 1 byte 4000, a forward move of 2500 exceeds the 1000 bytes left,
                // giving record 2 byte 1500.
                if (iOffset > iRemainingRecordSize)
                {
                    m_iStorePos += 1 + (iOffset - iRemainingRecordSize) / BUFFER_RECORD_SIZE;
                    m_iRecordPos = (iOffset - iRemainingRecordSize) % BUFFER_RECORD_SIZE;
                }
                else
                {
                    m_iRecordPos += iOffset;
                }
                break;
            case SEEK_END:
                // With 3 records and 2000 bytes in the last, going back 500 lands at record 3 byte
                // 1500, and going back 3000 lands at record 2 byte 4000.
                if (iOffset > iLastRecordSize)
                {
                    m_iStorePos = iNumRecords - 1 - ((iOffset - iLastRecordSize) / BUFFER_RECORD_SIZE);
                    m_iRecordPos = BUFFER_RECORD_SIZE - ((iOffset - iLastRecordSize) % BUFFER_RECORD_SIZE);
                }
                else
                {
                    m_iStorePos = iNumRecords;
                    m_iRecordPos = iLastRecordSize - iOffset;
                }
                break;

            default:
                break;
        }

        // past the end: clamp to the end
        if (((m_iStorePos - 1) * BUFFER_RECORD_SIZE + m_iRecordPos) > m_iSize)
        {
            // A position beyond m_iSize is moved to the end of the last record.
            m_iStorePos = iNumRecords;
            m_iRecordPos = iLastRecordSize;
        }
    }
    

    /**
     * Writes iSize bytes at the current position, overwriting existing records in place and
     * appending new ones past the end; returns the bytes written before any failure.
     */
    public static int BufferWrite(byte[] pData, int iSize)
    {
        int i = 0;
        byte[] pDataBlock = new byte[BUFFER_RECORD_SIZE];
        int iBytesWritten = 0;
        int iBytesLeft = iSize;
        int numRecords;

        try
        {
            numRecords = m_rs.getNumRecords();
        }
        catch (Exception e)
        {
            doAlert("5: " + e.getMessage());
            return 0;
        }
        
        while (iBytesLeft > 0)
        {
            // Past the last record, a new record is appended holding only the bytes written, and
            // the position sits at its end.
            if (m_iStorePos > numRecords)
            {// We need to add new record
                for (i = 0; (i < BUFFER_RECORD_SIZE) && (i < iBytesLeft); i++)
                {
                    pDataBlock[i] = pData[iBytesWritten + i];
                }

                try
                {
                    m_rs.addRecord(pDataBlock, 0, i);
                    numRecords++;
                    m_iRecordPos = i;
                }
                catch (Exception e)
                {
                    return iBytesWritten;
                }
            }
            else
            {
                // find record and retrieve data
                try
                {
                    // Existing records are read, patched and written back whole at 5000 bytes, so
                    // the bytes around the written range are kept.
                    m_rs.getRecord(m_iStorePos, pDataBlock, 0);
                }
                catch (Exception e)
                {
                    doAlert("6: " + e.getMessage());
                }

                for (i = 0; ((m_iRecordPos + i) < BUFFER_RECORD_SIZE) && (i < iBytesLeft); i++)
                {
                    pDataBlock[m_iRecordPos + i] = pData[iBytesWritten + i];
                }
                try
                {
                    m_rs.setRecord(m_iStorePos, pDataBlock, 0, BUFFER_RECORD_SIZE);
                    m_iRecordPos += i;
                }
                catch (Exception e)
                {
                    doAlert("7: " + e.getMessage());
                    return iBytesWritten;
                }
            }

            // The position moves to the next record once it reaches the end of this one.
            if (m_iRecordPos == BUFFER_RECORD_SIZE)
            {
                m_iStorePos++;
                m_iRecordPos = 0;
            }
            iBytesWritten += i;
            iBytesLeft -= i;
        }
        try
        {
            m_iSize = m_rs.getSize();
        }
        catch (Exception e)
        {
            doAlert("8: " + e.getMessage());
        }

        return iBytesWritten;
    }

    /**
     * Copies up to iSize bytes from the current position across record boundaries and returns the
     * number copied.
     */
    public static int BufferRead(byte[] pData, int iSize)
    {
        int i = 0;
        int iBytesWritten = 0;
        int iBytesLeft = iSize;
        byte[] pDataBlock = new byte[BUFFER_RECORD_SIZE];
        int numRecords;

        try
        {
            numRecords = m_rs.getNumRecords();
        }
        catch (Exception e)
        {
            doAlert("9: " + e.getMessage());
            return 0;
        }

        while (iBytesLeft > 0)
        {
            // Running past the last record moves the position to the end and returns what was read
            // so far.
            if (m_iStorePos > numRecords)
            {
                BufferSeek(SEEK_END, 0);
                return iBytesWritten;
            }
            else
            {
                try
                {
                    m_rs.getRecord(m_iStorePos, pDataBlock, 0);
                }
                catch (Exception e)
                {
                    doAlert("10: " + e.getMessage());
                }
            }

            for (i = 0; (i + m_iRecordPos) < BUFFER_RECORD_SIZE && i < iBytesLeft; i++)
            {
                pData[iBytesWritten + i] = pDataBlock[m_iRecordPos + i];
            }

            // A read that reaches the end of a record counts the bytes taken and moves to the
            // start of the next record.
            if ((i + m_iRecordPos) == BUFFER_RECORD_SIZE)
            {
                iBytesWritten += (BUFFER_RECORD_SIZE - m_iRecordPos);
                iBytesLeft -= i;
                m_iStorePos++;
                m_iRecordPos = 0;
            }
            else
            {
                iBytesWritten += i;
                m_iRecordPos += i;
                iBytesLeft -= iBytesWritten;
            }
        }

        return iBytesWritten;
    }
}
