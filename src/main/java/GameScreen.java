/*
 * A full-screen canvas that runs the whole game on its own thread: splash images, a rotating
 * one-item menu with scrolling help and about pages, level play, and curtain transitions between
 * levels. run() shows three splash frames, reads the saved level from record store "CQ", then
 * loops at about 16 ticks per second. Each tick advances the menu or play state from key flags set
 * by keyPressed and keyReleased, then forces a repaint. paint() reads the same state flags and the
 * curtain height isKar to choose what to draw. During play, the camera methods and attack helpers
 * work on the shared view offset sCoorX/sCoorY, the player and the NPCs in npcV; init() needs
 * scroller to be set, since it writes scroller.map and reads the map size.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class GameScreen extends FullCanvas implements Runnable {
	Image mw;
	Image company;
	Image logo;
	/**
	 * HUD strip image, loaded on the first play frame and kept for later frames.
	 */
	Image viewd;
	/**
	 * Item image, loaded by init on first need and reused by every later level.
	 */
	Image proImg;
	public Font font=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	AMIDlet mid;//父类接口
	boolean isFlashScreen=true;//是否需要渲染闪屏
	/**
	 * Whether a saved run exists. run() sets it from the record store and starting a game sets it;
	 * runMenu skips item 1 while it is false.
	 */
	boolean isContinue;
	/**
	 * The main loop in run() continues while this is true; exit() clears it, after which run saves
	 * and destroys the MIDlet.
	 */
	boolean isRun=true;
	boolean isMenu=true;
	/**
	 * Set only while runMenu builds a level, so the synchronous repaint made in between draws the
	 * loading screen over the menu.
	 */
	boolean isLoading;
	boolean isPlay;
	boolean isGameover;
	boolean isGoNext;
	boolean isPause;
	/**
	 * True while the pause curtain is still closing in; the pause dialog is drawn only once run
	 * has grown isKar to 30 and cleared this flag.
	 */
	boolean isPKar;
	/**
	 * Curtain-closing phase before a level is loaded; run grows isKar until it passes half the
	 * screen height.
	 */
	boolean isSou;
	/**
	 * Curtain-opening phase after a level starts or resumes; run shrinks isKar by 15 per tick down
	 * to 0.
	 */
	boolean isKai;
	/**
	 * Held-key flags: set on press, cleared on release, and also cleared by runMenu and run when
	 * they consume a press so it acts only once.
	 */
	boolean up;
	boolean down;
	boolean left;
	boolean right;
	boolean ok;
	boolean lkey;
	boolean rkey;
	
	/**
	 * Digit-key flags indexed by keyCode-KEY_NUM0, so only indices 0 to 9 are written.
	 */
	boolean[] keynum=new boolean[12];
	
	/**
	 * Curtain bar height in pixels, drawn as one bar from the top edge and one from the bottom
	 * edge.
	 */
	int isKar;
	/**
	 * Current level, 1 to 6 during play. It is persisted as a single byte by save().
	 */
	int gate=1;
	/**
	 * Splash image index 0 to 2 during the splash, then reused by drawMenu as the pulsing arrow
	 * colour.
	 */
	int flash;
	int tileSize=20;//地图包板的边长,tileSize=20
	int sWidth=240;//屏幕宽度
	int sHeight=320;//屏幕高度
	
	int MaxCX;//最大历坐标x值
	int MaxCY;//最大历坐标y值
	int MinCX;//最小历坐标x值
	int MinCY;//最小历坐标y值
	/**
	 * View offset: a screen X plus sCoorX gives a world X, which is how the attack helpers place
	 * the player among NPCs.
	 */
	int sCoorX;//固定坐标x值
	int sCoorY;//固定坐标y值
	/**
	 * Menu state: 0 to 4 index mStr, 10 is the help page and 11 the about page.
	 */
	int numM;
	/**
	 * Vertical slide offset of the menu label: set to 5 on each item change and counted down to 0
	 * by drawMenu, so the label settles over five paints.
	 */
	int con;
	/**
	 * Half the distance between the menu arrows, cycled from 35 to 45 by drawMenu.
	 */
	int len=35;
	
	/**
	 * Target ticks per second; run waits until 1000/SD = 62 ms have passed since each tick began.
	 */
	int SD=16;
	/**
	 * While positive, paint replaces the map with a full-screen colour flash, counting this up and
	 * resetting it to 0 once it passes 15.
	 */
	int isDZ;
	
	String[] mStr=new String[]{"开始游戏","继续游戏","帮助","关于","退出"};
	/**
	 * Copied line by line into textoutput for the help page; the bracketed headings sit at indices
	 * 0, 5, 11, 13 and 17, which drawHelp colours white.
	 */
	String[] hStr=new String[]{"[帮助]","秦王暴政,民不聊生,江湖人决定趁","秦王出游的机会刺杀秦王...","从西域雪原出发....","一直到秦王行宫....","[操作说明]","向上/2键:跳","向下/8键:下蹲","向左/4键:向左走","向右/6键:向右走","连按两次向前:跑","[普通攻击]增长怒气","确定/5键:普通攻击","[特殊攻击]消耗内力","下蹲+5键:蹲踢","跑+5键:前刺","跳+5键:下劈","[怒气攻击]消耗怒气","1+3+5键:踢击","5+5+5键:连击","4+6+5键:回马枪",""};
	String[] aStr=new String[]{"[关于]","游戏名称:","刺客列传-刺秦","游戏版本:","V1.0.0","服务提供商:","示例科技","客服电话:","010-00000000","E-MAIL:","service@vendor.example",""};
	
	Player player;
	Scroller scroller;
	/**
	 * Items and NPCs of the current level, rebuilt by init; run calls AI on each every tick and
	 * paint draws each.
	 */
	Vector proV;
	Vector npcV;
	
	/**
	 * Starting the thread here means run() begins the splash as soon as the canvas exists.
	 */
	public GameScreen(AMIDlet parent){
		mid=parent;
		new Thread(this).start();
	}
	/**
	 * The branches are exclusive in this order: splash returns early, then menu, then play, and
	 * otherwise the between-level transition.
	 */
	protected void paint(Graphics g){
		g.setFont(font);//设置字体

		if(isFlashScreen){//判断是需要绘制渲染闪屏
			drawFlashScreen(g);//渲染闪屏
			return;//直接返回
		}
		
		if(isMenu){//菜单
			drawMenu(g);
			// Drawn over the menu during the synchronous repaint runMenu makes before the blocking
			// map load.
			if(isLoading){
				g.setColor(0);//读入 后背景色黑色
				g.setClip(0,0,sWidth,sHeight);//所在位置和屏幕尺寸
				g.fillRect(0,0,sWidth,sHeight);//fill填满/rect长方形
				g.setColor(0xffff00);//字体黄色
				g.drawString("第 "+gate+" 关",sWidth/2,sHeight/2-30,Graphics.TOP|Graphics.HCENTER);//打字
				g.drawString("载入中...",sWidth/2,sHeight/2,Graphics.TOP|Graphics.HCENTER);//打字
				return;
			}
		}else if(isPlay){
			
			// Copied once so every layer of this frame is drawn with the same view offset.
			int sx=sCoorX;//XY具体坐标
			int sy=sCoorY;
			
			// Skill flash: the 4+6+5 rage skill sets isDZ to 1, and while it is positive each paint
			// cycles red, black and white over the whole screen. The map and items are skipped, but
			// NPCs and the player are still drawn on top. It stops once isDZ passes 15.
			if(isDZ>0){
				isDZ++;//自加
				switch(isDZ%3){
				case 0:
					g.setColor(0xff0000);//RED
					break;
				case 1:
					g.setColor(0x000000);//黑色
					break;
				case 2:
					g.setColor(0xffffff);
					break;
				default:
					g.setColor(0x000000);
					break;
				}
				g.setClip(0,0,sWidth,sHeight);//g.绘制区域
				g.fillRect(0,0,sWidth,sHeight);//g.绘制形状
				if(isDZ>15){//执行时间防止过久
					isDZ=0;
				}
			}else{//执行地图
				scroller.draw(g,sx,sy);
				for(int i=0;i<proV.size();i++){
					((Property)proV.elementAt(i)).draw(g,sx,sy);
				}
			}
			// NPCs and the player are drawn after the map and items so they appear on top.
			for(int i=0;i<npcV.size();i++){
				NPC lnpc=(NPC)npcV.elementAt(i);
				lnpc.draw(g,sx,sy);
			}
			player.draw(g,sx,sy);
			if(viewd==null){
				viewd=loadImage("/viewd.png");
			}
			g.setClip(0,0,sWidth,sHeight);//g.绘制区域
			// The quotient is taken before the multiply, so the bar scale is whole pixels per
			// point. With maxHPMP 20 that is 5 px per point, so HP 12 draws 60 px.
			int HPW=100/player.maxHPMP*player.HP;//血量绘制
			g.setColor(0xff0000);
			g.fillRect(59,298,HPW,5);
			int MPW=100/player.maxHPMP*player.MP;//内力绘制
			g.setColor(0x00ccff);
			g.fillRect(59,309,MPW,5);
			// The rage bar spans from 319-LP down to 319, so its bottom edge stays fixed while it
			// grows upward. The +6 gives a minimum height; raw rage 0 draws a 6 px bar from 313 to
			// 319.
			int LP=player.LP+6;//怒气
			g.setColor(0xffff00);
			g.fillRect(6,206-LP+102+5+6,35,LP);
			
			// Limits the HUD image to a 176-wide band at the bottom of the screen.
			g.setClip(0,291,176,30);//g.绘制区域
			// The strip is drawn with its bottom edge on the screen bottom, limited by the clip to
			// the HUD band.
			g.drawImage(viewd,0,sHeight,Graphics.BOTTOM|Graphics.LEFT);//g.绘制图像/坐标/区域/anchor
			// getRandom(2) is 0 or 1, so on about half the frames a 5 px slice of the strip,
			// shifted 7 px left, is drawn at x 169, which makes it flicker.
			if(getRandom(2)==1){//g.随机闪出如意
				g.setClip(169,280,5,30);//g.绘制区域
				g.drawImage(viewd,-7,sHeight,Graphics.BOTTOM|Graphics.LEFT);//g.绘制图像/坐标/区域/anchor
			}
			// The soft-key labels match run(): the left soft key continues at the current level
			// and the right soft key returns to the menu.
			if(isGameover){//游戏是否结束
				g.setClip(0,0,sWidth,sHeight);//g.绘制区域
				
				g.setColor(0xffff00);
				g.drawLine(0,282,sWidth,282);//g.绘制线段/坐标/坐标
				g.setColor(0x0);
				g.fillRect(0,283,sWidth,42);
				g.setColor(0xffffff);
				g.drawString("继续游戏",2,sHeight-2,Graphics.BOTTOM|Graphics.LEFT);//打字
				g.drawString("退出游戏",sWidth-2,sHeight-2,Graphics.BOTTOM|Graphics.RIGHT);
				
				g.setColor(0xffff00);
				if(isGoNext){//是否通关
					g.drawString("成功",sWidth/2,sHeight-25,Graphics.TOP|Graphics.HCENTER);//打字
				}else{//否定
					g.drawString("失败",sWidth/2,sHeight-25,Graphics.TOP|Graphics.HCENTER);//打字
				}
			}
			// The two bars grow from isKar 0 to 30 before the dialog appears. The left soft key
			// quits to the menu and the right soft key resumes, as run() handles them.
			if(isPause){//游戏暂停
				g.setClip(0,0,sWidth,sHeight);//g.绘制区域
				g.setColor(0x8b0f00);
				g.fillRect(0,0,sWidth,isKar);//上
				g.fillRect(0,sHeight-isKar,sWidth,isKar);//下
				if(!isPKar){//中部暂停
					int dialogW=240;
					int dialogH=25;
					g.setColor(0x8b0f00);
					g.fillRect((sWidth-dialogW)/2,(sHeight-dialogH)/2,dialogW,dialogH);
					
					g.setColor(0xffff00);
					g.drawString("暂停",sWidth/2,sHeight/2-5-3,Graphics.TOP|Graphics.HCENTER);//打字
	
					g.setColor(0xffffff);
					g.drawString("退出游戏",2,sHeight-2,Graphics.BOTTOM|Graphics.LEFT);//打字
					g.drawString("返回游戏",sWidth-2,sHeight-2,Graphics.BOTTOM|Graphics.RIGHT);
				}
			}
			if(isKai){//开幕
				g.setClip(0,0,sWidth,sHeight);//g.绘制区域
				g.setColor(0x8b0f00);
				g.fillRect(0,0,sWidth,isKar);//g.绘制形状
				g.fillRect(0,sHeight-isKar,sWidth,isKar);//g.绘制形状
			}
		}else{//关卡过渡
			g.setClip(0,0,sWidth,sHeight);//g.绘制区域
			if(isSou){	
				g.setColor(0x8b0f00);
				g.fillRect(0,0,sWidth,isKar);//g.绘制形状
				g.fillRect(0,sHeight-isKar,sWidth,isKar);//g.绘制形状
			}else{//背景
				g.setColor(0x8b0f00);
				g.fillRect(0,0,sWidth,sHeight);//g.绘制形状
				g.setColor(0xffff00);//字体黄色
				if(isGoNext){//过关
					g.drawString("过关",sWidth/2,sHeight/2-30,Graphics.TOP|Graphics.HCENTER);//打字
				}
				g.drawString("第 "+gate+" 关",sWidth/2,sHeight/2,Graphics.TOP|Graphics.HCENTER);//打字
				g.drawString("载入中...",sWidth/2,sHeight/2+30,Graphics.TOP|Graphics.HCENTER);//打字
			}
		}
	}
	
	  public void drawFlashScreen(Graphics g){
			// flash selects the splash image. run() advances it every 2 s, and drawMenu then reuses
			// the same field as the colour of the menu's arrows.
			switch(flash){
			case 0:
				// mw.png and company.png are loaded on every paint, while logo.png is cached.
				// drawMenu draws the cached logo, so it relies on the splash having reached frame
				// 2.
				g.drawImage(loadImage("/mw.png"),sWidth/2,sHeight/2,Graphics.HCENTER|Graphics.VCENTER);
				break;
			case 1:
				g.drawImage(loadImage("/company.png"),sWidth/2,sHeight/2,Graphics.HCENTER|Graphics.VCENTER);
				break;
			case 2:
				if(logo==null){
					logo=loadImage("/logo.png");
				}
				g.drawImage(logo,sWidth/2,sHeight/2,Graphics.HCENTER|Graphics.VCENTER);
				break;
			}
		}
	
		/**
		 * Cases 0 to 4 fall through to one shared body, so every menu item draws the same logo,
		 * arrows and label, differing only by mStr[numM].
		 */
		private void drawMenu(Graphics g) {
			switch(numM){
				case 0:
					
				case 1:

				case 2:
					
				case 3:
					
				case 4:
					
					// Each paint raises the arrow colour by 0x101010 and, once it passes 0xff0000,
					// sets it back to 0x606060, so the arrows pulse.
					if(flash>0xff0000){
						flash=0x606060;
					}else{
						flash+=0x101010;
					}
					// The arrows drift outward by 1 px per paint from 35 to 45, then snap back to
					// 35.
					len++;
					if(len>45){
						len=35;
					}
					g.drawImage(logo,sWidth/2,sHeight/2,Graphics.HCENTER|Graphics.VCENTER);
					g.setColor(flash);
					g.drawString("<<",sWidth/2-len,sHeight-8-27,Graphics.BOTTOM|Graphics.HCENTER);
					g.drawString(">>",sWidth/2+len,sHeight-8-27,Graphics.BOTTOM|Graphics.HCENTER);
					// The label is drawn at sHeight-35-con, so after an item change it starts 5 px
					// higher and settles one pixel per paint.
					con--;
					if(con<=0){
						con=0;
					}
					g.setColor(0xffff00);
					g.drawString(mStr[numM],sWidth/2,sHeight-8-con-27,Graphics.BOTTOM|Graphics.HCENTER);
					
					break;
					
				case 10:
					drawHelp(g,0,5);
					break;
					
				case 11:
					drawAbout(g,0,5);
					break;
			}
		}
		
		public void drawAbout(Graphics g,int x,int y) {
			g.setColor(0);
			g.setClip(0,0,sWidth,sHeight);
			g.fillRect(0,0,sWidth,sHeight);
			int endLine;
			// Draws at most maxRow lines of 20 px each, starting at topLine, and never reads
			// past lineCount.
			if(topLine+maxRow>=lineCount){
				endLine = lineCount;
			}else{
				endLine=topLine+maxRow;
			}
			for(int i=topLine;i<endLine;i++){
				if(i==0){
					g.setColor(0xffffff);
				}else{
					g.setColor(0xffff00);
				}
				g.drawString(textoutput[i],x,y+lineHeight*(i-topLine),Graphics.LEFT|Graphics.TOP);
			}
			drawUpDn(g,maxRow);
		}
		
		public void drawHelp(Graphics g,int x,int y) {
			g.setColor(0);
			g.setClip(0,0,sWidth,sHeight);
			g.fillRect(0,0,sWidth,sHeight);
			int endLine;
			if(topLine+maxRow>=lineCount){
				endLine = lineCount;
			}else{
				endLine=topLine+maxRow;
			}
			for(int i=topLine;i<endLine;i++){
				// These indices are the bracketed heading entries of hStr, so changing hStr means
				// updating this list.
				if(i==0||i==5||i==11||i==13||i==17){
					g.setColor(0xffffff);
				}else{
					g.setColor(0xffff00);
				}
				g.drawString(textoutput[i],x,y+lineHeight*(i-topLine),Graphics.LEFT|Graphics.TOP);
			}
			drawUpDn(g,maxRow);
		}
		
	
		/**
		 * Drawn only when the text is longer than ml lines. The first page shows only the left
		 * band, the last page only the right band (image shifted up 6 px), and middle pages show
		 * both; updn.png is reloaded on each call.
		 */
		public void drawUpDn(Graphics g,int ml) {
			if(lineCount>ml){
				if(topLine==0){
					g.setClip(sWidth/2-5,sHeight-6-10,9,6);
					g.drawImage(loadImage("/updn.png"),sWidth/2-5,sHeight-6-10,0);
				}else if(topLine==lineCount-ml){
					g.setClip(sWidth/2+5,sHeight-6-10,9,6);
					g.drawImage(loadImage("/updn.png"),sWidth/2+5,sHeight-6-6-10,0);
				}else{
					g.setClip(sWidth/2-5,sHeight-6-10,9,6);
					g.drawImage(loadImage("/updn.png"),sWidth/2-5,sHeight-6-10,0);
					g.setClip(sWidth/2+5,sHeight-6-10,9,6);
					g.drawImage(loadImage("/updn.png"),sWidth/2+5,sHeight-6-6-10,0);
				}
			}
		}
		
		
		/**
		 * The same window logic as drawHelp, but all yellow and without clearing the screen,
		 * setting a clip or drawing arrows, so the caller prepares the background.
		 */
		public void drawInfo(Graphics g,int x,int y,int ml) {
			g.setColor(0xffff00);
			int endLine;
			if(topLine+ml>=lineCount){
				endLine = lineCount;
			}else{
				endLine=topLine+ml;
			}
			for(int i=topLine;i<endLine;i++){
				g.drawString(textoutput[i],x,y+lineHeight*(i-topLine),Graphics.LEFT|Graphics.TOP);
			}
		}
		
		
		/**
		 * On IOException it logs and returns null. Callers that cache into a field test for null,
		 * so a failed load is retried on the next call.
		 */
		public Image loadImage(String name){
			Image img=null;
			try {
				img=Image.createImage(name);
			} catch (IOException e) {
				System.out.println("load "+name+" error!");
			}
			return img;
		}
		
		 /**
		  * Vertical shake amplitude in pixels. Each three-tick cycle of run shifts the view up and
		  * then down by shake, then lowers it by 2; from 6 this gives cycles of 6, 4 and 2, then
		  * it stops.
		  */
		 int shake;//抖动
		 int sIn;
		 /**
		  * One list of {row, flag} pairs per level, indexed by gate-1; isLuo reads it.
		  */
		 private int[][][] juLayer={{{15,0},{10,1}},
			 {},
			 {},
			 {{14,0},{8,1},{9,1},{9,1}},
			 {},
			 {{10,0},{5,1}},
			 {},
			 {}};
		 /**
		  * True when row matches an entry of the current gate whose flag is 1. Entries flagged 0
		  * never match, and duplicate entries change nothing.
		  */
		 public boolean isLuo(int row){
		  boolean returnvalue=false;
		  // gate must be at least 1 and no larger than the number of lists here, or this index
		  // goes out of bounds.
		  int[][] temp=juLayer[gate-1];//Level
		  for(int i=0;i<temp.length;i++){
		   if(row==temp[i][0]){
		    if(temp[i][1]==1){
		     returnvalue=true;
		     break;
		    }
		   }
		  }
		  return returnvalue;
		 }
		
		
		 /**
		  * The shake methods move the view without clamping and move the player's screen Y the
		  * opposite way, so the player keeps the same world position while the background jumps.
		  */
		 public void shakeAddsCoorY(int pixel){
			  sCoorY=sCoorY+pixel;
			  player.shakeReducePlayerScrY(pixel);
			 }
			 public void shakeReducesCoorY(int pixel){
			  sCoorY=sCoorY-pixel;
			  player.shakeAddPlayerScrY(pixel);
			 }
			 /**
			  * The scroll is cut to the remaining gap to MaxCX, and the player's screen X is moved
			  * back by the same amount, so the player keeps its world position. Example: sCoorX
			  * 100, MaxCX 110, pixel 15 trims pixel to 10. At or past MaxCX nothing moves.
			  */
			 public void slideAddsCoorX(int pixel){
			  if(sCoorX<MaxCX){//判断右移动
			   if(sCoorX+pixel>MaxCX){//判断移动是否到达顶点
				pixel=MaxCX-sCoorX;//画面移动
			    sCoorX=MaxCX;
			   }else{//没达到的处理
			    sCoorX+=pixel;
			   }
			   player.reducePlayerScrX(pixel);
			  }
			 }
			 /**
			  * The vertical counterpart of slideAddsCoorX: it is clamped at MaxCY and the player's
			  * screen Y is moved back by the distance actually scrolled.
			  */
			 public void slideAddsCoorY(int pixel){
			  if(sCoorY<MaxCY){//判断地图是否下移动
			   if(sCoorY+pixel>MaxCY){//判断移动是否到达顶点
				pixel=MaxCY-sCoorY;
			    sCoorY=MaxCY;
			   }else{
			    sCoorY+=pixel;
			   }
			   player.reducePlayerScrY(pixel);
			  }
			 }
			 /**
			  * Scrolls toward MinCX, trimming the step so it stops exactly at MinCX, and moves the
			  * player's screen X forward by the same distance.
			  */
			 public void slideReducesCoorX(int pixel){
			  if(sCoorX>MinCX){//判断地图左移
			   if(sCoorX-pixel<MinCX){
				pixel=sCoorX-MinCX;
			    sCoorX=MinCX;
			   }else{
			    sCoorX-=pixel;
			   }
			   player.addPlayerScrX(pixel);
			  }
			 }
			 /**
			  * Scrolls up toward MinCY with the same trimming, moving the player's screen Y down
			  * by the distance actually scrolled.
			  */
			 public void slideReducesCoorY(int pixel){
			  if(sCoorY>MinCY){
			   if(sCoorY-pixel<MinCY){
				pixel=sCoorY-MinCY;
			    sCoorY=MinCY;
			   }else{
			    sCoorY-=pixel;
			   }
			   player.addPlayerScrY(pixel);
			  }
			 }
			 /**
			  * True if any NPC on the player's row is ahead within ldis. Facing right (direction
			  * 0) the window is (pcx, pcx+ldis]; facing left it is [pcx-ldis, pcx]. The first
			  * match stops the search.
			  */
			 public boolean checkIfHasNpc(int ldis){
			  boolean returnvalue=false;
			  NPC lnpc=null;
			  int pcx=0;
			  for(int i=0;i<npcV.size();i++){
			   lnpc=(NPC)npcV.elementAt(i);//单独取出npc
			   pcx=player.pScrX+sCoorX;//我方
			   if(player.direction==0){//检查敌我距离
			    if(lnpc.row==player.pRow&&lnpc.nCoorX>pcx&&lnpc.nCoorX<=pcx+ldis){
			     returnvalue=true;//距离小于设定值true
			     break;
			    }
			   }else{
			    if(lnpc.row==player.pRow&&lnpc.nCoorX<=pcx&&lnpc.nCoorX>=pcx-ldis){
			     returnvalue=true;
			     break;
			    }
			   }
			  }
			  return returnvalue;
			 }
			 /**
			  * Hits every NPC on the player's row from half the player's width behind to ldis
			  * ahead, and adds 1 rage per NPC hit. Example: pcx 200, pW 20, ldis 30, facing right
			  * hits nCoorX 190 to 230.
			  */
			 public void commonAttack(int ldis, int damage){
			  for(int i=0;i<npcV.size();i++){
			   NPC lnpc=(NPC)npcV.elementAt(i);//单独取出NPC IN
			   int pcx=player.pScrX+sCoorX;//我方
			   if(player.direction==0){//右侧
			    if(lnpc.row==player.pRow&&lnpc.nCoorX>=pcx-player.pW/2&&lnpc.nCoorX<=pcx+ldis){
			     lnpc.isAttacked(damage, 0);
			     player.addLP(1);
			    }
			   }else{
			    if(lnpc.row==player.pRow&&lnpc.nCoorX<=pcx+player.pW/2&&lnpc.nCoorX>=pcx-ldis){//左面
			     lnpc.isAttacked(damage, 0);
			     player.addLP(1);
			    }
			   }
			  }
			 }
			 /**
			  * No row test here: an NPC matches when its world Y lies from the player's world Y
			  * down to that NPC's image height, and its X lies from 20 px behind to ldis ahead.
			  */
			 public boolean checkIfDownHasNpc(int ldis){
			  boolean returnvalue=false;
			  NPC lnpc=null;
			  int pcx=0;
			  int pcy=0;
			  for(int i=0;i<npcV.size();i++){
			   lnpc=(NPC)npcV.elementAt(i);
			   pcx=player.pScrX+sCoorX;
			   pcy=player.pScrY+sCoorY;
			   if(player.direction==0){
			    if(lnpc.nCoorY>=pcy&&lnpc.nCoorY<=pcy+lnpc.imgH&&lnpc.nCoorX>=pcx-20&&lnpc.nCoorX<=pcx+ldis){
			     returnvalue=true;
			     break;
			    }
			   }else{
			    if(lnpc.nCoorY>=pcy&&lnpc.nCoorY<=pcy+lnpc.imgH&&lnpc.nCoorX>=pcx-ldis&&lnpc.nCoorX<=pcx+20){
			     returnvalue=true;
			     break;
			    }
			   }
			  }
			  return returnvalue;
			 }
			 /**
			  * Same area as checkIfDownHasNpc, damaging every NPC in it and adding 3 rage per hit.
			  */
			 public void XPAttack(int ldis, int damage){
			  for(int i=0;i<npcV.size();i++){
			   NPC lnpc=(NPC)npcV.elementAt(i);//单独取出NPC IN
			   int pcx=player.pScrX+sCoorX;//我方
			   int pcy=player.pScrY+sCoorY;
			   if(player.direction==0){//右
			    if(lnpc.nCoorY>=pcy&&lnpc.nCoorY<=pcy+lnpc.imgH&&lnpc.nCoorX>=pcx-20&&lnpc.nCoorX<=pcx+ldis){
			     lnpc.isAttacked(damage, 0);
			     player.addLP(3);
			    }
			   }else{//左
			    if(lnpc.nCoorY>=pcy&&lnpc.nCoorY<=pcy+lnpc.imgH&&lnpc.nCoorX>=pcx-ldis&&lnpc.nCoorX<=pcx+20){
			     lnpc.isAttacked(damage, 0);
			     player.addLP(3);
			    }
			   }
			  }
			 }
			 /**
			  * Same area as XPAttack, but it gives no rage.
			  */
			 public void TJAttack(int ldis, int damage){
			  for(int i=0;i<npcV.size();i++){
			   NPC lnpc=(NPC)npcV.elementAt(i);//单独取出NPC IN
			   int pcx=player.pScrX+sCoorX;//我方
			   int pcy=player.pScrY+sCoorY;
			   if(player.direction==0){
			    if(lnpc.nCoorY>=pcy&&lnpc.nCoorY<=pcy+lnpc.imgH&&lnpc.nCoorX>=pcx-20&&lnpc.nCoorX<=pcx+ldis){
			     lnpc.isAttacked(damage, 0);
			    }
			   }else{
			    if(lnpc.nCoorY>=pcy&&lnpc.nCoorY<=pcy+lnpc.imgH&&lnpc.nCoorX>=pcx-ldis&&lnpc.nCoorX<=pcx+20){
			     lnpc.isAttacked(damage, 0);
			    }
			   }
			  }
			 }
			 /**
			  * Ignores facing: it hits NPCs on the player's row strictly within ldis on either
			  * side and adds 2 rage per hit.
			  */
			 public void CIAttack(int ldis, int damage){
			  NPC lnpc=null;
			  int pcx=0;
			  int dis=0;
			  for(int i=0;i<npcV.size();i++){
			   lnpc=(NPC)npcV.elementAt(i);//单独取出NPC IN
			   pcx=player.pScrX+sCoorX;//我方
			   dis=lnpc.nCoorX-pcx;
			   if(lnpc.row==player.pRow&&Math.abs(dis)<ldis){
			    lnpc.isAttacked(damage, 0);
			    player.addLP(2);
			   }
			  }
			 }
			 /**
			  * Same area as commonAttack, but it gives no rage.
			  */
			 public void LJAttack(int ldis, int damage){
			  for(int i=0;i<npcV.size();i++){
			   NPC lnpc=(NPC)npcV.elementAt(i);//单独取出NPC IN
			   int pcx=player.pScrX+sCoorX;//我方
			   if(player.direction==0){
			    if(lnpc.row==player.pRow&&lnpc.nCoorX>=pcx-player.pW/2&&lnpc.nCoorX<=pcx+ldis){
			     lnpc.isAttacked(damage, 0);
			    }
			   }else{
			    if(lnpc.row==player.pRow&&lnpc.nCoorX<=pcx+player.pW/2&&lnpc.nCoorX>=pcx-ldis){
			     lnpc.isAttacked(damage, 0);
			    }
			   }
			  }
			 }
			 /**
			  * Ignores both row and facing: every NPC whose X is strictly within ldis of the
			  * player is hit, and no rage is given.
			  */
			 public void DZAttack(int ldis, int damage){
			  NPC lnpc=null;
			  int pcx=0;
			  for(int i=0;i<npcV.size();i++){
			   lnpc=(NPC)npcV.elementAt(i);//单独取出NPC IN
			   pcx=player.pScrX+sCoorX;//我方
			   int dis=Math.abs(lnpc.nCoorX-pcx);
			   if(dis<ldis){
			    lnpc.isAttacked(damage, 0);
			   }
			  }
			 }
			 
			//add&reduce
			 public void addsCoorX(int pixel){
			  if(sCoorX<MaxCX){
			   sCoorX+=pixel;
			   if(sCoorX>=MaxCX){
			    int over=sCoorX-MaxCX;
			    sCoorX=MaxCX;
			    player.addPlayerScrX(over);
			   }
			  }else{
			   player.addPlayerScrX(pixel);
			  }
			 }
			 /**
			  * Vertical version of addsCoorX: the view absorbs the step up to MaxCY and the
			  * remainder moves the player's screen Y.
			  */
			 public void addsCoorY(int pixel){
			  if(sCoorY<MaxCY){
			   sCoorY+=pixel;
			   if(sCoorY>=MaxCY){
			    int over=sCoorY-MaxCY;
			    sCoorY=MaxCY;
			    player.addPlayerScrY(over);
			   }
			  }else{
			   player.addPlayerScrY(pixel);
			  }
			 }
			 /**
			  * The view absorbs the step down to MinCY; the remainder, or the whole step once at
			  * MinCY, moves the player's screen Y up.
			  */
			 public void reducesCoorY(int pixel){
			  if(sCoorY>MinCY){
			   sCoorY-=pixel;
			   if(sCoorY<=MinCY){
			    int over=MinCY-sCoorY;
			    sCoorY=MinCY;
			    player.reducePlayerScrY(over);
			   }
			  }else{
			   player.reducePlayerScrY(pixel);
			  }
			 }
			 /**
			  * Mirror of addsCoorX toward MinCX: any overshoot past MinCX is applied to the
			  * player's screen X.
			  */
			 public void reducesCoorX(int pixel){
			  if(sCoorX>MinCX){
			   sCoorX-=pixel;
			   if(sCoorX<=MinCX){
			    int over=MinCX-sCoorX;
			    sCoorX=MinCX;
			    player.reducePlayerScrX(over);
			   }
			  }else{
			   player.reducePlayerScrX(pixel);
			  }
			 }
		
		/**
		 * Looks at the layer-2 tile beside the player in the facing direction; only the value
		 * player.cMove, set per level in init, counts as passable.
		 */
		public boolean checkIsMoveable(){
			boolean returnvalue=false;
			if(player.direction==0){//右侧
				if(scroller.getLayer2Value(player.pRow,player.pCol+1)==player.cMove){//行列
					returnvalue=true;//可移动
				}
			}else{
				if(scroller.getLayer2Value(player.pRow,player.pCol-1)==player.cMove){
					returnvalue=true;//可移动
				}
			}
			return returnvalue;
		}
		
		/**
		 * True when the layer-2 tile beside the player in the facing direction is 0.
		 */
		public boolean checkIsDrop(){
			boolean returnvalue=true;
			if(player.direction==0){
				if(scroller.getLayer2Value(player.pRow,player.pCol+1)!=0){
					returnvalue=false;
				}
			}else{
				if(scroller.getLayer2Value(player.pRow,player.pCol-1)!=0){
					returnvalue=false;
				}
			}
			return returnvalue;
		}
		
		/**
		 * Key handlers forward moves to the player only during unpaused, unfinished play with a
		 * player present.
		 */
		public boolean pPlayerAction(){//move控制方程
			boolean returnvalue=false;
			if(!isGameover&&!isPause&&!isMenu&&isPlay&&player!=null){
				returnvalue=true;
			}
			return returnvalue;
		}
		
		/**
		 * Called on every direction-key release.
		 */
		public void release(){
			if(player!=null){
				player.release();//释放player
			}
		}
		
		/**
		 * Enters the same pause state as the right soft key in run, so the pause curtain starts
		 * closing from 0.
		 */
		public void pause(){
			if(isFlashScreen){
				return;//渲染中不停止
			}
			if(!isPlay){
				return;//非游戏中不进行
			}
			isPause=true;//停止
			isKar=0;
			isPKar=true;
		}
		
		public void showNotify(){
			
		}
		public void hideNotify(){
			pause();//进入后台自动暂停
		}
		
		/**
		 * Negative codes are the handset's direction, soft and fire keys; each direction has a
		 * digit-key alias.
		 */
		public void keyPressed(int keyCode) {
			if(isFlashScreen){//渲染ing
				return;
			}
			switch(keyCode){
				case KEY_NUM2:
				case -1://上方向键
					up=true;
					if(pPlayerAction())
						player.pUp();
					break;
					
				case KEY_NUM8:
				case -2://下方向键
					down=true;
					if(pPlayerAction())
						player.pDown();
					break;
					
				case KEY_NUM4:
				case -3://左方向键
					left=true;
					if(pPlayerAction())
						player.pLeft();
					break;
					
				case KEY_NUM6:
				case -4://右方向键
					right=true;
					if(pPlayerAction())
						player.pRight();
					break;
					
				case -7://右软键
					rkey=true;
					break;
					
				case -6://左软键
					lkey=true;
					break;
					
				// KEY_NUM5 falls through so it acts as the fire key -5.
				case KEY_NUM5:
					
				case -5:
					ok=true;
					if(pPlayerAction()){
						// A combo counter that has reached 2 is promoted to 3 when this press
						// comes within 500 ms of that combo's previous step, so pOk sees 3.
						if(player.lq==2){
							if(System.currentTimeMillis()-lqlj<500){
								player.lq=3;
							}
						}
						if(player.tj==2){
							if(System.currentTimeMillis()-stj<500){
								player.tj=3;
							}
						}
						if(player.hq==2){
							if(System.currentTimeMillis()-hmq<500){
								player.hq=3;
							}
						}
						player.pOk();
					}	
					break;
			}
			// Recorded for every digit, including those handled above, so playAction can test keys
			// 1 and 3.
			if(keyCode>=KEY_NUM0&&keyCode<=KEY_NUM9){
				keynum[keyCode-KEY_NUM0]=true;//数字锁定
			}
			
			// Runs after pOk, so the step counted here applies to the next press.
			if(pPlayerAction())
				playAction();
		}
		
		/**
		 * Each combo counter goes up by one when its key recurs within 500 ms of the previous
		 * stamp, and wraps to 0 above 2; the stamp is refreshed on every press. Three OK presses
		 * under 500 ms apart after a pause take lq through 0, 1 and 2, and a fourth in time is
		 * promoted to 3.
		 */
		public void playAction(){
			if(ok){
				if(System.currentTimeMillis()-lqlj<500){
					player.lq++;
					if(player.lq>2){
						player.lq=0;
					}
				}
				lqlj=System.currentTimeMillis();
			}
			if(keynum[1]||keynum[3]){
				if(System.currentTimeMillis()-stj<500){
					player.tj++;
					if(player.tj>2){
						player.tj=0;
					}
				}
				stj=System.currentTimeMillis();
			}
			if(left||right){
				if(System.currentTimeMillis()-hmq<500){
					player.hq++;
					if(player.hq>2){
						player.hq=0;
					}
				}
				hmq=System.currentTimeMillis();
			}
		}
		
		/**
		 * Last press times for the key 1/3 combo, the left/right combo and the OK combo; cTme
		 * resets all three to the current time.
		 */
		long stj;
		long hmq;
		long lqlj;
		
		public void cTme() {
			stj=hmq=lqlj=System.currentTimeMillis();
		}

		/**
		 * Each direction release also calls release() so the player can stop.
		 */
		public void keyReleased(int keyCode) {
			if(isFlashScreen){
				return;
			}
			switch(keyCode){
				case KEY_NUM2:
				case -1://上方向键
					up=false;
					release();
					break;
					
				case KEY_NUM8:
				case -2://下方向键
					down=false;
					release();
					break;

				case KEY_NUM4:
				case -3://左方向键
					left=false;
					release();
					break;//人物自停
					
				case KEY_NUM6:
				case -4://右方向键
					right=false;
					release();
					break;
					
				case -7://右软键
					rkey=false;
					break;
					
				case -6://左软键
					lkey=false;
					break;
					
				case KEY_NUM5:
				case -5:
					ok=false;
					break;
			}
			
			if(keyCode>=KEY_NUM0&&keyCode<=KEY_NUM9){
				keynum[keyCode-KEY_NUM0]=false;
			}
		}
				
		/**
		 * Left and right rotate through items 0 to 4, skipping item 1 when no save exists; con=5
		 * restarts the label slide.
		 */
		public void runMenu() {
			switch(numM){
			case 0:
				if(left){
					left=false;
					numM=4;
					con=5;
				}
				if(right){
					right=false;
					if(isContinue){
						numM=1;
					}else{
						numM=2;
					}
					con=5;
				}
				// A new game resets gate to 1. The synchronous repaint shows the loading screen
				// before the blocking map load, and isKar at half the height starts the opening
				// curtain fully closed.
				if(ok||lkey){
					isLoading=true;
					isContinue=true;
					gate=1;
					repaint();
					serviceRepaints();
					scroller=new Scroller(this,sWidth,sHeight,tileSize);
					scroller.loadMap(gate);
					isLoading=false;
					isPlay=true;
					isGoNext=false;
					isKai=true;
					isKar=sHeight/2;
					isMenu=false;
				}
				break;
			case 1:
				if(left){
					left=false;
					numM=0;
					con=5;
				}
				if(right){
					right=false;
					numM=2;
					con=5;
				}
				// Continue keeps the gate read from the record store or reached in the last
				// session.
				if(ok||lkey){
					isLoading=true;
					isContinue=true;
					repaint();
					serviceRepaints();
					scroller=new Scroller(this,sWidth,sHeight,tileSize);
					scroller.loadMap(gate);
					isLoading=false;
					isPlay=true;
					isGoNext=false;
					isKai=true;
					isKar=sHeight/2;
					isMenu=false;
				}
				break;
			case 2:
				if(left){
					left=false;
					if(isContinue){
						numM=1;
					}else{
						numM=0;
					}
					con=5;
				}
				if(right){
					right=false;
					numM=3;
					con=5;
				}
				if(ok||lkey){
					// The flags are cleared so the same press is not read again by the page state
					// on the next tick.
					lkey=false;
					ok=false;
					numM=10;
					
					// The text buffer is blanked before copying; lineCount becomes the number of
					// help lines, 22, which must fit in the 50 slots.
					for(int i=0;i<textoutput.length;i++){
						textoutput[i]="";
					}
					System.gc();
					int q=0;
					for(int i=0;i<hStr.length;i++){
						textoutput[q++]=hStr[i];
					}
					topLine=0;
					lineCount=q;
				}
				break;
			case 3:
				if(left){
					left=false;
					numM=2;
					con=5;
				}
				if(right){
					right=false;
					numM=4;
					con=5;
				}
				if(ok||lkey){
					lkey=false;
					ok=false;
					numM=11;
					for(int i=0;i<textoutput.length;i++){
						textoutput[i]="";
					}
					System.gc();
					int qn=0;
					for(int j=0;j<aStr.length;j++){
						textoutput[qn++]=aStr[j];
					}
					topLine=0;
					lineCount=qn;
				}
				break;
			case 4:
				if(left){
					left=false;
					numM=3;
					con=5;
				}
				if(right){
					right=false;
					numM=0;
					con=5;
				}
				if(ok||lkey){
					lkey=false;
					ok=false;
					exit();
				}
				break;
			case 10:
			
				if(down){
					down=false;
					// topLine is the first visible line. Scrolling down stops when 10 lines
					// remain, so the last page always shows the last 10 lines.
					if((topLine+maxRow)<lineCount){
						topLine++;
					}
				}
				if(up){
					up=false;
					if(topLine>0){
						topLine--;
					}
				}
				// Leaving the page returns to its own menu item.
				if(ok||rkey){
					rkey=false;
					ok=false;
					numM=2;
					con=5;
				}
				break;
				
			case 11:
				
				if(down){
					down=false;
					if((topLine+maxRow)<lineCount){
						topLine++;
					}
				}
				if(up){
					up=false;
					if(topLine>0){
						topLine--;
					}
				}
				if(ok||rkey){
					rkey=false;
					ok=false;
					numM=3;
					con=5;
				}
				break;
			}
		}
		/**
		 * Shared state of the scrolling text pages: first visible line, number of filled lines,
		 * visible lines per page and pixels per line.
		 */
		int topLine;
		int lineCount;
		int maxRow=10;
		int maxColumn=13;
		int lineHeight=20;
		String[] textoutput=new String[50];//最大长度

		/**
		 * Only ends the main loop; run then saves and calls notifyDestroyed.
		 */
		private void exit() {
			isRun=false;//结束主循环
		}
		
		Random random = new Random();
		/**
		 * The unsigned shift clears the sign bit, so the result is 0 to range-1; range must be
		 * positive.
		 */
		public int getRandom(int range){
			return (random.nextInt()>>>1)%range;
		}

		/**
		 * Three splash frames of 2 s each run before anything else, so the splash lasts about 6 s.
		 */
		public void run(){	
			repaint();
			serviceRepaints();
			sleep(2000);
			flash++;
			repaint();
			serviceRepaints();
			sleep(2000);
			flash++;
			repaint();
			serviceRepaints();
			sleep(2000);
			isFlashScreen=false;
			// On first launch record 1 is created holding level 1, so save can later overwrite
			// record 1. When a save exists, the menu starts on item 1.
			try {
				//using rms
				RecordStore record=RecordStore.openRecordStore("CQ", true);
				if(record.getNumRecords()<=0){
					record.addRecord(new byte[]{1},0,1);
					isContinue=false;
				}else{
					numM=1;
					byte[] data=record.getRecord(1);//得到记录
					gate=data[0];
					// The byte is read signed, so stored values of 0 or below are reset to level
					// 1.
					if(gate<=0){
						gate=1;
					}
					isContinue=true;
				}
				record.closeRecordStore();
				record=null;
				System.gc();
			} catch (RecordStoreFullException e) {
				e.printStackTrace();
			} catch (RecordStoreNotFoundException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
			while(isRun){
				long curtime=System.currentTimeMillis();
				Thread.yield();
				if(isMenu){
					runMenu();
				}else if(isPlay){
					// Right soft key drops the level and returns to the menu. Left soft key drops
					// it too but closes the curtain, so the transition branch reloads the current
					// gate.
					if(isGameover){//游戏结束
						if(rkey){
							isGoNext=false;
							rkey=false;
							isGameover=false;
							isPlay=false;
							isMenu=true;
							player=null;
							scroller=null;
							System.gc();
						}
						if(lkey){
							isGoNext=false;
							lkey=false;
							isGameover=false;
							isPlay=false;
							
							player=null;
							scroller=null;
							System.gc();
							
							isKar=0;
							isSou=true;
						}
					}else if(isPause){//游戏暂停
						// The pause curtain grows 15 px per tick and stops at 30; only then are
						// the soft keys read.
						if(isPKar){
							isKar+=15;
							if(isKar>=30){
								isKar=30;
								isPKar=false;
							}
						}else{
							if(rkey){//继续
								rkey=false;
								isPause=false;
								isKai=true;
							}
							if(lkey){//退出
								lkey=false;
								isPause=false;
								isPlay=false;
								isMenu=true;
								
								player=null;
								scroller=null;
								System.gc();

							}
						}
					}else{//游戏进行中
						player.action();
						// txb stays 1 only when npcV has no non-null entry, which marks the level
						// as cleared.
						int txb=1;
						NPC lnpc=null;
						for(int i=0;i<npcV.size();i++){
							lnpc=(NPC)npcV.elementAt(i);
							if(lnpc!=null){
								txb=0;
								lnpc.AI();
							}
						}
						if(txb!=0){//怪物全灭
							// Clearing level 6 wraps gate to 1 and shows the success game-over
							// screen. Both continue statements skip the curtain step, the repaint
							// and the frame wait of this tick.
							gate++;
							if(gate>6){
								gate=1;
								isGameover=true;
								isGoNext=true;
								continue;
							}else{
								isGoNext=true;
								isPlay=false;
								
								player=null;
								scroller=null;
								System.gc();
								
								isSou=true;
								isKar=0;
								continue;
							}
						}else{
							Property pro;
							for(int i=0;i<proV.size();i++){
								pro=(Property)proV.elementAt(i);
								pro.AI();
							}
							if(rkey){
								rkey=false;
								isPause=true;
								isKar=0;
								isPKar=true;
							}
							// sIn steps 0, 1, 2: shift up, shift back down, then lower the
							// amplitude and restart.
							if(shake>0){//抖动操作
								switch(sIn++){
								case 0:
									shakeReducesCoorY(shake);
									break;
								case 1:
									shakeAddsCoorY(shake);
									break;
								case 2:
									shake-=2;
									sIn=0;
									break;
								}
							}
						}
					}
					// Runs in every play sub-state, so the curtain opens during pause and game
					// over as well.
					if(isKai){//开幕
						isKar-=15;
						if(isKar<=0){
							isKar=0;
							isKai=false;
						}
					}
				}else{
					// The curtain grows 15 px per tick; from 0 it first passes 160 on the eleventh
					// tick and is clamped to 160.
					if(isSou){//黑幕合拢
						isKar+=15;
						if(isKar>sHeight/2){
							isKar=sHeight/2;
							isSou=false;
						}
					}else{
						// Saved before loading, so the stored gate is the level being entered.
						save();

						scroller=new Scroller(this,sWidth,sHeight,tileSize);
						scroller.loadMap(gate);
						isPlay=true;
						isGoNext=false;
						isKai=true;
						isKar=sHeight/2;
					}
				}
				repaint();
				serviceRepaints();
				// Busy-waits, yielding, until 62 ms have passed since the tick began; a slow tick
				// gets no wait.
				while(System.currentTimeMillis()-curtime<1000/SD){
					Thread.yield();//线程暂停
				}
			}
			save();
			
			mid.notifyDestroyed();
		}
		
		/**
		 * Overwrites record 1 with gate as one byte; it relies on record 1 created by run on first
		 * launch.
		 */
		public void save(){
			try {
				RecordStore record=RecordStore.openRecordStore("CQ", true);//RMS记录游戏进程
				byte[] data=new byte[]{(byte)gate};
				record.setRecord(1,data,0,data.length);
				record.closeRecordStore();
				record=null;
				System.gc();
			} catch (RecordStoreFullException e) {
				e.printStackTrace();
			} catch (RecordStoreNotFoundException e) {
				e.printStackTrace();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
		
		public void sleep(long mills){
			try {
				Thread.sleep(mills);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		/**
		 * The image locals start as null, so each call loads its images anew; only proImg is kept
		 * between levels.
		 */
		public void init(int gate, int row, int col) {
			Image playerImg = null;
			Image guard3Img = null;
			Image guard2Img = null;
			Image guard1Img = null;
			Image knightImg = null;
			System.gc();
			if(playerImg==null){
				playerImg=loadImage("/player.png");
			}
			// The player is created first because each level's setup reads its pScrX and pScrY.
			player=new Player(this,sWidth,sHeight,row,col,tileSize,playerImg);
			switch(gate){
			case 1:

				scroller.map=loadImage("/map1.png");//载入地图
				
				// The layer-2 tile value that checkIsMoveable treats as passable on this level.
				player.cMove=53;

				// Places the view so the centre of the start tile (col*20+10) falls on the
				// player's screen X. For example, col 2 gives world X 50; with pScrX 60 the view
				// would be at -10. That is below MinCX 20, so it is clamped to 20 and pScrX
				// becomes 30.
				sCoorX=col*tileSize+tileSize/2-player.pScrX;//角色位置固定
				sCoorY=row*tileSize+tileSize/2-player.pScrY;
				// The view stops one tile short of the map's right edge: with mapWidth 110, MaxCX
				// is 109*20-240 = 1940. MinCX keeps one tile at the left edge.
				MaxCX=(scroller.mapWidth-1)*scroller.tileSize-sWidth;//最大坐标
				MinCX=1*scroller.tileSize;
				MaxCY=(scroller.mapHeight-1)*scroller.tileSize-sHeight;
				MinCY=1*scroller.tileSize;
				if(sCoorX<MinCX){
					sCoorX=MinCX;
					player.pScrX=col*tileSize+tileSize/2-sCoorX;//玩家角色位置
				}
				// Same clamp as X: the view is held at MinCY and the player's screen Y is
				// recomputed so the start tile stays under the player.
				if(sCoorY<MinCY){
					sCoorY=MinCY;
					player.pScrY=row*tileSize+tileSize/2-sCoorY;//角色固定位置再算
				}
				
				proV=new Vector();
				if(proImg==null){
					proImg=loadImage("/property.png");
				}
				// The last argument selects the variant; it matches the image passed, with 0, 1
				// and 2 for the three guard images and 3 for the knight.
				proV.addElement(new Property(this,player,15,72,proImg,0));
				proV.addElement(new Property(this,player,10,46,proImg,0));
				proV.addElement(new Property(this,player,10,90,proImg,1));
				proV.addElement(new Property(this,player,15,101,proImg,1));
				
				npcV=new Vector();
				
				if(guard3Img==null){
					guard3Img=loadImage("/guard3.png");
				}
				npcV.addElement(new Guard(this,player,10,37,guard3Img,2));
				npcV.addElement(new Guard(this,player,15,50,guard3Img,2));
				npcV.addElement(new Guard(this,player,10,97,guard3Img,2));
				npcV.addElement(new Guard(this,player,15,80,guard3Img,2));
				
				if(guard1Img==null){
					guard1Img=loadImage("/guard1.png");
				}
				npcV.addElement(new Guard(this,player,15,28,guard1Img,0));
				npcV.addElement(new Guard(this,player,15,36,guard1Img,0));
				npcV.addElement(new Guard(this,player,15,41,guard1Img,0));
				npcV.addElement(new Guard(this,player,15,66,guard1Img,0));
				npcV.addElement(new Guard(this,player,15,85,guard1Img,0));
				npcV.addElement(new Guard(this,player,15,90,guard1Img,0));
				break;
			// Same setup as level 1 with map2 and passable tile 10.
			case 2:
				scroller.map=loadImage("/map2.png");
				player.cMove=10;
				sCoorX=col*tileSize+tileSize/2-player.pScrX;
				sCoorY=row*tileSize+tileSize/2-player.pScrY;
				MaxCX=(scroller.mapWidth-1)*scroller.tileSize-sWidth;
				MinCX=1*scroller.tileSize;
				MaxCY=(scroller.mapHeight-1)*scroller.tileSize-sHeight;
				MinCY=1*scroller.tileSize;
				if(sCoorX<MinCX){
					sCoorX=MinCX;
					player.pScrX=col*tileSize+tileSize/2-sCoorX;
				}
				if(sCoorY<MinCY){
					sCoorY=MinCY;
					player.pScrY=row*tileSize+tileSize/2-sCoorY;
				}
				proV=new Vector();
				if(proImg==null){
					proImg=loadImage("/property.png");
				}
				proV.addElement(new Property(this,player,14,53,proImg,0));
				proV.addElement(new Property(this,player,14,90,proImg,0));
				proV.addElement(new Property(this,player,14,72,proImg,1));
				npcV=new Vector();
				if(guard1Img==null){
					guard1Img=loadImage("/guard1.png");
				}
				npcV.addElement(new Guard(this,player,14,16,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,59,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,80,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,96,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,107,guard1Img,0));
				if(guard2Img==null){
					guard2Img=loadImage("/guard2.png");
				}
				npcV.addElement(new Guard(this,player,14,30,guard2Img,1));
				npcV.addElement(new Guard(this,player,14,38,guard2Img,1));
				npcV.addElement(new Guard(this,player,14,65,guard2Img,1));
				npcV.addElement(new Guard(this,player,14,70,guard2Img,1));
				npcV.addElement(new Guard(this,player,14,93,guard2Img,1));
				break;
			// Same setup with map3 and passable tile 35.
			case 3:
				scroller.map=loadImage("/map3.png");
				player.cMove=35;
				sCoorX=col*tileSize+tileSize/2-player.pScrX;
				sCoorY=row*tileSize+tileSize/2-player.pScrY;
				MaxCX=(scroller.mapWidth-1)*scroller.tileSize-sWidth;
				MinCX=1*scroller.tileSize;
				MaxCY=(scroller.mapHeight-1)*scroller.tileSize-sHeight;
				MinCY=1*scroller.tileSize;
				if(sCoorX<MinCX){
					sCoorX=MinCX;
					player.pScrX=col*tileSize+tileSize/2-sCoorX;
				}
				if(sCoorY<MinCY){
					sCoorY=MinCY;
					player.pScrY=row*tileSize+tileSize/2-sCoorY;
				}
				proV=new Vector();
				if(proImg==null){
					proImg=loadImage("/property.png");
				}
				proV.addElement(new Property(this,player,12,50,proImg,0));
				proV.addElement(new Property(this,player,12,23,proImg,1));
				proV.addElement(new Property(this,player,12,86,proImg,1));
				npcV=new Vector();
				if(guard1Img==null){
					guard1Img=loadImage("/guard1.png");
				}
				npcV.addElement(new Guard(this,player,12,10,guard1Img,0));
				npcV.addElement(new Guard(this,player,12,29,guard1Img,0));
				npcV.addElement(new Guard(this,player,12,34,guard1Img,0));
				npcV.addElement(new Guard(this,player,12,64,guard1Img,0));
				npcV.addElement(new Guard(this,player,12,71,guard1Img,0));
				npcV.addElement(new Guard(this,player,12,82,guard1Img,0));
				npcV.addElement(new Guard(this,player,12,99,guard1Img,0));
				if(guard2Img==null){
					guard2Img=loadImage("/guard2.png");
				}
				npcV.addElement(new Guard(this,player,12,13,guard2Img,1));
				npcV.addElement(new Guard(this,player,12,16,guard2Img,1));
				npcV.addElement(new Guard(this,player,12,30,guard2Img,1));
				npcV.addElement(new Guard(this,player,12,42,guard2Img,1));
				npcV.addElement(new Guard(this,player,12,73,guard2Img,1));
				npcV.addElement(new Guard(this,player,12,84,guard2Img,1));
				npcV.addElement(new Guard(this,player,12,90,guard2Img,1));
				npcV.addElement(new Guard(this,player,12,102,guard2Img,1));
				if(guard3Img==null){
					guard3Img=loadImage("/guard3.png");
				}
				npcV.addElement(new Guard(this,player,12,48,guard3Img,2));
				npcV.addElement(new Guard(this,player,12,102,guard3Img,2));
				break;
			// Same setup with map4 and passable tile 21.
			case 4:
				scroller.map=loadImage("/map4.png");
				player.cMove=21;
				sCoorX=col*tileSize+tileSize/2-player.pScrX;
				sCoorY=row*tileSize+tileSize/2-player.pScrY;
				MaxCX=(scroller.mapWidth-1)*scroller.tileSize-sWidth;
				MinCX=1*scroller.tileSize;
				MaxCY=(scroller.mapHeight-1)*scroller.tileSize-sHeight;
				MinCY=1*scroller.tileSize;
				if(sCoorX<MinCX){
					sCoorX=MinCX;
					player.pScrX=col*tileSize+tileSize/2-sCoorX;
				}
				if(sCoorY<MinCY){
					sCoorY=MinCY;
					player.pScrY=row*tileSize+tileSize/2-sCoorY;
				}
				proV=new Vector();
				if(proImg==null){
					proImg=loadImage("/property.png");
				}
				proV.addElement(new Property(this,player,9,39,proImg,0));
				proV.addElement(new Property(this,player,14,76,proImg,0));
				proV.addElement(new Property(this,player,14,20,proImg,1));
				proV.addElement(new Property(this,player,14,64,proImg,1));
				npcV=new Vector();
				if(guard1Img==null){
					guard1Img=loadImage("/guard1.png");
				}
				npcV.addElement(new Guard(this,player,14,17,guard1Img,0));
				npcV.addElement(new Guard(this,player,9,33,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,42,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,44,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,56,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,58,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,68,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,79,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,82,guard1Img,0));

				if(guard3Img==null){
					guard3Img=loadImage("/guard3.png");
				}
				npcV.addElement(new Guard(this,player,14,10,guard3Img,2));
				npcV.addElement(new Guard(this,player,14,35,guard3Img,2));
				npcV.addElement(new Guard(this,player,14,50,guard3Img,2));
				npcV.addElement(new Guard(this,player,9,73,guard3Img,2));
				npcV.addElement(new Guard(this,player,14,70,guard3Img,2));
				npcV.addElement(new Guard(this,player,14,81,guard3Img,2));

				break;
			// Same setup with map5 and passable tile 12.
			case 5:
				scroller.map=loadImage("/map5.png");
				player.cMove=12;
				sCoorX=col*tileSize+tileSize/2-player.pScrX;
				sCoorY=row*tileSize+tileSize/2-player.pScrY;
				MaxCX=(scroller.mapWidth-1)*scroller.tileSize-sWidth;
				MinCX=1*scroller.tileSize;
				MaxCY=(scroller.mapHeight-1)*scroller.tileSize-sHeight;
				MinCY=1*scroller.tileSize;
				if(sCoorX<MinCX){
					sCoorX=MinCX;
					player.pScrX=col*tileSize+tileSize/2-sCoorX;
				}
				if(sCoorY<MinCY){
					sCoorY=MinCY;
					player.pScrY=row*tileSize+tileSize/2-sCoorY;
				}
				proV=new Vector();
				if(proImg==null){
					proImg=loadImage("/property.png");
				}
				proV.addElement(new Property(this,player,14,50,proImg,0));
				proV.addElement(new Property(this,player,14,88,proImg,0));
				proV.addElement(new Property(this,player,14,31,proImg,1));
				proV.addElement(new Property(this,player,14,84,proImg,1));
				npcV=new Vector();
				if(guard1Img==null){
					guard1Img=loadImage("/guard1.png");
				}
				npcV.addElement(new Guard(this,player,14,5,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,15,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,24,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,30,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,48,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,55,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,65,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,73,guard1Img,0));
				npcV.addElement(new Guard(this,player,14,107,guard1Img,0));
				if(guard2Img==null){
					guard2Img=loadImage("/guard2.png");
				}
				npcV.addElement(new Guard(this,player,14,10,guard2Img,1));
				npcV.addElement(new Guard(this,player,14,15,guard2Img,1));
				npcV.addElement(new Guard(this,player,14,26,guard2Img,1));
				npcV.addElement(new Guard(this,player,14,38,guard2Img,1));
				npcV.addElement(new Guard(this,player,14,72,guard2Img,1));
				npcV.addElement(new Guard(this,player,14,77,guard2Img,1));
				npcV.addElement(new Guard(this,player,14,84,guard2Img,1));
				npcV.addElement(new Guard(this,player,14,100,guard2Img,1));
				break;
			// Same setup with map6 and passable tile 5; this level adds one Knight as the last
			// NPC.
			case 6:
				scroller.map=loadImage("/map6.png");
				player.cMove=5;
				sCoorX=col*tileSize+tileSize/2-player.pScrX;
				sCoorY=row*tileSize+tileSize/2-player.pScrY;
				MaxCX=(scroller.mapWidth-1)*scroller.tileSize-sWidth;
				MinCX=1*scroller.tileSize;
				MaxCY=(scroller.mapHeight-1)*scroller.tileSize-sHeight;
				MinCY=1*scroller.tileSize;
				if(sCoorX<MinCX){
					sCoorX=MinCX;
					player.pScrX=col*tileSize+tileSize/2-sCoorX;
				}
				if(sCoorY<MinCY){
					sCoorY=MinCY;
					player.pScrY=row*tileSize+tileSize/2-sCoorY;
				}
				proV=new Vector();
				if(proImg==null){
					proImg=loadImage("/property.png");
				}
				proV.addElement(new Property(this,player,13,23,proImg,0));
				proV.addElement(new Property(this,player,13,60,proImg,0));
				proV.addElement(new Property(this,player,13,92,proImg,0));
				proV.addElement(new Property(this,player,13,48,proImg,1));
				proV.addElement(new Property(this,player,13,93,proImg,1));
				npcV=new Vector();
				if(guard2Img==null){
					guard2Img=loadImage("/guard2.png");
				}
				npcV.addElement(new Guard(this,player,13,13,guard2Img,1));
				npcV.addElement(new Guard(this,player,13,20,guard2Img,1));
				npcV.addElement(new Guard(this,player,13,31,guard2Img,1));
				npcV.addElement(new Guard(this,player,13,53,guard2Img,1));
				npcV.addElement(new Guard(this,player,13,68,guard2Img,1));
				npcV.addElement(new Guard(this,player,13,83,guard2Img,1));
				npcV.addElement(new Guard(this,player,13,95,guard2Img,1));
				if(guard3Img==null){
					guard3Img=loadImage("/guard3.png");
				}
				npcV.addElement(new Guard(this,player,13,11,guard3Img,2));
				npcV.addElement(new Guard(this,player,13,46,guard3Img,2));
				npcV.addElement(new Guard(this,player,13,56,guard3Img,2));
				npcV.addElement(new Guard(this,player,13,80,guard3Img,2));
				npcV.addElement(new Guard(this,player,13,15,guard3Img,2));
				npcV.addElement(new Guard(this,player,13,40,guard3Img,2));
				npcV.addElement(new Guard(this,player,13,53,guard3Img,2));
				npcV.addElement(new Guard(this,player,13,85,guard3Img,2));
				if(knightImg==null){
					knightImg=loadImage("/knight.png");
				}
				npcV.addElement(new Knight(this,player,13,104,knightImg,3));
				
				break;
			}
		}
}
