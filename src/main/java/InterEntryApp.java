/*
 * Declares the calls an entry applet must answer: set-up, building parameters, starting and
 * stopping entry, setting a name and reporting success.
 */
import java.awt.Color;
import java.awt.Font;

//エントリーアプレットに実装するインターフェース
public interface InterEntryApp {

	// 初期化
	public void init();
	public void init( String cgiPath, int ln, int sc_suu, Color backCol, Font font, int lang, boolean debug );

	// パラメータ作成処理 
	public void readyMakeParam();
	public void addMakeParam( String ent );

	// エントリー開始
	public void startEntry();
	// エントリー終了
	public void stopEntry();

	//名前の設定
	public void setName( String userName );

	// エントリーオーケーの戻り値
	public boolean endOk();
}
