/*
 * Stand-in for the video feed server, for running and testing the app's video
 * screen here. It serves each user's uploads from stubs/uploads.tsv as a JSON
 * feed and a plain placeholder thumbnail for every video.
 *
 * Run from the project root: java stubs/FeedServer.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class FeedServer {
	static byte[] thumbnail;

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				img.setRGB(x, y, 0x7f8c9a);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "jpg", out);
		thumbnail = out.toByteArray();

		HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
		server.createContext("/", FeedServer::handle);
		server.start();
		System.out.println("FeedServer listening on port 80");
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String[] parts = path.split("/");
		if (path.startsWith("/feeds/api/users/") && parts.length == 6 && parts[5].equals("uploads")) {
			String feed = feed(parts[4]);
			if (feed != null) {
				send(ex, 200, "application/json", feed.getBytes(StandardCharsets.UTF_8));
				return;
			}
		} else if (path.startsWith("/vi/") && path.endsWith(".jpg")) {
			// Whatever the video id, the image is the same here, unlike the real thumbnail host,
			// which serves each video's own picture.
			send(ex, 200, "image/jpeg", thumbnail);
			return;
		}
		send(ex, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
	}

	static String feed(String user) throws IOException {
		List<String> lines = Files.readAllLines(Path.of("stubs/uploads.tsv"), StandardCharsets.UTF_8);
		StringBuilder entries = new StringBuilder();
		for (String line : lines) {
			String[] f = line.split("\t");
			if (f.length < 4 || !f[0].equals(user))
				continue;
			if (entries.length() > 0)
				entries.append(",");
			String title = f[2].replace("\\", "\\\\").replace("\"", "\\\"");
			entries.append("{\"media$group\":{")
				.append("\"media$title\":{\"$t\":\"").append(title).append("\"},")
				.append("\"media$thumbnail\":[{\"url\":\"http://i.ytimg.com/vi/").append(f[1]).append("/default.jpg\"}],")
				.append("\"media$player\":[{\"url\":\"http://www.youtube.com/watch?v=").append(f[1])
				.append("&feature=youtube_gdata_player\"}],")
				.append("\"yt$duration\":{\"seconds\":\"").append(f[3].trim()).append("\"}}}");
		}
		return entries.length() == 0 ? null : "{\"feed\":{\"entry\":[" + entries + "]}}";
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
