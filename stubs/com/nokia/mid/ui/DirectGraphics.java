/*
 * Stand-in for the Nokia UI API's DirectGraphics, which the phone serves and no registry does:
 * drawing an image turned counter-clockwise by the given number of degrees.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
	int ROTATE_90 = 90;
	int ROTATE_180 = 180;
	int ROTATE_270 = 270;

	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
