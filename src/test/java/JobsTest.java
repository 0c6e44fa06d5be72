/*
 * One test per job of the game, each on a freshly started MIDlet driven through its screens and
 * key codes as a player does; the game's clock is replaced by calling its own tick.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.sound.Sound;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Each test starts its own MIDlet through Phone.start, but the high score is kept in files under
 * one temporary home for the whole run, so a score saved by one test can be read by a later start.
 */
public class JobsTest {
	/** Fire actions at meteors from the top, bottom, left and right (Meteor's side 0-3). */
	private static final int[] FIRE_ACTIONS = { Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT };

	/** Presses the phone's key for a game action, as the game reads its keys. */
	private static void fire(GameManager game, int action) {
		// The action goes through getKeyCode and back, so the test uses the same key mapping the
		// game applies to real key presses.
		game.keyPressed(game.getKeyCode(action));
	}

	/**
	 * The game's animation thread is stopped by Phone.newGame, so each call here advances play by
	 * exactly one step; tick is reached by reflection.
	 */
	private static void tick(GameManager game) throws Exception {
		Phone.call(game, "tick");
	}

	/** One tick of play that fires at a meteor in view whenever no bullet is in flight. */
	private static void playTick(GameManager game) throws Exception {
		tick(game);
		// Both lists are read fresh on every call because ticks add and remove items.
		DoublyLinkedList bullets = (DoublyLinkedList)Phone.get(game, "bulletlist");
		DoublyLinkedList meteors = (DoublyLinkedList)Phone.get(game, "meteorlist");
		// The loop stops as soon as a bullet exists, so at most one shot that leaves a bullet is
		// made per tick. A press the cooldown swallows moves on to the next meteor.
		for (Meteor m = (Meteor)meteors.getFirst(); m != null && bullets.isEmpty(); m = (Meteor)meteors.getNext(m)) {
			// FIRE_ACTIONS is indexed by getSide, so side 2 fires LEFT.
			if (m.isAlive() && m.getDisplay()) fire(game, FIRE_ACTIONS[m.getSide()]);
		}
	}

	private static void tickUntilPlay(GameManager game) throws Exception {
		// This is bounded at 500 ticks, and the assert comes after the loop, so a game that never
		// reaches state 1 fails here instead of hanging.
		for (int i = 0; i < 500 && Phone.getInt(game, "state") != 1; i++) tick(game);
		assertEquals(1, Phone.getInt(game, "state"));
	}

	@Test
	public void startShowsBothSplashesThenTheMenu() throws Exception {
		RockblastMIDlet midlet = Phone.start();
		SplashScreen splash = (SplashScreen)Phone.current(midlet);
		// Any key moves on from a splash: splashid 0 is followed by 1, and then the menu.
		assertEquals(0, splash.splashid);
		splash.keyPressed(Canvas.KEY_NUM5);
		splash = (SplashScreen)Phone.current(midlet);
		assertEquals(1, splash.splashid);
		splash.keyPressed(Canvas.KEY_NUM5);
		MainMenu menu = (MainMenu)Phone.current(midlet);
		assertEquals(4, menu.size());
		assertEquals(Resources.getString(Resources.ID_GAME_NEW), menu.getString(0));
		assertEquals(Resources.getString(Resources.ID_GAME_ABOUT), menu.getString(3));
	}

	@Test
	public void newGameDropsMeteorsFiresAndScoresHits() throws Exception {
		RockblastMIDlet midlet = Phone.startToMenu();
		GameManager game = Phone.newGame(midlet);
		DoublyLinkedList bullets = (DoublyLinkedList)Phone.get(game, "bulletlist");
		// The game is still in its opening state here, so the press must leave bulletlist empty.
		fire(game, Canvas.UP);
		assertTrue("no fire while the ship slides in", bullets.isEmpty());

		tickUntilPlay(game);
		tick(game);
		// getFirst returns the newest meteor, because the list adds at its front; markercnt is
		// indexed by that meteor's side.
		Meteor meteor = (Meteor)((DoublyLinkedList)Phone.get(game, "meteorlist")).getFirst();
		assertTrue("marker flashes", ((int[])Phone.get(game, "markercnt"))[meteor.getSide()] > 0);
		fire(game, Canvas.LEFT);
		fire(game, Canvas.LEFT);
		// Two presses in the same tick leave a single bullet, so getNext of the first bullet is
		// null.
		assertNull("cooldown allows one shot", bullets.getNext(bullets.getFirst()));

		for (int i = 0; i < 500 && game.getPoints() == 0; i++) playTick(game);
		assertTrue(game.getPoints() > 0);
		// Play stops at the first point scored, so exactly one hit has been counted.
		assertEquals(1, Phone.getInt(game, "meteorhitcounter"));
		assertNotNull(((DoublyLinkedList)Phone.get(game, "explolist")).getFirst());
	}

