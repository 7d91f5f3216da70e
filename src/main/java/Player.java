/*
 * Player sprite that moves with a constant horizontal speed and jumps across a tiled floor.
 * update(jump) steps through falling, jumping, landed and miss states, setting vertical speed
 * before the inherited update and checking the floor cell after it. updateSub moves the floor view
 * to the player, collects fruit for score and sound, and detects the miss tile. Hitting the miss
 * tile starts a fall off the screen that ends in stop().
 */
import java.applet.Applet;
import java.awt.Image;

public class Player extends ImageChar {

	//得点
	protected static final int POINT_FRUITS	= 1;

	//幅
	protected static final int NX = 16;
	protected static final int NY = 24;

	//move
	protected static final int SPEED_X		= 4;		//しずかに前進
	protected static final int SPEED_JUMP	= 17;		//ジャンプ
	protected static final int SPEED_RAKKA	= 10;

	protected int movingMode;

	protected static final int MODE_RAKKA	= 1;
	protected static final int MODE_JUMP	= 2;
	protected static final int MODE_CHAKUCHI = 3;
	protected static final int MODE_MISS	= 4;

	protected Char c;

	// コンストラクタ
	Player( Image[] im, int[] aniLoop, int[] aniWait, Applet ap ) {
		super( im, aniLoop, aniWait, NX, NY, ap );
	}


	//オーバーライド　init
	public void init() {
		super.init();
		movingMode = MODE_RAKKA;
		// 画面関連変数初期化
		SetWidthHeight();
		// The sprite sits at one eighth of the screen width and half its height; 320x240 gives
		// 40,120.
		paintx = main.width >> 3;
		painty = main.height >> 1;
		main.floor.setPaintPos( x, y );
		CounterTable = 5;
		CounterWait = 1;
		movingMode = MODE_RAKKA;
		Xspeed = SPEED_X;
	}

	public void update( boolean jump ) {

		if ( enabled ) {

			switch ( movingMode ) {

			case MODE_RAKKA:
				updateYspeed( jump );
				break;
			case MODE_JUMP:
				updateYspeed( jump );
				break;
			case MODE_MISS:
				if ( Yspeed < SPEED_RAKKA ) {
					Yspeed++;
				}
				break;
			}

		}

		super.update();

		// x is kept within one floor cell.
		x = x % Floor.SIZE_MAS;

		if ( enabled ) {
			switch ( movingMode ) {
			case MODE_RAKKA:
				if ( updateSub() ) {
					return;
				}
				// 着地
				if ( (main.floor.getFloorChar(x, y) == Floor.MAS_KABE) && (y >= 8) ) {
					y = 0;
					Yspeed = 0;
					movingMode = MODE_CHAKUCHI;
					CounterTable = 0;
					CounterWait = 1;
				}
				break;

			case MODE_JUMP:
				if ( updateSub() ) {
					return;
				}
				// Adding back to the counter offsets the decrement in ImageChar.update, so the
				// jump frame holds while the wait is above 1.
				if ( CounterWait > 0 ) {
					CounterWait++;
				}
				// Releasing jump or reaching the top of the rise ends the jump and switches to
				// falling.
				if ( !(jump && Yspeed < 0) ) {
					Yspeed = 0;
					movingMode = MODE_RAKKA;
				}
				break;

			case MODE_CHAKUCHI:
				if ( updateSub() ) {
					return;
				}

				// With no wall one cell below, the player starts falling.
				if ( main.floor.getFloorChar(x, y + Floor.SIZE_MAS) != Floor.MAS_KABE ) { // 落下チェック
					movingMode = MODE_RAKKA;
					setJumpImage();// 落下状態に遷移
				} else {
					if ( jump ) {
						startJump();
					}
				}

				break;

			case MODE_MISS:
				painty += Yspeed;
				// Yspeed starts at -5 and grows by 1 per pass up to 10, so the sprite rises
				// briefly, then drops until it is one sprite height below the screen.
				if ( painty > main.height + paintny ) {
					stop();
				}
				break;
			}
		}

	}

	// ジャンプ画像に変更
	private void setJumpImage() {
		CounterTable = 5;		//index
		CounterWait = 1;
	}


	// プレイヤーの移動に伴う床処理
	//戻り値：ミスか否か -- true ミス
	protected boolean updateSub() {

		// 表示メイン座標を更新
		main.floor.setPaintPos( x, y );

		// ２段以上の床対応
		y = y % Floor.SIZE_MAS;

		switch ( main.floor.getFloorChar(x, y) ) {
		case Floor.MAS_FRUITS:		// フルーツ
			// 得点
			main.score += POINT_FRUITS;		// ＋１点
			// SEを再生
			main.soundPlay( 0 );
			// フルーツを消す
			main.floor.setFloorChar( x, y, Floor.MAS_SPACE );

			break;

		case Floor.MAS_MISS:		//ミスフロアに接触
			// ミス処理
			startMiss();
			return true;

		default:
			break;

		}

		return false;
	}

	// ミス開始
	protected void startMiss() {
		Xspeed = 0;
		Yspeed = -5;		//浮き上がる
		CounterTable = 8;
		// A wait of 0 stops ImageChar.update from advancing, freezing the miss image.
		CounterWait = 0;
		main.soundPlay( 1 );
		movingMode = MODE_MISS;
	}


	// ジャンプ開始
	private void startJump() {
		Yspeed = -SPEED_JUMP;
		movingMode = MODE_JUMP;
		setJumpImage();
	}


	//------   縦のスピードを求める     -------
	protected void updateYspeed( boolean jump ) {

		if ( jump ) {
			// ジャンプ押下中
			if ( Yspeed < 1 ) {		//0,1
				Yspeed++;
			} else {				//+2
				Yspeed = 1;
			}
		} else {
			// ジャンプを離したら
			if ( Yspeed < SPEED_RAKKA ) {
				Yspeed++;
			}
			if ( CounterWait > 0 ) {
				CounterWait++;
			}
		}
	}
	
}
