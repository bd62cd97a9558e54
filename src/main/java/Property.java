/*
 * A pickup placed at a tile centre that alternates between two frames each tick. When the player
 * stands on its tile in player state 0, 1 or 2, it restores a third of player.maxHPMP, as HP for
 * type 0 and MP for type 1, and removes itself from game.proV.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Property {
	public int type;

	public int row;

	public int column;

	public int nCoorX;

	public int nCoorY;

	public Player player;

	public GameScreen game;

	public Image pImg;

	public int frame;

	public Property(GameScreen game, Player player, int pRow, int pCol, Image pImg,
			int type) {
		this.game = game;
		this.player = player;
		this.pImg = pImg;
		this.row = pRow;
		this.column = pCol;
		nCoorY = pRow * this.game.tileSize
				+ this.game.tileSize / 2;
		nCoorX = pCol * this.game.tileSize
				+ this.game.tileSize / 2;
		this.type = type;
	}

	public void draw(Graphics g, int x, int y) {
		switch (type) {
		case 0: {
			// It is drawn only within one tile of the view. The clip is one tile square, starting
			// half a tile left of nCoorX and a full tile above nCoorY, and frame shifts the strip
			// left to pick its cell.
			if (nCoorX > x - game.tileSize
					&& nCoorX < x + game.sWidth
							+ game.tileSize
					&& nCoorY > y - game.tileSize
					&& nCoorY < y + game.sHeight
							+ game.tileSize) {
				g.setClip(nCoorX - game.tileSize / 2 - x, nCoorY
						- game.tileSize - y,
						game.tileSize,
						game.tileSize);
				g.drawImage(pImg, nCoorX - game.tileSize
						/ 2 - x - frame
						* game.tileSize, nCoorY - game.tileSize - y, 0);
			}
			break;
		}
		case 1: {
			if (nCoorX > x - game.tileSize
					&& nCoorX < x + game.sWidth
							+ game.tileSize
					&& nCoorY > y - game.tileSize
					&& nCoorY < y + game.sHeight
							+ game.tileSize) {
				g.setClip(nCoorX - game.tileSize / 2 - x, nCoorY
						- game.tileSize - y,
						game.tileSize,
						game.tileSize);
				// Type 1 draws the image one extra tile higher, so its cells come from the image's
				// second row.
				g.drawImage(pImg, nCoorX - game.tileSize
						/ 2 - x - frame
						* game.tileSize, nCoorY - game.tileSize - y - game.tileSize, 0);
			}
			break;
		}
		default:
			break;
		}
	}

	public void AI() {
		switch (type) {
		case 0: {
			frame++;
			if (frame > 1) {
				frame = 0;
			}
			if (row == player.pRow
					&& column == player.pCol) {
				if (player.state == 0
						|| player.state == 1
						|| player.state == 2) {
					// For example, a maxHPMP of 31 restores 10, since integer division rounds
					// down.
					player.isAddHP(player.maxHPMP / 3);
					game.proV.removeElement(this);
				}
			}
			break;
		}
		case 1: {
			frame++;
			if (frame > 1) {
				frame = 0;
			}
			if (row == player.pRow
					&& column == player.pCol) {
				if (player.state == 0
						|| player.state == 1
						|| player.state == 2) {
					player.isAddMP(player.maxHPMP / 3);
					game.proV.removeElement(this);
				}
			}
			break;
		}
		default:
			break;
		}
	}
}
