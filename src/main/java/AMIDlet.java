/*
 * Shows a new GameScreen on the first startApp. On pause it remembers the current screen and
 * pauses it if it is a GameScreen, so a later startApp can show that screen again.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class AMIDlet extends MIDlet {
	private boolean started = false;
	private Displayable tempDisplayable;
	
	protected void startApp() {
		
		if(started) {
			if(tempDisplayable != null && tempDisplayable instanceof GameScreen) {
				Display.getDisplay(this).setCurrent(tempDisplayable);
			}
		} else {
			started = true;
			Display.getDisplay(this).setCurrent(new GameScreen(this));
		}
	}

	public void pauseApp() {
		tempDisplayable = Display.getDisplay(this).getCurrent();
		if(tempDisplayable != null && tempDisplayable instanceof GameScreen) {
			((GameScreen)tempDisplayable).pause();
		}
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
