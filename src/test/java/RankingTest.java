import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.ServerSocket;
import java.net.URL;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// ゲームオーバーからランキング登録まで（サイトのスタンドイン ScoreServer から開く）
public class RankingTest extends ViewerTest {

	static int port;

	@BeforeAll
	static void server() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		ScoreServer.main(new String[] { "" + port, "target/classes" });
	}

	@BeforeEach
	void open() throws Exception {
		open(new URL("http://localhost:" + port + "/index.html"));
	}

	// ゲームを終えて名前をおくり、返ってきた順位を見て、もどるでタイトルへ
	void entry(int score, String name, String result) throws InterruptedException {
		endGame(score);
		waitFor(() -> ok().isEnabled());
		assertEquals(GameApp.MODE_GAMEOVER, game.mode);
		name().setText(name);
		press(ok());
		assertEquals(result, msg1().getText());
		assertEquals("Push Back button", msg2().getText());
		press(cancel());
		waitFor(() -> game.mode == GameApp.MODE_TITLE);
	}

	@Test
	void entrySendsNameAndShowsRank() throws InterruptedException {
		// 名前が空ならおくらない
		endGame(3);
		waitFor(() -> ok().isEnabled());
		press(ok());
		assertEquals("Please input your name.", msg2().getText());
		assertEquals("Cancel", cancel().getLabel());
		name().setText("Ponta");
		press(ok());
		assertEquals("You are the 1st prize!", msg1().getText());
		press(cancel());
		waitFor(() -> game.mode == GameApp.MODE_TITLE);

		entry(2, "Shiftup", "You are the 2nd prize!");
		entry(1, "Ponta", "Sorry, It isn't your best score.");
	}

	// score より下のゲームはそのままタイトルへ
	@Test
	void gameBelowScoreGoesToTitle() throws InterruptedException {
		endGame(0);
		waitFor(() -> game.mode == GameApp.MODE_TITLE);
		assertFalse(ok().isEnabled());
	}
}
