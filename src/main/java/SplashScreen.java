/*
 * Full-screen splash that shows one image, for id 0 or id 1, and hands control back to the MIDlet
 * with its id once, after 4000 ms or on the first key press, whichever comes first; either one
 * cancels the timer. The id 1 image is scaled to 96 by 65 after the timer has started.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends FullCanvas {
	RockblastMIDlet midlet = null;
	private Image image = null;
	private Timer timer = null;
	int splashid;

	public SplashScreen(RockblastMIDlet	midlet, int id) {
		this.midlet = midlet;
		splashid = id;

		try {
			if (id == 0) image = Image.createImage("/overloadeds40.png");
			else
				image = Image.createImage("/titlenew.png");			
		} catch (IOException e) {image = null;}
		
		startTimer();

		if ((image != null) && (id != 0)) {
			image = ScaleImage.scaleImage(image, 96, 65);
		}
	}
	
	protected void paint(Graphics g) {
		if (image != null) {
			g.drawImage(image, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
	
	protected void keyPressed(int keyCode) {
		synchronized (this) {
			if (timer == null) return;
			timer.cancel();
			timer = null;
		}
		
		midlet.SplashScreenDone(splashid);
	}
	
	// private methods
	private void startTimer() {
		TimerTask task = new TimerTask() {
			public void run()
			{
				// The timeout ends the splash as a key press does.
				keyPressed(0);
			}
		};

		timer = new Timer();
		timer.schedule(task, 4000);
	}
	
}
