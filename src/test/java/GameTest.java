/*
 * Opens the built index.html, whose first applet is a Game, and checks the mode flow and the
 * player and floor rules. Most tests pause play through pausedPlayer and then rewrite
 * game.floor.table directly. After that they step player.update(false) by hand, so the results
 * don't depend on the game thread's timing.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// ゲームの流れと、プレイヤーと床のルール
public class GameTest extends ViewerTest {

	@BeforeEach
	void open() throws Exception {
		open(new File("target/classes/index.html").toURI().toURL());
	}

	void key(int id, int code) {
		// The key event carries only a key code and no character, and goes straight to the game
		// component.
		game.dispatchEvent(new KeyEvent(game, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	// 絵を読んでタイトル、クリックでプレイ、P でポーズ、ポーズ中の E でタイトルへ
	@Test
	void playPauseAndBackToTitle() throws InterruptedException {
		// By the time open returns, title mode is reached and the player's paint position is
		// Player.NX, Player.NY.
		assertEquals(Player.NX, game.player.paintnx);
		assertEquals(Player.NY, game.player.paintny);
		play();
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_P);
		// P is held for 300 ms and pause is then awaited rather than checked at once, giving the
		// running game time to see the press.
		Thread.sleep(300);
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_P);
		waitFor(() -> game.pause);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_E);
		waitFor(() -> game.mode == GameApp.MODE_TITLE);
	}

	// 壁のマスに着地する
	@Test
	void landsOnWall() throws InterruptedException {
		Player p = pausedPlayer();
		for (int i = 0; i < game.floor.table.length; i++) {
			// Rows 0 to 4 are space and every later row is wall, so the falling player must land.
			// Up to 30 updates are allowed for that, and it then has y 0 and Yspeed 0.
			Arrays.fill(game.floor.table[i], i < 5 ? Floor.MAS_SPACE : Floor.MAS_KABE);
		}
		for (int i = 0; i < 30 && p.movingMode != Player.MODE_CHAKUCHI; i++) p.update(false);
		assertEquals(Player.MODE_CHAKUCHI, p.movingMode);
		assertEquals(0, p.y);
		assertEquals(0, p.Yspeed);
	}

	// フルーツのマスで 1 点、マスは空になる
	@Test
	void fruitScoresAndEmptiesCell() throws InterruptedException {
		Player p = pausedPlayer();
		fill(Floor.MAS_FRUITS);
		// One update on an all-fruit floor adds exactly 1 to score and clears the cell under the
		// player.
		p.update(false);
		assertEquals(1, game.score);
		assertEquals(Floor.MAS_SPACE, game.floor.getFloorChar(p.x, p.y));
	}

	// 火のマスでミス、プレイヤーが止まってゲームオーバー、ハイスコアが残る
	@Test
	void fireEndsGameKeepingHiScore() throws InterruptedException {
		// endGame sets score 7, so the finished game leaves hi_score at 7.
		endGame(7);
		waitFor(() -> game.mode == GameApp.MODE_GAMEOVER);
		assertEquals(Player.MODE_MISS, game.player.movingMode);
		assertFalse(game.player.isEnabled());
		assertEquals(7, game.hi_score);
	}

	// プレイヤーの x が 0 に戻ると床が 1 マスずれる
	@Test
	void floorShiftsWhenXComesRound() throws InterruptedException {
		Player p = pausedPlayer();
		fill(Floor.MAS_SPACE);
		// Only column 1 is wall. Starting from x 28, one update wraps x to 0 and shifts every row
		// left by one, so the wall moves to column 0 and column 1 becomes space.
		for (byte[] row : game.floor.table) row[1] = Floor.MAS_KABE;
		p.x = 28;
		p.update(false);
		assertEquals(0, p.x);
		for (byte[] row : game.floor.table) {
			assertEquals(Floor.MAS_KABE, row[0]);
			assertEquals(Floor.MAS_SPACE, row[1]);
		}
	}
}
