// Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the image
// drawing with a horizontal flip that the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
	/**
	 * Nokia's value is 0x2000; this stub uses 1.
	 */
	int FLIP_HORIZONTAL = 1;

	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
