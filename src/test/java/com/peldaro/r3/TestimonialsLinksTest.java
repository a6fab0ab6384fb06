/*
 * Checks the testimonial list, its detail screen and the links list, each reached from the
 * information screen of path 0. The testimonial list mixes section rows with person rows. Tapping
 * a person opens a detail screen with the quote and a caption, while tapping a section opens
 * nothing. A detail screen must also rebuild from its intent alone once the static
 * R3Testimonials.Instance is gone. Links are listed by title, and PDF links open through an
 * embedding viewer address.
 */
package com.peldaro.r3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TestimonialsLinksTest extends R3TestCase {

	/**
	 * Goes to the sub-home of path 0, then the information screen, then the given button, and
	 * returns the screen that button opens.
	 */
	private <T extends Activity> T openFromInfo(int button, Class<T> screen) {
		R3SubHomeView subHome = startSubHome(0);
		click(subHome, R.id.info_imageView);
		R3InfoHomeScreen info = open(subHome, R3InfoHomeScreen.class);
		click(info, button);
		return open(info, screen);
	}

	private static void tap(ListView list, int position) {
		// Clicks the row view at that position, always with an id of 0.
		list.performItemClick(row(list, position), position, 0);
	}

	@Test
	public void testimonialsFollowTheirSections() {
		ListView list = (ListView) openFromInfo(R.id.testimonial_button, R3Testimonials.class).findViewById(R.id.listView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = row(list, i);
			// Each row shows text in only one of its two fields, section name or person name, so
			// joining them gives one entry per row.
			rows.add(text(row, R.id.sectionname_textView) + text(row, R.id.name_textView));
		}
		assertEquals(List.of("Survivors", "Maria L.", "Dana K.", "Practitioners", "Priya S.", "Tom R.", "Advocates", "Angela M.", "Luis F."), rows);
	}

	@Test
	public void aTestimonialOpensWithItsCaptionAndASectionDoesNothing() {
		R3Testimonials testimonials = openFromInfo(R.id.testimonial_button, R3Testimonials.class);
		ListView list = (ListView) testimonials.findViewById(R.id.listView);
		tap(list, 0);
		// Position 0 is the "Survivors" section row.
		assertNull(next(testimonials));

		tap(list, 1);
		R3TestimonialDetail maria = open(testimonials, R3TestimonialDetail.class);
		assertEquals("Maria L.", text(maria.getWindow().getDecorView(), R.id.name_textView));
		assertEquals("Survivor", text(maria.getWindow().getDecorView(), R.id.title_textView));
		assertEquals("The shelter gave my children and me a quiet room and time to think. I am rebuilding, one week at a time.",
				text(maria.getWindow().getDecorView(), R.id.quote_textView));

		// Positions 0 and 3 are section rows and are skipped.
		int[] positions = { 1, 2, 4, 5 };
		// A caption puts name and title on its first line and further details on the lines after;
		// Tom R. has no further detail, yet his line break stays.
		String[] captions = { "Maria L., Survivor\nWorcester\nMA", "Dana K., Survivor\nProvidence",
				"Priya S., Nurse practitioner\nHarbor Community Clinic", "Tom R., Family physician\n" };
		for (int i = 0; i < positions.length; i++) {
			tap(list, positions[i]);
			R3TestimonialDetail detail = open(testimonials, R3TestimonialDetail.class);
			assertEquals(captions[i], text(detail.getWindow().getDecorView(), R.id.quotemeta_textView));
		}

		// The system restores the screen from its intent after the process that held the list is gone.
		R3Testimonials.Instance = null;
		// Passing a Bundle to setup() makes the detail screen take the restore path, which must
		// find the testimonial from the intent without the list.
		R3TestimonialDetail restored = Robolectric.buildActivity(R3TestimonialDetail.class, maria.getIntent()).setup(new Bundle()).get();
		assertEquals("Maria L.", text(restored.getWindow().getDecorView(), R.id.name_textView));
	}

	@Test
	public void linksOpenInTitleOrderAndPdfsThroughTheViewer() {
		R3LinksView links = openFromInfo(R.id.links_button, R3LinksView.class);
		ListView list = (ListView) links.findViewById(R.id.listView);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			titles.add(text(row(list, i), R.id.name_textView));
		}
		assertEquals(List.of("Crisis Text Support", "Legal Aid Directory", "Safety Planning Guide", "Understanding Abuse"), titles);

		// Row 1 opens its own address; row 2, a PDF, opens wrapped in the viewer address with the
		// PDF's URL as a parameter.
		tap(list, 1);
		assertEquals("http://www.legal-aid-directory.example/find", open(links, R3WebView.class).getIntent().getStringExtra("loaded_url"));
		tap(list, 2);
		assertEquals("http://docs.google.com/gview?embedded=true&url=http://www.safety-planning.example/guide.pdf",
				open(links, R3WebView.class).getIntent().getStringExtra("loaded_url"));
	}
}
