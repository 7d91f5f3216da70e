/*
 * Tests ending a game and sending a name to the ranking, starting ScoreServer once on a free port
 * over target/classes and loading index.html from it over HTTP. That page holds the Game and the
 * entryApp applet. The server and its rankings live for the whole class, so scores sent in one
 * test stay for the next. endGameToEntry waits for the entry, and send presses OK, checks the rank
 * text and then goes back to the title.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.URL;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// ゲームオーバーからランキング登録まで（サイトのスタンドイン ScoreServer から開く）
public class RankingTest extends ViewerTest {

	static int port;

	@BeforeAll
	static void server() throws Exception {
		port = freePort();
		ScoreServer.main(new String[] { "" + port, "target/classes" });
	}

	@BeforeEach
	void open() throws Exception {
		open(new URL("http://localhost:" + port + "/index.html"));
	}

	// score 以上でゲームを終え、RANKING とエントリーが出るまで待つ
	void endGameToEntry(int score) throws InterruptedException {
		endGame(score);
		// An enabled OK button is the sign that the entry is ready for input.
		waitFor(() -> ok().isEnabled());
		assertEquals(GameApp.MODE_GAMEOVER, game.mode);
	}

	// 名前をおくり、返ってきた順位を見て、もどるでタイトルへ
	void send(String name, String result) {
		name().setText(name);
		press(ok());
		assertEquals(result, msg1().getText());
		assertEquals("Push Back button", msg2().getText());
		press(cancel());
		waitFor(() -> game.mode == GameApp.MODE_TITLE);
	}

	@Test
	void entrySendsNameAndShowsRank() throws InterruptedException {
		endGameToEntry(3);
		// 名前が空ならおくらない
		press(ok());
		assertEquals("Please input your name.", msg2().getText());
		assertEquals("Cancel", cancel().getLabel());
		send("Ponta", "You are the 1st prize!");

		endGameToEntry(2);
		// Shiftup's 2 is beaten only by Ponta's 3, so the server answers rank 2.
		send("Shiftup", "You are the 2nd prize!");
		endGameToEntry(1);
		// Ponta already holds 3, so the server answers 0 for a score of 1, which shows the
		// not-best text.
		send("Ponta", "Sorry, It isn't your best score.");
	}

	// score より下のゲームはそのままタイトルへ
	@Test
	void gameBelowScoreGoesToTitle() throws InterruptedException {
		endGame(0);
		waitFor(() -> game.mode == GameApp.MODE_TITLE);
		// A score that low skips the entry, so OK stays disabled.
		assertFalse(ok().isEnabled());
	}
}
