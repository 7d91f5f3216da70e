/*
 * Tests the EntryApp applet on a page it writes itself, with the params lang 1 and cknm Ponta. The
 * applet talks to a local HTTP server that records each query string and always answers "2\n1\n".
 * Each test first calls start to point the entry at a port, then startEntry, then presses buttons
 * through ViewerTest helpers and checks the label texts. The page holds no Game applet, so only
 * entry is set.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// エントリーアプレットの公開された呼び方（名前を先に渡したページで開く）
public class EntryAppTest extends ViewerTest {

	// 2 行の結果を返す CGI
	static HttpServer cgi;
	/**
	 * Overwritten by every request. fixedNameFromPage reads it right after the OK press.
	 */
	static String query;

	@BeforeAll
	static void cgi() throws Exception {
		// Port 0 lets the system pick a free port; the tests read it back with
		// getAddress().getPort().
		cgi = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		cgi.createContext("/", ex -> {
			query = ex.getRequestURI().getRawQuery();
			// Two result lines. nextShowsEachResult shows the first line as 2nd prize for Stage 1
			// and the second as 1st prize for Stage 2.
			byte[] b = "2\n1\n".getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		cgi.start();
	}

	@AfterAll
	static void stopCgi() {
		cgi.stop(0);
	}

	@BeforeEach
	void open(@TempDir File dir) throws Exception {
		File page = new File(dir, "entry.html");
		// The name entryApp is what ViewerTest.open looks up with getApplet.
		Files.writeString(page.toPath(), "<applet code=\"EntryApp.class\" name=\"entryApp\" width=\"320\" height=\"100\">"
			+ "<param name=\"lang\" value=\"1\"><param name=\"cknm\" value=\"Ponta\"></applet>");
		open(page.toURI().toURL());
	}

	void start(int port) {
		entry.init("http://localhost:" + port + "/addScore.cgi", 12, 100, Color.white, Game.smallFont, 1, false);
		// readyMakeParam then addMakeParam must come before startEntry: they are why the query in
		// fixedNameFromPage starts with p0=YOUR_GAME_ID before nm=Ponta.
		entry.readyMakeParam();
		entry.addMakeParam("YOUR_GAME_ID");
	}

	// 複数の結果を後ろから読み、つぎへで一つずつ見せる
	@Test
	void nextShowsEachResult() {
		start(cgi.getAddress().getPort());
		entry.startEntry(new boolean[] { true, true }, new String[] { "Stage 1", "Stage 2" });
		press(ok());
		assertEquals("Stage 1", msg1().getText());
		assertEquals("You are the 2nd prize!", msg2().getText());
		press(cancel());
		assertEquals("Stage 2", msg1().getText());
		assertEquals("You are the 1st prize!", msg2().getText());
		// While another result remains, the cancel button is labelled Next.
		assertEquals("Next", cancel().getLabel());
		press(cancel());
		assertEquals("Push Back button", msg2().getText());
		// After the last result the entry still isn't done; one more cancel press is needed before
		// endOk turns true.
		assertFalse(entry.endOk());
		press(cancel());
		assertTrue(entry.endOk());
	}

	// 先に渡した名前 (cknm) を固定名 (koteiName) でそのままおくる
	@Test
	void fixedNameFromPage() {
		start(cgi.getAddress().getPort());
		// Set before startEntry so the field is filled from the cknm param and disabled.
		entry.koteiName(true);
		entry.startEntry();
		assertEquals("Ponta", name().getText());
		assertFalse(name().isEnabled());
		assertEquals("Push Ok button", msg2().getText());
		press(ok());
		assertEquals("p0=YOUR_GAME_ID&nm=Ponta", query);
		assertEquals("You are the 2nd prize!", msg1().getText());
	}

	// サーバーが答えなければ送信エラー、もう一度おくれる
	@Test
	void sendErrorLetsTryAgain() throws Exception {
		// freePort closes its socket before returning, so nothing listens and the send fails,
		// while OK stays enabled for a retry.
		start(freePort());
		entry.startEntry();
		press(ok());
		assertEquals("Data transmitting error", msg1().getText());
		assertEquals("Please try it one more time.", msg2().getText());
		assertTrue(ok().isEnabled());
	}
}
