/*
 * Drives combat with timed key presses on a new game or a continued gate 6, pinning
 * GameScreen.random with Phone.fixed so each run repeats. It checks the player's state code, MP,
 * rage (LP), guard blood and screen shake. Each test sets the game field, and the @After hook ends
 * that game's loop so the next launch starts alone.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class CombatTest {
	GameScreen game;

	@After
	public void quit() throws Exception {
		Phone.quit(game);
	}

	/** The first guard of the list at the given column. */
	NPC guardAt(int col) {
		// Linear scan of npcV giving the first match; with no guard at that column it gives null,
		// and the caller then fails on first use.
		for (int i = 0; i < game.npcV.size(); i++) {
			NPC npc = (NPC) game.npcV.elementAt(i);
			if (npc.initC == col) {
				return npc;
			}
		}
		return null;
	}

	/** Waits until the guard has come and stands within its reach, and turns the player to it. */
	void meet(NPC guard) throws Exception {
		// The player's world x is its screen x plus the view offset sCoorX; the guard is in reach
		// once it is idle (state 0) and that gap is under its attackArea.
		Phone.until(() -> guard.state == 0
				&& Math.abs(guard.nCoorX - game.player.pScrX - game.sCoorX) < guard.attackArea, 5000);
		// A LEFT tap turns the player (PlayTest sees direction become 1), so it faces a guard on
		// its left before striking.
		if (guard.nCoorX < game.player.pScrX + game.sCoorX) {
			Phone.press(game, Phone.LEFT);
			Phone.until(() -> game.player.state == 0, 1000);
		}
	}

	/** Presses keys each within 500 ms of the last, and after the attack each one starts. */
	void combo(int... keys) throws Exception {
		for (int key : keys) {
			game.keyPressed(key);
			Thread.sleep(60);
			game.keyReleased(key);
			// Each attack is let finish before the next key, so every key starts a fresh attack
			// instead of landing mid-swing.
			Phone.until(() -> game.player.state == 0, 1000);
			Thread.sleep(80);
		}
	}

	/** Plays the combo, then presses 5 within 500 ms, and gives the state that press starts. */
	int comboThenFive(int... keys) throws Exception {
		combo(keys);
		game.keyPressed(Phone.SELECT);
		// Read between press and release, so it is the state the press itself set.
		int state = game.player.state;
		game.keyReleased(Phone.SELECT);
		return state;
	}

	@Test
	public void attacksHitAndSpendRageAndMp() throws Exception {
		game = Phone.newGame();
		game.random = Phone.fixed(1);
		Player p = game.player;
		NPC guard = guardAt(28);
		Phone.walkTo(game, 22);
		meet(guard);
		Phone.press(game, Phone.SELECT);
		// One plain hit: the guard's blood drops to 18 and the player gains one rage point.
		assertEquals(18, guard.blood);
		assertEquals(1, p.LP);
		Phone.until(() -> p.state == 0, 1000);
		Phone.press(game, Phone.DOWN);
		game.keyPressed(Phone.SELECT);
		assertEquals(7, p.state);
		assertEquals(18, p.MP);
		game.keyReleased(Phone.SELECT);
		Phone.until(() -> p.state == 5, 1000);
		Phone.press(game, Phone.UP);
		Phone.press(game, Phone.RIGHT);
		Phone.press(game, Phone.RIGHT);
		game.keyPressed(Phone.SELECT);
		assertEquals(9, p.state);
		// Specials cost MP: from 18, state 9 leaves 16 (cost 2), and state 8 below leaves 13 (cost
		// 3).
		assertEquals(16, p.MP);
		game.keyReleased(Phone.SELECT);
		Phone.until(() -> p.state == 0, 2000);
		// UP is held two frames first so it is already down when 5 arrives.
		game.keyPressed(Phone.UP);
		Phone.frames(2);
		game.keyPressed(Phone.SELECT);
		assertEquals(8, p.state);
		assertEquals(13, p.MP);
		game.keyReleased(Phone.SELECT);
		game.keyReleased(Phone.UP);
	}

	@Test
	public void specialAttacksNeedTheirMp() throws Exception {
		game = Phone.newGame();
		game.random = Phone.fixed(2);
		Player p = game.player;
		p.MP = 1;
		Phone.press(game, Phone.DOWN);
		Phone.press(game, Phone.SELECT);
		assertEquals(5, p.state);
		Phone.press(game, Phone.UP);
		Phone.press(game, Phone.RIGHT);
		Phone.press(game, Phone.RIGHT);
		Phone.press(game, Phone.SELECT);
		assertEquals(2, p.state);
		Phone.press(game, Phone.RIGHT);
		Phone.until(() -> p.state == 0, 1000);
		p.MP = 2;
		game.keyPressed(Phone.UP);
		Phone.frames(2);
		Phone.press(game, Phone.SELECT);
		assertEquals(3, p.state);
		game.keyReleased(Phone.UP);
		assertEquals(2, p.MP);
	}

	@Test
	public void rageSkillsFireOnTheirCombosAndTakeTheRage() throws Exception {
		game = Phone.newGame();
		game.random = Phone.fixed(2);
		Player p = game.player;
		p.LP = 20;
		// Three 5s then 5 give state 10 and cost 4 rage (20 to 16); the 600 ms sleeps outlast the
		// 500 ms window, so each combo starts fresh.
		assertEquals(10, comboThenFive(Phone.SELECT, Phone.SELECT, Phone.SELECT));
		assertEquals(16, p.LP);
		Thread.sleep(600);
		assertEquals(11, comboThenFive(GameScreen.KEY_NUM4, GameScreen.KEY_NUM6, GameScreen.KEY_NUM4));
		// 4-6-4 costs 12 rage (16 to 4) and sets isDZ; 1-3-1 below costs the last 4.
		assertEquals(4, p.LP);
		assertTrue(game.isDZ > 0);
		Phone.until(() -> p.state == 0, 2000);
		p.LP = 4;
		Thread.sleep(600);
		assertEquals(12, comboThenFive(GameScreen.KEY_NUM1, GameScreen.KEY_NUM3, GameScreen.KEY_NUM1));
		assertEquals(0, p.LP);
		Phone.until(() -> p.state == 0, 2000);
		Thread.sleep(600);
		// With no rage the same combo gives only state 6, and single presses spend nothing (LP
		// stays 20).
		assertEquals(6, comboThenFive(Phone.SELECT, Phone.SELECT, Phone.SELECT));
		p.LP = 20;
		for (int i = 0; i < 4; i++) {
			Thread.sleep(600);
			game.keyPressed(Phone.SELECT);
			assertEquals(6, p.state);
			game.keyReleased(Phone.SELECT);
		}
		assertEquals(20, p.LP);
	}

	@Test
	public void guardsChaseStrikeAndDie() throws Exception {
		game = Phone.newGame();
		game.random = Phone.fixed(0);
		Player p = game.player;
		NPC guard = guardAt(28);
		int x = guard.nCoorX;
		Phone.walkTo(game, 22);
		Phone.until(() -> p.HP < 20, 5000);
		assertTrue(guard.nCoorX < x);
		guard.blood = 2;
		// The check itself attacks whenever the player is idle, so the polling keeps striking
		// until the guard leaves npcV.
		Phone.until(() -> {
			if (p.state == 0) {
				Phone.press(game, Phone.SELECT);
			}
			return !game.npcV.contains(guard);
		}, 5000);
	}

	@Test
	public void theKnightStrikesAndItsHeavyBlowShakesTheView() throws Exception {
		game = Phone.play(6);
		game.random = Phone.fixed(1);
		Player p = game.player;
		int y = game.sCoorY;
		game.keyPressed(Phone.RIGHT);
		Phone.until(() -> game.shake > 0, 15000);
		game.keyReleased(Phone.RIGHT);
		assertTrue(p.pCol > 60);
		assertTrue(p.HP < 20);
		int top = y;
		while (game.shake > 0) {
			top = Math.min(top, game.sCoorY);
			Thread.sleep(5);
		}
		// While shaking, the view rises at most 7 pixels, then returns exactly to where it began.
		assertEquals(y - 7, top);
		assertEquals(y, game.sCoorY);
	}
}
