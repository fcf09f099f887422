// Stand-in for the phone's Nokia UI API class com.nokia.mid.ui.FullCanvas, which no registry
// serves: a MIDP Canvas that runs in full-screen mode. Only what the game uses.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
