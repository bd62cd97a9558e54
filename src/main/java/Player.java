/*
 * Runs the player character as a state machine driven by an outside loop and key handlers. pRight,
 * pLeft, pUp, pDown, pOk and release turn key input into changes of the shared `state`, `index`
 * and `direction` fields, and `action` advances the current state by one step. While walking, the
 * player moves on screen until it reaches a fixed screen coordinate; after that, the map scrolls
 * through GameScreen instead. `draw` renders the frame picked by `seq[state][index]` from one
 * sprite strip, mirroring it through Nokia DirectGraphics when the player faces left. HP, MP and
 * LP are kept within 0 and maxHPMP by the add and reduce helpers.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//人物动画移动判断，攻击判断
public class Player {
	/**
	 * Sprite strip with all frames side by side, each imgW wide; draw picks a frame by shifting
	 * the whole image left by frame*imgW and clipping to one frame.
	 */
	Image   pImg;           //人物图片
	
	int sWidth;             //屏幕宽
	int sHeight;            //屏幕高
	int tileSize;           //图块大小正方形
	
	int pScrX;           //人物在屏幕上x
	int pScrY;           //人物在屏幕上y
	/**
	 * Screen x where the player is held while facing right; facing left mirrors it as sWidth -
	 * pCoorX.
	 */
	int pCoorX = 60;        //人物固定坐标
	/**
	 * Vertical rest target used by slide() when slideUDstate is 0; pDown switches it to pCoorDY
	 * and pUp/pOk restore pCoorMY.
	 */
	int pCoorY = 270;       //人物固定坐标
	int pCoorMY = 270;
	int pCoorDY = 250;      //人物蹲下时固定坐标
	
	/**
	 * Vertical targets slide() pans toward when slideUDstate is 1 (pDownY) or 2 (pUpY).
	 */
	int pDownY = 290;       //向下
	int pUpY = 60;          //向上
	
	int pRow;               //人物在地图上行
	int pCol;               //人物在地图上列
	
	/** 
	 * 人物方向
	 * 0 为 向右方向
	 * 1 为 向左方向
	 */
	int direction = 0;      
	
	/** 
	 * 人物状态
	 * 0 为 发呆状态
	 * 1 为 移动状态
	 * 2 为 跑动状态
	 * 3 为 跳动状态
	 * 4 为 下落状态
	 * 5 为 蹲下状态
	 * 6 为 战斗状态
	 * 7 为 蹲下战斗状态
	 * 8 为 跳跃下落刺击状态
	 * 9 为 重击状态
	 * 10 为 落叶劲气状态 
	 * 11 为 幻影斩状态
	 * 12 为 天绝状态
	 * 13 为 人物被攻击状态
	 * 14 为 人物死亡状态
	 */
	int state;
	
	/**
	 * Anchor offsets: the frame's top-left sits at (pScrX - pW, pScrY - pH), so pScrX/pScrY is a
	 * point 25 px in and 55 px down inside the 71x59 frame.
	 */
	int   pW = 25;          //人物渲染的宽度
	int   pH = 55;          //人物渲染的高度
	/**
	 * When the strip is drawn flipped, frame f lands at slot tFrame - f, so the same seq values
	 * serve both directions; e.g. frame 2 facing left is drawn from slot 24.
	 */
	int   tFrame;           //方向变更时动画偏移量
	
	
	int   imgW = 71;        //人物单帧宽度
	int   imgH = 59;        //人物单帧高度
	
	int   Mpace = 15;       //人物移动步距
	int   Rpace = 20;       //人物跑动步距
	
	int   JumpX = 15;       //人物跳跃时x轴上移动步距
	int   JumpY = 40;       //人物跳跃时y轴上移动步距
	
	/**
	 * Idle counter cycling 0..12; action shows idle frame 1 when it is a multiple of 4 and frame 0
	 * otherwise.
	 */
	int   stand;         //人物发呆计数
	int   index;         //人物动作帧下标
	
	/**
	 * Horizontal catch-up step that shrinks by 1 per slide call (12, 11, ... 1) while the player
	 * is past the fixed x, and is reset to 12 when aligned or when turning.
	 */
	int   slideRL = 12;     //地图左右滑动的初始步距 
	int   slideUD = 6;      //地图上下滑动步距
	boolean isSlideUD;      //是否执行上下滑动操作
	
	int   slideUDstate;     //上下滑动状态 （0为回到固定坐标，1为往下滑，2为往上滑）
	
	/**
	 * Edge margin used by the screen-x clamps and also by addPlayerScrY; maxUD bounds
	 * reducePlayerScrY.
	 */
	int   maxRL = 25;       //人物在屏幕上x的最大距离方向开始滑动
	int   maxUD = 50;       //人物在屏幕上y的最大距离上下开始滑动
	
	/**
	 * Layer-2 tile value treated as ground to land on; every landing check compares getLayer2Value
	 * results with it.
	 */
	int   cMove;            //地图上可移动块
	
	int   maxHPMP = 20;    //人物最大HP和MP
	int   HP = 20;            //人物HP 生命值
	int   MP = 20;            //人物MP 内力值
	int   LP = 0;             //人物LP 力量值
	
	GameScreen  game;      //引用GameScreen对象
	
	
	DirectGraphics dGrap;   //用于水平翻转绘制
	
	//人物状态动画分解帧模版
	int seq[][] = new int [][] {
			{0,1,10},          //发呆状态
			{2,3,4,0},         //移动状态
			{5,6,7,8},         //跑动状态
			{10,11,11,11,11,11,11,11,10},//跳动状态
			{11,10},           //下落状态
			{9,10},            //蹲下状态
			{14,15,16},        //战斗状态
			{20,10,20},        //蹲下战斗状态
			{19,19},           //跳跃下落刺击状态
			{14,14,14,14,14,15,15},//重击状态
			{17,18,17,15,25,26},//落叶劲气状态
			{18,18,17,15,17,15,25,26},//幻影斩状态
			{10,11,21,22,21,22},//天绝状态
			{12,12},//被攻击状态
			{13,30},//死亡状态
		};
	
	/**
	 * Effect frame counters: isAddHP/isAddMP reset them to 0, and draw shows frames 0..2 and
	 * increments them until they reach 3, where the effect stops.
	 */
	int isAddHP = 3;                 //加HP效果判断
	int isAddMP = 3;                 //加MP效果判断
	int addMP;
	int addHP;
	
	//重击时是否随移动绘制残影
	boolean isCi = false;
	
	/**
	 * Skill flags read by pOk from idle: a value of 3 together with enough LP starts the skill and
	 * resets the flag to 0.
	 */
	int lq;//落叶劲气
	
	int hq;//幻影斩
	
	int tj;//天绝
	
	/**
	 * Time of the last right/left press; a second press within 400 ms starts running.
	 */
	long crun;//计时跑动
	
	/**
	 * The player starts at the fixed screen coordinates.
	 */
	public Player(GameScreen g ,int sW ,int sH ,int pR ,int pC ,int tS ,Image i){
		game=g;
		sWidth = sW;
		sHeight = sH;
		pRow = pR;
		pCol = pC;
		tileSize = tS;
		
		pScrX = pCoorX;
		pScrY = pCoorY;
		
		pImg = i;
		
		tFrame = 26;    //状态信息变化时，用于偏移量给定
	}
	
		/**
		 * True only for -1, 0, 1, 2 and 5 (idle, walk, run, crouch), so isAttacked ignores hits
		 * while jumping, attacking, already hurt or dead.
		 */
		public boolean canIsAtt(){
		boolean isAtt = false;
		
		switch (state) {
		case -1:
		case 0:
		case 1:
		case 2:
		case 5:
			isAtt = true;
			break;
		}
		
		return isAtt;
	}

	public void draw(Graphics g ,int sBg , int pl){
		
		//人物朝向0（右边）
		if(direction==0){
			switch (state) {
			case -1:
			case 0:  //发呆状态
			case 1:  //移动状态
			case 2:  //跑动状态
			case 3:  //跳动状态
			case 4:  //下落状态
			case 5:  //蹲下状态
			case 6: 
			case 7:
			case 8:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				// Maps the turning state -1 onto the idle row 0.
				int t = state < 0 ? 0 : state;
				
				g.setClip(pScrX - pW ,pScrY - pH ,imgW ,imgH);
				// Example: frame 2 puts the image's left edge at pScrX - 25 - 142, so only frame 2
				// falls inside the clip.
				g.drawImage(pImg ,pScrX - pW -(seq[t][index]) * imgW ,pScrY - pH , 0);
				break;
			case 9:
				// After-images use frame 23 (frame 24 on the last index) at 10, 20 and 30 px
				// behind; their count goes 1, 2, 3, 2, 1 over indices 0..4, and a single one at 10
				// px is used when not moving.
				if(isCi){
					switch (index) {
					case 0:
					case 4:
						g.setClip(pScrX - pW -10 ,pScrY - pH ,imgW ,imgH);
						g.drawImage(pImg ,pScrX - pW -10 - 23 * imgW ,pScrY - pH , 0);
						break;
					case 1:
					case 3:
						g.setClip(pScrX - pW -20 ,pScrY - pH ,imgW ,imgH);
						g.drawImage(pImg ,pScrX - pW -20 - 23 * imgW ,pScrY - pH , 0);
						g.setClip(pScrX - pW -10 ,pScrY - pH ,imgW ,imgH);
						g.drawImage(pImg ,pScrX - pW -10 - 23 * imgW ,pScrY - pH , 0);
						break;
					case 2:
						g.setClip(pScrX - pW -30 ,pScrY - pH ,imgW ,imgH);
						g.drawImage(pImg ,pScrX - pW -30 - 23 * imgW ,pScrY - pH , 0);
						g.setClip(pScrX - pW -20 ,pScrY - pH ,imgW ,imgH);
						g.drawImage(pImg ,pScrX - pW -20 - 23 * imgW ,pScrY - pH , 0);
						g.setClip(pScrX - pW -10 ,pScrY - pH ,imgW ,imgH);
						g.drawImage(pImg ,pScrX - pW -10 - 23 * imgW ,pScrY - pH , 0);
						break;
					case 5:
						g.setClip(pScrX - pW -10 ,pScrY - pH ,imgW ,imgH);
						g.drawImage(pImg ,pScrX - pW -10 - 24 * imgW ,pScrY - pH , 0);
						break;
					}
				}else{
				switch (index) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					g.setClip(pScrX - pW -10 ,pScrY - pH ,imgW ,imgH);
					g.drawImage(pImg ,pScrX - pW -10 - 23 * imgW ,pScrY - pH , 0);
					break;
				case 5:
					g.setClip(pScrX - pW -10 ,pScrY - pH ,imgW ,imgH);
					g.drawImage(pImg ,pScrX - pW -10 - 24 * imgW ,pScrY - pH , 0);
					break;
				}
			}
				// The main seq[9] frame is drawn last so it sits on top of the after-images.
				g.setClip(pScrX - pW ,pScrY - pH ,imgW ,imgH);
				g.drawImage(pImg ,pScrX - pW -(seq[9][index]) * imgW ,pScrY - pH , 0);
				break;
			}
			
		}else{//向左方向
			dGrap = DirectUtils.getDirectGraphics(g);

			switch (state) {
			case -1:
			case 0:  //发呆状态
			case 1:  //移动状态
			case 2:  //跑动状态
			case 3:  //跳动状态
			case 4:  //下落状态
			case 5:  //蹲下状态
			case 6: 
			case 7:
			case 8:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
				int t = state < 0 ? 0 : state;
				
				// Mirrors the right-facing anchor: the clip starts imgW - pW = 46 px left of
				// pScrX.
				g.setClip(pScrX - ( imgW - pW ) ,pScrY - pH ,imgW ,imgH);
				dGrap.drawImage(pImg ,pScrX - ( imgW - pW ) -(tFrame - seq[t][index]) * imgW ,pScrY - pH ,0,DirectGraphics.FLIP_HORIZONTAL);
				break;
			case 9:
				if(isCi){
					switch (index) {
					case 0:
					case 4:
						// Facing left, "behind" is to the right, so the after-image offsets are
						// added.
						g.setClip(pScrX - ( imgW - pW ) +10 ,pScrY - pH ,imgW ,imgH);
						dGrap.drawImage(pImg ,pScrX - ( imgW - pW ) +10 -(tFrame - 23) * imgW ,pScrY - pH ,0,DirectGraphics.FLIP_HORIZONTAL);
						break;
					case 1:
					case 3:
						g.setClip(pScrX - ( imgW - pW ) +20 ,pScrY - pH ,imgW ,imgH);
						dGrap.drawImage(pImg ,pScrX - ( imgW - pW ) +20 -(tFrame - 23) * imgW ,pScrY - pH ,0,DirectGraphics.FLIP_HORIZONTAL);
						g.setClip(pScrX - ( imgW - pW ) +10 ,pScrY - pH ,imgW ,imgH);
						dGrap.drawImage(pImg ,pScrX - ( imgW - pW ) +10 -(tFrame - 23) * imgW ,pScrY - pH ,0,DirectGraphics.FLIP_HORIZONTAL);
						break;
					case 2:
						g.setClip(pScrX - ( imgW - pW ) +30 ,pScrY - pH ,imgW ,imgH);
						dGrap.drawImage(pImg ,pScrX - ( imgW - pW ) +30 -(tFrame - 23) * imgW ,pScrY - pH ,0,DirectGraphics.FLIP_HORIZONTAL);
						g.setClip(pScrX - ( imgW - pW ) +20 ,pScrY - pH ,imgW ,imgH);
						dGrap.drawImage(pImg ,pScrX - ( imgW - pW ) +20 -(tFrame - 23) * imgW ,pScrY - pH ,0,DirectGraphics.FLIP_HORIZONTAL);
						g.setClip(pScrX - ( imgW - pW ) +10 ,pScrY - pH ,imgW ,imgH);
						dGrap.drawImage(pImg ,pScrX - ( imgW - pW ) +10 -(tFrame - 23) * imgW ,pScrY - pH ,0,DirectGraphics.FLIP_HORIZONTAL);
						break;
					case 5:
						g.setClip(pScrX - ( imgW - pW ) +10 ,pScrY - pH ,imgW ,imgH);
						dGrap.drawImage(pImg ,pScrX - ( imgW - pW ) +10 -(tFrame - 24) * imgW ,pScrY - pH ,0,DirectGraphics.FLIP_HORIZONTAL);
						break;
						}
					}else{
					switch (index) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
						g.setClip(pScrX - ( imgW - pW ) +10 ,pScrY - pH ,imgW ,imgH);
						dGrap.drawImage(pImg ,pScrX - ( imgW - pW ) +10 -(tFrame - 23) * imgW ,pScrY - pH ,0,DirectGraphics.FLIP_HORIZONTAL);
						break;
					case 5:
						g.setClip(pScrX - ( imgW - pW ) +10 ,pScrY - pH ,imgW ,imgH);
						dGrap.drawImage(pImg ,pScrX - ( imgW - pW ) +10 -(tFrame - 24) * imgW ,pScrY - pH ,0,DirectGraphics.FLIP_HORIZONTAL);
						break;
						}
					}
				g.setClip(pScrX - ( imgW - pW ) ,pScrY - pH ,imgW ,imgH);
				dGrap.drawImage(pImg ,pScrX - ( imgW - pW ) -(tFrame - seq[9][index]) * imgW ,pScrY - pH ,0,DirectGraphics.FLIP_HORIZONTAL);
				break;
			}
		}
		
		if(isAddHP < 3){
			// The proImg strip holds frames 2*tileSize wide; the clip minus the image left edge is
			// (1 + isAddHP)*2*tileSize, so counts 0..2 show strip frames 1..3.
			g.setClip(pScrX - game.tileSize ,pScrY - 30 ,2 * game.tileSize ,2 * game.tileSize);
			g.drawImage(game.proImg ,pScrX - game.tileSize * 3 -isAddHP * 2 * game.tileSize ,pScrY - 30 ,0);
			isAddHP++;
			// Widens the clip back to the full screen so the label isn't cut to the effect's box;
			// the label rises 5 px per frame after the increment.
			g.setClip(0 ,0 ,sWidth ,sHeight);
			g.setColor(0xff0000);
			g.drawString("加" + Integer.toString(addHP) + "点生命",pScrX ,pScrY - 30 - isAddHP * 5, Graphics.BASELINE | Graphics.HCENTER);
		}
		
		if(isAddMP < 3){
			g.setClip(pScrX - game.tileSize ,pScrY - 30 ,2 * game.tileSize ,2 * game.tileSize);
			g.drawImage(game.proImg ,pScrX - game.tileSize * 3 - isAddMP * 2 * game.tileSize ,pScrY - 30 ,0);
			isAddMP++;
			g.setClip(0 ,0 ,sWidth ,sHeight);
			g.setColor(0x00CCFF);
			g.drawString("加" + Integer.toString(addMP) + "点内力",pScrX ,pScrY - 30 - isAddMP * 5, Graphics.BASELINE | Graphics.HCENTER);
		}
		
	} 
	
	/**
	 * Each accepted hit also grants 1 LP; at 0 HP the player enters the death state and the game
	 * is flagged over.
	 */
	public void isAttacked(int damage ,int defense){
		
		if(!canIsAtt())
			return;
		
		state = 13;
		index = 0;
		
		addLP(1);
		
		//扣HP
		HP -= damage;
		
		//HP小于0
		if(HP <= 0){
			HP = 0;
			
			state = 14;
			index = 0;
			
			game.isGameover = true;
		}
	}
	
	/**
	 * HP is capped at maxHPMP. addHP records the amount requested, which feeds the label, and the
	 * effect animation restarts.
	 */
	public void isAddHP(int addhp){
		HP += addhp;
		
		addHP = addhp;
		
		if(HP >= maxHPMP){
			HP = maxHPMP;
		}
		isAddHP = 0;
	}
	
	public void isAddMP(int addmp){
		MP += addmp;
		addMP = addmp;
		if(MP >= maxHPMP){
			MP = maxHPMP;
		}
		isAddMP = 0;
	}
	
	public void reduceLP(int reducePow){
		LP -= reducePow;
		if(LP <= 0)
			LP = 0;
	}
	
	public void addLP(int addPow){
		LP += addPow;
		if(LP >= maxHPMP)
			LP = maxHPMP;
	}
	
	public void reduceMP(int deuceMP){
		MP -= deuceMP;
		if(MP <= 0)
			MP = 0;
	}
	
	/**
	 * After scrolling, snaps pScrY so the world y (sCoorY + pScrY) is the centre of row pRow; e.g.
	 * tileSize 20, pRow 10, sCoorY 0 turns pScrY 203 into 210.
	 */
	public void slideUpdate(){
		//地图滑动
		slide();
		
		//人物对齐到所在行
		pScrY += pRow * tileSize + tileSize / 2 - (game.sCoorY + pScrY);
	}
	
	public void slide(){
		if(direction ==0){
			if(pScrX < pCoorX){
				int gap = pCoorX - pScrX;
				// The step is the gap's remainder mod 4 first, then 4; e.g. gap 10 gives 2, gap 8
				// gives 4.
				int step = gap % 4 == 0 ? 4 : gap % 4 ;
				game.slideReducesCoorX(step);
			}else if(pScrX > pCoorX){
				// Once past the fixed x, the scroll step decays each call so catch-up slows down.
				slideRL--;
				if(slideRL <= 1){
					slideRL = 1;
				}
				game.slideAddsCoorX(slideRL);
			}else{
				slideRL = 12;
			}
		}else{
			// Facing left, the fixed x is mirrored to sWidth - pCoorX and the two branches swap
			// roles.
			if(pScrX < sWidth - pCoorX){
				slideRL--;
				if(slideRL <= 1){
					slideRL = 1;
				}
				game.slideReducesCoorX(slideRL);
			}else if(pScrX > sWidth - pCoorX){
				int gap = pScrX - (sWidth - pCoorX);
				int step = gap % 4 == 0 ? 4 : gap % 4;
				game.slideAddsCoorX(step);
			} else{
				slideRL = 12;
			}
		}
		//上下滑动
		switch (slideUDstate) {
		case 0:
			if(pScrY < pCoorY){
				int gap = pCoorY - pScrY;
				int step = gap % 4 == 0 ? 4 : gap % 4;
				game.slideReducesCoorY(step);
			}else if(pScrY > pCoorY){
				int gap = pScrY - pCoorY;
				int step = gap % 4 == 0 ? 4 : gap % 4;
				game.slideAddsCoorY(step);
			}
			break;
		case 1:
			if(pScrY < pDownY){
				// Caps slideUD at the remaining distance so one step can't overshoot; e.g. slideUD
				// 6 with gap 4 becomes 4. It returns to 6 only when pScrY reaches the target.
				if(slideUD >= (pDownY - pScrY)){
					slideUD = pDownY - pScrY;
				}
				game.slideReducesCoorY(slideUD);
			}else if(pScrY > pDownY){
				if(slideUD >= (pScrY - pDownY)){
					slideUD = pScrY - pDownY;
				}
				
				game.slideAddsCoorY(slideUD);
			}else{
				slideUD = 6;
			}
			break;
		case 2:
			if(pScrY > pUpY){
				if(slideUD >= (pScrY - pUpY)){
					slideUD = pScrY - pUpY;
				}
				game.slideAddsCoorY(slideUD);
			}else if(pScrY < pUpY){
				if(slideUD >= (pUpY - pScrY)){
					slideUD = pUpY - pScrY;
				}
				game.slideReducesCoorY(slideUD);
			}else{
				slideUD = 6;
			}
			break;
	}
	}
	
	/**
	 * Advances one step of the current state; pCol is first recomputed from the world x.
	 */
	public void action(){
		
		pCol = (game.sCoorX + pScrX) / tileSize;
		
		switch (state) {
		// Turning state entered from pRight/pLeft: if the key for the new facing is still held,
		// walking starts at once, otherwise the player returns to idle.
		case -1://发呆连接状态
			
			//发呆动作轮换
			index = stand % 4 == 0 ? 1 : 0;
			
			stand ++;
			if(stand > 12)
				stand = 0;
			
			slideUpdate();
			
			//右
			if(game.right){
				if(direction == 0){//状态首次转向
					index = 0;
					state = 1;
					
					//地图移动
					if(game.checkIsMoveable()){
						if(pScrX < pCoorX){
							addPlayerScrX(Mpace);
						}else{	
							game.addsCoorX(Mpace);
						}
					}
				}
			}else if(game.left){
				//左
				if(direction == 1){//状态首次转向
					index = 0;
					state = 1;
					
					//地图移动
					if(game.checkIsMoveable()){
						if(pScrX > sWidth - pCoorX){
							reducePlayerScrX(Mpace);
						}else{
							game.reducesCoorX(Mpace);
						}
					}
				}
			}else{
				state = 0;
			}
			
			break;
		case 0://发呆状态
			
			game.isDZ = 0;
			
			//发呆动作轮换
			index = stand % 4 == 0 ? 1 : 0;
			
			stand ++;
			if(stand > 12)
				stand = 0;
			
			slideUpdate();

			
			break;
		case 1://移动状态
			// Walking: moves when possible, otherwise falls if nothing is underfoot, or keeps
			// animating in place.
			if(game.checkIsMoveable()){
			if(direction == 0){
				index++;
				if(index >= seq[state].length){//重新开始
					index = 0;
				}
				
				//人物固定
				if(pScrX < pCoorX){
					addPlayerScrX(Mpace);
				}else{
					
					//地图移动
					game.addsCoorX(Mpace);
					
				}
				
			}else{//向左方向
				index++;
				if(index >= seq[state].length){//重新开始
					index = 0;
				}
				
				//人物固定
				if(pScrX > sWidth - pCoorX){
					reducePlayerScrX(Mpace);
				}else{
					//地图移动
					game.reducesCoorX(Mpace);
				}
				
			}
			}else{
				//检测脚下是否有物体
				if(game.checkIsDrop()){
					index = 0;
				state = 4;
				}else{//不下落
					//动画帧继续
					index++;
					if(index >= seq[state].length){//重新开始
						index = 0;
					}
				}
			}
			
			break;
		case 2://跑动状态
			// With game.checkIfHasNpc(50) true and at least 2 MP, running becomes pOk's charge
			// (state 9) instead of a move.
			if(game.checkIfHasNpc(50) && MP >= 2){
				pOk();
			}else if(game.checkIsMoveable()){
				
			if(direction == 0){
				index++;
				if(index >= seq[state].length){//重新开始
					index = 0;
				}
				
				//人物固定
				if(pScrX < pCoorX){
					addPlayerScrX(Rpace);
				}else{
					
					//地图移动
					game.addsCoorX(Rpace);
					
				}
				
			}else{//向左方向
				index++;
				if(index >= seq[state].length){//重新开始
					index = 0;
				}
				
				//人物固定
				if(pScrX > sWidth - pCoorX){
					reducePlayerScrX(Rpace);
				}else{
					//地图移动
					game.reducesCoorX(Rpace);
				}
			  }
			}else{
				//检测脚下是否有物体
				if(game.checkIsDrop()){
					index = 0;
					state = 4;
				}else{//不下落
					//动画帧继续
					index++;
					if(index >= seq[state].length){//重新开始
						index = 0;
					}
				}
			}
			
			break;
		case 3://跳动移动状态
			// Jump frames: indices 1..3 rise by JumpY, index 4 is the apex, 5..7 descend, and 0
			// and 8 have no movement; every moving frame also drifts JumpX in the facing
			// direction.
			if(index != 0 && index != 8){
				
			//方向
			if(direction == 0){
				
				if(index < 4){
					//向上
					game.reducesCoorY(JumpY);
					
				}else if(index != 4){
					//跳下
					
					if(game.checkIfDownHasNpc(50)  && index > 0 && index < 8 && MP >= 3){//检测跳下去是否有npc
						// A dive started mid-jump replaces this frame's movement and the rest of
						// the jump logic.
						pOk();
						break;
					}
					// On the way down, the player moves on screen until reaching pCoorY, then the
					// map scrolls.
					if(pScrY < pCoorY){
					addPlayerScrY(JumpY);	
					}else{
						//地图移动
					game.addsCoorY(JumpY);
					}
				}
				
				game.addsCoorX(JumpX);
			}else{//向左方向
			
				if(index < 4){
					//向上
					game.reducesCoorY(JumpY);
					
				}else if(index != 4){
					//跳下
					
					if(game.checkIfDownHasNpc(50)  && index > 0 && index < 8 && MP >= 3){//检测跳下去是否有npc
						pOk();
						break;
					}
					if(pScrY < pCoorY){
					addPlayerScrY(JumpY);	
					}else{
						//地图移动
					game.addsCoorY(JumpY);
					}
				}
				
				game.reducesCoorX(JumpX);
			  }
			}
			
			// While rising, landing on a ground tile in a different row, or on the one just below
			// it, ends the jump standing (idle, index 2) snapped to that row.
			if(index > 0 && index < 4){
				int row = (game.sCoorY + pScrY) / tileSize;
				int col = (game.sCoorX + pScrX) / tileSize;
				int tile = game.scroller.getLayer2Value(row, col);
				int below = game.scroller.getLayer2Value(row + 1, col);
				if(tile == cMove && row != pRow){
					pRow = row;
					state = 0;
					index = 2;
					//加上人物在此块上行的位置
					pScrY += pRow * tileSize + tileSize / 2 - (game.sCoorY + pScrY);
					break;
				}
				if(below == cMove && row + 1 != pRow){
					pRow = row + 1;
					state = 0;
					index = 2;
					pScrY += pRow * tileSize + tileSize / 2 - (game.sCoorY + pScrY);
					break;
				}
			}else if(index > 4){//下落阶段检测落脚点
				int row = (game.sCoorY + pScrY) / tileSize;
				int col = (game.sCoorX + pScrX) / tileSize;
				int tile = game.scroller.getLayer2Value(row, col);
				int above = game.scroller.getLayer2Value(row - 1, col);
				int below = game.scroller.getLayer2Value(row + 1, col);
				
				if(tile == cMove){
					pRow = row;
					state = 0;
					index = 2;
					pScrY += pRow * tileSize + tileSize / 2 - (game.sCoorY + pScrY);
					break;
				}
				if(above == cMove){
					pRow = row - 1;
					state = 0;
					index = 2;
				pScrY += pRow * tileSize + tileSize / 2 - (game.sCoorY + pScrY);
					break;
				}
				if(below == cMove){
					pRow = row + 1;
					state = 0;
					index = 2;
				pScrY += pRow * tileSize + tileSize / 2 - (game.sCoorY + pScrY);
					break;
				}
				// With no ground found by index 7, the jump turns into a fall.
				if(index == 7 && tile != cMove && above != cMove && below != cMove){
					index = 0;
					state = 4;
					System.out.println("tiao zhong luo xia ");
					break;
				}
			}
			//动画帧继续
			index++;
			// Once index passes 8, the jump ends standing at idle index 2.
			if(index > 8){
				state = 0;
				index = 2;
			}
			
			break;
		case 4://下落状态
			//向下 
	if(index != 1){
			//地图移动
			game.addsCoorY(JumpY);
			System.out.println("xia luo");
			int row = (game.sCoorY + pScrY) / tileSize;
			int col = (game.sCoorX + pScrX) / tileSize;
			int tile = game.scroller.getLayer2Value(row, col);
			int above = game.scroller.getLayer2Value(row - 1, col); 
		if(tile == cMove){
			pRow = row;
			index = 1;
			pScrY += pRow * tileSize + tileSize / 2 - (game.sCoorY + pScrY);
		}else if(above == cMove){
			pRow = row - 1;
			index = 1;
			pScrY += pRow * tileSize + tileSize / 2 - (game.sCoorY + pScrY);
		}	
	}else{
		state = 0;
		index = 0;	
	}
			break;
		case 5://蹲下状态
			index++;
			if(index >= seq[state].length){
				index = 0;
			}
			slideUpdate();
			
			break;
		case 6:
			index++;
			// The ordinary attack hits only once, on index 1, then returns to idle after its 3
			// frames.
			if(index == 1){//第一帧进行攻击判定
				game.commonAttack(50 ,2);
			}
			if(index >= seq[state].length){
				index = 0;
				state = 0;
			}
			break;
		case 7:	
			index++;
			// The crouch attack hits on every frame, as well as once in pOk, and returns to
			// crouching.
			game.commonAttack(40 ,2);
			if(index >= seq[state].length){
				index = 0;
				state = 5;
			}
			break;
		case 8:
			index++;
			// After its 2 frames, the dive switches to falling and checks for ground at once;
			// index 1 there means it has already landed.
			if(index >= seq[state].length){
				index = 0;
				state = 4;
				
				int row = (game.sCoorY + pScrY) / tileSize;
				int col = (game.sCoorX + pScrX) / tileSize;
				int tile = game.scroller.getLayer2Value(row, col);
				int above = game.scroller.getLayer2Value(row - 1, col);
				
				if(tile == cMove){
					pRow = row;
					index = 1;
					pScrY += pRow * tileSize + tileSize / 2 - (game.sCoorY + pScrY);
				}else if(above == cMove){
					pRow = row - 1;
					index = 1;
					pScrY += pRow * tileSize + tileSize / 2 - (game.sCoorY + pScrY);
				}			
			}
			break;
		case 9://重击状态
			// The charge moves and shows after-images only while movement is possible; either way
			// CIAttack runs each frame for the 7 frames.
			if(game.checkIsMoveable()){
				isCi = true;
			if(direction == 0){
				
				game.CIAttack(30, 2);
				index++;
				if(index >= seq[state].length){//重新开始
					index = 0;
					state = 0;
				}
				
				//人物固定
				if(pScrX < pCoorX){
					addPlayerScrX(Mpace);
				}else{
					
					//地图移动
					game.addsCoorX(Mpace);
					
				}
				
			}else{//向左方向
				game.CIAttack(30, 2);
				index++;
				if(index >= seq[state].length){//重新开始
					index = 0;
					state = 0;
				}
				
				//人物固定
				if(pScrX > sWidth - pCoorX){
					reducePlayerScrX(Mpace);
				}else{
					//地图移动
					game.reducesCoorX(Mpace);
				}
				
			}
			}else{
				//检测脚下是否有物体
				if(game.checkIsDrop()){
					index = 0;
				state = 4;
				}else{//不下落
					//动画帧继续
					isCi = false;
					game.CIAttack(30, 2);
					index++;
					if(index >= seq[state].length){//重新开始
						index = 0;
						state = 0;
					}
				}
			}
			
			break;
		case 10://落叶劲气
			
			game.LJAttack(60, 1);
			
			index++;
			if(index >= seq[state].length){//重新开始
				index = 0;
				state = 0;
			}
			break;
		case 11:
			//执行效果
			//地图敌人攻击判断
			//人物翻转
			index++;
			
			// pOk flips once at the start and this flips at indices 1, 2 and 4: four flips in all,
			// so the move ends facing its starting direction.
			switch (index) {
			case 1:
			case 2:
			case 4:
				direction = direction == 0 ? 1 : 0;
				break;
			}
			game.DZAttack(80, 2);
			if(index >= seq[state].length){
				index = 0;
				state = 0;
				// Clears the flag pOk set when the move began.
				game.isDZ = 0;
			}
			break;
		case 12:
			index++;
				//地图敌人攻击判断
				game.TJAttack(50, 1);
				
				// Index 1 hops up by JumpY and forward by JumpX; after 6 frames it falls, with the
				// same immediate ground check as the dive.
				switch (index) {
				case 1:
					if(direction == 0){
						game.reducesCoorY(JumpY);
						game.addsCoorX(JumpX);
					}else{
						game.reducesCoorY(JumpY);
						game.reducesCoorX(JumpX);
					}
					
					break;

				}
				
				if(index >= seq[state].length){
					index = 0;
					state = 4;
					
					int row = (game.sCoorY + pScrY) / tileSize;
					int col = (game.sCoorX + pScrX) / tileSize;
					int tile = game.scroller.getLayer2Value(row, col);
					int above = game.scroller.getLayer2Value(row - 1, col);
					
					if(tile == cMove){
						pRow = row;
						index = 1;
						pScrY += pRow * tileSize + tileSize / 2 - (game.sCoorY + pScrY);
					}else if(above == cMove){
						pRow = row - 1;
						index = 1;
						pScrY += pRow * tileSize + tileSize / 2 - (game.sCoorY + pScrY);
					}
			}
			break;
		case 13: //被攻击状态
			index++;
			if(index >= seq[state].length){
				index = 0; 
				state = 0;
			}
			
			break;
		case 14://人物死亡状态
			index++;
			// Death loops its two frames indefinitely.
			if(index >= seq[state].length){
				index  = 0;
			}
			break;
		}
	}
	
	/**
	 * On key release, walking stops to idle, and idle, walking and crouching clear slideUDstate so
	 * the view settles back to pCoorY; running and other states continue.
	 */
	public void release(){
		switch (state) {
		case 0:
			slideUDstate = 0;
			break;

		case 1:
			state = 0;
			index = 0;
			slideUDstate = 0;
			break;
		case 5:
			slideUDstate = 0;
			break;
		}
	}
	
	public void pOk(){
		switch (state) {
		case 0:
			//按键判断  玩家按ok键
			//检测技能标志与力量值
			
			if(lq == 3 && LP >=4){//落叶劲气逻辑
			reduceLP(4);
			lq = 0;
			state = 10;
			index = 0;
			pCoorY = pCoorMY;
			break;
			}else if(hq == 3 && LP >= 12){//幻影逻辑
			reduceLP(12);
			game.isDZ = 1;
			direction = direction == 0 ? 1 : 0;
			hq = 0;
			state = 11;
			index = 0;
			pCoorY = pCoorMY;
			break;
			}else if(tj == 3 && LP >= 4){//天绝逻辑
			reduceLP(4);
			tj = 0;
			state = 12;
			index = 0;
			game.TJAttack(50, 2);
			pCoorY = pCoorMY;
			break;
			}
			state = 6;
			index = 0;
			pCoorY = pCoorMY;
			
			break;
		case 2:
			//内力不足
			if(MP < 2){
				
				break;
			}
			MP -= 2;
			if(direction == 1){
				index = 0;
				state = 9; 
				if(game.checkIsMoveable()){
					isCi = true;
					//地图移动
					if(pScrX > sWidth - pCoorX){
						reducePlayerScrX(Mpace);
					}else{
						game.reducesCoorX(Mpace);
					}
				}else{
					isCi = false;
				}
			}else{
				index = 0;
				state = 9;
				if(game.checkIsMoveable()){
					isCi = true;
				//地图移动
				if(pScrX < pCoorX){
					addPlayerScrX(Mpace);
				}else{
					game.addsCoorX(Mpace);
				}
			}else{
				isCi = false;
			}
		}
			break;
		case 3:
			// The dive is only allowed on jump frames 1..7 and costs 3 MP.
			if(index > 0 && index < 8 && MP >= 3){
				MP -= 3;
				game.XPAttack(50, 2);
				
				state = 8;
				index = 0;
			}
			break;
		case 5:
			if(MP < 2){
				break;
			}
			MP -= 2; 
			state = 7;
			index = 0;
			game.commonAttack(40, 2);
			break;
		}
	}
	
	public void pRight(){
		switch (state) {
		case 0:	
			if(direction == 0){//已朝向右方向
			//短时间内连按则跑动
				if(System.currentTimeMillis() - crun <= 400){
					index = 0;
					state = 2;
					//地图移动
					if(game.checkIsMoveable()){
						if(pScrX < pCoorX){
							addPlayerScrX(Rpace);
						}else{
							game.addsCoorX(Rpace);
						}
					}
				}else{
					//状态变更
					index = 0;
					state = 1;
					//地图移动
					if(game.checkIsMoveable()){
					if(pScrX < pCoorX){
						addPlayerScrX(Mpace);
					}else{
						game.addsCoorX(Mpace);
					}
					}
				}
				crun = System.currentTimeMillis();
			}else{
				//状态变更
				direction = 0;
				slideRL = 12;
				state = -1;
				index = 0;
			}
			
			break;
		case 2:
			// Pressing the facing key while running drops to walking.
			if(direction == 0){
			//状态变更
			index = 0;
			state = 1;
			//地图移动
			if(game.checkIsMoveable()){
			if(pScrX < pCoorX){
				addPlayerScrX(Mpace);
			}else{	
				game.addsCoorX(Mpace);
			}
			}
			crun = System.currentTimeMillis();
			}else{
				//状态变更
				direction = 0;
				slideRL = 12;
				state = -1;
				index = 0;
			}
			
			break;
		case 3:
			// In a jump only the facing changes, and that reverses the JumpX drift on later
			// frames.
			if(direction == 1)
				direction = 0;
			break;
		case 5:
			//地图移动
			if(direction == 0){
			//状态变更
			index = 0;
			state = 1;
			if(game.checkIsMoveable()){
			if(pScrX < pCoorX){
				addPlayerScrX(Mpace);
			}else{
				game.addsCoorX(Mpace);
			}
			}
			}else{
				direction = 0;
				slideRL = 12;
			}
			
			break;
		}
	}
	
	public void pLeft(){
		switch (state) {
		case 0:
		if(direction == 1){
			//在短时间内连按左键则跑动
				if(System.currentTimeMillis() - crun <= 400){
					index = 0;
					state = 2;
					//地图移动
					if(game.checkIsMoveable()){
						if(pScrX > sWidth - pCoorX){
							reducePlayerScrX(Rpace);
						}else{
							game.reducesCoorX(Rpace);
						}
					}
				}else{
			//状态变更
			index = 0;
			state = 1;
			//地图移动
			if(game.checkIsMoveable()){
				if(pScrX > sWidth - pCoorX){
					reducePlayerScrX(Mpace);
				}else{
					game.reducesCoorX(Mpace);
				}
			}
				}
				crun = System.currentTimeMillis();
			}else{
				//状态变更
				direction = 1;
				slideRL = 12;
				state = -1;
				index = 0;
			}
			break;
		case 2:
			if(direction == 1){
				//状态变更
				index = 0;
				state = 1;
				//地图移动
				if(game.checkIsMoveable()){
					if(pScrX > sWidth - pCoorX){
						reducePlayerScrX(Mpace);
					}else{
						game.reducesCoorX(Mpace);
					}
				}
			}else{
				//状态变更
				direction = 1;
				slideRL = 12;
				state = -1;
				index = 0;
			}
			
			break;
		case 3:	
			if(direction == 0)
				direction = 1;
			break;
		case 5:
			if(direction == 1){
				index = 0;
				state = 1;
				if(game.checkIsMoveable()){
					if(pScrX > sWidth - pCoorX){
						reducePlayerScrX(Mpace);
					}else{
						game.reducesCoorX(Mpace);
					}
				}
			}else{
			direction = 1;
			slideRL = 12;
		}
			break;
		}
	}
	
	public void pUp(){
		switch (state) {
		case 0:
			// Jumps from idle or running only when no vertical pan is active; from a crouch it
			// stands up and pans toward pDownY.
			if(slideUDstate == 0){
			//状态变更
			index = 0;
			state = 3;
			}
			break;
		case 2:
			if(slideUDstate == 0){
			//状态变更
			index = 0;
			state = 3;
			}
			break;
			
		case 5:
			//状态变更
			state = 0;
			index = 0;
			slideUDstate = 1;
			
			pCoorY = pCoorMY;
			
			break;
		}
	}
	
	public void pDown(){
		switch (state) {
		case 0:
			index = 0;
			state = 5;
			
			pCoorY = pCoorDY;
			
			break;
		case 2:

			index = 0;
			state = 5;
			
			pCoorY = pCoorDY;
			
			break;
		case 5:
			// A second down press while crouching drops through the floor when game.isLuo(pRow) is
			// true; otherwise it pans the view toward pUpY.
			if(game.isLuo(pRow)){
				
				index = 0;
				state = 4;
				slideUDstate = 0;
				pCoorY = pCoorMY;
			}else{
				slideUDstate = 2;
			}
			
			
			break;
		}
	}
	
	public void addPlayerScrY(int c){
		// The bound is checked before adding, so one step may pass sHeight - maxRL before the next
		// call clamps it.
		if(pScrY >= sHeight - maxRL){
			pScrY = sHeight - maxRL;
		}else{
		pScrY += c;
		}
	}
	
	public void addPlayerScrX(int c){
		// Reaching the screen edge also ends the charge after-images.
		if(pScrX >= sWidth - maxRL){
			pScrX = sWidth - maxRL;
			isCi = false;
		}else{
		pScrX += c;
		}
	}
	
	public void reducePlayerScrX(int c){
		if(pScrX <= maxRL){
			pScrX = maxRL;
			isCi = false;
		}else{
		pScrX -= c;
		}
	}
	
	public void reducePlayerScrY(int c){
		if(pScrY <= maxUD){
			pScrY = maxUD;
		}else{
		pScrY -= c;
		}
	}
	
	/**
	 * The shake offsets adjust pScrY with no clamping.
	 */
	public void shakeAddPlayerScrY(int c){
		pScrY += c;
	}
	
	public void shakeReducePlayerScrY(int c){
		pScrY -= c;
	}
}
