/*
 * Checks the video list screen and R3HttpClient against FeedServer, which runs as a separate Java
 * process on port 80, and against one-shot sockets the test opens itself. The list screen loads
 * the feed and shows titles and durations. It downloads each thumbnail into TEMP_IMAGE_PATH and
 * reuses that file later, and it opens a video's page on tap. When loading fails or the feed lacks
 * the fields it needs, it offers a retry dialog. The client tests send requests whose callback
 * fills a one-slot queue, then read each response's numeric status, body and memory flag.
 * stopFeedServer() runs after every test, so each test that needs the server starts its own.
 */
package com.peldaro.r3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldaro.r3.common.R3Constants;
import com.peldaro.r3.download.R3HttpClient;
import com.peldaro.r3.download.R3HttpRequest;
import com.peldaro.r3.download.R3HttpResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The video list against the stand-in feed server of stubs/, which the tests start and stop.
 */
public class VideoTest extends R3TestCase {
	/**
	 * Ids of the three uploads the screen lists, in row order.
	 */
	private static final String[] IDS = { "aB3dE5fG7hJ", "Q2w-E4r_T6y", "Zx9Cv8Bn7Mk" };
	/**
	 * Null until startFeedServer(); stopFeedServer() ends it after each test.
	 */
	private Process feedServer;

	private void startFeedServer() throws Exception {
		// Uses the test's own JDK to run the single source file directly, with its output sent to
		// the test's console.
		feedServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/FeedServer.java").inheritIO().start();
		// Polls port 80 up to 200 times, 100 ms apart (about 20 seconds), and returns at the first
		// connection; if none succeeds it returns anyway, and later steps fail.
		for (int i = 0; i < 200; i++) {
			try (Socket socket = new Socket("localhost", 80)) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
	}

	/**
	 * Answers one request on the port (0 for any) with the head and body given and closes, or
	 * with reset drops the connection a second later. Returns the port.
	 */
	private static int answerOnce(int port, String head, byte[] body, boolean reset) throws IOException {
		// Binding before the thread starts means the port is already listening when this returns,
		// and for port 0 the system-chosen port can be read back.
		ServerSocket server = new ServerSocket(port);
		new Thread(() -> {
			// Both sockets close after the one exchange, so only a single request is answered.
			try (ServerSocket listening = server; Socket socket = listening.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				// Skips the request line and headers up to the blank line that ends them.
				while (!request.readLine().isEmpty()) {
				}
				// The blank line after head ends the response headers; the body follows as raw
				// bytes.
				socket.getOutputStream().write((head + "\r\n\r\n").getBytes());
				socket.getOutputStream().write(body);
				if (reset) {
					Thread.sleep(1000);
					// A linger time of 0 makes the close reset the connection instead of ending it
					// normally, so the client sees the body cut off.
					socket.setSoLinger(true, 0);
				}
			} catch (Exception e) {
			}
		}).start();
		return server.getLocalPort();
	}

	@After
	public void stopFeedServer() throws Exception {
		if (feedServer != null) {
			feedServer.destroy();
			// Waiting for the process to exit frees port 80 before the next test binds it.
			feedServer.waitFor();
		}
	}

	private R3VideoView openVideos() {
		R3SubHomeView subHome = startSubHome(0);
		click(subHome, R.id.video_imageView);
		return open(subHome, R3VideoView.class);
	}

	private static ListView listOf(R3VideoView videos) throws InterruptedException {
		ListView list = (ListView) videos.findViewById(R.id.video_listView);
		// The adapter is set only once the feed has loaded.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void listShowsTheUploadsWithDurationsAndKeptThumbnails() throws Exception {
		for (String id : IDS) {
			// Removing cached thumbnails forces a fresh download.
			new File(R3Constants.TEMP_IMAGE_PATH + id + ".jpg").delete();
		}
		startFeedServer();
		ListView list = listOf(openVideos());

		assertEquals(3, list.getCount());
		assertEquals("Making a safety plan", text(row(list, 0), R.id.title_textView));
		assertEquals("2m 5s", text(row(list, 0), R.id.duration_textView));
		// Durations under a minute show no minutes part.
		assertEquals("59s", text(row(list, 1), R.id.duration_textView));
		final ImageView thumb = (ImageView) row(list, 0).findViewById(R.id.thumb_imageView);
		// Thumbnails arrive after the list does, so the test polls.
		waitFor(() -> thumb.getDrawable() != null);
		assertTrue(new File(R3Constants.TEMP_IMAGE_PATH + IDS[0] + ".jpg").length() > 0);

		stopFeedServer();
		// With the server gone, a freshly built row (null convertView) still gets its image, which
		// must come from the saved file.
		ImageView kept = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.thumb_imageView);
		assertTrue(kept.getDrawable() != null);
	}

