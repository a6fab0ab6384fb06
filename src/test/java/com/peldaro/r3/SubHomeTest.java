/*
 * Checks the sub-home screen for both paths, 0 and 1 in "bundle_key", along with its prompt for
 * email updates and its disclaimer. The prompt state lives in the "prefs" shared preferences under
 * "firstRun", "NextMonth" (a month-day string) and "NextDue" (epoch milliseconds). The tests write
 * these keys directly to choose whether a newly built sub-home screen should prompt. Each path
 * shows its own header drawable, which is read back through the background's resource id.
 */
package com.peldaro.r3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class SubHomeTest extends R3TestCase {

	/**
	 * Formats the date fromToday days away as full month name and day, in the default locale and
	 * time zone, with no year; on 10 January, day(30) gives "February-09". The tests compare it
	 * with the string the app stores in "NextMonth".
	 */
	private static String day(int fromToday) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, fromToday);
		return new SimpleDateFormat("MMMM-dd").format(calendar.getTime());
	}

	/**
	 * Robolectric's shadow records which drawable resource the title image's background was built
	 * from, so this gives the header as a resource id.
	 */
	private static int header(Activity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.title_imageView)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void subHomeOpensThePathsScreensAndGoesHome() {
		R3SubHomeView subHome = startSubHome(1);
		assertEquals(R.drawable.practitioner_header, header(subHome));
		// Starting the practitioner path directly must open nothing by itself, so each intent read
		// in the loop comes from its click.
		assertNull(next(subHome));

		int[] controls = { R.id.disclaimer_button, R.id.screen_imageView, R.id.resource_imageView, R.id.info_imageView, R.id.video_imageView };
		Class<?>[] screens = { R3DisclaimerView.class, R3HitsScreen.class, R3LocateSheltersHome.class, R3InfoHomeScreen.class, R3VideoView.class };
		for (int i = 0; i < controls.length; i++) {
			click(subHome, controls[i]);
			Intent intent = next(subHome);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Every screen opened from here receives the path number in turn.
			assertEquals(1, intent.getIntExtra("bundle_key", -1));
		}

		click(subHome, R.id.back_button);
		assertTrue(subHome.isFinishing());
	}

	@Test
	public void firstRunPromptsForEmailUpdatesAndStoresTheNextDate() {
		R3MainView main = startMainView();
		click(main, R.id.risk_imageView);
		R3SubHomeView subHome = open(main, R3SubHomeView.class);
		assertEquals(R.drawable.atrisk_topbar, header(subHome));

		IntentForResult prompt = shadowOf(subHome).getNextStartedActivityForResult();
		assertEquals(R3EmailUpdate.class.getName(), prompt.intent.getComponent().getClassName());
		// Cancelling the prompt still leaves the dates stored, as the checks below show.
		shadowOf(subHome).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);

		SharedPreferences prefs = app.getSharedPreferences("prefs", 0);
		assertFalse(prefs.getBoolean("firstRun", true));
		assertEquals(day(30), prefs.getString("NextMonth", null));
		// 29 days is 2,505,600,000 ms, above the int maximum of 2,147,483,647, so the L suffix
		// keeps the product from overflowing.
		assertTrue(prefs.getLong("NextDue", 0) > System.currentTimeMillis() + 29 * 86400000L);
	}

	@Test
	public void promptsAgainOnlyWhenTheSavedDateComesRound() {
		startMainView();
		SharedPreferences prefs = app.getSharedPreferences("prefs", 0);
		// commit() writes at once, so the screen built next reads these values.
		prefs.edit().putBoolean("firstRun", false).putString("NextMonth", day(0)).commit();
		// A saved date equal to today prompts.
		R3SubHomeView due = Robolectric.buildActivity(R3SubHomeView.class).setup().get();
		assertEquals(R3EmailUpdate.class.getName(), next(due).getComponent().getClassName());

		// Tomorrow's date with a due time a day ahead does not prompt.
		prefs.edit().putString("NextMonth", day(1)).putLong("NextDue", System.currentTimeMillis() + 86400000L).commit();
		R3SubHomeView notDue = Robolectric.buildActivity(R3SubHomeView.class).setup().get();
		assertNull(next(notDue));

		// A day late: the app was not opened on the due day itself.
		prefs.edit().putString("NextMonth", day(-1)).putLong("NextDue", System.currentTimeMillis() - 86400000L).commit();
		R3SubHomeView late = Robolectric.buildActivity(R3SubHomeView.class).setup().get();
		assertEquals(R3EmailUpdate.class.getName(), next(late).getComponent().getClassName());
	}

	@Test
	public void disclaimerShowsThePathsTextAndSlidesOut() {
		String[] texts = { app.getString(R.string.survivor_disclaimer), app.getString(R.string.practitioner_disclaimer) };
		int[] headers = { R.drawable.atrisk_topbar, R.drawable.practitioner_header };
		for (int viewType = 0; viewType < 2; viewType++) {
			R3SubHomeView subHome = startSubHome(viewType);
			click(subHome, R.id.disclaimer_button);
			R3DisclaimerView disclaimer = open(subHome, R3DisclaimerView.class);
			assertEquals(texts[viewType], ((TextView) disclaimer.findViewById(R.id.detail_textView)).getText().toString());
			assertEquals(headers[viewType], header(disclaimer));
			// Close on path 0 and back on path 1 cover both ways out; either one finishes only
			// once slideOut() runs.
			if (viewType == 0) {
				click(disclaimer, R.id.close_button);
			} else {
				disclaimer.onBackPressed();
			}
			slideOut();
			assertTrue(disclaimer.isFinishing());
		}
	}
}
