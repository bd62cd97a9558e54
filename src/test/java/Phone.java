/*
 * Static helpers shared by all the tests: launch the MIDlet, reach the menu, a new game or a
 * chosen gate, feed key codes with frame-length waits, poll conditions, read the saved gate and
 * render a frame to pixels. launch stores the running MIDlet in midlet, against which quit and the
 * tests check that it was destroyed.
 */
import java.io.File;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts AMIDlet in MicroEmulator's Headless host on the large device, in this JVM, and drives
 * GameScreen through its keys and its own game loop. Record stores are files under a user.home
 * of the test's own, so they last across a relaunch as they do on the phone.
 */
class Phone {
	/**
	 * Raw key codes handed straight to keyPressed and keyReleased.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	static MIDlet midlet;

	/** A first launch: no record store from an earlier run. */
	static GameScreen firstLaunch() throws Exception {
		File home = new File(System.getProperty("user.home"));
		// Removing the emulator's folder drops every saved record store, so nothing from an
		// earlier test carries over.
		deleteTree(new File(home, ".microemulator"));
		return launch();
	}

	static GameScreen launch() throws Exception {
		// The file RMS keeps stores on disk, and the system class loader loads AMIDlet from the
		// test classpath, so the cast to GameScreen and direct field access work.
		Headless.main(new String[] {"--rms", "file", "--appclassloader", "system",
				"--device", "org/microemu/device/large/device.xml", "AMIDlet"});
		midlet = MIDletBridge.getCurrentMIDlet();
		until(() -> Display.getDisplay(midlet).getCurrent() instanceof GameScreen, 5000);
		return (GameScreen) Display.getDisplay(midlet).getCurrent();
	}

	/** Waits out the three splash images, then the menu's first frames. */
	static GameScreen toMenu() throws Exception {
		GameScreen game = firstLaunch();
		until(() -> !game.isFlashScreen, 8000);
		frames(2);
		return game;
	}

	/** Starts a new game from the menu and waits until the opening curtain is gone. */
	static GameScreen newGame() throws Exception {
		GameScreen game = toMenu();
		press(game, SELECT);
		until(() -> game.isPlay && !game.isKai, 5000);
		return game;
	}

	/** Ends the game loop the way 退出 does, so the next launch starts alone. */
	static void quit(GameScreen game) throws Exception {
		if (game != null && game.isRun) {
			game.isRun = false;
			until(() -> MIDletBridge.getCurrentMIDlet() != midlet, 3000);
		}
	}

	/** Continues at the given gate from the menu, as after a relaunch with that gate saved. */
	static GameScreen play(int gate) throws Exception {
		GameScreen game = toMenu();
		// Setting isContinue before the presses keeps Continue (entry 1) in the cycle, so RIGHT
		// moves from 0 onto it.
		game.gate = gate;
		game.isContinue = true;
		press(game, RIGHT);
		press(game, SELECT);
		until(() -> game.isPlay && !game.isKai, 5000);
		return game;
	}

	/** Walks (or, already running, keeps on) until the player reaches the column. */
	static void walkTo(GameScreen game, int col) throws Exception {
		// When col equals pCol the key is LEFT and the check holds at once, giving only a short
		// tap.
		int key = col > game.player.pCol ? RIGHT : LEFT;
		game.keyPressed(key);
		until(() -> key == RIGHT ? game.player.pCol >= col : game.player.pCol <= col, 15000);
		game.keyReleased(key);
		frames(2);
	}

	/** A random source for GameScreen.getRandom that always answers k. */
	static Random fixed(final int k) {
		return new Random() {
			public int nextInt() {
				// Only nextInt() is overridden, answering 2k (fixed(2) gives 4); other Random
				// methods still vary.
				return k << 1;
			}
		};
	}

	static void press(GameScreen game, int key) throws InterruptedException {
		game.keyPressed(key);
		// Held two frames and followed by one more after release, so the loop sees both the press
		// and the release.
		frames(2);
		game.keyReleased(key);
		frames(1);
	}

	/** One frame of the game loop is 1000 / SD ms. */
	static void frames(int n) throws InterruptedException {
		// Integer division: frames(1) sleeps 62 + 10 = 72 ms and frames(2) 125 + 10 = 135 ms.
		Thread.sleep(n * 1000L / 16 + 10);
	}

	static void until(Check check, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// The check runs before the deadline test, so one already true returns at once; an
		// exception from it passes out unchanged.
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	interface Check {
		boolean ok() throws Exception;
	}

	/** The gate held in record store "CQ", or 0 without one. */
	static int savedGate() throws Exception {
		// Null means the MIDlet has no stores at all; otherwise CQ is opened without creating it.
		if (RecordStore.listRecordStores() == null) {
			return 0;
		}
		RecordStore record = RecordStore.openRecordStore("CQ", false);
		// The gate is the first byte of record 1.
		int gate = record.getRecord(1)[0];
		record.closeRecordStore();
		return gate;
	}

	static int[] paint(GameScreen game) {
		Image image = Image.createImage(game.sWidth, game.sHeight);
		game.paint(image.getGraphics());
		int[] rgb = new int[game.sWidth * game.sHeight];
		// Pixels come row by row with stride sWidth, so pixel (x, y) sits at y * sWidth + x.
		image.getRGB(rgb, 0, game.sWidth, 0, 0, game.sWidth, game.sHeight);
		return rgb;
	}

	static void deleteTree(File file) {
		// listFiles is null for a plain or missing file, which ends the recursion; children go
		// first because a non-empty directory is not deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}
}
