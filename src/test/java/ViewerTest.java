/*
 * Base class for the applet tests. open loads a page into an AppletViewer, takes the applet named
 * entryApp, and, when the first applet is a Game, waits for its title mode. The helpers drive the
 * game by sending mouse and key events straight to it and by setting its fields. They find the
 * entry's parts by child index: labels 0 and 1, the name field 2, and a panel 3 holding OK then
 * cancel. After each test close stops and destroys every applet and disposes of the frame.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;

// テスト共通: スタンドインのビューアでページを開き、ゲームとエントリーを操作する
@SuppressWarnings("removal")
abstract class ViewerTest {

	AppletViewer viewer;
	Game game;
	EntryApp entry;

	void open(URL page) throws Exception {
		viewer = new AppletViewer(page);
		entry = (EntryApp) viewer.getApplet("entryApp");
		// Only the first applet is checked, so game stays unset on a page that doesn't start with
		// a Game.
		if (viewer.applets.get(0) instanceof Game) {
			game = (Game) viewer.applets.get(0);
			waitFor(() -> game.mode == GameApp.MODE_TITLE);
		}
	}

	@AfterEach
	void close() {
		for (Applet a : viewer.applets) {
			a.stop();
			a.destroy();
		}
		viewer.frame.dispose();
	}

	// 条件がそろうまで待つ（最大 30 秒）
	static void waitFor(BooleanSupplier ok) {
		long end = System.currentTimeMillis() + 30000;
		while (!ok.getAsBoolean()) {
			// The wait polls every 20 ms and fails the test after 30 seconds; an interrupt is
			// ignored and the loop goes on.
			assertTrue(System.currentTimeMillis() < end, "timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
	}

	// 空いているループバックのポート
	static int freePort() throws IOException {
		// The socket is closed on return, so the port is free but not held, and another process
		// could take it before it is used.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	// マウスのイベントをゲームに送る
	void mouse(int id) {
		// A primary-button event at (40, 40) on the game.
		game.dispatchEvent(new MouseEvent(game, id, System.currentTimeMillis(), 0, 40, 40, 1, false, MouseEvent.BUTTON1));
	}

	// クリックで START! を通ってプレイへ
	void play() {
		mouse(MouseEvent.MOUSE_PRESSED);
		// The press alone moves the game to STAGE_START, and only the release after it moves it to
		// GAME.
		waitFor(() -> game.mode == GameApp.MODE_STAGE_START);
		mouse(MouseEvent.MOUSE_RELEASED);
		waitFor(() -> game.mode == GameApp.MODE_GAME);
	}

	// プレイ中にポーズして、スレッドが止まったプレイヤーを返す
	Player pausedPlayer() throws InterruptedException {
		play();
		game.pause = true;
		// The 300 ms sleep gives the game thread time to see pause before the player is
		// reinitialized with init and handed to the caller.
		Thread.sleep(300);
		game.player.init();
		return game.player;
	}

	// 床を全部同じマスにする
	void fill(byte mas) {
		for (byte[] row : game.floor.table) Arrays.fill(row, mas);
	}

	// 火のマスでミスしてゲームを終える
	void endGame(int score) throws InterruptedException {
		pausedPlayer();
		// The floor becomes all miss cells while paused; clearing pause lets the game thread hit
		// one and end the game with the given score.
		fill(Floor.MAS_MISS);
		game.score = score;
		game.pause = false;
	}

	// エントリーの部品
	Label msg1() { return (Label) entry.getComponent(0); }
	Label msg2() { return (Label) entry.getComponent(1); }
	TextField name() { return (TextField) entry.getComponent(2); }
	/**
	 * This relies on EntryApp adding its parts in this order, with OK and cancel in one panel at
	 * index 3.
	 */
	Button ok() { return (Button) ((Panel) entry.getComponent(3)).getComponent(0); }
	Button cancel() { return (Button) ((Panel) entry.getComponent(3)).getComponent(1); }

	void press(Button b) {
		// The command string is the button's current label, so it reads Cancel or Next as the
		// entry changes it.
		b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
	}
}
