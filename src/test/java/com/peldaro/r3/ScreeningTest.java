/*
 * Checks the screening flow: answers chosen on the hits screen are summed and passed as "count" to
 * the plan of action. The plan shows a no-threat page below 10, and from 10 up the steps of its
 * path, with step 4 on the practitioner path only. Step pages open from the plan, and only step 3
 * links out. Plans are also started directly with a chosen count, so each threshold case is tested
 * without answering questions.
 */
package com.peldaro.r3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreeningTest extends R3TestCase {

	private R3HitsScreen openHits(R3SubHomeView subHome) {
		click(subHome, R.id.screen_imageView);
		return open(subHome, R3HitsScreen.class);
	}

	/**
	 * Clicking a question opens a menu of answer titles, and choose picks the one whose title
	 * matches the string resource.
	 */
	private void answer(R3HitsScreen hits, int id, int answer) {
		click(hits, id);
		choose(hits.getString(answer));
	}

	/**
	 * The main view is started first because that copies and opens the database the plan screens
	 * depend on.
	 */
	private R3PlanOfActionView plan(int viewType, int count) {
		Intent intent = new Intent(startMainView(), R3PlanOfActionView.class);
		intent.putExtra("bundle_key", viewType).putExtra("count", count);
		return Robolectric.buildActivity(R3PlanOfActionView.class, intent).setup().get();
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void answersAreSummedIntoThePlansCount() {
		R3SubHomeView subHome = startSubHome(0);
		R3HitsScreen hits = openHits(subHome);
		// The first visit to the hits screen also starts the disclaimer, and opening it here
		// consumes that intent.
		open(hits, R3DisclaimerView.class);
		TextView physically = (TextView) hits.findViewById(R.id.physically_textView);
		assertEquals(hits.getString(R.string.hit_phisically), physically.getHint().toString());

		answer(hits, R.id.physically_textView, R.string.never);
		answer(hits, R.id.insult_textView, R.string.rarely);
		answer(hits, R.id.threaten_textView, R.string.sometimes);
		answer(hits, R.id.scream_textView, R.string.frequently);
		// A second answer replaces the first. Fairly shows 4, and together with the other three
		// answers the plan's count reads 10.
		answer(hits, R.id.scream_textView, R.string.fairly);
		assertEquals("4", ((TextView) hits.findViewById(R.id.scream_textView)).getText().toString());
		click(hits, R.id.calculate_button);

		R3PlanOfActionView plan = open(hits, R3PlanOfActionView.class);
		assertEquals("10", ((TextView) plan.findViewById(R.id.result_textView)).getText().toString());
		assertEquals(0, plan.getIntent().getIntExtra("bundle_key", -1));

		R3HitsScreen again = openHits(subHome);
		// A second visit to the hits screen starts no disclaimer.
		assertNull(next(again));
	}

	@Test
	public void aMissingAnswerShowsTheNotice() {
		R3HitsScreen hits = openHits(startSubHome(1));
		// Discards the disclaimer intent so the later check sees only what calculate starts.
		next(hits);
		answer(hits, R.id.physically_textView, R.string.frequently);
		answer(hits, R.id.insult_textView, R.string.frequently);
		answer(hits, R.id.scream_textView, R.string.frequently);
		// The threaten question is left unanswered, so calculate shows the notice instead of
		// starting the plan.
		click(hits, R.id.calculate_button);

		assertNull(next(hits));
		assertEquals(hits.getString(R.string.notice_select_question), message(latestAlert()));
	}

	@Test
	public void belowTenShowsTheNoThreatPage() {
		String[] headings = { app.getString(R.string.survivor_no_threat1), app.getString(R.string.practitioner_no_threat1) };
		for (int viewType = 0; viewType < 2; viewType++) {
			// A count of 9 is one below the lowest count that shows steps. Both paths hide the
			// step and shelter buttons and show the no-threat page headed for their path.
			R3PlanOfActionView plan = plan(viewType, 9);
			for (int id : new int[] { R.id.step1_button, R.id.step4_button, R.id.shelter_button }) {
				assertEquals(View.GONE, visibility(plan, id));
			}
			assertTrue(loadedHtml(plan, R.id.no_thread_webview).contains("<h4>" + headings[viewType] + "</h4>"));
		}
	}

	@Test
	public void fromTenShowsThePathsStepsInBlack() {
		R3PlanOfActionView survivor = plan(0, 10);
		assertEquals(View.GONE, visibility(survivor, R.id.no_thread_webview));
		// The survivor path has no fourth step, even at a count that shows steps.
		assertEquals(View.GONE, visibility(survivor, R.id.step4_button));
		Button step3 = (Button) survivor.findViewById(R.id.step3_button);
		assertEquals(app.getString(R.string.survivor_step_3_title), step3.getText().toString());
		assertEquals(0xFF000000, step3.getCurrentTextColor());
		assertEquals(0xFF000000, ((Button) survivor.findViewById(R.id.shelter_button)).getCurrentTextColor());

		// At 20 the practitioner path shows a fourth step titled for that path.
		R3PlanOfActionView practitioner = plan(1, 20);
		Button step4 = (Button) practitioner.findViewById(R.id.step4_button);
		assertEquals(View.VISIBLE, step4.getVisibility());
		assertEquals(app.getString(R.string.practitioner_step_4_title), step4.getText().toString());

		step4.performClick();
		R3StepActionView step = open(practitioner, R3StepActionView.class);
		assertTrue(loadedHtml(step, R.id.detail_webview).contains("<p><b>" + app.getString(R.string.practitioner_step_4_7) + "</b></p>"));
		click(practitioner, R.id.shelter_button);
		// The shelter button passes the plan's path on as "bundle_key".
		assertEquals(1, open(practitioner, R3LocateSheltersHome.class).getIntent().getIntExtra("bundle_key", -1));
	}

	@Test
	public void onlyStepThreeLinksToTheStatutes() {
		R3PlanOfActionView plan = plan(0, 15);
		click(plan, R.id.step1_button);
		R3StepActionView step1 = open(plan, R3StepActionView.class);
		// Step 1 keeps the link view's space but hides it (INVISIBLE, not GONE).
		assertEquals(View.INVISIBLE, visibility(step1, R.id.link_textView));
		assertTrue(loadedHtml(step1, R.id.detail_webview).contains("<b>" + app.getString(R.string.survivor_step_1_2) + "</b>"));

		click(plan, R.id.step3_button);
		R3StepActionView step3 = open(plan, R3StepActionView.class);
		assertEquals(View.VISIBLE, visibility(step3, R.id.link_textView));
		assertTrue(loadedHtml(step3, R.id.detail_webview).contains("<li>" + app.getString(R.string.survivor_step_3_19) + "</li>"));
		click(step3, R.id.link_textView);
		assertEquals("http://www.aaos.org/about/abuse/ststatut.asp", open(step3, R3WebView.class).getIntent().getStringExtra("loaded_url"));
		// Back closes only the step screen and leaves the plan open underneath.
		click(step3, R.id.back_button);
		assertTrue(step3.isFinishing());
		assertFalse(plan.isFinishing());
	}
}