	@Test
	public void stageEndShowsHitRateCountsBonusAndStartsAFasterStage() throws Exception {
		RockblastMIDlet midlet = Phone.startToMenu();
		GameManager game = Phone.newGame(midlet);
		// The loop runs up to 3000 ticks until the result is shown. Because playTick only fires
		// when no bullet is in flight, every one of the 25 bullets hits: that gives a hitrate of
		// 100 and the 200 bonus of a full hit rate.
		for (int i = 0; i < 3000 && !((Boolean)Phone.get(game, "showresult")).booleanValue(); i++) playTick(game);
		assertEquals(25, Phone.getInt(game, "meteorhitcounter"));
		assertEquals(100, Phone.getInt(game, "hitrate"));
		assertEquals(200, Phone.getInt(game, "bonuspoints"));
		int points = game.getPoints();
		// Painting onto an offscreen image draws the result view without needing the display.
		game.paint(Image.createImage(game.getWidth(), game.getHeight()).getGraphics());

		for (int i = 0; i < 500 && Phone.getInt(game, "level") == 1; i++) tick(game);
		// Leaving level 1 adds exactly the bonus: the points at the result view plus 200.
		assertEquals(points + 200, game.getPoints());
		assertEquals(1, Phone.getInt(game, "curbg"));
		assertEquals(35, Phone.getInt(game, "meteordropcnt"));
		assertEquals(25, Phone.getInt(game, "curmeteordropticks"));
		assertEquals(1, Phone.getInt(game, "meteorspeedadjust"));
		assertEquals(0, Phone.getInt(game, "state"));
	}

	@Test
	public void softKeyPausesToMenuAndContinueResumes() throws Exception {
		RockblastMIDlet midlet = Phone.startToMenu();
		Phone.choose(midlet, Resources.ID_GAME_NEW);
		GameManager game = (GameManager)Phone.current(midlet);
		// The game thread is left running in this test, so game.stop at the end ends it.
		game.keyPressed(GameManager.KEY_SOFT1);
		MainMenu menu = (MainMenu)Phone.current(midlet);
		assertTrue(game.isPaused());
		assertEquals(Resources.getString(Resources.ID_GAME_CONTINUE), menu.getString(menu.getSelectedIndex()));
		// After the soft key, Continue is the selected entry, at index 0.
		assertEquals(0, menu.getSelectedIndex());

		Phone.choose(midlet, Resources.ID_GAME_CONTINUE);
		assertSame(game, Phone.current(midlet));
		assertFalse(game.isPaused());

		// pauseApp goes through the emulator's bridge, as the phone's runtime would call it.
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		assertTrue(game.isPaused());
		// While paused, the second soft key leaves the game on display.
		game.keyPressed(GameManager.KEY_SOFT2);
		assertSame("soft key ignored while paused", game, Phone.current(midlet));
		game.stop();
	}

	@Test
	public void gameOverRaisesTheHighScoreAndRemovesContinue() throws Exception {
		RockblastMIDlet midlet = Phone.startToMenu();
		GameManager game = Phone.newGame(midlet);
		// The stored high score, 100, is set below the 150 points written into the game, so game
		// over has to raise it to 150.
		midlet.setHiScore(100);
		Phone.set(game, "points", Integer.valueOf(150));
		int lives = game.getLives();
		// Nothing fires, so meteors keep reaching the ship. The loop ends when the midlet's game
		// field is cleared, which is bounded at 5000 ticks.
		for (int i = 0; i < 5000 && Phone.get(midlet, "game") != null; i++) {
			tick(game);
			if (game.getLives() < lives) {
				// Every lost life must start the ship's collideticks count.
				assertTrue("ship blinks after a hit", Phone.getInt(Phone.get(game, "ship"), "collideticks") > 0);
				lives = game.getLives();
			}
		}
		assertEquals(0, game.getLives());
		assertTrue(((Boolean)Phone.get(game, "showgameover")).booleanValue());
		MainMenu menu = (MainMenu)Phone.current(midlet);
		assertEquals(4, menu.size());
		// New game is back at index 0, where Continue stood in the pause menu.
		assertEquals(Resources.getString(Resources.ID_GAME_NEW), menu.getString(0));
		assertEquals(150, midlet.getHiScore());
	}

