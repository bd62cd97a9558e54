/*
 * Implements a heavier enemy with the guard's per-tick state machine plus two extra attacks,
 * states 5 and 6, each with its own seq row. stand() and move() both pick the attack through
 * nextAttackState(), which cycles the three attacks in a fixed rotation. Unlike the guard, it
 * notices the player only on the same row and only while the player can be hit, and it keeps
 * roaming when the player is out of sight.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Knight extends NPC {

	int attackType;
	
	public Knight(GameScreen game, Player player, int row, int column,
			Image nImg, int type) {
		super(game, player, row, column, nImg, type);

		switch (type) {
		case 3: {
			blood = 50;
			attack = 2;
			attackArea = 64;
			eyeShoot = 80;
			Mpace = 8;
			this.tFrame = 14;
			pW = 47;
			pH = 80;
			imgW = 138;
			imgH = 88;
			this.type = type;
			// Rows 5 and 6 animate xAttack and dAttack, and all three attack rows start from frame
			// 7.
			this.seq = new int[][] {
					{0, 1},
					{4, 5, 6, 7},
					{7, 9, 8},
					{3, 3, 3},
					{2, 30, 2, 30},
					{7, 12, 11, 10},
					{7, 14, 13, 10}
			};
			break;
		}

		default:
			break;
		}
	}

	public void draw(Graphics g, int x, int y) {
		if (nCoorX > x - imgW && nCoorX < x + game.sWidth + imgW
				&& nCoorY > y - imgH && nCoorY < y + game.sHeight + imgH) {
			if(direction == 0) {
				switch (state) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					g.setClip(nCoorX - pW - x, nCoorY - pH - y, imgW, imgH);
					g.drawImage(
						nImg, nCoorX - pW - x - seq[state][index] * imgW, nCoorY - pH - y, 0);
					break;
				}
			} else {
				dGrap = DirectUtils.getDirectGraphics(g);
				switch (state) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					// Mirroring works as for the guard; with tFrame 14, frame 9 is taken from
					// column 5 of the flipped strip.
					g.setClip(nCoorX - (imgW - pW) - x, nCoorY - pH - y, imgW, imgH);
					dGrap.drawImage(
						nImg, nCoorX - (imgW - pW) - x - (tFrame - seq[state][index]) * imgW, nCoorY - pH - y,
						0, DirectGraphics.FLIP_HORIZONTAL);
					break;
				}
			}
		}
		// column is refreshed only here, and checkIsMoveable reads it.
		column = nCoorX / game.tileSize;
	}

	public void AI() {
		switch (state) {
		case 0:
			stand();
			break;
		case 1:
			move();
			break;
		case 2:
			cAttack();
			break;
		case 3:
			takeABeat();
			break;
		case 4:
			decease();
			break;
		case 5:
			xAttack();
			break;
		case 6:
			dAttack();
			break;
		default:
			break;
		}
	}

	public void stand() {
		index++;
		if (index >= seq[state].length) {
			index = 0;
		}

		if (hasPlayerInEyeShoot()) {
			int pX = player.pScrX + game.sCoorX;
			if (nCoorX > pX) {
				if (nCoorX - pX > attackArea) {
					direction = 1;
					state = 1;
					index = 0;
				} else {
					// Within attackArea the knight attacks on one roll in five, with no row or
					// canIsAtt check here because hasPlayerInEyeShoot already required both.
					if (game.getRandom(5) == 1) {
						direction = 1;
						state = nextAttackState();
						index = 0;
					}
				}
			} else if(nCoorX < pX) {
				if (pX - nCoorX >= attackArea) {
					direction = 0;
					state = 1;
					index = 0;
				} else {
					if (game.getRandom(5) == 1) {
						direction = 0;
						state = nextAttackState();
						index = 0;
					}
				}
			} else {
				if(game.getRandom(2) == 0) {
					direction = 0;
					state = 1;
					index = 0;
				} else {
					direction = 1;
					state = 1;
					index = 0;
				}
			}
		} else {
			// Out of sight, one roll in three heads back toward initC and leaves the knight
			// standing if it is already there; otherwise it walks in a random direction.
			if (game.getRandom(3) == 0) {
				if (column > initC) {
					direction = 1;
					state = 1;
					index = 0;
				} else if (column < initC) {
					direction = 0;
					state = 1;
					index = 0;
				}
			} else {
				direction = game.getRandom(2) == 0 ? 0 : 1;
				state = 1;
				index = 0;
			}
		}
	}

	public void isAttacked(int beat, int pC) {
		// One roll in three discards the hit without damage.
		if (game.getRandom(3) == 0) {
			return;
		}
		state = 3;
		index = 0;
		blood -= beat;
		if (blood <= 0) {
			blood = 0;
			state = 4;
			index = 0;
		}
	}

	public boolean hasPlayerInEyeShoot() {
		boolean result = false;
		int dis = Math.abs(nCoorX
				- (player.pScrX + game.sCoorX));
		// Sight needs a distance under eyeShoot, the player's row and player.canIsAtt(), so a
		// player on another row is ignored.
		if (dis < eyeShoot && player.pRow == row && player.canIsAtt()) {
			result = true;
		}
		return result;
	}

	public void move() {
		if (checkIsMoveable()) {
			if (direction == 0) {
				addpCoorX(Mpace);
			} else {
				reducepCoorX(Mpace);
			}
			index++;
			if (index >= seq[state].length) {
				index = 0;
				// Each completed walk cycle stops to stand on one roll in five.
				if (game.getRandom(5) == 1) {
					state = 0;
					index = 0;
				}

			}

			if (hasPlayerInEyeShoot()) {
				int pX = player.pScrX
						+ game.sCoorX;
				if (nCoorX > pX) {
					if (nCoorX - pX < attackArea) {
						if (game.getRandom(3) == 1) {
							state = nextAttackState();
							index = 0;
							direction = 1;
						}
					}
				} else if (nCoorX < pX) {
					if (pX - nCoorX < attackArea) {
						if (game.getRandom(3) == 1) {
							state = nextAttackState();
							index = 0;
							direction = 0;
						}
					}
				} else {
					// At exactly the player's x the attack starts at once, with no roll and no
					// change of direction.
					state = nextAttackState();
					index = 0;
				}
			}

		} else {
			state = 0;
			index = 0;
		}
	}

	public void addpCoorX(int num) {
		if (nCoorX >= game.scroller.mapWidth
				* game.tileSize - maxRL) {
			nCoorX = game.scroller.mapWidth
					* game.tileSize - maxRL;
			direction = 1;
			state = 0;
			index = 0;
		} else {
			nCoorX += num;
		}
	}

	public void reducepCoorX(int num) {
		if (nCoorX <= maxRL) {
			nCoorX = maxRL;
			direction = direction == 0 ? 1 : 0;
			state = 0;
			index = 0;
		} else {
			nCoorX -= num;
		}
	}

	public boolean checkIsMoveable() {
		boolean moveable = false;
		if (direction == 0) {
			if (game.scroller.getLayer2Value(row, column + 1) == player.cMove) {
				if (nCoorX <= game.scroller.mapWidth * game.tileSize
						- maxRL) {
					moveable = true;
				}
			}
		} else {
			if (game.scroller.getLayer2Value(row, column - 1) == player.cMove) {
				if (nCoorX > maxRL) {
					moveable = true;
				}
			}
		}
		return moveable;
	}
	
	/**
	 * attackType rises by one per call and resets to 0 after 200. Its value mod 9 yields, in every
	 * nine calls, five of state 2, two of state 5 and two of state 6; for example, the first call
	 * gives 1 and so state 5.
	 */
	private int nextAttackState() {
		int result = 2;
		attackType++;
		if(attackType > 200) {
			attackType = 0;
		}
		switch (attackType % 9) {
		case 0:
		case 2:		
		case 3:
		case 5:
		case 7: {
			result = 2;
			break;
		}
		case 1:
		case 6: {
			result = 5;
			break;
		}
		case 4:
		case 8: {
			result = 6;
			break;
		}
		default:
			break;
		}
		return result;
	}

	private void cAttack() {
		index++;
		if (index == 1) {
			player.isAttacked(attack, 0);
		}

		if (index >= seq[state].length) {
			state = 0;
			index = 0;
		}
	}

	private void xAttack() {
		index++;
		if (index == 1) {
			// xAttack deals a fixed 3 instead of the attack field.
			player.isAttacked(3, 0);
		}

		if (index >= seq[state].length) {
			state = 0;
			index = 0;
		}
	}
	
	private void dAttack() {
		index++;
		// dAttack deals a fixed 5 and, on the same tick, sets game.shake to 7.
		if (index == 1) {
			player.isAttacked(5, 0);
		}
		
		if (index == 1) {
			game.shake = 7;
		}
		
		if (index >= seq[state].length) {
			state = 0;
			index = 0;
		}
	}

	public void takeABeat() {
		index++;
		if (index >= seq[state].length) {
			state = 0;
			index = 0;
		}
	}


	public void decease() {
		index++;
		if (index >= seq[state].length) {
			state = 0;
			index = 0;
			// After the last dying frame the knight removes itself from game.npcV.
			game.npcV.removeElement(this);
		}
	}
	
}