	@Test
	public void aTapOpensTheVideosPage() throws Exception {
		startFeedServer();
		R3VideoView videos = openVideos();
		ListView list = listOf(videos);
		list.performItemClick(row(list, 1), 1, 0);

		R3YouTubeVideoView video = open(videos, R3YouTubeVideoView.class);
		assertEquals("http://www.youtube.com/watch?v=" + IDS[1] + "&feature=youtube_gdata_player", loadedUrl(video, R.id.webview));
		click(video, R.id.back_button);
		assertTrue(video.isFinishing());
	}

	@Test
	public void retryAfterAConnectionErrorOrABadFeedLoadsTheList() throws Exception {
		R3VideoView videos = openVideos();
		// With no server running, the first load fails; ProgressDialog is itself an AlertDialog,
		// so it is excluded.
		waitFor(() -> latestAlert() != null && !(latestAlert() instanceof ProgressDialog));
		AlertDialog error = latestAlert();
		assertEquals(app.getString(R.string.connect_err_msg), message(error));

		// Content-Length 23 is the body's length; the feed parses, but its one entry has no
		// media$group, which must give the same error message.
		answerOnce(80, "HTTP/1.1 200 OK\r\nContent-Length: 23", "{\"feed\":{\"entry\":[{}]}}".getBytes(), false);
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting for an alert other than the first keeps the old dialog from passing the check.
		waitFor(() -> latestAlert() != error && !(latestAlert() instanceof ProgressDialog));
		AlertDialog badFeed = latestAlert();
		assertEquals(app.getString(R.string.connect_err_msg), message(badFeed));

		startFeedServer();
		badFeed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(3, listOf(videos).getCount());
	}

	@Test
	public void httpClientReportsBodyStatusAndRefusal() throws Exception {
		startFeedServer();
		// One slot is enough because each response is taken before the next request is sent.
		BlockingQueue<R3HttpResponse> responses = new ArrayBlockingQueue<R3HttpResponse>(1);
		R3HttpClient client = new R3HttpClient();
		String[] urls = { "http://gdata.youtube.com/feeds/api/users/otheruser/uploads?alt=json",
				"http://gdata.youtube.com/feeds/api/users/nobody/uploads?alt=json", "http://localhost:9/" };
		// The client reports 3 for the served feed, 4 for the 404 sent for an unknown user, and 2
		// when nothing listens on port 9.
		int[] statuses = { 3, 4, 2 };
		for (int i = 0; i < urls.length; i++) {
			assertTrue(client.receiveRequest(new R3HttpRequest(urls[i], responses::add)));
			R3HttpResponse response = responses.poll(30, TimeUnit.SECONDS);
			assertEquals(statuses[i], response.getStatus());
			if (i == 0) {
				assertTrue(response.isMemoryData());
				assertTrue(new String(response.getResultData(), "UTF-8").contains("\"$t\":\"Asking for support\""));
			}
		}
	}

	@Test
	public void httpClientKeepsABodyOfUnknownLengthWholeAndFailsACutOne() throws Exception {
		BlockingQueue<R3HttpResponse> responses = new ArrayBlockingQueue<R3HttpResponse>(1);
		R3HttpClient client = new R3HttpClient();
		// No Content-Length is sent, so the client must read until close; the CR LF, 0xff and NUL
		// bytes must come back unchanged.
		byte[] body = { '[', '1', '\n', '2', ']', '\r', '\n', (byte) 0xff, 0 };
		int port = answerOnce(0, "HTTP/1.1 200 OK\r\nConnection: close", body, false);
		assertTrue(client.receiveRequest(new R3HttpRequest("http://localhost:" + port + "/", responses::add)));
		R3HttpResponse whole = responses.poll(30, TimeUnit.SECONDS);
		assertEquals(3, whole.getStatus());
		assertArrayEquals(body, whole.getResultData());

		// A body cut off by a reset reports 2, as the refused connection does.
		port = answerOnce(0, "HTTP/1.1 200 OK\r\nConnection: close", "{\"feed\":".getBytes(), true);
		assertTrue(client.receiveRequest(new R3HttpRequest("http://localhost:" + port + "/", responses::add)));
		assertEquals(2, responses.poll(30, TimeUnit.SECONDS).getStatus());
	}
}
