/*
 * Runs the game's full-screen canvas: a background thread calls tick about 24 times a second, then
 * repaints and waits out the rest of the frame. Each tick advances the stage state machine in flow
 * (ship slides in, meteors drop, ship leaves, results, bonus count-up, next stage), then moves the
 * ship, bullets, explosions and meteors and tests meteors against bullets and the ship. Positions
 * and the screen size are fixed-point with IPREC fractional bits, and paint shifts them back to
 * pixels. Key presses fire bullets in four directions, but only in the meteor-dropping state.
 * Losing the ship starts a timed game-over sequence that ends by handing control back to the
 * midlet.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameManager extends FullCanvas implements Runnable

{

	static final int			TICKS_PER_SEC		= 24;	//level update frequency
	/**
	 * Integer division gives 41 ms per tick, so run paces frames at slightly more than 24 per
	 * second.
	 */
	static final int			MILLIS_PER_TICK		= 1000 / TICKS_PER_SEC;
	/**
	 * Fixed-point shift: one pixel is 16 units, so a 128-pixel-wide screen gives sw 2048, and
	 * SHIP_VEL of 26 moves about 1.6 pixels per tick.
	 */
	static final int			IPREC				= 4;
	/**
	 * 33 units per tick, about 2 pixels, passed as the bullet's velocity component in keyPressed.
	 */
	private static final int	BULLET_VEL			= 33;
	private static final int	SHIP_VEL			= 26;

	private static final int	CANONCOOLDOWNTICKS	= 4;	//the cannon cannot be fired too fast

	private static final int	G_MARKERTICKS			= 7;
	private static final int	G_METEORDROPTICKS_ADJ	= 3;
	/**
	 * Ticks between drops on stage one; each new stage subtracts G_METEORDROPTICKS_ADJ while the
	 * value is above G_METEORDROPTICKS_MIN, giving 28, 25, 22 and so on down to 7, where it stops.
	 */
	private static final int	G_METEORDROPTICKS		= 28;
	private static final int	G_METEORDROPTICKS_MIN	= 7;
	public static final int		G_METEORSPEEDADJUST		= 1;
	private static final int	G_METEORSPEEDADJUST_MAX	= 11;
	/**
	 * Meteors in stage one; each stage adds G_METEORDROPADD, so 25, 35, 45 and so on.
	 */
	private static final int	G_METEORDROPCNT			= 25;
	private static final int	G_METEORDROPADD			= 10;
	private static final int	G_PLAYER_LIVES			= 5;
	private static final int	G_EDGEPOINTS			= 5;
	private static final int	G_MAXPOINTS				= 9999;
	/**
	 * Game-over timing in ticks: 16 (about 0.7 s) before the image appears, then 97 (about 4 s) of
	 * display before returning to the menu.
	 */
	private static final int	G_GAMEOVER_WAIT			= 16;
	private static final int	G_GAMEOVER_DISP			= 97;
	private static final int	G_RESULT_WAIT			= 24;

	/**
	 * 208 >> 3 is 26: glyphs sit 8 pixels apart in the font strip, so digits start at glyph 26,
	 * right after the 26 letters, and FontTable[26 + digit] holds their widths.
	 */
	public static final int		FONT_DIGITS_OFFSET	= 208;	//numeric font offset
	private static final int	BG_NUM				= 5;

	private static final int	METEOR_NUM			= 5;

	private static final int	BULLET_RIGHT		= 0;
	private static final int	BULLET_LEFT			= 1;
	private static final int	BULLET_UP			= 3;
	private static final int	BULLET_DOWN			= 2;

	/**
	 * Stage states, advanced by flow in the order SET, PLAY, REMOVE, RESULT, BONUSPOINTS, FLASH
	 * and back to SET.
	 */
	private static final int	STATE_SET			= 0;
	private static final int	STATE_PLAY			= 1;
	private static final int	STATE_REMOVE		= 2;
	private static final int	STATE_RESULT		= 3;
	private static final int	STATE_BONUSPOINTS	= 4;

	private static final int		STATE_FLASH		= 5;

	private static final Random	random				= new Random();
	//
	private RockblastMIDlet		midlet				= null;
	private NokiaGameEffects	gameeffects			= null;
	private Ship				ship				= null;   //player ship
	private Image				bgimage				= null;
	private Image				bulletimage			= null;
	private Image				exploimage			= null;
	private Image[]				meteorimage			= null;
	private Image				gameoverimage		= null;
	private Image				fontimage			= null;
	private Image				markerimage			= null;

	private volatile Thread		animationThread		= null;

	private boolean				paused				= false;
	private boolean				gameover			= false;
	private boolean				showgameover		= false;
	private boolean				hasbeenshown		= false;
	private boolean				showresult			= false;

	private int					sw					= 0;
	private int					sh					= 0;

	private final DoublyLinkedList bulletlist		= new DoublyLinkedList();
	private final DoublyLinkedList meteorlist		= new DoublyLinkedList();
	private final DoublyLinkedList explolist		= new DoublyLinkedList();

	private int					gameoverticks		= 0;
	private int					meteordropticks		= 0;
	private int					frameticks			= 0;
	/**
	 * Per-direction fire cooldown in ticks: index 0 right, 1 left, 2 up, 3 down, set in keyPressed
	 * and counted down in tick.
	 */
	private final int[]	canoncooldown	= new int[4];

	private int					state				= 0;
	private int					level				= 0;
	private int					lives				= 0;
	private int					points				= 0;
	private int					curbg				= 0;

	private int					meteordropcnt		= 0;
	/**
	 * Meteors added but not yet destroyed; addMeteor raises it, dieMeteor lowers it, and
	 * STATE_PLAY ends only when it is zero.
	 */
	private int					meteoractivecnt		= 0;

	private int					meteorspeedadjust	= 0;
	/**
	 * Bullets fired and meteors hit this stage; both reset when the ship reaches the centre and
	 * together give hitrate in flow.
	 */
	private int					bulletcounter		= 0;
	private int					meteorhitcounter	= 0;
	private int					meteordisplaycnt	= 0;
	private int					hitrate				= 0;
	private int					bonuspoints			= 0;
	private int					curmeteordropticks	= 0;
	private int					curmeteordropcnt	= 0;
	/**
	 * Scale factors chosen so a hit near the screen edge earns about 5 points in incPoints; the 22
	 * and 15 pixel margins match the 352 and 240 unit offsets used there.
	 */
	private int					dxscale				= 0;
	private int					dyscale				= 0;

	/**
	 * Ticks left to show the marker on each side: 0 top, 1 bottom, 2 left, 3 right, as drawn by
	 * markerShow.
	 */
	private final int[]	markercnt			= new int[4];

	//FONT FOR WRITING NUMBERS AND BUNCH OF LETTERS
	//widths of letters for drawing
	private final byte[] FontTable			  =
	{
			//A		B		C		D		E		F		G		H		I		J 		K		L		M
			0x07,	0x07,	0x07,	0x07,	0x07,	0x07,	0x07,	0x07,	0x03,	0x06,	0x07,	0x06,	0x07,
			//N		O		P		Q		R		S		T		U		V		W		X		Y		Z
			0x07,	0x07,	0x07,	0x07,	0x07,	0x07,	0x07,	0x07,	0x07,	0x07,	0x07,	0x07,	0x07,
			//0		1		2		3		4		5		6		7		8		9
			0x07,	0x04,	0x07,	0x07,	0x07,	0x07,	0x07,	0x07,	0x07,	0x07,
			//further glyphs, the last one is %
			0x07,	0x07,	0x07,	0x07,	0x07,	0x07,	0x07,	0x07,	0x07,	0x07
	};

	public GameManager (RockblastMIDlet midlet, NokiaGameEffects gameeffects)
	{
		super ();

		this.midlet = midlet;
		this.gameeffects = gameeffects;

		// Screen size kept in fixed point; paint shifts back by IPREC to get pixels.
		sw = getWidth ()  << IPREC;
		sh = getHeight () << IPREC;

		// Example for a 128 by 128 screen: dxscale = 1280 / 53 = 24 and dyscale = 1280 / 56 = 22.
		dxscale = 1280 / ((getWidth () - 22) >> 1);
		dyscale = 1280 / ((getHeight () - 15) >> 1);

		for (int i = 0; i < 4; i++)
		{
			canoncooldown[i] = 0;
			markercnt[i] = 0;
		}

		//
		loadGfx ();

		//
		curbg = 0;
		lives = G_PLAYER_LIVES;  //5 lives

		points = 0;

		state = STATE_SET;
		level = 1;
		meteoractivecnt = 0;
		curmeteordropcnt = G_METEORDROPCNT;  //25 meteors dropped at level 1
		meteordropcnt = curmeteordropcnt;  //
		meteordisplaycnt = curmeteordropcnt;  //ALSO 25

		meteordropticks = 0;
		curmeteordropticks = G_METEORDROPTICKS;
		bulletcounter = 0;

		meteorspeedadjust = 0;  //each new stage increases speed

		// Ship starts horizontally centred and 256 units (16 pixels) above the top, so STATE_SET
		// slides it down into view.
		ship = new Ship (this, (sw >> 1), -256);
	}

	/*
	 * paint
	 */
	public void paint (Graphics g)
	{
		//
		if (bgimage != null)   //only the background
		{
			// Background is centred, with sw and sh turned back into pixels.
			g.drawImage (bgimage,
					(sw >> IPREC) >> 1, (sh >> IPREC) >> 1, Graphics.HCENTER | Graphics.VCENTER);
		}

		//METEORS
		for (Meteor m = (Meteor)meteorlist.getFirst (); m != null; m  = (Meteor)meteorlist.getNext (m))
		{
			// Draw order sets the layering: meteors, markers, bullets, ship, explosions, then text
			// on top.
			m.draw (g);  //draw every meteor on the screen
		}

		//
		if (!gameover)
			markerShow (g);

		//
		for (Bullet b = (Bullet)bulletlist.getFirst (); b != null; b  = (Bullet)bulletlist.getNext (b))
		{
			b.draw (g);
		}

		//
		if (!showgameover)
			ship.draw (g);

		//EXPLODINGS
		for (Explo e =  (Explo)explolist.getFirst (); e != null; e  = (Explo)explolist.getNext (e))
		{
			e.draw (g);
		}

		//write the points now
		FontDraw (g, String.valueOf (points), ((sw >> IPREC) - 1) - (7 * (String.valueOf (points).length ())), 1);
		//
		if (!gameover)
		{
			// Score is right-aligned by starting 7 pixels per digit left of the right edge; while
			// playing, the meteor icon and remaining-meteor count sit at the top left.
			g.drawImage (meteorimage[4], 1, 1, Graphics.TOP | Graphics.LEFT );
			FontDraw (g, String.valueOf (meteordisplaycnt), 10, 1);
		}

		//
		if (gameover)
		{
			if (showgameover)
			{
				g.drawImage (gameoverimage,
						(sw >> IPREC) >> 1, (sh >> IPREC) >> 1, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		//
		if (showresult)
		{
			// Result block is about 32 pixels tall and vertically centred; each line is centred
			// with FontGetWidth and placed 8 pixels below the last, with 3 extra pixels after the
			// second.
			int	ypos = ((((sh >> IPREC) - 32) >> 1) - 1);
			String text = "";

			//
			text = Resources.getString(Resources.ID_TEXT_STAGE) + " " + String.valueOf (level);
			FontDraw (g, text, ((sw >> IPREC) - FontGetWidth(text)) >> 1, ypos);
			ypos += 8;

			text = Resources.getString(Resources.ID_TEXT_COMPLETED);
			FontDraw (g, text, ((sw >> IPREC) - FontGetWidth(text)) >> 1, ypos);
			ypos += 8 + 3;
			//
			text = Resources.getString(Resources.ID_TEXT_HITRATE) + " " + String.valueOf (hitrate) + "%";
			FontDraw (g, text, ((sw >> IPREC) - FontGetWidth(text)) >> 1, ypos);
			ypos += 8;
			//
			text = Resources.getString(Resources.ID_TEXT_BONUS) + " " + String.valueOf (bonuspoints);
			// Bonus line is centred on the width of the label plus three digits, so its left edge
			// stays put while the bonus counts down.
			FontDraw (g, text, ((sw >> IPREC) - FontGetWidth(Resources.getString(Resources.ID_TEXT_BONUS) + "000")) >> 1, ypos);
		}
	}

	/*
	 *
	 */
	//shows the marker at the given screen side for a few ticks
	public void markerSet(int side)
	{
		// Shows that side's marker for G_MARKERTICKS ticks, restarting the count if it is already
		// showing.
		markercnt[side] = G_MARKERTICKS;
	}

	//decrement marker counters
	private void markerTick()
	{
		for (int i = 0; i < 4; i++)
		{
			if (markercnt[i] > 0)
				markercnt[i]--;
		}
	}

	//show markers
	private void markerShow(Graphics g)
	{

		// DirectGraphics draws with rotation, so one marker image is turned 180, 0, 270 or 90
		// degrees and placed 4 pixels inside the top, bottom, left or right edge.
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		if (markercnt[0] > 0)
			dg.drawImage (markerimage, ((sw >> IPREC) >> 1), 4, Graphics.HCENTER | Graphics.VCENTER, 180);

		if (markercnt[1] > 0)
			dg.drawImage (markerimage, ((sw >> IPREC) >> 1), (sh >> IPREC) - 4, Graphics.HCENTER | Graphics.VCENTER, 0);

		if (markercnt[2] > 0)
			dg.drawImage (markerimage, 4, ((sh >> IPREC) >> 1), Graphics.HCENTER | Graphics.VCENTER, 270);

		if (markercnt[3] > 0)
			dg.drawImage (markerimage, (sw >> IPREC) - 4, ((sh >> IPREC) >> 1), Graphics.HCENTER | Graphics.VCENTER, 90);

	}

	/*
	 * Helper font functions
	 */
	//get text width in pixels
	private int FontGetWidth(String text)
	{
		int w = 0;

		for (int i = 0; i < text.length(); i++)
		{
			// Same index rule as FontDraw; any character other than A-Z or 0-9 counts as 7 pixels.
			int ascval = text.charAt(i);

			if ((ascval >= 'A') && (ascval <= 'Z'))  //letters
			{
				w += FontTable[ascval - 'A'];
			}
			else
				if ((ascval >= '0') && (ascval <= '9'))  //numbers
				{
					w += FontTable[26 + (ascval - '0')];
				}
				else
				{
					w += 7;
				}
		}  //endfor

		return w;
	}
	//draw text
	private void FontDraw(Graphics g, String text, int x, int y)
	{
		int val = 0;
		int offset = 0;
		// Save the caller's clip, since each glyph narrows it; it is restored after the loop.
		int cx = g.getClipX ();
		int cy = g.getClipY ();
		int cw = g.getClipWidth ();
		int ch = g.getClipHeight ();

		//
		int curx = x;

		for (int i = 0; i < text.length(); i++)
		{
			int ascval = text.charAt(i);

			if ((ascval >= 'A') && (ascval <= 'Z'))  //letters
			{
				val = ascval - 'A';
				offset = 0;
			}
			else
				if ((ascval >= '0') && (ascval <= '9'))  //numbers
				{
					val = ascval - '0';
					offset = FONT_DIGITS_OFFSET;
				}
				else
				{
					if (ascval == ' ')
					{
						// Space is flagged with -1 so it only advances the pen by 7 pixels without
						// drawing.
						ascval = -1;
					}

					if (ascval == '%')
					{
						val = 0;
						// '%' is glyph 45 in the strip: 45 << 3 = 360 pixels in, and its width is
						// FontTable[45].
						offset = 45 << 3;
					}
				}


			if (ascval != -1)
			{
				//clip to a single glyph and shift the font strip under it
				g.setClip (curx, y, 7, 7);
				// Example: 'C' has val 2, so the strip is drawn 16 pixels left of curx and the 7
				// by 7 clip shows only that glyph; digit '3' shifts by 24 + 208.
				g.drawImage (fontimage, curx - (val << 3) - offset, y, Graphics.TOP  | Graphics.LEFT);
				curx += FontTable[val + (offset >> 3)];
			}
			else
			{
				curx += 7;
			}
		}  //endfor

		g.setClip (cx, cy, cw, ch);
	}

	/*
	 * ANIMATION THREAD
	 */
	public void run ()
	{
		long startTime = 0, timeTaken = 0;
		Thread currentThread = Thread.currentThread ();

		try
		{
			// Loop runs until stop clears animationThread or start replaces it, so the old thread
			// exits after its current frame.
			while (currentThread == animationThread)
			{
				startTime = System.currentTimeMillis ();

				// While paused the loop keeps repainting but game state does not advance.
				if (!paused)
					tick ();

				repaint (0, 0, (sw >> IPREC), (sh >> IPREC));
				// serviceRepaints blocks until the pending repaint is served, so the frame is
				// drawn before its time is measured.
				serviceRepaints ();

				//
				timeTaken = System.currentTimeMillis () - startTime;
				if (timeTaken < MILLIS_PER_TICK)
				{
					synchronized (this)
					{
						// Waits out the rest of the frame; wait needs the monitor, hence the
						// synchronized block. Example: a 10 ms frame waits 31 ms.
						wait (MILLIS_PER_TICK - timeTaken);
					}
				}
				else
					Thread.yield ();
			}
		}
		catch (InterruptedException ex)
		{
		}
	}

	public synchronized void start ()
	{
		// A second start leaves only the newest thread running, since the older loop then sees a
		// different animationThread.
		animationThread = new Thread (this);
		animationThread.start ();
		//
		gameeffects.resume ();
	}

	public synchronized void stop ()
	{
		// Clearing the reference ends run's loop at its next check; the thread is not interrupted.
		animationThread = null;
		//
		gameeffects.pause ();
	}

	//
	public void pause ()
	{
		synchronized (this)
		{
			paused = true;
		}
		//
		gameeffects.pause ();
	}

	public void resume ()
	{
		synchronized (this)
		{
			paused = false;
		}
		//
		gameeffects.resume ();
	}

	public boolean isPaused ()
	{
		return paused;
	}

	protected void hideNotify ()
	{
		// Leaving the canvas mid-game returns to the main menu; after game over the tick sequence
		// does that instead.
		if (!gameover)
		{
			midlet.GameToMainMenu (gameover);
		}
	}

	protected void showNotify ()
	{
	}

	//stage flow state machine
	private void flow()
	{
		int dsty = 0;

		switch (state)
		{
		case STATE_SET:
			// Target is the screen centre; from -256 at 26 units per tick, a 128-pixel-high screen
			// (sh 2048) takes about 50 ticks.
			dsty = (sh >> 1);

			//move the ship down into the middle of the screen
			if (ship.getY () < dsty)
			{
				ship.setY (ship.getY () + SHIP_VEL);
			}
			else
			{
				ship.setY (dsty);

				state = STATE_PLAY;
				// Hit-rate counters restart for the new stage.
				bulletcounter = 0; //BULLET
				meteorhitcounter = 0;
			}
			break;

			//METEOR DROPPING STATE
		case STATE_PLAY:
			if (meteordropcnt > 0)
			{
				// First drop comes at once because meteordropticks starts at 0; later drops are
				// curmeteordropticks + 1 ticks apart, every 29 ticks on stage one.
				if (meteordropticks <= 0)
				{
					meteordropcnt--;
					//
					meteordropticks = curmeteordropticks;
					//
					Meteor m;
					// Random side 0-3 and random meteor image 0-4, plus the stage's speed
					// adjustment.
					m = new Meteor (this, rand (4), rand (METEOR_NUM), meteorspeedadjust);
					addMeteor (m);
				}
				else
				{
					meteordropticks--;
				}
			}

			//All meteors have been dropped and all are exploded
			if ((meteordropcnt <= 0) && (meteoractivecnt == 0) && (!ship.isColliding ()))
			{
				// Stage ends only when every meteor has been dropped and destroyed and the ship is
				// not mid-collision.
				state = STATE_REMOVE;  //REMOVE SHIP, LEAVE THE SHOOTERS
			}
			break;

			//SHIP IS REMOVED FROM THE SCREEN
		case STATE_REMOVE:
			// Same off-screen position the ship started from.
			dsty = -256;  //how much of road

			//until it's out of the screen
			if (ship.getY () > dsty)
			{
				ship.setY (ship.getY () - SHIP_VEL);
			}
			else
			{
				state = STATE_RESULT;
				showresult = true;
				frameticks = G_RESULT_WAIT;

				hitrate = 0;

				// Example: 20 hits from 25 bullets gives 80 percent and 50 bonus points; with no
				// bullets fired the rate stays 0 and no bonus is given.
				if (bulletcounter > 0)
					hitrate = ((meteorhitcounter * 100) / bulletcounter);

				bonuspoints = 0;

				if (hitrate >= 100) {
					bonuspoints = 200;
				}
				else if (hitrate > 90) {
					bonuspoints = 100;
				}
				else if (hitrate > 75) {
					bonuspoints = 50;
				}
				else if (hitrate > 50) {
					bonuspoints = 25;
				}
			}
			break;

			//RESULTS
		case STATE_RESULT:
			// Result text stays up for G_RESULT_WAIT ticks, about 1 s, before the bonus is counted
			// in.
			frameticks--;
			if (frameticks <= 0)
			{
				state = STATE_BONUSPOINTS;
				frameticks = G_RESULT_WAIT;

				if (bonuspoints > 0) {
					gameeffects.playBonus();
				}
			}
			break;

			//BONUS POINTS
		case STATE_BONUSPOINTS:
			if (bonuspoints > 0)
			{
				// Bonus moves into the score 5 points per tick; every bonus value is a multiple of
				// 5, so it reaches exactly 0 and stopBonus runs.
				points += 5;
				bonuspoints -= 5;

				if (bonuspoints == 0) {
					gameeffects.stopBonus();
				}
			}
			else
			{
				// Once the bonus is gone, waits another 24 ticks before hiding the results.
				frameticks--;
				if (frameticks <= 0)
				{
					showresult = false;
					state = STATE_FLASH;
				}
			}
			break;

			//FLASH TO NEXT LEVEL
		case STATE_FLASH:
			// Runs for a single tick: sets up the next stage, then returns to STATE_SET.
			level++;

			//
			curbg++;
			// Backgrounds cycle through the five images.
			if (curbg >= BG_NUM) curbg = 0;
			setbgimage (curbg);

			//increase difficulty
			if (curmeteordropticks > G_METEORDROPTICKS_MIN)
				curmeteordropticks -= G_METEORDROPTICKS_ADJ;

			if (meteorspeedadjust < G_METEORSPEEDADJUST_MAX)
				meteorspeedadjust += G_METEORSPEEDADJUST;

			curmeteordropcnt += G_METEORDROPADD;

			// Drop counter and displayed counter both restart at the stage's new total.
			meteordropcnt = curmeteordropcnt;
			//
			meteordisplaycnt = curmeteordropcnt;

			state = STATE_SET;   //new level is setted
			break;
		default:
			break;
		}
	}



	private void tick()
	{
		if (!gameover)
		{
			// Stage flow and cannon cooldowns stop once gameover is set, while objects keep
			// moving.
			flow ();  //<-- level flow

			//
			for (int i = 0; i < 4; i++)
			{
				if (canoncooldown[i] > 0) {
					canoncooldown[i]--;
				}

			}
		}

		//
		if (!showgameover) {
			// Ship stops ticking once the game-over image is shown.
			ship.tick ();
		}

		//BULLETS
		Bullet b;
		Bullet prev = null;
		b = (Bullet)bulletlist.getFirst ();
		while (b != null)
		{
			b.tick ();
			//
			prev = b;
			// Successor is fetched before removal, so unlinking a dead bullet does not cut the
			// walk short; the other two lists follow the same pattern.
			b = (Bullet)bulletlist.getNext (b);
			if (!prev.isAlive ())
				bulletlist.remove (prev);
		}
		//
		Explo e;
		Explo preve = null;
		e = (Explo)explolist.getFirst ();
		while (e != null)
		{
			e.tick ();
			//
			preve = e;
			e = (Explo)explolist.getNext (e);
			if (!preve.isAlive ())
				explolist.remove (preve);
		}

		//METEORS
		Meteor m;
		Meteor prevm = null;
		m = (Meteor)meteorlist.getFirst ();
		while (m != null)
		{
			m.tick ();
			// Meteor may die during its own tick; only live ones are tested.
			if (m.isAlive ())
			{
				// Meteors whose getDisplay is false skip the bullet test but are still tested
				// against the ship below.
				if (m.getDisplay ())
				{
					//test for collision with any active bullet
					b = (Bullet)bulletlist.getFirst ();
					while (b != null)
					{
						if (m.isCollision (b))
						{
							//explode !
							e = new Explo (this, ((m.getX ()) >> IPREC) - 8, ((m.getY ()) >> IPREC) - 8);
							addExplo (e);
							//
							b.die ();
							//
							incPoints (m);
							meteorhitcounter++;
							dieMeteor (m);
							// One bullet destroys one meteor; the break stops further bullet
							// checks for it.
							break;
						}
						b = (Bullet)bulletlist.getNext (b);
					}
				}

				//test for collision with Player
				if (m.isAlive ())
				{
					// Reached only if no bullet killed the meteor in this tick.
					if (ship.isAlive ())
					{
						if (m.isCollision (ship))
						{
							//explode !
							e = new Explo (this, ((m.getX ()) >> IPREC) - 8, ((m.getY ()) >> IPREC) - 8);
							addExplo (e);
							//
							dieMeteor (m);
							//collision
							if (!ship.isColliding ())
							{
								// isColliding guard keeps one collision from being counted again
								// while the ship is still colliding; the meteor is destroyed
								// either way.
								ship.doCollision ();
								//
								gameeffects.playBaseExplosion();

								gameeffects.vibrate();
							}
						}
					}
					else
					{
						//explode !
						e = new Explo(this, ((m.getX ()) >> IPREC) - 8, ((m.getY ()) >> IPREC) - 8);
						// Once the ship is dead, each live meteor reached in this pass explodes.
						addExplo (e);
						//
						dieMeteor(m);
					}
				}
			}
			prevm = m;
			m = (Meteor)meteorlist.getNext (m);
			if (!prevm.isAlive ())
				meteorlist.remove (prevm);
		}
		//
		markerTick ();
		//
		if (!gameover)
		{
			if (!ship.isAlive ())
			{
				// Game-over sequence: wait G_GAMEOVER_WAIT ticks, then show the image and play the
				// sound for G_GAMEOVER_DISP ticks, then hand back to the midlet with gameover
				// true.
				gameover = true;
				gameoverticks = G_GAMEOVER_WAIT;
				showgameover = false;
			}
		}
		else
		{
			if (gameoverticks > 0)
			{
				gameoverticks--;
			}
			else
			{
				if (!showgameover)
				{
					showgameover = true;
					gameoverticks = G_GAMEOVER_DISP;

					//game over
					gameeffects.playGameOver();
				}
				else
				{
					midlet.GameToMainMenu (gameover);
				}
			}
		}
	}

	//
	private void dieMeteor (Meteor m)
	{
		// Keeps meteoractivecnt in step with addMeteor; STATE_PLAY waits for it to reach zero.
		meteoractivecnt--;
		m.die ();
	}

	//
	public void keyPressed (int keyCode) {

		int action = getGameAction (keyCode);

		// Either soft key or key code -5 leaves for the main menu unless paused; other keys fire
		// only while playing.
		if (keyCode == KEY_SOFT1 || keyCode == KEY_SOFT2 || keyCode == -5) {

			if (!paused) {midlet.GameToMainMenu (gameover);}
		}
		// not game over
		else if (gameover == false && state == STATE_PLAY) {
			//
			switch (action)
			{

			case LEFT:
			{
				if (canoncooldown[1] == 0)
				{
					Bullet b;
					// Left bullet starts 165 units (about 10 pixels) left of centre, moving left;
					// vertical bullets start 109 units (about 7 pixels) from centre.
					b = new Bullet (this, ((sw >> 1) - (165)),  (sh >> 1)    ,
							-BULLET_VEL,  0, BULLET_LEFT);
					addBullet (b);
					// Cooldown of 4 ticks allows one shot per direction every 4 ticks, about 6 per
					// second.
					canoncooldown[1] = CANONCOOLDOWNTICKS;

				}
				break;
			}

			case RIGHT:
			{
				if (canoncooldown[0] == 0)
				{
					Bullet b;
					b = new Bullet (this, ((sw >> 1) + (165)), (sh >> 1)    ,
							+BULLET_VEL, 0, BULLET_RIGHT);
					addBullet (b);
					canoncooldown[0] = CANONCOOLDOWNTICKS;

				}
				break;
			}

			case UP:
			{
				if (canoncooldown[2] == 0)
				{
					Bullet b;
					b = new Bullet (this, (sw >> 1),  ((sh >> 1) - (109))    ,
							0, -BULLET_VEL, BULLET_UP);
					addBullet (b);
					canoncooldown[2] = CANONCOOLDOWNTICKS;

				}
				break;
			}

			case DOWN:
			{
				if (canoncooldown[3] == 0)
				{
					Bullet b;
					b = new Bullet (this, (sw >> 1), ((sh >> 1) + (109))    ,
							0, +BULLET_VEL, BULLET_DOWN);
					addBullet (b);
					canoncooldown[3] = CANONCOOLDOWNTICKS;
				}
				break;
			}
			default:
				break;
			}
		}
	}

	public void keyReleased (int keyCode)
	{
	}

	//
	private void loadGfx ()
	{
		// Background goes through setbgimage so it is scaled like later stage backgrounds.
		setbgimage (0);
		bulletimage = doloadGfx (bulletimage, "/bullet.png");
		exploimage = doloadGfx (exploimage, "/exploA.png");
		meteorimage = new Image[METEOR_NUM];
		// Meteor images are indexed by the type chosen with rand in flow; index 4 also serves as
		// the counter icon in paint.
		meteorimage[0] = doloadGfx (meteorimage[0], "/meteorA.png");
		meteorimage[1] = doloadGfx (meteorimage[1], "/meteorB.png");
		meteorimage[2] = doloadGfx (meteorimage[2], "/meteorC.png");
		meteorimage[3] = doloadGfx (meteorimage[3], "/meteorD.png");
		meteorimage[4] = doloadGfx (meteorimage[4], "/meteorE.png");
		gameoverimage = doloadGfx (gameoverimage, "/gameover.png");
		fontimage = doloadGfx (fontimage, "/font2.png");
		markerimage = doloadGfx (markerimage, "/marker.png");
	}

	//
	private void setbgimage (int curbg)
	{
		// Index 0-4 picks one of five sky images; any other index keeps the current bgimage.
		switch (curbg)
		{
		case 0:
			bgimage = doloadGfx (bgimage, "/skyA.png");
			break;
		case 1:
			bgimage = doloadGfx (bgimage, "/skyB.png");
			break;
		case 2:
			bgimage = doloadGfx (bgimage, "/skyC.png");
			break;
		case 3:
			bgimage = doloadGfx (bgimage, "/skyE.png");
			break;
		case 4:
			bgimage = doloadGfx (bgimage, "/skyF.png");
			break;
		default:
			break;
		}
		// Result of ScaleImage.scaleImage with 96 and 65 replaces the loaded image.
		bgimage = ScaleImage.scaleImage (bgimage, 96, 65);
	}

	private Image  doloadGfx(Image image, String name)
	{
		// Returns null if the resource cannot be read; the passed image value is not used.
		try  {image = Image.createImage (name); }
		catch (IOException ioe)  {image = null; }
		return image;
	}

	//
	private void addBullet (Bullet b)
	{
		// Every fired bullet counts toward the stage hit rate.
		bulletcounter++;
		bulletlist.addFirst (b);

		gameeffects.playBullet();
	}

	//
	private void addMeteor (Meteor m)
	{
		meteoractivecnt++;
		meteorlist.addFirst (m);
	}

	//
	private void addExplo (Explo e)
	{
		explolist.addFirst (e);

		// Each explosion also plays the meteor explosion sound, including those from ship
		// collisions.
		gameeffects.playMeteorExplosion();
	}

	//
	public int getSW () {return sw; }
	/**
	 * Sizes are in fixed-point units, not pixels.
	 */
	public int getSH () {return sh; }

	public int getLives () {return lives; }
	public void decLives ()
	{
		// Stops at zero.
		if (lives > 0) lives--;
	}

	//
	public void decMeteordisplaycnt ()
	{
		// Counts down the figure shown beside the meteor icon, stopping at zero; flow resets it
		// each stage.
		if (meteordisplaycnt > 0)
			meteordisplaycnt--;
	}

	//CALCULATING POINT FROM COLLISIONS
	//the farther from the planet the meteor is hit, the more points
	private void incPoints (Meteor m)
	{
		int val = 0;

		// Distance past the central band toward the meteor's own edge, in pixels, times the scale,
		// then >> 8. Example, 128-pixel-high screen: a top meteor at y 0 gives ((904 - 0) >> 4) *
		// 22 = 1232, and 1232 >> 8 = 4 points; at y 452 it gives 2.
		switch (m.getSide ())
		{
		case 0:
			val = (( ( (   (sh - Ship.SHIP_H) >> 1) -  (  m.getY () ) ) >> IPREC) * dyscale);
			break;

		case 1:
			val = ( ( (  m.getY () - (  ( (  (sh + Ship.SHIP_H) >> 1) ) ) ) >> IPREC) * dyscale);
			break;

		case 2:
			val = (( ( (  (sw - Ship.SHIP_W) >> 1) -  (  m.getX () ) ) >> IPREC) * dxscale);
			break;

		case 3:
			val = (( (  (m.getX () ) - ( (sw + Ship.SHIP_W) >> 1)  ) >> IPREC) * dxscale);
			break;

		default:
			break;
		}
		points += (val >> 8);

		// Score is capped at 9999.
		if (points > G_MAXPOINTS)
			points = G_MAXPOINTS;
	}

	//
	public int getPoints () {return points; }

	//
	public Image getBulletImage () {return bulletimage; }
	public Image getExploImage () {return exploimage; }
	public Image getMeteorImage (int id) {return meteorimage[id]; }

	private static int rand (int scale)
	{
		// Left shift then unsigned right shift clears the sign bit, so the remainder falls in 0 to
		// scale - 1.
		return ((random.nextInt () << 1) >>> 1) % scale;
	}
}
