/*
 * Drives the main menu from a fresh launch: which entries LEFT and RIGHT cycle through, the help
 * and about pages, and exit.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
	GameScreen game;

	@After
	public void quit() throws Exception {
		Phone.quit(game);
	}

	/**
	 * Records numM after each press, so a whole cycle is compared at once.
	 */
	int[] cycle(int key, int times) throws Exception {
		int[] seen = new int[times];
		for (int i = 0; i < times; i++) {
			Phone.press(game, key);
			seen[i] = game.numM;
		}
		return seen;
	}

	@Test
	public void cyclesAndSkipsContinueUntilThereIsProgress() throws Exception {
		game = Phone.toMenu();
		// Without progress, entry 1 (Continue) is skipped: RIGHT from 0 goes 2, 3, 4 and wraps to
		// 0.
		assertArrayEquals(new int[] {2, 3, 4, 0}, cycle(Phone.RIGHT, 4));
		assertArrayEquals(new int[] {4, 3, 2, 0}, cycle(Phone.LEFT, 4));
		Phone.press(game, Phone.SELECT);
		Phone.until(() -> game.isPlay && !game.isKai, 5000);
		// Pausing and then taking the left soft key returns to the menu, now with progress, so
		// entry 1 joins the cycle.
		Phone.press(game, Phone.RIGHT_SOFT);
		Phone.until(() -> !game.isPKar, 2000);
		Phone.press(game, Phone.LEFT_SOFT);
		assertTrue(game.isMenu);
		assertArrayEquals(new int[] {1, 2, 3, 4, 0}, cycle(Phone.RIGHT, 5));
		assertArrayEquals(new int[] {4, 3, 2, 1, 0}, cycle(Phone.LEFT, 5));
	}

	@Test
	public void helpScrollsTenLinesAtATimeAndReturns() throws Exception {
		game = Phone.toMenu();
		Phone.press(game, Phone.RIGHT);
		Phone.press(game, Phone.SELECT);
		assertEquals(10, game.numM);
		assertEquals(game.hStr[0], game.textoutput[0]);
		assertEquals(game.hStr.length, game.lineCount);
		for (int i = 0; i < 15; i++) {
			Phone.press(game, Phone.DOWN);
		}
		// Fifteen DOWNs stop at hStr.length - 10, the last start that still fills ten lines; one
		// UP moves back one line.
		assertEquals(game.hStr.length - 10, game.topLine);
		Phone.press(game, Phone.UP);
		assertEquals(game.hStr.length - 11, game.topLine);
		Phone.press(game, Phone.RIGHT_SOFT);
		assertEquals(2, game.numM);
	}

	@Test
	public void aboutShowsItsTextAndReturns() throws Exception {
		game = Phone.toMenu();
		Phone.press(game, Phone.RIGHT);
		Phone.press(game, Phone.RIGHT);
		Phone.press(game, Phone.SELECT);
		assertEquals(11, game.numM);
		assertEquals(game.aStr[2], game.textoutput[2]);
		Phone.press(game, Phone.DOWN);
		Phone.press(game, Phone.DOWN);
		// Two DOWNs already reach aStr.length - 10, and a third does not pass it.
		assertEquals(game.aStr.length - 10, game.topLine);
		Phone.press(game, Phone.DOWN);
		assertEquals(game.aStr.length - 10, game.topLine);
		Phone.press(game, Phone.SELECT);
		assertEquals(3, game.numM);
	}

	@Test
	public void exitSavesTheGateAndDestroysTheMidlet() throws Exception {
		game = Phone.toMenu();
		game.gate = 3;
		Phone.press(game, Phone.LEFT);
		assertEquals(4, game.numM);
		Phone.press(game, Phone.SELECT);
		Phone.until(() -> MIDletBridge.getCurrentMIDlet() != Phone.midlet, 3000);
		// Exit stops the loop itself, so the @After quit finds isRun false and does nothing; the
		// gate set above is the one saved.
		assertFalse(game.isRun);
		assertEquals(3, Phone.savedGate());
	}
}
