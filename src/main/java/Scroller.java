/*
 * Loads a two-layer tile map from a resource. It draws the visible part of layer 1 from the map
 * image, while enemies compare layer 2 with player.cMove before walking.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Scroller {
	Image map;

	int tileColumns;

	int sWidth;

	int sHeight;

	int tileSize;

	short[][] layer1;

	short[][] layer2;

	int mapWidth;

	int mapHeight;

	GameScreen game;

	public Scroller(GameScreen game, int W, int H, int tileSize) {
		this.game = game;
		this.sWidth = W;
		this.sHeight = H;
		this.tileSize = tileSize;
	}

	public void draw(Graphics g, int x, int y) {
		int firstCol = x / tileSize;
		int firstRow = y / tileSize;
		int lastCol = (x + sWidth) / tileSize;
		int lastRow = (y + sHeight) / tileSize;
		// offsetX is zero or negative; for example, x 37 with tileSize 16 gives firstCol 2 and
		// offsetX -5, so the first column is partly off-screen.
		int offsetX = firstCol * tileSize - x;
		int offsetY = firstRow * tileSize - y;
		int i = firstRow, j = firstCol, a = 0, b = 0, index;

		while (i <= lastRow) {
			j = firstCol;
			b = 0;
			while (j <= lastCol) {
				// layer1 holds 1-based tile numbers; with tileColumns 8, value 11 gives index 10,
				// which is taken from column 2, row 1 of the map image.
				index = layer1[i][j] - 1;
				g.setClip(offsetX + b * tileSize, offsetY + a * tileSize,
						tileSize, tileSize);
				g.drawImage(map, offsetX + b * tileSize - index % tileColumns
						* tileSize, offsetY + a * tileSize - index / tileColumns
						* tileSize, 0);
				j++;
				b++;
			}
			i++;
			a++;
		}
	}

	public int getLayer2Value(int row, int col) {
		// Any row or column outside the map returns 0.
		if (row < mapHeight && row >= 0) {
			if (col < mapWidth && col >= 0) {
				return layer2[row][col];
			}
		} else {
			return 0;
		}
		return 0;
	}

	public void loadMap(int num) {
		// The resource holds startCol, startRow, width and height as shorts, then layer 1 and
		// layer 2 row by row. Errors are only printed.
		DataInputStream vis = new DataInputStream(this.getClass().getResourceAsStream("map" + num));
		try {
			short startCol = vis.readShort();
			short startRow = vis.readShort();
			mapWidth = vis.readShort();
			mapHeight = vis.readShort();
			layer1 = new short[mapHeight][mapWidth];
			for (int i = 0; i < mapHeight; i++) {
				for (int j = 0; j < mapWidth; j++) {
					layer1[i][j] = vis.readShort();
				}
			}
			layer2 = new short[mapHeight][mapWidth];
			for (int i = 0; i < mapHeight; i++) {
				for (int j = 0; j < mapWidth; j++) {
					layer2[i][j] = vis.readShort();
				}
			}
			game.init(num, startRow, startCol);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				vis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// map must already be assigned, since its pixel width divided by tileSize gives the
		// tileColumns that draw uses.
		tileColumns = map.getWidth() / tileSize;
	}
}
