/*
 * Drives the app's start-up and main screens under Robolectric and checks which screen each step
 * opens. A run starts from the package's launcher intent at the splash screen. The splash screen
 * goes on to the video player while the "hasPlayedVideo" preference is unset, and to the main view
 * once it is set. The video player hands over to the main view when playback completes. The main
 * view opens the about screen, the two paths as one sub-home screen told apart by "bundle_key",
 * and a donation page. About screens finish only after slideOut() has run following close or back.
 */
package com.peldaro.r3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.peldaro.r3.common.R3Constants;
import com.peldaro.r3.common.R3Utils;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends R3TestCase {

	/** Starts the app from its launcher intent, as a phone's launcher does, and returns the screen it opens. */
	private Intent launch() throws InterruptedException {
		// Checking the launcher's target first makes the test fail on a manifest change, which
		// building the splash screen by hand would not catch.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage("com.peldaro.r3");
		assertEquals(R3Splash.class.getName(), launcher.getComponent().getClassName());
		R3Splash splash = Robolectric.buildActivity(R3Splash.class, launcher).setup().get();
		final Intent[] started = new Intent[1];
		// The splash screen opens its next screen some time after setup, so the test polls until
		// one appears; the one-slot array lets the lambda hand the intent back.
		waitFor(() -> (started[0] = next(splash)) != null);
		assertTrue(splash.isFinishing());
		return started[0];
	}

	@Test
	public void firstLaunchCopiesDatabaseAndVideoThenPlaysTheVideo() throws Exception {
		// With no video on disk, the splash screen must copy it again, which the assertions below
		// check.
		new File(R3Constants.VIDEO_PATH).delete();

		assertEquals(R3VideoPlayer.class.getName(), launch().getComponent().getClassName());
		assertEquals(app.getAssets().openFd("project_courage.mp4").getLength(), new File(R3Constants.DB_PATH).length());
		assertTrue(new File(R3Constants.VIDEO_PATH).length() > 0);
		assertTrue(R3Utils.getBooleanPrefernces(app, "hasPlayedVideo"));
	}

	@Test
	public void laterLaunchOpensTheMainView() throws Exception {
		// Presetting the flag makes this run count as a later launch.
		R3Utils.setBooleanPrefernces(app, "hasPlayedVideo", true);

		assertEquals(R3MainView.class.getName(), launch().getComponent().getClassName());
		assertTrue(new File(R3Constants.DB_PATH).exists());
	}

	@Test
	public void videoPlayerPlaysTheCopiedVideoThenOpensTheMainView() {
		R3VideoPlayer player = Robolectric.buildActivity(R3VideoPlayer.class).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.videoView1);
		assertEquals(R3Constants.VIDEO_PATH, shadowOf(video).getVideoPath());

		// Calling the completion listener directly acts as the end of playback; it is passed null
		// for the player, so the listener must not use its argument.
		shadowOf(video).getOnCompletionListener().onCompletion(null);

		assertTrue(player.isFinishing());
		assertEquals(R3MainView.class.getName(), next(player).getComponent().getClassName());
	}

	@Test
	public void mainViewOpensEachPathAboutAndDonate() {
		R3MainView main = startMainView();
		click(main, R.id.info_button);
		open(main, R3About.class);
		click(main, R.id.risk_imageView);
		// The default of -1 tells a missing extra apart from path 0.
		assertEquals(0, next(main).getIntExtra("bundle_key", -1));
		click(main, R.id.practitioner_imageView);
		Intent practitioner = next(main);
		assertEquals(R3SubHomeView.class.getName(), practitioner.getComponent().getClassName());
		assertEquals(1, practitioner.getIntExtra("bundle_key", -1));
		click(main, R.id.donate_imageView);
		Intent donate = next(main);
		assertEquals(Intent.ACTION_VIEW, donate.getAction());
		assertEquals("http://www.shelter-donations.example/donate", donate.getDataString());
	}

	@Test
	public void backMovesTheMainViewToTheBackground() {
		R3MainView main = startMainView();
		// Back must not finish the main view: it starts the home screen instead, leaving the main
		// view alive behind it.
		main.onBackPressed();
		Intent home = next(main);
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(main.isFinishing());
	}

	@Test
	public void aboutOpensItsLinksAndSlidesOut() {
		R3MainView main = startMainView();
		click(main, R.id.info_button);
		R3About about = open(main, R3About.class);
		int[] links = { R.id.visit_imageView, R.id.sponsor_imageView, R.id.develop_imageView };
		String[] urls = { "http://www.shelter.example/", "http://www.sponsor.example", "http://developer.example/" };
		// links[i] and urls[i] pair by index.
		for (int i = 0; i < links.length; i++) {
			click(about, links[i]);
			assertEquals(urls[i], open(about, R3WebView.class).getIntent().getStringExtra("loaded_url"));
		}

		click(about, R.id.close_button);
		// Close starts the slide-out rather than finishing at once; the finish comes only with
		// slideOut().
		assertFalse(about.isFinishing());
		slideOut();
		assertTrue(about.isFinishing());

		// A second about screen, built directly, checks that back waits on the same slide-out.
		R3About again = Robolectric.buildActivity(R3About.class).setup().get();
		again.onBackPressed();
		slideOut();
		assertTrue(again.isFinishing());
	}
}
