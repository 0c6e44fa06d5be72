/*
 * Stand-in for the Nokia UI API's FullCanvas, which the phone serves and no registry does: a
 * Canvas that covers the whole screen, with the codes of the two soft keys.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
	public static final int KEY_SOFT1 = -6;
	public static final int KEY_SOFT2 = -7;

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
