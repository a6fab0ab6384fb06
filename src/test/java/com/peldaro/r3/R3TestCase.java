package com.peldaro.r3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.r3.common.R3Constants;
import com.peldaro.r3.common.R3Utils;

import java.io.File;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app under Robolectric as a phone would: the app's folder exists as after install, and
 * each screen is started from the intent that the screen before it sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class R3TestCase {
	protected Context app;

	@Before
	public void installApp() {
		app = RuntimeEnvironment.getApplication();
		new File("/data/data/com.peldaro.r3").mkdirs();
		new File(R3Constants.DB_PATH).delete();
	}

	/** The main view as the splash leaves it: the database copied and opened. */
	protected R3MainView startMainView() {
		R3Utils.copyDatabaseFile(app);
		return Robolectric.buildActivity(R3MainView.class).setup().get();
	}

	/** The sub home of one path, with the email-update prompt already answered. */
	protected R3SubHomeView startSubHome(int viewType) {
		R3MainView main = startMainView();
		app.getSharedPreferences("prefs", 0).edit().putBoolean("firstRun", false).commit();
		main.findViewById(viewType == 0 ? R.id.risk_imageView : R.id.practitioner_imageView).performClick();
		return open(main, R3SubHomeView.class);
	}

	protected static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts the screen that from asked for last, checking that it is of the class expected. */
	protected static <T extends Activity> T open(Activity from, Class<T> expected) {
		Intent intent = next(from);
		assertNotNull("no screen was started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets a 500 ms slide-out run to its end. */
	protected static void slideOut() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Idles the main looper until the condition holds, for work that a real thread posts. */
	protected static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.get()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	protected static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** Picks an item by its title from the context menu on screen. */
	protected static void choose(String title) {
		idle();
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getAdapter().getItem(i).toString().equals(title)) {
				items.performItemClick(null, i, i);
				return;
			}
		}
		fail("no menu item " + title);
	}

	protected String clipboard() {
		return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	protected static String loadedUrl(Activity activity, int webViewId) {
		return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
	}

	protected static String loadedHtml(Activity activity, int webViewId) {
		return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
	}

	/** The text of a view inside root, or "" where that view is hidden. */
	protected static String text(View root, int id) {
		View view = root.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
	}

	/** The row on screen at position, scrolled to as a user would. */
	protected static View row(ListView list, int position) {
		list.setSelection(position);
		idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
