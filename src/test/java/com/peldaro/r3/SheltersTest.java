/*
 * Covers the shelter search on the risk path. A zip typed on the search screen lists nearby
 * shelters from the copied database, while a zip with none offers the national hotline. List rows
 * and the detail screen open menus to call, copy, visit or email, and the detail screen is also
 * rebuilt from its intent alone. Each screen is started from the intent the previous one recorded.
 */
package com.peldaro.r3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SheltersTest extends R3TestCase {

	private R3LocateSheltersHome openSearch() {
		R3SubHomeView subHome = startSubHome(0);
		click(subHome, R.id.resource_imageView);
		return open(subHome, R3LocateSheltersHome.class);
	}

	private static void type(R3LocateSheltersHome search, String zip) {
		((EditText) search.findViewById(R.id.zipcode_editText)).setText(zip);
	}

	/**
	 * Clicking the zip row, not a button, starts the search.
	 */
	private R3ZipCodeListView openList(String zip) {
		R3LocateSheltersHome search = openSearch();
		type(search, zip);
		click(search, R.id.zip_relativeLayout);
		return open(search, R3ZipCodeListView.class);
	}

	/**
	 * Each row is scrolled into view before it is read, because a ListView only has child views
	 * for the rows on screen. A hidden name view reads as "".
	 */
	private static List<String> names(R3ZipCodeListView list) {
		ListView shelters = (ListView) list.findViewById(R.id.zipcod_listView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < shelters.getCount(); i++) {
			names.add(text(row(shelters, i), R.id.name_textView));
		}
		return names;
	}

	/** Opens the detail of the shelter of that name from the list of that zip. */
	private R3LocationDetail openDetail(String zip, String name) {
		R3ZipCodeListView list = openList(zip);
		ListView shelters = (ListView) list.findViewById(R.id.zipcod_listView);
		// indexOf gives -1 for a name not in the list, so row finds no view and the click fails.
		row(shelters, names(list).indexOf(name)).findViewById(R.id.item_linearLayout).performClick();
		return open(list, R3LocationDetail.class);
	}

	@Test
	public void aZipWithItsLeadingZeroListsTheSheltersNearestFirst() {
		R3ZipCodeListView list = openList("02108");
		// Four shelters are expected, nearest first, for a zip entered with its leading zero.
		assertEquals(List.of("Harbor House Shelter", "Quarry Point Shelter", "Lantern Family Refuge", "Elm Street Safe Haven"), names(list));
	}

	@Test
	public void enterSearchesLikeTheZipRow() {
		R3LocateSheltersHome search = openSearch();
		type(search, "02108");
		View zip = search.findViewById(R.id.zipcode_editText);
		// Both the key-down and key-up events are sent, and the check below expects exactly one
		// list screen, so one enter press searches once.
		zip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		zip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("Harbor House Shelter", names(open(search, R3ZipCodeListView.class)).get(0));
		assertNull(next(search));
	}

	@Test
	public void aZipWithoutSheltersOffersTheNationalHotline() {
		R3LocateSheltersHome search = openSearch();
		type(search, "99501");
		click(search, R.id.zip_relativeLayout);
		// A zip with no shelters starts no screen. The alert names the zip between a space and a
		// period.
		assertNull(next(search));
		AlertDialog notFound = latestAlert();
		assertTrue(message(notFound).contains(" 99501. "));

		// The negative button leads to the hotline menu, whose dial intent is then checked.
		notFound.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		choose(app.getString(R.string.call_18007887233));
		Intent dial = next(search);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:18007997233", dial.getDataString());
	}

	@Test
	public void twoCharactersOrFewerIsAFormatError() {
		R3LocateSheltersHome search = openSearch();
		// Two characters is already too short and gives the format error rather than a search.
		type(search, "21");
		click(search, R.id.zip_relativeLayout);
		assertEquals(app.getString(R.string.zip_err_format), message(latestAlert()));
	}

	@Test
	public void hotlineMenusCopyTheNumber() {
		R3LocateSheltersHome search = openSearch();
		click(search, R.id.national_button);
		choose(app.getString(R.string.copy));
		assertEquals("18007997233", clipboard());

		// The clipboard is cleared so the next check cannot pass on the text from the first copy.
		app.getSystemService(android.content.ClipboardManager.class).setText("");
		click(search, R.id.tdd_button);
		choose(app.getString(R.string.copy));
		assertEquals("18007873224", clipboard());
	}

	@Test
	public void listRowsCallAndVisitTheShelter() {
		// The same zip without its leading zero still puts Harbor House in row 0.
		R3ZipCodeListView list = openList("2108");
		View harbor = row((ListView) list.findViewById(R.id.zipcod_listView), 0);

		harbor.findViewById(R.id.phone_button).performClick();
		choose("Call 617-555-0142");
		assertEquals("tel:617-555-0142", next(list).getDataString());
		harbor.findViewById(R.id.phone_button).performClick();
		choose(app.getString(R.string.copy));
		assertEquals("617-555-0142", clipboard());

		harbor.findViewById(R.id.web_button).performClick();
		choose("Visit www.harborhouse.example");
		assertEquals("http://www.harborhouse.example", open(list, R3WebView.class).getIntent().getStringExtra("loaded_url"));
		harbor.findViewById(R.id.web_button).performClick();
		choose(app.getString(R.string.copy));
		assertEquals("www.harborhouse.example", clipboard());

		R3LocateSheltersHome search = openSearch();
		R3MainView.Instance.mDBHandler.mDatabase.execSQL("UPDATE resources SET website = ? WHERE name = ?",
				new Object[] { "https://www.harborhouse.example", "Harbor House Shelter" });
		type(search, "02108");
		click(search, R.id.zip_relativeLayout);
		R3ZipCodeListView secure = open(search, R3ZipCodeListView.class);
		row((ListView) secure.findViewById(R.id.zipcod_listView), 0).findViewById(R.id.web_button).performClick();
		choose("Visit https://www.harborhouse.example");
		assertEquals("https://www.harborhouse.example", open(secure, R3WebView.class).getIntent().getStringExtra("loaded_url"));
	}

	@Test
	public void detailShowsOnlyThePresentContacts() {
		R3LocationDetail quarry = openDetail("02108", "Quarry Point Shelter");
		// The address reads as name, street, then city, state and zip, on three lines.
		assertEquals("Quarry Point Shelter\n3 Granite Way\nQuincy, MA - 02169",
				((TextView) quarry.findViewById(R.id.address_textView)).getText().toString());
		int[] rows = { R.id.hotline_linearLayout, R.id.stateline_linearLayout, R.id.phone_linearLayout, R.id.web_linearLayout, R.id.email_linearLayout };
		// Rows for contacts the shelter lacks are GONE, not just empty.
		int[] shown = { View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(shown[i], quarry.findViewById(rows[i]).getVisibility());
		}

		// The system restores the screen from its intent after the process that held the list is gone.
		R3ZipCodeListView.Instance = null;
		R3LocationDetail restored = Robolectric.buildActivity(R3LocationDetail.class, quarry.getIntent()).setup(new Bundle()).get();
		assertTrue(((TextView) restored.findViewById(R.id.address_textView)).getText().toString().startsWith("Quarry Point Shelter\n"));
	}

	@Test
	public void detailMenusCallCopyVisitAndEmail() {
		R3LocationDetail harbor = openDetail("02108", "Harbor House Shelter");
		click(harbor, R.id.hotline_linearLayout);
		choose("Call 1-800-555-0199");
		assertEquals("tel:1-800-555-0199", next(harbor).getDataString());
		click(harbor, R.id.stateline_linearLayout);
		choose(app.getString(R.string.copy));
		assertEquals("1-800-555-0100", clipboard());

		click(harbor, R.id.web_linearLayout);
		choose(app.getString(R.string.visit_site));
		assertEquals("http://www.harborhouse.example", open(harbor, R3WebView.class).getIntent().getStringExtra("loaded_url"));

		click(harbor, R.id.email_linearLayout);
		choose(app.getString(R.string.email));
		// The email choice starts a chooser, and the mail intent is read from its EXTRA_INTENT.
		Intent mail = next(harbor).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("help@harborhouse.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		R3LocationDetail lantern = openDetail("02108", "Lantern Family Refuge");
		assertEquals(View.GONE, lantern.findViewById(R.id.hotline_linearLayout).getVisibility());
		click(lantern, R.id.web_linearLayout);
		choose(app.getString(R.string.visit_site));
		assertEquals("http://www.lanternrefuge.example", open(lantern, R3WebView.class).getIntent().getStringExtra("loaded_url"));
	}
}
