/*
 * Plays a four-frame explosion at a fixed pixel position. tick counts down EXPLO_VEL ticks per
 * frame and kills the effect after the fourth frame. draw clips to a 16x16 square and shifts the
 * explosion strip left so only the current frame shows through.
 */
import javax.microedition.lcdui.Graphics;

public class Explo extends ListItem {

	// constantes
	private static final int EXPLO_VEL = 2;

	private GameManager game = null;

	// position de l'explosion
	private int x, y;

	private int frame; // frame d'explosion

	private int cnt; // compteur de tps pour l'anim de l'explosion

	private boolean life; // vrai tant que l'explosion est animée

	public Explo(GameManager game, int x , int y)
	{
		this.game = game;
		
		this.x = x;
		this.y = y;

		// variable
		life = true;
		frame = 0;
		// Each frame lasts EXPLO_VEL ticks, so the whole animation takes 4 x 2 = 8 ticks.
		cnt = EXPLO_VEL;
	}

	// mise a jour des infos
	public void tick()
	{
		if (!life)
			return;

		// fait tourner l'explosion
		cnt--;	
		if (cnt <= 0)
		{
			frame++;
			if (frame >= 4)
			{
				// suppr le fx
				die();
			}
			else
			{
				// change de frame d'explo
				cnt = EXPLO_VEL;
			}
		}
	}

	// affiche l'explosion dans le tableau d'écran
	public void draw(Graphics g)
	{
		if (!life)
			return;

		// The caller's clip is saved so it can be restored, otherwise later drawing would stay
		// confined to the 16x16 square.
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();

		// Frames sit side by side, 16 pixels each, so frame 2 draws the strip at x - 32 to put its
		// third cell inside this clip.
		g.setClip(x, y, 16, 16);

		// affiche l'explo
		g.drawImage(game.getExploImage(), x - 16 * frame, y, Graphics.TOP
			| Graphics.LEFT);

		g.setClip(cx, cy, cw, ch);
	}

	public boolean isAlive() {
		return life;
	}

	public void die() {
		life = false;
	}
}
