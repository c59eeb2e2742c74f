/*
 * Stand-in for the app's content server, which can't be had here. It holds a folder of track
 * files: N.<ext> is the audio of track N, N.jpg or N.png its cover. It answers
 * mobile/track/share/content?trackId=N, and serves the files under tracks/ (tracks/N alone is the
 * track's page, served as its audio).
 *
 * Run: java contentserver.ContentServer FOLDER [PORT]  (PORT 8088 by default, as ApiUtil's host)
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ContentServer {

	private final File mDir;
	private final HttpServer mServer;

	private ContentServer(File dir, int port) throws IOException {
		mDir = dir;
		mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		mServer.createContext("/mobile/track/share/content", this::shareContent);
		mServer.createContext("/tracks/", this::trackFile);
		mServer.start();
	}

	/** Serves dir on port (0 for a free one) until stop(). */
	public static ContentServer start(File dir, int port) throws IOException {
		return new ContentServer(dir, port);
	}

	/** @return this server's address, ending in "/" */
	public String baseUrl() {
		return "http://localhost:" + mServer.getAddress().getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}

	private void shareContent(HttpExchange ex) throws IOException {
		String trackId = null;
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("trackId=")) {
				trackId = URLDecoder.decode(pair.substring(8), "UTF-8");
			}
		}
		File audio = trackId == null ? null : audioFile(trackId);
		String json;
		if (audio == null) {
			json = "{\"ret\":1,\"msg\":\"no track " + (trackId == null ? "" : trackId.replaceAll("\\W", "")) + "\"}";
		} else {
			String tracks = baseUrl() + "tracks/";
			json = "{\"ret\":0,\"url\":\"" + tracks + trackId + "\",\"audioUrl\":\"" + tracks + audio.getName() + "\"";
			for (String ext : new String[] {".jpg", ".png"}) {
				if (new File(mDir, trackId + ext).isFile()) {
					json += ",\"picUrl\":\"" + tracks + trackId + ext + "\"";
					break;
				}
			}
			json += "}";
		}
		send(ex, 200, json.getBytes(StandardCharsets.UTF_8));
	}

	private void trackFile(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/tracks/".length());
		File file = new File(mDir, name);
		if (!file.isFile() || name.contains("/")) {
			file = audioFile(name);
		}
		if (file == null) {
			send(ex, 404, new byte[0]);
		} else {
			send(ex, 200, Files.readAllBytes(file.toPath()));
		}
	}

	/** @return the audio file of the track, or null when the folder has none */
	private File audioFile(String trackId) {
		File[] files = mDir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			String name = f.getName();
			if (name.startsWith(trackId + ".") && !name.endsWith(".jpg") && !name.endsWith(".png")
					&& name.indexOf('.') == trackId.length()) {
				return f;
			}
		}
		return null;
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		ContentServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8088);
		System.out.println("Serving " + args[0] + " at " + server.baseUrl());
	}
}
