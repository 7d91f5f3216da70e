/*
 * Runs the shared frame loop and input handling for an applet game. start() launches a thread
 * whose run() calls runMaeshori once and enters title mode, then repeats a fixed sequence each
 * pass: handleKeyboard, the run hook chosen by mode, paintOffscreen and repaint, sleeping to fill
 * WAIT_TIME milliseconds. AWT listener callbacks record mouse position, clicks and the pressed
 * state of a fixed set of keys in fields that the loop polls. Each start or end method switches
 * mode and clears mouse and key state, and the per-mode hooks are empty here.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;

// ゲームアプレットの共通処理関数
public class GameApp extends Applet implements Runnable, MouseListener, MouseMotionListener, KeyListener {

	// 実行用のスレッド
	private Thread animation = null;

	// モード
	protected int mode = -1;
	//初期化中
	protected static final int MODE_READY = -1;
	//タイトル
	protected static final int MODE_TITLE = 0;
	//ゲーム
	protected static final int MODE_GAME = 5;
	//エンディング
	protected static final int MODE_ENDING = 9;
	//ステージ開始
	protected static final int MODE_STAGE_START = 10;
	//ステージ終了
	protected static final int MODE_STAGE_END = 11;
	//エントリー
	protected static final int MODE_ENTRY = 20;
	//ゲームオーバー
	protected static final int MODE_GAMEOVER = 99;

	/**
	 * Toggled by handleKeyboard when P is released in game mode; pressing E while paused returns
	 * to the title.
	 */
	protected boolean pause = false;

	// サウンド
	protected boolean soundOn = false;

	// 繰り返し間隔
	protected long WAIT_TIME;

	protected boolean debug = false;

	// 画面サイズ
	public static int width, height;

	// マウスデータ
	protected int mouseX, mouseY;

	public GameApp() {
		super();
	}

	// パラメーター取得
	protected int getIntParam(String n, int d) {
		int p;
		String s = getParameter(n);
		// A missing parameter gives null and a non-numeric one such as "abc" fails to parse;
		// either exception is caught and d is returned.
		try {
			p = Integer.valueOf(s).intValue();
		} catch (Exception e) {
			p = d;
		}
		return p;
	}

	// アプリケーションを読み込み初期化した時に一番初めに呼び出される
	public void init() {
		// ゲーム準備中
		mode = MODE_READY;
		showStatus("NOW LOADING ...");		
		// Size is copied from the applet bounds into static fields, so any code reading
		// GameApp.width or height sees the last initialised applet's size.
		width = getBounds().width;
		height = getBounds().height;

		// The applet listens to itself, so the listener methods below fill the input fields that
		// the game thread reads.
		removeAll();
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
	}

	/**
	 * Every mode switch follows this pattern: set mode, then clear click, button and key flags so
	 * a press that ended the previous screen is not read again by the next one.
	 */
	public void startTitle() {
		// タイトルモード
		mode = MODE_TITLE;
		initMouse();
		initKey();
	}
	public void startGame() {
		// ゲームモード
		mode = MODE_GAME;
		initMouse();
		initKey();
	}
	public void endGame() {
	    // エンディングモード
	    mode = MODE_ENDING;
	    initMouse();
	    initKey();
	}
	public void startEntry() {
	    // エントリーモード
	    mode = MODE_ENTRY;
	    initMouse();
	    initKey();
	}
	public void startStage() {
	    // ステージ開始モード
	    mode = MODE_STAGE_START;
	    initMouse();
	    initKey();
	}
	public void endStage() {
	    // ステージ終了モード
	    mode = MODE_STAGE_END;
	    initMouse();
	    initKey();
	}
	public void gameOver() {
	    // ゲームオーバー
	    mode = MODE_GAMEOVER;
	    initMouse();
	    initKey();
	}

	//----  マウス処理  ----

	// Mouse 画面クリック（PRESS &　RELEASE）
	protected boolean flgClick = false;
	// Mouse 画面クリック
	private boolean mouseDown = false;
	/**
	 * Position of the most recent button press, kept after release.
	 */
	protected int clickX, clickY;

	public synchronized void mouseClicked (MouseEvent e) {
		// Only initMouse clears this in this class, so it means a click happened since the last
		// mode change.
		flgClick = true;
	}

	public synchronized void mouseEntered (MouseEvent e) {
	}

	public synchronized void mouseExited (MouseEvent e) {
	}

	public synchronized void mousePressed (MouseEvent e) {
		mouseDown = true;
		clickX = e.getX();
		clickY = e.getY();
	}

	public synchronized void mouseReleased (MouseEvent e) {
		mouseDown = false;
	}

	public synchronized void mouseMoved (MouseEvent e) {
		mouseX = e.getX();
		mouseY = e.getY();
	}

	public synchronized void mouseDragged (MouseEvent e) {
		// Dragging updates the same position as plain movement.
		mouseMoved (e);
	}

	public void initMouse() {
		flgClick = false;
		mouseDown = false;
	}

	public int getMouseX() { return mouseX; }
	public int getMouseY() { return mouseY; }
	public boolean getMouseClick() { return flgClick; }
	public boolean getMouseDown() { return mouseDown; }

	//----  キーボード処理  ----

	public synchronized void keyPressed (KeyEvent e) {
		keyboardEvent( e.getKeyCode(), true );
	}

	public synchronized void keyReleased (KeyEvent e) {
		keyboardEvent( e.getKeyCode(), false );
	}

	public synchronized void keyTyped (KeyEvent e) {
	}

	// キーの種類（この順番に)
	protected boolean[] key = new boolean[SUU_KEY];

	private static final int SUU_KEY = 20;

	/**
	 * Previous-pass states of S and P, so handleKeyboard acts once when each key is released.
	 */
	private boolean svKeyPause;
	private boolean svKeySound;

	// キーをクリアする。
	protected void initKey() {
		for (int i = 0; i < SUU_KEY; i++) {
			key[i] = false;
		}
		svKeyPause = false;
		svKeySound = false;
	}

	/**
	 * Unlisted keys hit default and are ignored; auto-repeated presses just write true again.
	 */
	protected void keyboardEvent( int code, boolean status ) {
		switch (code) {

		case KeyEvent.VK_DOWN:		//カーソル下
			key[6] = status;
			break;

		case KeyEvent.VK_UP:		//カーソル上
			key[4] = status;
			break;

		// テンキー８：上 6：右 2：下 4：左
		case KeyEvent.VK_NUMPAD6:	//テンキー右
			key[9] = status;
			break;
		case KeyEvent.VK_NUMPAD4:	//テンキー左
			key[11] = status;
			break;
		case KeyEvent.VK_NUMPAD8:	//テンキー上
			key[8] = status;
			break;
		case KeyEvent.VK_NUMPAD2:	//テンキー下
			key[10] = status;
			break;

		case KeyEvent.VK_RIGHT:		//カーソル右
			key[5] = status;
			break;

		case KeyEvent.VK_LEFT:		//カーソル左
			key[7] = status;
			break;

		// シークレットコマンド
		case KeyEvent.VK_E: //ポーズ中はタイトルへ戻る
			key[0] = status;
			break;
		case KeyEvent.VK_C:
			key[1] = status;
			break;
		case KeyEvent.VK_S: //サウンド
			key[2] = status;
			break;
		case KeyEvent.VK_P: //ポーズ
			key[3] = status;
			break;
		case KeyEvent.VK_SPACE:
			key[12] = status;
			break;
		case KeyEvent.VK_Z:
			key[13] = status;
			break;
		case KeyEvent.VK_I:
			key[14] = status;
			break;
		case KeyEvent.VK_L:
			key[15] = status;
			break;
		case KeyEvent.VK_M:
			key[16] = status;
			break;
		case KeyEvent.VK_J:
			key[17] = status;
			break;
		case KeyEvent.VK_ENTER:
			key[18] = status;
			break;
		default:
			break;
		}	//switch
	}

	// キーボードの処理をする。
	protected void handleKeyboard() {

		// sound on off（キーを離した時に切り替え）
		if (!key[2]) {
			// Saved true with key[2] now false means S went up since the last pass: toggles happen
			// once per release, however long S was held.
			if (svKeySound) {
				if (soundOn == true) {
					setSound( false );
					soundStop();
				} else {
					setSound( true );
				}
			}
		}
		svKeySound = key[2];

		// 各モード時の処理
		switch (mode) {
		case MODE_GAME:

			// pause 中に E でタイトルへ
			if (key[0]&&(pause)) {
				pause = false;
				startTitle();
				return;
			}

			// pause
			if (!key[3]) {
				if (svKeyPause) {
					if (pause) {
						pause = false;
					} else {
						pause = true;
					}
				}
			}
			svKeyPause = key[3];

		default:
			break;
		
		}		//switch

	}

	// ----- アプリケーションの実行処理 -----

	public void update(Graphics g){
		// Paints directly, skipping the default background clear, which avoids clear-then-draw
		// flicker.
		paint(g);
	}

	private long pathTime;

	public void run() {

		repaint();

		// Runs once on the game thread before the first title pass.
		runMaeshori();
	
		startTitle();

		while (true) {

			// 処理時間計測 開始
			long start = new Date().getTime();

			// キーボードの処理
			handleKeyboard();

			// ゲームモードにより処理わけ
			switch (mode) {
			case MODE_READY:
				break;
			case MODE_TITLE:
				runTitle();
				break;
			case MODE_GAME:
				runGame();
				break;
			case MODE_ENDING:
				runEnding();
				break;
			case MODE_STAGE_START:
				runStageStart();
				break;
			case MODE_STAGE_END:
				runStageEnd();
				break;
			case MODE_ENTRY:
				runEntry();
				break;
			case MODE_GAMEOVER:
				runGameOver();
				break;
			}

			// 画面の描き直し
			paintOffscreen();
			repaint();
			
			//時間調整
			Thread.yield();

			// 処理時間計測 終了
			pathTime = new Date().getTime() - start;
			// Sleep fills the rest of the target period: a WAIT_TIME of 40 with 15 ms of work
			// sleeps 25 ms, while 50 ms of work gives -10, clamped to 0.
			long sleepTime = WAIT_TIME - pathTime;
			try {
				Thread.sleep(((sleepTime < 0) ? 0 : sleepTime));
			} catch (Exception e) {
				System.out.println("Game: Thread Sleep Error ");
			}

		}
	}

	// スレッド開始
	public void start() {
		// A second start while the thread exists is ignored.
		if (animation != null) {
			return;
		}
		animation = new Thread(this);
		if (animation != null) {
			animation.start();
		} else {
			System.out.println("Out of memory error");
		}
	}

	// スレッド停止
	public void stop() {
		if (animation != null) {
			animation.stop();
			// Clearing the reference lets a later start() create a new thread, which begins again
			// with runMaeshori and the title.
			animation = null;
		}
	}

	// 各モード時の処理

	protected void runMaeshori() {
	}

	protected void runGame() {
	}

	protected void runTitle() {
	}

	protected void runEnding() {
	};

	protected void runGameOver() {
	}

	protected void runStageStart() {
	}

	protected void runStageEnd() {
	}

	protected void runEntry() {
	}

	protected void paintOffscreen() {
	}


	// サウンド処理用メソッド

	public void soundStop() {
	};

	protected void setSound(boolean b) {
		soundOn = false;
	}

	//  デバッグ用フレームレート表示用

	protected Graphics offscreen;

	private double dbgFrame; //debug frame
	private double maxFrame; //debug frame
	private double minFrame; //debug frame
	private double avgFrame; //debug frame
	private int suuFrame; //number of frame
	private long sumFrame; //total frame
	private String debugKey; //キー入力

	protected void initDebug() {
		dbgFrame = 0;
		maxFrame = 0;
		// Starts high so the first measured rate becomes the minimum.
		minFrame = 1000;
		avgFrame = 0;
		suuFrame = 0;
		sumFrame = 0;
		debugKey = " ";
	}

	protected void updateDebug() {

		if (pathTime > 0) {
			// Long division: a 30 ms pass gives 33; a 0 ms pass would divide by zero, so it is set
			// to 1000.
			dbgFrame = 1000 / pathTime;
		} else {
			dbgFrame = 1000;
		}

		if (minFrame > dbgFrame){
				minFrame = dbgFrame;
		} else {
			if (maxFrame < dbgFrame) {
			maxFrame = dbgFrame;
			}
		}

		suuFrame++;
		sumFrame += dbgFrame;
		// Both operands are whole numbers, so the average is truncated.
		avgFrame = sumFrame / suuFrame;

		debugKey = " ";
		// Lists pressed key indices, e.g. " 4 12 " while up and space are held.
		for (int i = 0; i < SUU_KEY; i++) {
			if (key[i]) debugKey += i + " ";
		}

	}

	protected void paintDebug(Graphics g, Color color, Font font, FontMetrics met) {
		g.setColor(color);
		g.setFont(font);
		// Drawn 16 pixels from the left, one text line above the bottom of the screen.
		g.drawString(debugKey	, 16, height - met.getHeight());
	}

}
