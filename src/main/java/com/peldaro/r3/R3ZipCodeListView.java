package com.peldaro.r3;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldaro.r3.data.ECoordinate;
import com.peldaro.r3.data.Shelter;
import com.peldaro.r3.database.DatabaseHandler;
import com.peldaro.r3.listadapter.ZipCodeListAdapter;

import java.util.ArrayList;

/**
 * Lists the shelters from the locate-shelters screen, ordered by distance from the zip code given
 * in the starting intent.
 */
public class R3ZipCodeListView extends Activity {

	/**
	 * Holds the last created instance. It is set in onCreate and never cleared here.
	 */
	public static R3ZipCodeListView Instance;
	public static final String BUNDLE_KEY_ZIP_CODE = "zipcode";
	public final static int MENU_TYPE_CALL = 0;
	public final static int MENU_TYPE_VISIT = 1;
	
	private ListView zipCodeListView;
	private ZipCodeListAdapter listAdapter;
	private ArrayList<Shelter> shelterList;
	private int viewType;
	private Button backButton, disclaimerButton;
	private int menuType;
	private ImageView titleImageView;
	private String zipCode;
	
	private final int MENU_ITEM_CALL  = 0;
	private final int MENU_ITEM_COPY  = 1;
	private final int MENU_ITEM_CANCEL = 2;
	
