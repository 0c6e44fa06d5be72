/*
 * Shows the final score over a scaled background and returns to the midlet on any key. The
 * constructor loads both images, and each paint draws them. Digits come from the game's font
 * strip at GameManager.FONT_DIGITS_OFFSET.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Highscore extends FullCanvas
{
	private RockblastMIDlet midlet = null;

	private Image 	bgimage 		= null;
	private Image 	digitsimage 	= null;

	private int 	points 			= 0;

	// constructor
	public Highscore (RockblastMIDlet midlet, int points) {
		this.midlet = midlet;
		this.points = points;

		// load imgs
		try {
			bgimage = Image.createImage ("/hiscore.png");
		} catch (IOException ex) {
			bgimage = null;
		}
		try {
			digitsimage = Image.createImage ("/font2.png");
		} catch (IOException ex) {
			digitsimage = null;
		}
		// scale the background img
		if (bgimage != null)
		{
			bgimage = ScaleImage.scaleImage (bgimage, 96, 65);
		}
	}

	// draw imgs
	public void paint (Graphics g) {
		// background img
		if (bgimage != null) {
			g.drawImage (bgimage,
					(getWidth ()) >> 1, (getHeight ()) >> 1, Graphics.HCENTER | Graphics.VCENTER);
		}
		// numbers img
		if (digitsimage != null) {
			showpoints (g);
		}
	}

	// draw numbers
	public void showpoints (Graphics g) {
		int[] d = new int[4];
		int tmp = 0;
		int s = 0;
		int cx = g.getClipX ();
		int cy = g.getClipY ();
		int cw = g.getClipWidth ();
		int ch = g.getClipHeight ();

		if (points > 0) {
			tmp = points;
			// Splits the score into four decimal digits and skips leading zeros: 305 gives 0,3,0,5
			// with s = 1 and draws three digits; a score of zero or less draws four zeros.
			d[0] = (tmp / 1000);
			tmp -= (d[0] * 1000);
			d[1] = (tmp / 100);
			tmp -= (d[1] * 100);
			d[2] = (tmp / 10);
			tmp -= (d[2] * 10);
			d[3] = tmp;
			// skip leading zeros
			for (int i = 0; i < 4; i++) {
				if (d[i] == 0) {s++;} else { break; }
			}
		} else {
			d[0] = 0;
			d[1] = 0;
			d[2] = 0;
			d[3] = 0;
		}

		// Centres the digits: for three digits curx is half the width minus 10.
		int curx = (getWidth () >> 1) - ((7 * (4 - s)) >> 1);
		int cury = getHeight () >> 1;

		for (int i = s; i < 4; i++) {
			g.setClip (curx, cury, 7, 7);
			g.drawImage (digitsimage, curx - (d[i] << 3) - GameManager.FONT_DIGITS_OFFSET, cury, Graphics.TOP  | Graphics.LEFT);
			if (d[i] == 1) {curx += (7 - 3);} else {curx += 7; }
		}
		g.setClip (cx, cy, cw, ch);
	}

	public void keyPressed (int keyCode) {
		midlet.HighscoreDone();
	}
}
