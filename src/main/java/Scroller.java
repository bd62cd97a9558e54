import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Scroller {
	Image map;

	int mG;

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
		int row1 = x / tileSize;
		int col1 = y / tileSize;
		int row2 = (x + sWidth) / tileSize;
		int col2 = (y + sHeight) / tileSize;
		int offsetX = row1 * tileSize - x;
		int offsetY = col1 * tileSize - y;
		int i = col1, j = row1, a = 0, b = 0, index;

		while (i <= col2) {
			j = row1;
			b = 0;
			while (j <= row2) {
				index = layer1[i][j] - 1;
				g.setClip(offsetX + b * tileSize, offsetY + a * tileSize,
						tileSize, tileSize);
				g.drawImage(map, offsetX + b * tileSize - index % mG
						* tileSize, offsetY + a * tileSize - index / mG
						* tileSize, 0);
				j++;
				b++;
			}
			i++;
			a++;
		}
	}

	public int getLayer2Value(int row, int col) {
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
		InputStream is = this.getClass().getResourceAsStream("map" + num);
		DataInputStream vis = new DataInputStream(is);
		try {
			short dsType = vis.readShort();
			short dtime = vis.readShort();
			mapWidth = vis.readShort();
			mapHeight = vis.readShort();
			layer1 = new short[mapHeight][mapWidth];
			short temp;
			for (int i = 0; i < mapHeight; i++) {
				for (int j = 0; j < mapWidth; j++) {
					temp = vis.readShort();
					layer1[i][j] = temp;
				}
			}
			layer2 = new short[mapHeight][mapWidth];
			for (int i = 0; i < mapHeight; i++) {
				for (int j = 0; j < mapWidth; j++) {
					temp = vis.readShort();
					layer2[i][j] = temp;
				}
			}
			game.init(num, dtime, dsType);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				vis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mG = map.getWidth() / tileSize;
	}
}
