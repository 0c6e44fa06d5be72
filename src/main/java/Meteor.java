/*
 * A meteor enters from one screen edge and flies straight toward the opposite side, with
 * coordinates scaled by 16 (shifted right by 4 when drawn). The constructor picks the start point,
 * velocity and box size from side and type, and sets the game's direction marker for that side.
 * tick moves the meteor and tells the game once, the first time it becomes visible. The
 * isCollision methods test centred bounding boxes against a bullet or the ship.
 */
import javax.microedition.lcdui.Graphics;

public class Meteor extends ListItem {
	private GameManager game = null;
	/**
	 * 240 / 24 + 1 = 11 units per tick, under one pixel.
	 */
	private final int METEOR_VEL = (15 << GameManager.IPREC) / GameManager.TICKS_PER_SEC + 1;
	
	private boolean life; // false: dead, true: alive
	private int x; 
	private int y;
	private int w;
	private int h;
	private int dx;
	private int dy;
	private int side,type;
	private boolean display;
	
	// Constructor
	public Meteor(GameManager game, int side, int type, int speedadjust) {
		this.game = game;
		this.type = type;
		this.side = side;
		life = true;
		display = false;
		switch (side) {
			case 0: // N
				// Starts 16 pixels above the top at mid-width and moves down; the other cases
				// mirror this for their edges.
				x = game.getSW() >> 1;
				y = -16 << GameManager.IPREC;	
				dx = 0;
				dy = METEOR_VEL + speedadjust;
				break;
			case 1: // S
				x = game.getSW() >> 1;
				y = game.getSH() + (16 << GameManager.IPREC);	
				dx = 0;
				dy = -(METEOR_VEL + speedadjust);
				break;
			case 2: // W
				x = -16 << GameManager.IPREC;		
				y = game.getSH() >> 1;	
				dx = METEOR_VEL + speedadjust;
				dy = 0;
				break;
			case 3: // E
				x = game.getSW() + (16 << GameManager.IPREC);		
				y = game.getSH() >> 1;	
				dx = -(METEOR_VEL + speedadjust);
				dy = 0;
				break;
		}
		
		switch (type) {
			case 0: w = 14 << GameManager.IPREC; h = 13 << GameManager.IPREC; break;
			case 1: w = 15 << GameManager.IPREC; h = 11 << GameManager.IPREC; break;
			case 2: w = 8 << GameManager.IPREC;	 h = 11 << GameManager.IPREC; break;
			case 3: w = 16 << GameManager.IPREC; h = 16 << GameManager.IPREC; break;
			case 4: w = 8 << GameManager.IPREC;	 h = 8 << GameManager.IPREC;  break;
		}
		
		// Meteor marker
		game.markerSet(side);
	}
	
	// Methods
	public void tick() {
		// Only one of dx and dy is nonzero, so each tick moves along a single axis.
		if (life) {
			// Move
			if (dx != 0) x += dx; else y += dy; 
			
			// Display 
			if (!display) {
				// Visibility is tested only on the moving axis, against the same scaled range as x
				// and y; once display is set it stays true, so the game's count is decremented
				// once per meteor.
				if (dx != 0) {
					if ((x >= 0) && (x <= game.getSW())) display = true;
				}
				else {
					if ((y >= 0) && (y <= game.getSH())) display = true;
				}
				if (display) {
					game.decMeteordisplaycnt();
				}
			}
		}
	}
	
	public void draw(Graphics g) {
		if (life) g.drawImage(game.getMeteorImage(type), x >> GameManager.IPREC, y >> GameManager.IPREC, Graphics.HCENTER | Graphics.VCENTER);
	}
	
	public void die() { life = false; }
	public boolean isAlive() { return life; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getSide() { return side; }
	public boolean getDisplay() { return display; }
	
	public boolean isCollision(Bullet b) {
		// Bounding box collision
		return overlaps2D(
				b.getX() - (b.getW() >> 1), b.getY() - (b.getH() >> 1), b.getW(), b.getH(), 
				x - (w >> 1), y - (h >> 1), w, h);
	}
	
	public boolean isCollision(Ship s) {
		// Bounding box collision
		return overlaps2D(
				s.getX() - (Ship.SHIP_W >> 1), s.getY() - (Ship.SHIP_H >> 1), Ship.SHIP_W, Ship.SHIP_H, 
				x - (w >> 1), y - (h >> 1), w, h);
	}
	
	// Private Methods
	private static boolean overlaps2D(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return overlaps1D(x1, w1, x2, w2) && overlaps1D(y1, h1, y2, h2);
	}
	
	private static boolean overlaps1D(int pos1, int len1, int pos2, int len2) {
		// Intervals are closed, so edges that just touch count: position 0 with length 10 against
		// position 10 overlaps, since 0 + 10 >= 10.
		return (pos1 <= pos2 ? pos1 + len1 >= pos2 : pos1 <= pos2 + len2);
	}

}