	/**
	 * The shelter the context menu acts on or the detail screen is opened for. It is set before
	 * either one is shown.
	 */
	public Shelter selShelterItem; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zipcodelistview);
		backButton = (Button) findViewById(R.id.back_button);
		disclaimerButton = (Button) findViewById(R.id.disclaimer_button);
		titleImageView = (ImageView) findViewById(R.id.title_imageView);
		zipCodeListView = (ListView) findViewById(R.id.zipcod_listView);
		
		Intent starterIntent = this.getIntent();
		// A missing extra gives 0, the at-risk flow. Any other value shows the practitioner
		// header.
		viewType = starterIntent.getIntExtra("bundle_key", 0);
		this.zipCode = starterIntent.getStringExtra(BUNDLE_KEY_ZIP_CODE);
		
		//Set the title image as per flow type selection
		if (viewType == 0)
			titleImageView.setBackgroundResource(R.drawable.atrisk_topbar);
		else
			titleImageView.setBackgroundResource(R.drawable.practitioner_header);
		
		initListener();
		Instance = this;
		
		// This is the same list object the home screen holds, so the sort below reorders it there
		// too.
		shelterList = R3LocateSheltersHome.Instance.shelterList;
		// The sort must finish before the adapter is built, so the first draw is already in
		// distance order.
		sortShelters();
		listAdapter = new ZipCodeListAdapter(this, shelterList);
		zipCodeListView.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Init listener to Handle button click action
	 */
	private void initListener()
	{
		/**
		 * Inner class to handle the back button click event
		 */
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				R3ZipCodeListView.this.finish();
			
			}
		});	
		
		/**
		 * Inner class to handle the disclaimer button click event
		 */
		disclaimerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent disclaimerIntent = new Intent(R3ZipCodeListView.this,R3DisclaimerView.class);
				disclaimerIntent.putExtra("bundle_key", viewType);
				startActivity(disclaimerIntent);
			}
		});			
	}
	
	
	/**
	 * Queries database and returns the coordinate object for the zip code passed in
	 * @param zipcode
	 * @return
	 */
	private ECoordinate getCoordinateForZipcode(String zipcode) 
	{
		ECoordinate retCoord = null;
		DatabaseHandler mDBHandler = R3MainView.Instance.mDBHandler;
		
		// Escape single quotes so the value stays inside the SQL literal
		String safeZipcode = zipcode == null ? null : zipcode.replace("'", "''");
		// A null zip code is formatted as the text null.
		String sql = String.format("SELECT latitude, longitude FROM zipcodes WHERE zipcode = '%s'", safeZipcode);
		Cursor cursor = mDBHandler.executeRawSQL(sql);
		String lat;
		String lng;
		
		// Both a missing cursor and a zip code with no row give null.
		if(cursor == null)
			return retCoord;
		
		if(!cursor.moveToFirst())
		{
			cursor.close();
			cursor = null;
			return retCoord;
		}
		
		// Only the first matching row is used.
		lat = cursor.getString(0);
		lng = cursor.getString(1);
		cursor.close();
		cursor = null;
		// Both columns must hold numeric text, because Double.valueOf throws on anything else.
		retCoord = new ECoordinate(Double.valueOf(lat),Double.valueOf(lng));
		
		return retCoord;
	}
	
	/**
	 * Sorts the shelters in the shelterlist by their distance to the specified zip code
	 */
	private void sortShelters() {
		ECoordinate zipCoordinate =  getCoordinateForZipcode(this.zipCode);
		ArrayList<Double> arrDistances = new ArrayList<Double>(shelterList.size());
		for (int i=0; i<shelterList.size(); i++) {
			// These placeholders give set(i) below an index to replace; ArrayList.set throws past
			// size().
			arrDistances.add( new Double(-1) );
		}
		
		// For each shelter, calculate its distance to the location
		for (int i=0, l=shelterList.size(); i<l; i++) {
			Shelter shelter = shelterList.get(i);
			ECoordinate corrdinateA = new ECoordinate(shelter.getLatitude(), shelter.getLongitude()); 
			
			Double val = distanceBetween(zipCoordinate, corrdinateA);
			arrDistances.set(i, val);
		}		
		
		// Exchange sort, repeated until a full pass swaps nothing. Distances and shelters are
		// swapped together, so index i of both lists always refers to the same shelter. Equal
		// distances are never swapped.
		boolean completeWithNoCorrect = false;
		while (completeWithNoCorrect==false)
		{
			completeWithNoCorrect = true;
			for (int iA=0, l=shelterList.size(); iA<l; iA++) {
				for (int iB=iA+1; iB<shelterList.size(); iB++) {
					if (arrDistances.get(iB) < arrDistances.get(iA)) {
						double tempDouble = arrDistances.get(iA);
						Shelter tempShelter = shelterList.get(iA);
						arrDistances.set(iA, arrDistances.get(iB));
						arrDistances.set(iB, tempDouble);
						shelterList.set(iA, shelterList.get(iB));
						shelterList.set(iB, tempShelter);
						completeWithNoCorrect = false;
					}
				}
			}
		}
	}
		
	/**
	 * Fast integer approximation of the distance between two coordinates
	 * @param coord1
	 * @param coord2
	 * @return
	 */
	private double distanceBetween(ECoordinate coord1, ECoordinate coord2) 
	{
		double lat1 = coord1.getLatitude();
		double lat2 = coord2.getLatitude();
		double lng1 = coord1.getLongitude();
		double lng2 = coord2.getLongitude();
		
		// Degrees are scaled to millionths and truncated to int. Latitude and longitude get equal
		// weight, so the result only ranks points and is not a ground distance.
		int x = (int)((lat2 - lat1)*1000000); //difference latitude
		int y = (int)((lng2 - lng1)*1000000); //difference longitude
		
		if (x < 0) { x = -x; }
		if (y < 0) { y = -y; }
		
		double min, max;
		
		if (x < y){
			min = x; max = y;
		} else { min = y; max = x; }
		
		// Approximates sqrt(x*x + y*y) as (1007*max + 441*min)/1024, less 40*max/1024 when max <
		// 16*min. For x=3, y=4: 4028+1323=5351, minus 160 gives 5191, and (5191+512)>>10 = 5.
		double resp = (max*1007 + min*441);
		if (max < ((int) min << 4)){
			resp -= (max*40);
		}	
		
		// Adding 512 before shifting right by 10 divides by 1024, rounded to nearest.
		return (int) (resp + 512.0) >> 10;
	}
	
	

	/**
	 * Shows the call/copy menu context for the specified shelter
	 * 
	 * @param v
	 * @param shelterItem
	 * @param _menuType
	 */
	public void showCallConextMenu(View v, Shelter shelterItem, int _menuType)
	{
		this.selShelterItem = shelterItem;
		this.menuType = _menuType;
		v.setOnCreateContextMenuListener(this); 
		v.showContextMenu();
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Any type other than MENU_TYPE_CALL builds the visit menu. Both menus reuse the
		// MENU_ITEM_CALL id for their first item.
		if (this.menuType == MENU_TYPE_CALL)
		{
			menu.add(Menu.NONE, MENU_ITEM_CALL, MENU_ITEM_CALL, 
					String.format("%s %s",getString(R.string.call),selShelterItem.getPhoneNumber()));
			menu.add(Menu.NONE, MENU_ITEM_COPY, MENU_ITEM_COPY, getString(R.string.copy));
			menu.add(Menu.NONE, MENU_ITEM_CANCEL, MENU_ITEM_CANCEL, getString(R.string.cancel));
		}   
		else
		{
			menu.add(Menu.NONE, MENU_ITEM_CALL, MENU_ITEM_CALL, 
					String.format("%s %s",getString(R.string.visit),selShelterItem.getWebSite()));
			menu.add(Menu.NONE, MENU_ITEM_COPY, MENU_ITEM_COPY, getString(R.string.copy));
			menu.add(Menu.NONE, MENU_ITEM_CANCEL, MENU_ITEM_CANCEL, getString(R.string.cancel));
		}
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()) {

		case MENU_ITEM_CALL:
			if (this.menuType == MENU_TYPE_CALL)
			{
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+selShelterItem.getPhoneNumber()));
				startActivity(callIntent);
			} else {
				String site = selShelterItem.getWebSite();
				if (site.contains("http://") == false && site.contains("https://") == false) site = "http://" + site;
				Intent openWebSiteIntent = new Intent(this, R3WebView.class);
				openWebSiteIntent.putExtra("loaded_url", site);
				startActivity(openWebSiteIntent);
				
			}
			
			break;

		case MENU_ITEM_COPY:
			ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

			if (this.menuType == MENU_TYPE_CALL)
				clipboard.setText(this.selShelterItem.getPhoneNumber());
			else
				clipboard.setText(this.selShelterItem.getWebSite());
			break;

		default:
			break;
		}

		// Returns true for every item, cancel included, so the selection is treated as handled
		// here.
		return true;
	}

	/**
	 * Shows the location detail activity
	 * @param location
	 */
	public void showLocationDetail(Shelter location) 
	{
		this.selShelterItem = location;
		// The chosen shelter goes in the intent too, so a restored detail screen still has it.
		Intent locationDetailIntent = new Intent(this, R3LocationDetail.class);
		locationDetailIntent.putExtra("bundle_key", this.viewType);
		locationDetailIntent.putExtra("shelter", location);
		startActivity(locationDetailIntent);
		
	}	
	
}
