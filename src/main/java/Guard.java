/*
 * Implements a melee enemy whose AI() runs a per-tick state machine: 0 stand, 1 move, 2 attack, 3
 * hit reaction, 4 dying. Each state steps index through its row of seq, and draw() shows frame
 * seq[state][index], mirrored when direction is 1; direction 0 moves toward larger x. Movement
 * checks read the tile column that draw() recomputes, so draw must run between moves for those
 * checks to follow the guard's position. Rolls from game.getRandom decide whether it chases,
 * attacks or heads back toward its spawn column.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Guard extends NPC {
	public Guard(GameScreen game, Player player, int row, int column, Image nImg, int type) {
		super(game, player, row, column, nImg, type);

		// The type picks hit points, reach (attackArea), sight range (eyeShoot), step size and
		// frame geometry, and row n of seq holds the frames for state n.
		switch (type) {
		case 0: {
			blood = 20;
			attack = 1;
			attackArea = 32;
			eyeShoot = 130;
			Mpace = 13;
			this.tFrame = 7;
			pW = 22;
			pH = 54;
			imgW = 53;
			imgH = 57;
			this.type = type;
			this.seq = new int[][] {
					{ 0 },
					{ 0, 1, 2, 3 },
					{ 0, 4, 5 },
					{ 6, 6, 6 },
					{ 7, 30, 7, 30 },
			};
			break;
		}
		case 1: {
			blood = 10;
			attack = 1;
			attackArea = 64;
			eyeShoot = 176;
			Mpace = 13;
			this.tFrame = 8;
			pW = 35;
			pH = 64;
			imgW = 76;
			imgH = 67;
			this.type = type;
			this.seq = new int[][] {
					{ 0 },
					{ 0, 1, 2, 3 },
					{ 4, 5, 6 },
					{ 7, 7, 7 },
					{ 8, 30, 8, 30 },
			};
			break;
		}
		case 2: {
			blood = 15;
			attack = 1;
			attackArea = 48;
			eyeShoot = 140;
			Mpace = 13;
			this.tFrame = 6;
			pW = 27;
			pH = 35;
			imgW = 66;
			imgH = 39;
			this.type = type;
			this.seq = new int[][] {
					{ 0 },
					{ 0, 1, 2, 3 },
					{ 0, 4 },
					{ 5, 5, 5 },
					{ 6, 30, 6, 30 },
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
					// The frame's left edge sits pW left of nCoorX and its top pH above nCoorY,
					// and the strip is shifted left by frame * imgW; for example, type 0 frame 2
					// moves it 106 pixels.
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
					// Mirroring moves the anchor to imgW - pW from the left, and if the strip is
					// tFrame+1 frames wide, flipping puts frame f at column tFrame - f; for
					// example, type 0 frame 2 comes from column 5.
					g.setClip(nCoorX - (imgW - pW) - x, nCoorY - pH - y, imgW, imgH);
					dGrap.drawImage(
						nImg, nCoorX - (imgW - pW) - x - (tFrame - seq[state][index]) * imgW, nCoorY - pH - y,
						0, DirectGraphics.FLIP_HORIZONTAL);
					break;
				}
			}
		}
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
			attack();
			break;
		case 3:
			takeABeat();
			break;
		case 4:
			decease();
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

		// In sight, the guard walks toward a player who is farther than attackArea. Nearer, it
		// attacks on one roll in three if both share a row and player.canIsAtt() holds. At exactly
		// the same x it walks off in a random direction.
		if (hasPlayerInEyeShoot()) {
			int pX = player.pScrX + game.sCoorX;
			if (nCoorX > pX) {
				if (nCoorX - pX > attackArea) {
					direction = 1;
					state = 1;
					index = 0;
				} else {
					if (player.pRow == row && player.canIsAtt() && game.getRandom(3) == 0) {
						direction = 1;
						state = 2;
						index = 0;
					}
				}
			} else if(nCoorX < pX) {
				if (pX - nCoorX >= attackArea) {
					direction = 0;
					state = 1;
					index = 0;
				} else {
					if (player.pRow == row && player.canIsAtt() && game.getRandom(3) == 0) {
						direction = 0;
						state = 2;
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
			// Out of sight, one tick in eight walks back toward the spawn column initC.
			if (game.getRandom(8) == 0) {
				if (column > initC) {
					direction = 1;
					state = 1;
					index = 0;
				} else if (column < initC) {
					direction = 0;
					state = 1;
					index = 0;
				} else {
					state = 0;
					index = 0;
				}
			} else {
				state = 0;
				index = 0;
			}
		}
	}

	public void isAttacked(int beat, int pC) {
		// A roll of 3 out of 7 discards the hit, so no damage is taken.
		if (game.getRandom(7) == 3) {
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

	/**
	 * Only horizontal distance counts, measured to the player's world x, which is pScrX plus the
	 * scroll offset sCoorX.
	 */
	public boolean hasPlayerInEyeShoot() {
		boolean result = false;
		int dis = Math.abs(nCoorX
				- (player.pScrX + game.sCoorX));
		if (dis < eyeShoot) {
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
				if (game.getRandom(2) == 1) {
					state = 0;
					index = 0;
				}

			}

			if (hasPlayerInEyeShoot()) {
				int pX = player.pScrX
						+ game.sCoorX;
				if (nCoorX > pX) {
					if (nCoorX - pX < attackArea) {
						if (player.pRow == row
								&& player.canIsAtt() && game.getRandom(3) == 0) {
							direction = 1;
							state = 2;
							index = 0;
						}
					}
				} else if (nCoorX < pX) {
					if (pX - nCoorX < attackArea) {
						if (player.pRow == row
								&& player.canIsAtt() && game.getRandom(3) == 0) {
							direction = 0;
							state = 2;
							index = 0;
						}
					}
				} else {
					if (player.pRow == row
							&& player.canIsAtt() && game.getRandom(3) == 0) {
						state = 2;
						index = 0;
					}
				}
			}

		} else {
			state = 0;
			index = 0;
		}
	}

	/**
	 * At the right limit, mapWidth * tileSize - maxRL, the position is clamped and the guard faces
	 * left and stands instead of stepping; reducepCoorX does the same at maxRL.
	 */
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
			// Walking needs the layer-2 tile beside the current column, in the facing direction,
			// to equal player.cMove.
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

	public void attack() {
		index++;
		// Damage lands once, on the first attack tick, because entering state 2 resets index to 0.
		if (index == 1) {
			player.isAttacked(attack, 0);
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
			// After the last dying frame the guard removes itself from game.npcV.
			game.npcV.removeElement(this);
		}
	}
}
