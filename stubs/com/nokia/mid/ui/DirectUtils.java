/*
 * Stand-in for the Nokia UI API's DirectUtils, which the phone serves and no registry does: it
 * wraps a Graphics in a DirectGraphics that draws through MIDP 2.0 drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

	private DirectUtils() {}

	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
				// drawRegion turns clockwise, DirectGraphics counter-clockwise.
				int transform = Sprite.TRANS_NONE;
				if (manipulation == ROTATE_90) transform = Sprite.TRANS_ROT270;
				else if (manipulation == ROTATE_180) transform = Sprite.TRANS_ROT180;
				else if (manipulation == ROTATE_270) transform = Sprite.TRANS_ROT90;
				g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
			}
		};
	}
}
