/*
 * The player's ship, with its centre in coordinates scaled by 16. While lives remain, tick cycles
 * a four-frame sprite; once the game reports zero lives, it steps through a four-frame explosion
 * and then marks the ship dead. draw also paints remaining-life icons and blinks the ship after a
 * hit; doCollision takes a life and starts the blink counter.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ship {
	public static final int SHIPANI = 2;
	public static final int SHIPEXPLO_VEL = 4;
	
	private static final int SHIPCOLLIDETICKS = 36;

	/**
	 * 352 / 16 = 22 pixels wide and 240 / 16 = 15 pixels high.
	 */
	public static final int SHIP_W = 352; // 16:1
	public static final int SHIP_H = 240; 

	private GameManager game = null;
	private Image image = null;
	private Image shipexploimage = null;
	private Image energyimage = null;
	
	private int x;
	private int y;
	private boolean life;
	private int exploframe,explocnt;
	private int aniframe,anicnt;
	private int collideticks = 0;

	// Constructor
	public Ship(GameManager game, int x, int y) {
		this.game = game;
		this.x = x;
		this.y = y;
		life = true; 
		explocnt = 0;
		exploframe = 0;
		anicnt = 0;
		aniframe = 0;
		try { image = Image.createImage("/shipall.png"); } catch (IOException e) { image = null; }
		try { shipexploimage = Image.createImage("/shipexplo.png"); } catch (IOException e) { shipexploimage = null; }
		try { energyimage = Image.createImage("/energyA.png"); } catch (IOException e) { energyimage = null; }
	}
	
	// Methods
	public void tick() {
		if (life) {
			if (collideticks > 0) collideticks--;

			if (game.getLives() == 0) {
					// explocnt starts at 0, so the first tick at zero lives shows frame 1 at once;
					// later frames follow every SHIPEXPLO_VEL ticks, and reaching frame 4 ends
					// life.
					explocnt--;
					if (explocnt <= 0) {
						exploframe++;
						if (exploframe >= 4) {
							life = false;
						}
						else explocnt = SHIPEXPLO_VEL;
					}
			}
			// Animation
			else {
				anicnt--;
				if (anicnt <= 0) {
					anicnt = SHIPANI;
					aniframe++;
					if (aniframe >= 4) {
						aniframe = 0;
					}
				}
			}
		}
	}
	
	public void draw(Graphics g) {
		if (life) {
			boolean show = true;
			
			// Clip area
			int cx = g.getClipX();
			int cy = g.getClipY();
			int cw = g.getClipWidth();
			int ch = g.getClipHeight();

			// Flashing: on/off
			if ((collideticks > 0) && ((collideticks % 2) == 0)) show = false;
			
			if (game.getLives() > 0) {
				// Energy
				int ex = 1;
				for (int i = 0; i < (game.getLives()-1); i++) {
					g.drawImage(energyimage, ex, (game.getSH() >> GameManager.IPREC) - 8, Graphics.TOP | Graphics.LEFT);
					ex = ex + 5;
				}
				
				// Draw Ship
				if (show) {
					// Reached only when show is true; show is false on positive even counter
					// values, so the ship blinks every tick for 36 ticks after a hit.
					int curx = (x - (SHIP_W >> 1)) >> GameManager.IPREC;
					int cury = (y - (SHIP_H >> 1)) >> GameManager.IPREC;
					// The sprite strip holds four 22-pixel frames side by side, so clipping to one
					// frame and shifting the image left by 22 times aniframe shows only the
					// current frame.
					g.setClip(curx, cury, SHIP_W >> GameManager.IPREC, SHIP_H >> GameManager.IPREC);
					g.drawImage(image, curx - ((SHIP_W >> GameManager.IPREC) * aniframe), cury, Graphics.TOP | Graphics.LEFT);
				}
			}
			else {
				// Draw ExploSHIP
				int addx = (26 - (SHIP_W >> GameManager.IPREC)) >> 1;
				// addx = (26 - 22) / 2 + 13 = 15 and addy = (20 - 15) / 2 + 10 = 12, so the 26 by
				// 20 explosion frame starts 15 pixels left of and 12 pixels above the centre.
				addx = 13 + addx;
				int addy = (20 - (SHIP_H >> GameManager.IPREC)) >> 1;
				addy = 10 + addy;
				g.setClip((x >> GameManager.IPREC) - addx, (y >> GameManager.IPREC) - addy, 26, 20);
				g.drawImage(shipexploimage, (x >> GameManager.IPREC) - (26 * exploframe) - addx, (y >> GameManager.IPREC) - addy, Graphics.TOP | Graphics.LEFT);
			}
			
			// Reset clip area.
			g.setClip(cx, cy, cw, ch);
		}
	}
	
	public void doCollision() {
		if (game.getLives() > 0) {
			game.decLives();
			collideticks = SHIPCOLLIDETICKS;
		}
	}
	
	public boolean isColliding() {
		if (collideticks > 0) return true; else return false;
	}
	
	public boolean isAlive() { return life; }

	public int getX() { return x; }
	public int getY() { return y;}
	
	public void setY(int val) { y = val; }
}
