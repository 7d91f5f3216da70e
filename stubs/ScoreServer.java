// ゲームサイトの Web サーバーとランキング CGI のスタンドイン
// 127.0.0.1 の指定ポートで、指定フォルダのファイルと cgi/addScoreP1.cgi に答える
// 使い方: java stubs/ScoreServer.java ポート フォルダ
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;

public class ScoreServer {

	// ゲームID(p0)ごとのランキング　名前(nm)→ベストスコア
	private static HashMap<String, HashMap<String, Integer>> rankings = new HashMap<String, HashMap<String, Integer>>();

	public static void main(String[] args) throws IOException {
		File root = new File(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);

		// フォルダのファイル　無いものは 404
		server.createContext("/", ex -> {
			File f = new File(root, ex.getRequestURI().getPath());
			if (f.isFile()) {
				reply(ex, 200, Files.readAllBytes(f.toPath()));
			} else {
				reply(ex, 404, "Not Found".getBytes());
			}
		});

		// スコア登録　答えは順位、同じ名前でもっといいスコアがあれば 0
		server.createContext("/cgi/addScoreP1.cgi", ex -> {
			HashMap<String, String> p = new HashMap<String, String>();
			for (String s : ex.getRequestURI().getRawQuery().split("&")) {
				int i = s.indexOf('=');
				p.put(s.substring(0, i), s.substring(i + 1));
			}
			HashMap<String, Integer> ranking = rankings.computeIfAbsent(p.get("p0"), k -> new HashMap<String, Integer>());
			String name = p.get("nm");
			int score = Integer.parseInt(p.get("p1"));
			int rank = 0;
			if (!ranking.containsKey(name) || ranking.get(name) < score) {
				ranking.put(name, score);
				rank = 1;
				for (int s : ranking.values()) {
					if (s > score) rank++;
				}
			}
			reply(ex, 200, (rank + "\n").getBytes());
		});

		server.start();
	}

	private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
