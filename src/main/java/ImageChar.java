/*
 * Animated sprite built on Char. A table of image indices and a matching table of waits choose the
 * image shown, and update advances one step each time the wait counter reaches zero. paint draws
 * the current image centred on paintx, painty, but only when it lies within one sprite size of the
 * screen.
 */
import java.applet.Applet;
import java.awt.Graphics;
import java.awt.Image;

//シンプルなイメージ表示キャラクター
class ImageChar extends Char
{
	// アプレット
	protected Applet applet;	
	protected Game main;			
	protected Image[] image;	// イメージ
	// アニメーション
	protected int[] TableImage;	// アニメーション用
	protected int CounterTable;	// テーブル位置
	protected int[] WaitImage;	// ウェイト用
	protected int CounterWait;	// タイマ


	// コンストラクタ
	public ImageChar( Image[] im, int[] aniLoop, int[] aniWait, int ax, int ay, Applet ap ){
		super( ax, ay );
		main = (Game)ap;

		CounterTable = 0;
		TableImage = aniLoop;
		image = im;
		WaitImage = aniWait;
		// The first wait comes from WaitImage[0], so both tables need at least one entry; the cast
		// above throws if the applet is not a Game.
		CounterWait = WaitImage[CounterTable];
		applet = ap;
		constSub();		
	}
	
	// コンストラクタ共通処理（サイズ設定）
	private void constSub() {
		// 画面関連変数初期化
		paintx = x;		// 表示ｘ座標
		painty = y;		// 表示ｙ座標
		paintnx = 0;	// 表示幅
		paintny = 0;	// 表示高さ
		SetWidthHeight();
	}

	//パーツのサイズ
	public void SetWidthHeight() {			
		// Size is read once; a non-positive width leaves it to be retried on a later call.
		if ( paintnx <= 0 ) {
			if ( image[TableImage[CounterTable]]!=null ){
				paintnx = image[TableImage[CounterTable]].getWidth( applet );
				paintny = image[TableImage[CounterTable]].getHeight( applet );
			}
		}
	}

	// オブジェクトの更新
	public void update(){

			super.update();

			// 生存 → パターンを応じて次のパターンへ
			if ( enabled ) {
				// タイマのアップダウン
				if ( CounterWait > 0 ) {
					CounterWait--;
					// タイマが0になったら次のテーブルを参照する
					if ( CounterWait == 0 ) {

						CounterTable++;
						if ( CounterTable >= TableImage.length ) {
							CounterTable = 0;
						} else {
							// 負のウェイトはその分だけテーブルを戻す
							if ( WaitImage[CounterTable] < 0 ) {
								// E.g. waits {5,5,5,-2}: stepping to index 3 meets -2, moves back
								// to 1 and reloads a wait of 5, so the table cycles through
								// indices 1 and 2.
								CounterTable = CounterTable + WaitImage[CounterTable];
							}
						}
						CounterWait = Math.abs( WaitImage[CounterTable] );
					}
				} //wait
			}
	}


	// パーツの描画
	public void paint( Graphics g ){
		if ( visible && paintnx != 0 ) {
			if ( checkPaintClip() ) {
				g.drawImage( image[TableImage[CounterTable]], 
					paintx - (paintnx>>1), painty - (paintny>>1), applet );
			}
		}
	}

	//描画範囲判定
	protected boolean checkPaintClip() {
		// Screen widened by one sprite size on each side: with width 320 and paintnx 16, paintx
		// from -15 to 335 passes.
		if ( paintx > -paintnx && paintx < main.width + paintnx 
		     && painty > -paintny && painty < main.height + paintny ) {
			return true;
		}
		return false;
	}
}
