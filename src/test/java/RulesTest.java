/*
 * The rules the jobs rest on: the game's linked lists, meteor and bullet collisions and their
 * leaving the screen, the stage bonus and score cap, and the settings and strings lookups.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {
	/**
	 * This one game is started once for the class. The tests run in no fixed order, so each test
	 * writes, through reflection, the fields it then reads.
	 */
	private static GameManager game;

	/**
	 * A bare ListItem subclass lets the lists be tested with no game objects in them.
	 */
	private static class Item extends ListItem {
	}

	@BeforeClass
	public static void startGame() throws Exception {
		game = Phone.newGame(Phone.startToMenu());
	}

	@Test
	public void listHoldsNewestFirstAndSurvivesRemovalWhileWalking() {
		DoublyLinkedList list = new DoublyLinkedList();
		Item a = new Item(), b = new Item(), c = new Item();
		list.addFirst(a);
		list.addFirst(b);
		list.addFirst(c);
		// addFirst puts each item in front, so the order is c, b, a.
		assertSame(c, list.getFirst());
		assertSame(b, list.getNext(c));
		assertSame(a, list.getNext(b));
		assertNull(list.getNext(a));

		for (ListItem li = list.getFirst(); li != null;) {
			ListItem prev = li;
			// The next item is taken before the current one is removed, so removal never cuts the
			// walk. Here c and a go and b stays.
			li = list.getNext(li);
			if (prev != b) list.remove(prev);
		}
		assertSame(b, list.getFirst());
		assertNull(list.getNext(b));
		list.remove(b);
		assertTrue(list.isEmpty());
	}

	@Test
	public void listRejectsItemsOutsideAListAndItemsAlreadyInOne() {
		DoublyLinkedList list = new DoublyLinkedList();
		Item in = new Item(), out = new Item();
		list.addFirst(in);
		try {
			list.getNext(out);
			fail("getNext of an item outside the list");
		} catch (IllegalArgumentException expected) {
		}
		try {
			new DoublyLinkedList().addFirst(in);
			fail("addFirst of an item already in a list");
		} catch (IllegalArgumentException expected) {
		}
		try {
			out.remove();
			fail("remove of an item outside a list");
		} catch (IllegalArgumentException expected) {
		}
		// None of the three rejected calls changed the list.
		assertSame(in, list.getFirst());
	}

	@Test
	public void meteorCollidesWithAnOverlappingBulletOrTheShipOnly() throws Exception {
		Meteor m = new Meteor(game, 2, 3, 0);
		// Offsets are whole units shifted left by 4, to match the shifted coordinates. With the
		// meteor offset of 8, a further 5 units still collides and 6 units does not.
		Bullet near = new Bullet(game, m.getX() + (8 << 4) + (5 << 4), m.getY(), 0, 0, 0);
		Bullet far = new Bullet(game, m.getX() + (8 << 4) + (6 << 4), m.getY(), 0, 0, 0);
		assertTrue(m.isCollision(near));
		assertFalse(m.isCollision(far));

		Ship ship = (Ship)Phone.get(game, "ship");
		// Half of getSH puts the ship at mid height; the meteor then ticks until its edge meets
		// the ship's left edge.
		ship.setY(game.getSH() >> 1);
		assertFalse(m.isCollision(ship));
		while (m.getX() + (8 << 4) < ship.getX() - (Ship.SHIP_W >> 1)) m.tick();
		assertTrue(m.isCollision(ship));
	}

	@Test
	public void meteorCountsDownOnceWhenItComesIntoView() throws Exception {
		Phone.set(game, "meteordisplaycnt", Integer.valueOf(10));
		Meteor m = new Meteor(game, 1, 4, 0);
		assertFalse(m.getDisplay());
		while (!m.getDisplay()) m.tick();
		assertTrue(m.getY() <= game.getSH());
		m.tick();
		assertEquals(9, Phone.getInt(game, "meteordisplaycnt"));
	}

	@Test
	public void bulletDiesWhenItLeavesTheScreen() {
		// The right bullet starts 10 from the edge and moves 33 per tick, so one tick takes it off
		// screen. The down bullet starts 40 from the bottom, so it still has 7 left after one tick
		// and leaves on the second.
		Bullet right = new Bullet(game, game.getSW() - 10, 100, 33, 0, 0);
		Bullet down = new Bullet(game, 100, game.getSH() - 40, 0, 33, 3);
		right.tick();
		down.tick();
		assertFalse(right.isAlive());
		assertTrue(down.isAlive());
		down.tick();
		assertFalse(down.isAlive());
	}

	@Test
	public void stageBonusFollowsTheHitRate() throws Exception {
		// Rows are hits, shots and bonus. 100 percent gives 200, above 90 gives 100, above 75
		// gives 50, above 50 gives 25, and anything lower gives 0. The 0 of 0 row checks that
		// firing nothing earns no bonus.
		int[][] hitsShotsBonus = { { 10, 10, 200 }, { 91, 100, 100 }, { 90, 100, 50 }, { 76, 100, 50 },
			{ 75, 100, 25 }, { 51, 100, 25 }, { 50, 100, 0 }, { 0, 0, 0 } };
		Ship ship = (Ship)Phone.get(game, "ship");
		for (int i = 0; i < hitsShotsBonus.length; i++) {
			int[] c = hitsShotsBonus[i];
			// Every row resets state to 2 and moves the ship to -256 before flow runs, so no row
			// depends on the one before it.
			Phone.set(game, "state", Integer.valueOf(2));
			ship.setY(-256);
			Phone.set(game, "meteorhitcounter", Integer.valueOf(c[0]));
			Phone.set(game, "bulletcounter", Integer.valueOf(c[1]));
			Phone.call(game, "flow");
			assertEquals(c[0] + " of " + c[1], c[2], Phone.getInt(game, "bonuspoints"));
		}
	}

	@Test
	public void hitsFartherOutScoreMoreAndTheScoreStopsAt9999() throws Exception {
		Meteor near = new Meteor(game, 0, 0, 0);
		// After 100 ticks this meteor has moved from its start, and its hit must score less than a
		// fresh meteor's.
		for (int i = 0; i < 100; i++) near.tick();
		Phone.set(game, "points", Integer.valueOf(0));
		Phone.call(game, "incPoints", near);
		int nearPoints = game.getPoints();
		Phone.set(game, "points", Integer.valueOf(0));
		Phone.call(game, "incPoints", new Meteor(game, 0, 0, 0));
		assertTrue(game.getPoints() > nearPoints);

		Phone.set(game, "points", Integer.valueOf(9998));
		Phone.call(game, "incPoints", new Meteor(game, 0, 0, 0));
		// From 9998 any hit stops at 9999.
		assertEquals(9999, game.getPoints());
	}

	@Test
	public void malformedHighScoreRecordLoadsAsZero() throws Exception {
		Settings.saveHiScore(1250);
		assertEquals(1250, Settings.loadHiScore());
		RecordStore rs = RecordStore.openRecordStore("mdRockblastSettings", false);
		// Record 1 is overwritten with text that is not a number, and the next load gives 0.
		rs.setRecord(1, "12x".getBytes(), 0, 3);
		rs.closeRecordStore();
		assertEquals(0, Settings.loadHiScore());
	}

	@Test
	public void unknownLocaleFallsBackToTheFirstStrings() {
		String saved = System.getProperty("microedition.locale");
		try {
			System.setProperty("microedition.locale", "en");
			String english = Resources.getString(Resources.ID_GAME_NEW);
			System.setProperty("microedition.locale", "fi-FI");
			// The fi-FI lookup must return the same string as en. The finally block puts the
			// property back, or clears it if it was unset.
			assertEquals(english, Resources.getString(Resources.ID_GAME_NEW));
		} finally {
			if (saved == null) System.clearProperty("microedition.locale");
			else System.setProperty("microedition.locale", saved);
		}
	}
}
