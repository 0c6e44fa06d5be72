/*
 * Models one projectile held in a ListItem-based list. tick moves it along one axis in 1/16 pixel
 * units and marks it dead once it passes outside the checked range. draw renders the game's bullet
 * image, centred and rotated by direction. The getters report position and size in those same
 * sub-pixel units.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class Bullet extends ListItem {

	public static final int BULLET_W = 11;
	public static final int BULLET_H = 4;
	
	private GameManager game = null;
	
	private boolean life;
	// position and speed of the shot, in 1/16 pixel units
	private int x, y, dx, dy;
	private int w, h;
	private int dir;
	
	public Bullet(GameManager game, int sx, int sy, int speedx, int speedy, int dir) {
		this.game = game;
		
		life = true;
		this.x = sx;
		this.y = sy;
		this.dx = speedx;
		this.dy = speedy;
		this.dir = dir;
		
		// Size uses the same 1/16 pixel units as position, so 11 pixels becomes 176 and 4 becomes
		// 64.
		w = BULLET_W << GameManager.IPREC;
		h = BULLET_H << GameManager.IPREC;
	}
	
	public void draw(Graphics g) {
		if (!life)
			return;
		
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		
		// Graphics manipulation: rotation in degrees depending on the direction
		int att = 0;
		// dir 0 draws the image unrotated, and any value other than 0, 1 or 2 falls through to a
		// 90 degree rotation.
		if (dir == 0) {
			att = 0;
		} else if (dir == 1) {
			att = DirectGraphics.ROTATE_180;
		} else if (dir == 2) {
			att = DirectGraphics.ROTATE_270;
		} else {
			att = DirectGraphics.ROTATE_90;
		}

		// Shifting right by 4 turns 1/16 units into pixels, so x = 800 draws centred at pixel 50.
		dg.drawImage(game.getBulletImage(), x >> GameManager.IPREC, y >> GameManager.IPREC,
			Graphics.VCENTER | Graphics.HCENTER, att);
	}
	
	public void tick() {
		if (!life)
			return;
		
		// Movement is along one axis only: a nonzero dx ignores dy, and dy applies only when dx is
		// 0.
		if (dx != 0) {
			x += dx;
			// not in clipping rect
			if ((x < 0) || (x > game.getSW())) 
				life = false;
		} else {
			y += dy;
			// not in clipping rect
			if ((y < 0) || (y > game.getSH())) 
				life = false;
		}					
	}
	
	public void die() {
		life = false;
	}
	
	public boolean isAlive() {
		return life;
	}

	/**
	 * @return the x
	 */
	public int getX() {
		// Given in 1/16 pixel units, not pixels.
		return x;
	}

	/**
	 * @return the y
	 */
	public int getY() {
		return y;
	}

	/**
	 * @return the w
	 */
	public int getW() {
		return w;
	}

	/**
	 * @return the h
	 */
	public int getH() {
		return h;
	}
}
