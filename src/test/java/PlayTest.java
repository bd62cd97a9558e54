/*
 * Checks play outside combat: gate 1 loading behind the opening curtain, continuing a saved gate
 * after a relaunch, the player's moves, and clearing each gate in turn until all six end in
 * success. Gates are cleared with killAll rather than by fighting.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class PlayTest {
	GameScreen game;

	@After
	public void quit() throws Exception {
		Phone.quit(game);
	}

	/** Lets every enemy of the gate die through its own decease state. */
	static void killAll(GameScreen game) {
		for (int i = 0; i < game.npcV.size(); i++) {
			NPC npc = (NPC) game.npcV.elementAt(i);
			// index is reset so the decease state runs from its first step.
			npc.index = 0;
			npc.state = 4;
		}
	}

	@Test
	public void newGameLoadsGateOneBehindTheCurtain() throws Exception {
		game = Phone.toMenu();
		Phone.press(game, Phone.SELECT);
		assertTrue(game.isKai);
		Phone.until(() -> game.isPlay && !game.isKai, 5000);
		assertEquals(1, game.gate);
		// 53 is also the layer-2 value under the player's start cell (15, 2).
		assertEquals(53, game.player.cMove);
		assertEquals(15, game.player.pRow);
		assertEquals(2, game.player.pCol);
		assertEquals(53, game.scroller.getLayer2Value(15, 2));
		assertEquals(10, game.npcV.size());
		assertEquals(4, game.proV.size());
		// Row 15 maps to world y 15 * 20 + 10 = 310, the middle of a 20-pixel row, and screen y
		// plus view y must land there.
		assertEquals(game.player.pRow * 20 + 10, game.sCoorY + game.player.pScrY);
	}

	@Test
	public void continueLoadsTheSavedGateAfterARelaunch() throws Exception {
		game = Phone.newGame();
		killAll(game);
		Phone.until(() -> game.isPlay && game.gate == 2, 5000);
		assertEquals(2, Phone.savedGate());
		Phone.quit(game);
		game = Phone.launch();
		Phone.until(() -> !game.isFlashScreen, 8000);
		// With a gate saved, the menu opens on entry 1 (Continue).
		assertEquals(1, game.numM);
		Phone.press(game, Phone.SELECT);
		Phone.until(() -> game.isPlay && !game.isKai, 5000);
		assertEquals(2, game.gate);
		assertEquals(10, game.player.cMove);
		assertEquals(14, game.player.pRow);
	}

	@Test
	public void walksRunsJumpsCrouchesDropsAndFalls() throws Exception {
		game = Phone.newGame();
		game.random = Phone.fixed(2);
		Player p = game.player;
		Phone.press(game, Phone.DOWN);
		Phone.press(game, Phone.DOWN);
		// Crouching (state 5) leaves the row unchanged; UP stands the player back up.
		assertEquals(5, p.state);
		assertEquals(15, p.pRow);
		Phone.press(game, Phone.UP);
		Phone.until(() -> p.state == 0, 1000);
		Phone.walkTo(game, 12);
		int view = game.sCoorX;
		Phone.walkTo(game, 20);
		assertTrue(game.sCoorX > view);
		Phone.press(game, Phone.LEFT);
		assertEquals(1, p.direction);
		Phone.press(game, Phone.RIGHT);
		assertEquals(0, p.direction);
		// A double RIGHT tap starts the run, state 2.
		p.MP = 0;
		Phone.press(game, Phone.RIGHT);
		Phone.press(game, Phone.RIGHT);
		assertEquals(2, p.state);
		Phone.until(() -> p.pCol >= 32, 3000);
		Phone.press(game, Phone.RIGHT);
		Phone.until(() -> p.state == 0, 1000);
		Phone.press(game, Phone.UP);
		Phone.until(() -> p.state == 0, 2000);
		// Jumping at column 32 lands on the ledge at row 10; there, DOWN twice crouches and then
		// drops back to 15.
		assertEquals(10, p.pRow);
		Phone.press(game, Phone.DOWN);
		assertEquals(5, p.state);
		Phone.press(game, Phone.DOWN);
		Phone.until(() -> p.state == 0, 2000);
		assertEquals(15, p.pRow);
		Phone.press(game, Phone.UP);
		Phone.until(() -> p.state == 0, 2000);
		assertEquals(10, p.pRow);
		game.keyPressed(Phone.RIGHT);
		// Walking off the ledge gives state 4 until the player lands on row 15.
		Phone.until(() -> p.state == 4, 5000);
		game.keyReleased(Phone.RIGHT);
		Phone.until(() -> p.state == 0, 2000);
		assertEquals(15, p.pRow);
		assertEquals(p.pRow * 20 + 10, game.sCoorY + p.pScrY);
	}

	@Test
	public void clearingAGateLoadsAndSavesTheNextUntilSuccess() throws Exception {
		game = Phone.newGame();
		int[] cMove = {53, 10, 35, 21, 12, 5};
		int[] ground = {15, 14, 12, 14, 14, 13};
		for (int gate = 1; gate <= 6; gate++) {
			assertEquals(gate, game.gate);
			assertEquals(cMove[gate - 1], game.player.cMove);
			assertEquals(ground[gate - 1], game.player.pRow);
			// On every gate, layer 2 holds cMove under the player, under each enemy's start cell
			// and under each property.
			assertEquals(cMove[gate - 1], game.scroller.getLayer2Value(game.player.pRow, game.player.pCol));
			for (int i = 0; i < game.npcV.size(); i++) {
				NPC npc = (NPC) game.npcV.elementAt(i);
				assertEquals(cMove[gate - 1], game.scroller.getLayer2Value(npc.row, npc.initC));
			}
			for (int i = 0; i < game.proV.size(); i++) {
				Property pro = (Property) game.proV.elementAt(i);
				assertEquals(cMove[gate - 1], game.scroller.getLayer2Value(pro.row, pro.column));
			}
			killAll(game);
			if (gate < 6) {
				final int next = gate + 1;
				Phone.until(() -> game.isPlay && game.gate == next && !game.isKai, 6000);
				// isGoNext stays false between gates; after gate 6 it is true at game over and
				// gate goes back to 1.
				assertTrue(game.isGoNext == false);
				assertEquals(next, Phone.savedGate());
			}
		}
		Phone.until(() -> game.isGameover, 3000);
		assertTrue(game.isGoNext);
		assertEquals(1, game.gate);
	}
}
