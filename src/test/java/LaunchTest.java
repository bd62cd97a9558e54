/*
 * A first launch shows splash 0, then 1 after about 2.3 s and 2 about 2 s later, then the menu on
 * entry 0 with no Continue and gate 1 saved.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LaunchTest {
	@Test
	public void splashesThenMenuAndGateOneSaved() throws Exception {
		GameScreen game = Phone.firstLaunch();
		assertTrue(game.isFlashScreen);
		assertEquals(0, game.flash);
		Thread.sleep(2300);
		assertEquals(1, game.flash);
		Thread.sleep(2000);
		assertEquals(2, game.flash);
		Phone.until(() -> !game.isFlashScreen, 3000);
		Phone.frames(2);
		assertTrue(game.isMenu);
		assertEquals(0, game.numM);
		assertFalse(game.isContinue);
		assertEquals(1, Phone.savedGate());
	}
}
