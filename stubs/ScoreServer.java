// ゲームサイトの Web サーバーのスタンドイン
// 127.0.0.1 の指定ポートで、指定フォルダのファイルを返す
// 使い方: java stubs/ScoreServer.java ポート フォルダ
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ScoreServer {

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

		server.start();
	}

	private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