	@Test
	public void highScoreScreenShowsTheScoreAndAnyKeyReturns() throws Exception {
		RockblastMIDlet midlet = Phone.startToMenu();
		midlet.setHiScore(305);
		Phone.choose(midlet, Resources.ID_GAME_HISCORE);
		Highscore screen = (Highscore)Phone.current(midlet);
		assertEquals(305, Phone.getInt(screen, "points"));
		// The star key stands for any key.
		screen.keyPressed(Canvas.KEY_STAR);
		assertTrue(Phone.current(midlet) instanceof MainMenu);
	}

	@Test
	public void instructionsAndAboutShowTheirTextAndBackReturns() throws Exception {
		RockblastMIDlet midlet = Phone.startToMenu();
		// commandAction is called directly with a command that has the back label and the BACK
		// type; it is not the instance the screen holds.
		Command back = new Command(Resources.getString(Resources.ID_LABEL_BACK), Command.BACK, 1);
		Phone.choose(midlet, Resources.ID_GAME_INSTRUCTIONS);
		Textscreen text = (Textscreen)Phone.current(midlet);
		assertEquals(Resources.getString(Resources.ID_INSTRUCTIONS), ((StringItem)text.get(0)).getText());
		text.commandAction(back, text);
		assertTrue(Phone.current(midlet) instanceof MainMenu);

		Phone.choose(midlet, Resources.ID_GAME_ABOUT);
		text = (Textscreen)Phone.current(midlet);
		String about = ((StringItem)text.get(0)).getText();
		// The about text opens with the name, the version label followed by 1.0.0, and the studio
		// line.
		assertTrue(about, about.startsWith("Rockblast\n" + Resources.getString(Resources.ID_LABEL_VERSION) + " 1.0.0\nSample Studio\n"));
		text.commandAction(back, text);
		assertTrue(Phone.current(midlet) instanceof MainMenu);
	}

	@Test
	public void exitSavesTheHighScoreAndTheNextStartLoadsIt() throws Exception {
		RockblastMIDlet midlet = Phone.startToMenu();
		midlet.setHiScore(777);
		MainMenu menu = (MainMenu)Phone.current(midlet);
		menu.commandAction(new Command(Resources.getString(Resources.ID_LABEL_EXIT), Command.EXIT, 1), menu);
		// After exit, the emulator's current MIDlet is no longer this one.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());

		RockblastMIDlet next = Phone.start();
		// The new start reads 777 from the file-backed record store.
		assertEquals(777, next.getHiScore());
	}

	@Test
	public void soundEffectsPlayByPriority() throws Exception {
		// The effects object is built directly rather than taken from a midlet, so it starts out
		// paused.
		NokiaGameEffects effects = new NokiaGameEffects();
		effects.playBullet();
		assertNull("silent until resumed", Phone.get(effects, "sound"));

		effects.resume();
		effects.playBullet();
		Sound sound = (Sound)Phone.get(effects, "sound");
		// The stub Sound counts as playing for 50 ms per byte of tune, so this check must follow
		// the play at once.
		assertEquals(Sound.SOUND_PLAYING, sound.getState());
		effects.playBonus();
		// Priority 2 replaces the bullet's sound.
		assertEquals("bonus interrupts a bullet", 2, Phone.getInt(effects, "currentPriority"));
		effects.playGameOver();
		effects.playMeteorExplosion();
		// The explosion is dropped while game over's priority 5 is playing.
		assertEquals("explosion dropped during game over", 5, Phone.getInt(effects, "currentPriority"));

		effects.vibrate();
		effects.pause();
		assertTrue(sound.getState() != Sound.SOUND_PLAYING);
	}
}
