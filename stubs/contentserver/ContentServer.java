/*
 * Stand-in for the app's content server, which isn't here. In its folder N.mp3 is track N's audio
 * and N.jpg its cover. It answers mobile/track/share/content?trackId=N and serves the files under
 * tracks/ (tracks/N, the track's page, as its audio).
 * Run: java contentserver.ContentServer FOLDER [PORT]  (8088 by default, ApiUtil's default host)
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ContentServer {

	private final File mDir;
	private final HttpServer mServer;

	/** Serves dir on port (0 for a free one) until stop(). */
	public ContentServer(File dir, int port) throws IOException {
		mDir = dir;
		mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		mServer.createContext("/mobile/track/share/content", this::shareContent);
		mServer.createContext("/tracks/", this::trackFile);
		mServer.start();
	}

	public String baseUrl() {
		return "http://localhost:" + mServer.getAddress().getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}

	private void shareContent(HttpExchange ex) throws IOException {
		String id = ("" + ex.getRequestURI().getQuery()).replaceAll(".*\\btrackId=(\\d+).*|.*", "$1");
		String json = "{\"ret\":1,\"msg\":\"no track " + id + "\"}";
		if (new File(mDir, id + ".mp3").isFile()) {
			String tracks = baseUrl() + "tracks/" + id;
			json = "{\"ret\":0,\"url\":\"" + tracks + "\",\"audioUrl\":\"" + tracks + ".mp3\""
					+ (new File(mDir, id + ".jpg").isFile() ? ",\"picUrl\":\"" + tracks + ".jpg\"}" : "}");
		}
		send(ex, json.getBytes(StandardCharsets.UTF_8));
	}

	private void trackFile(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(8);
		File file = new File(mDir, name.matches("\\d+") ? name + ".mp3" : name);
		if (name.contains("/") || !file.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
		} else {
			send(ex, Files.readAllBytes(file.toPath()));
		}
	}

	private static void send(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		ContentServer server = new ContentServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8088);
		System.out.println("Serving " + args[0] + " at " + server.baseUrl());
	}
}
