/*
 * Drives the info branch: the info home and its screens, the screening-protocol documents, the
 * in-app browser and the email-update screen. Each screen is started from the intent the previous
 * one recorded, through the R3TestCase helpers next, open, click and choose. The alarm and browser
 * history are read back through Robolectric shadows.
 */
package com.peldaro.r3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class InfoTest extends R3TestCase {

	/**
	 * Path 0 reaches the sub home through the risk control and any other value through the
	 * practitioner control, so 0 and 1 pick the two paths.
	 */
	private R3InfoHomeScreen openInfo(int viewType) {
		R3SubHomeView subHome = startSubHome(viewType);
		click(subHome, R.id.info_imageView);
		return open(subHome, R3InfoHomeScreen.class);
	}

	/**
	 * Skips the app's navigation and starts the browser with the same "loaded_url" extra that
	 * other screens put in the intents they send.
	 */
	private R3WebView browse(String url) {
		Intent intent = new Intent(app, R3WebView.class).putExtra("loaded_url", url);
		return Robolectric.buildActivity(R3WebView.class, intent).setup().get();
	}

	/**
	 * Returns null when nothing is scheduled, which the submit test relies on before an address is
	 * typed.
	 */
	private ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	@Test
	public void infoHomeOpensItsScreensAndUpdatesOnThePractitionerPathOnly() {
		assertEquals(View.GONE, openInfo(0).findViewById(R.id.ptUpdates).getVisibility());

		R3InfoHomeScreen info = openInfo(1);
		int[] controls = { R.id.testimonial_button, R.id.screening_button, R.id.links_button };
		Class<?>[] screens = { R3Testimonials.class, R3ScreeningProtocol.class, R3LinksView.class };
		for (int i = 0; i < controls.length; i++) {
			click(info, controls[i]);
			// next consumes the recorded intent, so each pass sees only the screen its own click
			// started, carrying path 1 as "bundle_key".
			Intent intent = next(info);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(1, intent.getIntExtra("bundle_key", -1));
		}
		assertEquals(View.VISIBLE, info.findViewById(R.id.ptUpdates).getVisibility());
		click(info, R.id.ptUpdates);
		open(info, R3EmailUpdate.class);
	}

	@Test
	public void screeningProtocolOpensItsThreeDocuments() {
		R3InfoHomeScreen info = openInfo(1);
		click(info, R.id.screening_button);
		R3ScreeningProtocol protocol = open(info, R3ScreeningProtocol.class);
		int[] documents = { R.id.minimal_textView, R.id.consensus_textView, R.id.refer_textView };
		// Only the file name at the end of each url is compared, and the start must be the
		// embedded document-viewer prefix.
		String[] files = { "MinimalElements.pdf", "Consensus.pdf", "ui_007120.pdf" };
		for (int i = 0; i < documents.length; i++) {
			click(protocol, documents[i]);
			String url = open(protocol, R3WebView.class).getIntent().getStringExtra("loaded_url");
			assertTrue(url.startsWith("http://docs.google.com/gview?embedded=true&url=http://"));
			assertTrue(url.endsWith(files[i]));
		}
	}

	@Test
	public void browserGoesBackForwardReloadsAndCloses() {
		R3WebView browser = browse("http://www.shelter.example/");
		WebView page = (WebView) browser.findViewById(R.id.content_webview);
		assertEquals("http://www.shelter.example/", loadedUrl(browser, R.id.content_webview));
		// These two history entries are what keep the first back click on the page. The fresh
		// browser below has none, and its back click closes the screen.
		shadowOf(page).pushEntryToHistory("http://www.shelter.example/");
		shadowOf(page).pushEntryToHistory("http://www.shelter.example/help");

		click(browser, R.id.prev_imageView);
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		click(browser, R.id.fwd_imageView);
		assertEquals(1, shadowOf(page).getGoForwardInvocations());
		assertTrue(browser.findViewById(R.id.fwd_imageView).isEnabled());
		click(browser, R.id.fwd_imageView);
		// The first forward click leaves forward enabled; the second disables it.
		assertFalse(browser.findViewById(R.id.fwd_imageView).isEnabled());
		click(browser, R.id.refresh_imageView);
		assertEquals(1, shadowOf(page).getReloadInvocations());

		browser.onBackPressed();
		// With history present, the back key goes back in the page, making two back calls in all,
		// and does not close the screen.
		assertEquals(2, shadowOf(page).getGoBackInvocations());
		assertFalse(browser.isFinishing());
		click(browser, R.id.done_button);
		// Done is expected to finish only after the slide-out has run, so the looper is advanced
		// first.
		slideOut();
		assertTrue(browser.isFinishing());

		R3WebView fresh = browse("http://www.sponsor.example");
		click(fresh, R.id.prev_imageView);
		slideOut();
		assertTrue(fresh.isFinishing());
	}

	@Test
	public void browserOpensTheCurrentPageInTheSystemBrowser() {
		R3WebView browser = browse("http://www.shelter.example/");
		click(browser, R.id.open_imageView);
		choose(app.getString(R.string.open_browser));
		Intent intent = next(browser);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.shelter.example/", intent.getDataString());
	}

	@Test
	public void emailUpdateSkipClosesAndSchedulesTheReminder() throws Exception {
		R3EmailUpdate update = Robolectric.buildActivity(R3EmailUpdate.class).setup().get();
		// The start time is taken before the click. Calendar.add keeps the clock time, so a
		// daylight-saving change can shorten the span by an hour: 29 days 23 hours truncates to
		// 29, which is why 29 is also accepted.
		long now = System.currentTimeMillis();
		click(update, R.id.bSkip);

		assertTrue(update.isFinishing());
		ScheduledAlarm alarm = alarm();
		long days = (alarm.triggerAtTime - now) / (24L * 60 * 60 * 1000);
		assertTrue(days >= 29 && days <= 30);

		// Firing the alarm's PendingIntent delivers the broadcast, and idling runs the receiver.
		// The receiver starts this screen with the new-task flag, which Android needs for a start
		// from outside an activity.
		alarm.operation.send();
		idle();
		Intent reminder = shadowOf(update.getApplication()).getNextStartedActivity();
		assertEquals(R3EmailUpdate.class.getName(), reminder.getComponent().getClassName());
		assertTrue((reminder.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void emailUpdateSubmitNeedsAnAddressThenSendsTheSignUp() {
		R3EmailUpdate update = Robolectric.buildActivity(R3EmailUpdate.class).setup().get();
		click(update, R.id.bSubmit);
		assertEquals(app.getString(R.string.email_empty), message(latestAlert()));
		assertFalse(update.isFinishing());
		assertNull(alarm());

		((EditText) update.findViewById(R.id.etEmail)).setText("nurse@clinic.example");
		click(update, R.id.bSubmit);
		// The chooser wraps the mail intent under EXTRA_INTENT, so the mail fields are read from
		// that inner intent.
		Intent chooser = next(update);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("updates@shelter.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("nurse@clinic.example", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(update.isFinishing());
		assertTrue(alarm() != null);
	}
}
