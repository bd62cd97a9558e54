/*
 * Checks status in play: potions, HUD bars read from painted pixels on the 240 by 320 screen,
 * pausing, and game over.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class StatusTest {
	GameScreen game;

	@After
	public void quit() throws Exception {
		Phone.quit(game);
	}

	/**
	 * Counts n pixels from index from, stepping step, whose RGB matches color with alpha ignored;
	 * step 1 walks a row, step 240 a column.
	 */
	static int count(int[] rgb, int color, int from, int step, int n) {
		int found = 0;
		for (int i = 0; i < n; i++) {
			if ((rgb[from + i * step] & 0xffffff) == color) {
				found++;
			}
		}
		return found;
	}

	@Test
	public void potionsRaiseHpAndMpByAThirdCappedAndGo() throws Exception {
		game = Phone.play(6);
		game.random = Phone.fixed(2);
		Player p = game.player;
		p.HP = 16;
		p.MP = 5;
		Phone.walkTo(game, 23);
		Phone.until(() -> game.proV.size() == 4, 1000);
		// HP 16 plus the potion's gain is capped at 20; below, MP 5 rises by 6 to 11.
		assertEquals(20, p.HP);
		Phone.walkTo(game, 48);
		Phone.until(() -> game.proV.size() == 3, 1000);
		assertEquals(11, p.MP);
		assertEquals(20, p.HP);
	}

	@Test
	public void hudBarsFollowHpMpAndRage() throws Exception {
		game = Phone.newGame();
		game.random = Phone.fixed(2);
		game.player.HP = 10;
		game.player.MP = 4;
		game.player.LP = 7;
		int[] rgb = Phone.paint(game);
		// Five pixels per point: HP 10 gives 50 red on row 300, MP 4 gives 20 cyan on row 311; LP
		// 7 gives 13 yellow down column 20.
		assertEquals(50, count(rgb, 0xff0000, 300 * 240, 1, 240));
		assertEquals(20, count(rgb, 0x00ccff, 311 * 240, 1, 240));
		assertEquals(13, count(rgb, 0xffff00, 20, 240, 320));
	}

	@Test
	public void pauseResumesOrReturnsToTheMenu() throws Exception {
		game = Phone.newGame();
		Phone.press(game, Phone.RIGHT_SOFT);
		assertTrue(game.isPause);
		Phone.until(() -> !game.isPKar, 1000);
		assertEquals(30, game.isKar);
		int x = game.sCoorX;
		game.keyPressed(Phone.RIGHT);
		Phone.frames(3);
		game.keyReleased(Phone.RIGHT);
		// Keys held during the pause do not move the view.
		assertEquals(x, game.sCoorX);
		Phone.press(game, Phone.RIGHT_SOFT);
		assertFalse(game.isPause);
		assertTrue(game.isPlay);
		// The emulator's own pause and resume also pause the game and bring it back as the current
		// screen.
		MIDletBridge.getMIDletAccess(Phone.midlet).pauseApp();
		assertTrue(game.isPause);
		MIDletBridge.getMIDletAccess(Phone.midlet).startApp();
		assertSame(game, javax.microedition.lcdui.Display.getDisplay(Phone.midlet).getCurrent());
		Phone.until(() -> !game.isPKar, 1000);
		Phone.press(game, Phone.LEFT_SOFT);
		assertTrue(game.isMenu);
		assertFalse(game.isPlay);
	}

	@Test
	public void gameOverReplaysTheGateOrReturnsToTheMenu() throws Exception {
		game = Phone.play(3);
		for (int i = 0; i < 2; i++) {
			Phone.until(() -> game.isPlay && !game.isKai, 5000);
			game.random = Phone.fixed(0);
			game.player.HP = 1;
			game.keyPressed(Phone.RIGHT);
			Phone.until(() -> game.isGameover, 8000);
			game.keyReleased(Phone.RIGHT);
			assertFalse(game.isGoNext);
			assertEquals(0, game.player.HP);
			// LEFT_SOFT replays the gate, so the loop waits for it to load again; RIGHT_SOFT then
			// returns to the menu with gate 3 kept.
			Phone.press(game, i == 0 ? Phone.LEFT_SOFT : Phone.RIGHT_SOFT);
		}
		assertTrue(game.isMenu);
		assertEquals(3, game.gate);
	}
}
