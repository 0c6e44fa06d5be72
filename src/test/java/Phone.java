/*
 * Test helper: starts RockblastMIDlet in MicroEmulator, in-process and headless, as the phone's
 * runtime does, with its record store in files under a temporary home so a later start in the
 * same run reads what an earlier one saved. Also reaches the game's private state and tick path.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

class Phone {
	private static final String[] ARGS = { "--rms", "file", "--appclassloader", "system",
		"RockblastMIDlet", "--propertiesjad", "target/classes/META-INF/MANIFEST.MF" };

	static RockblastMIDlet start() throws Exception {
		if (System.getProperty("rockblast.home") == null) {
			String home = Files.createTempDirectory("rockblast").toString();
			System.setProperty("rockblast.home", home);
			System.setProperty("user.home", home);
		}
		Object before = MIDletBridge.getCurrentMIDlet();
		Headless.main(ARGS);
		for (int i = 0; i < 100; i++) {
			Object m = MIDletBridge.getCurrentMIDlet();
			if (m != before && m instanceof RockblastMIDlet && current((RockblastMIDlet)m) != null) {
				// startApp loads the settings right after it shows the first splash.
				Thread.sleep(200);
				return (RockblastMIDlet)m;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("MIDlet did not start");
	}

	static RockblastMIDlet startToMenu() throws Exception {
		RockblastMIDlet midlet = start();
		((SplashScreen)current(midlet)).keyPressed(0);
		((SplashScreen)current(midlet)).keyPressed(0);
		return midlet;
	}

	/**
	 * The screen on display once the display's queued events are served. The emulator serves
	 * setCurrent as a show event that queues the old screen's hide event, and the game's
	 * hideNotify may set the menu again, so the queue is drained a few rounds deep.
	 */
	static Displayable current(RockblastMIDlet midlet) throws InterruptedException {
		Display display = Display.getDisplay(midlet);
		for (int round = 0; round < 4; round++) {
			final CountDownLatch served = new CountDownLatch(1);
			display.callSerially(new Runnable() {
				public void run() {
					served.countDown();
				}
			});
			served.await(5, TimeUnit.SECONDS);
		}
		return display.getCurrent();
	}

	/** Picks the menu entry with this label, as select on the phone does. */
	static void choose(RockblastMIDlet midlet, int labelId) throws InterruptedException {
		MainMenu menu = (MainMenu)current(midlet);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getString(i).equals(Resources.getString(labelId))) {
				menu.setSelectedIndex(i, true);
				menu.commandAction(List.SELECT_COMMAND, menu);
				return;
			}
		}
		throw new AssertionError("no menu entry " + Resources.getString(labelId));
	}

	/**
	 * New game from the menu, with its animation thread stopped so the test drives tick, and its
	 * sound effects left on as while it runs.
	 */
	static GameManager newGame(RockblastMIDlet midlet) throws Exception {
		choose(midlet, Resources.ID_GAME_NEW);
		GameManager game = (GameManager)current(midlet);
		game.stop();
		Thread.sleep(2 * GameManager.MILLIS_PER_TICK);
		((NokiaGameEffects)get(midlet, "gameeffects")).resume();
		return game;
	}

	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static int getInt(Object o, String name) throws Exception {
		return ((Integer)get(o, name)).intValue();
	}

	static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	static Object call(Object o, String name, Object... args) throws Exception {
		for (Method m : o.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(o, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
