/*
 * Holds what every enemy shares: stats, world position, the animation index into seq, facing and
 * state, and links to the game, player and sprite. Subclasses fill in the stats and implement
 * draw, AI and isAttacked.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class NPC {
	protected Image nImg;

	protected int type;

	protected int blood;

	protected int attack;

	protected int attackArea;

	protected int nCoorX;

	protected int nCoorY;

	protected int maxRL;

	int index;

	int[][] seq;

	protected int tFrame;

	protected int pW;

	protected int pH;

	protected int imgW;

	protected int imgH;

	protected int Mpace;

	protected int direction;

	protected int state;

	protected GameScreen game;

	protected DirectGraphics dGrap;

	protected Player player;

	protected int eyeShoot;

	protected int initR;

	protected int initC;
	
	protected int row;
	
	protected int column;	
	
	public NPC(GameScreen game, Player player, int pRow, int pCol, Image nImg, int type) {
		this.game = game;
		this.player = player;
		this.nImg = nImg;
		// The start position is the centre of the spawn tile; for example, column 3 with tileSize
		// 16 gives nCoorX 56. maxRL is the margin subclasses keep from the map's side edges.
		nCoorY = pRow * this.game.tileSize
				+ this.game.tileSize / 2;
		nCoorX = pCol * this.game.tileSize
				+ this.game.tileSize / 2;
		this.row = pRow;
		this.column = pCol;
		initR = row;
		initC = column;
		maxRL = 30;
	}

	public abstract void draw(Graphics g, int x, int y);

	public abstract void AI();

	public abstract void isAttacked(int beat, int pC);
}
