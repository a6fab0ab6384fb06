package com.peldaro.r3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldaro.r3.data.Shelter;
import com.peldaro.r3.database.DatabaseHandler;

import java.util.ArrayList;

/**
 * Screen that looks up shelters near a zip code and offers the national and TDD hotline menus. The
 * viewType read from the "bundle_key" extra picks the header image and is passed on to the screens
 * it opens.
 */
public class R3LocateSheltersHome extends Activity {

	private final int MENU_ITEM_CALL = 0;
	private final int MENU_ITEM_COPY = 1;
	private final int MENU_ITEM_CANCEL = 2;
	
	private final int MENU_TYPE_NATIONAL = 0;
	private final int MENU_TYPE_TDD = 1;
	
	/**
	 * Search radius in miles. getSheltersWithinRange converts it to degrees.
	 */
	private final float DISTANCE_RANGE = 100;
	
	/**
	 * Set at the end of onCreate so other screens can reach this activity. It stays null until
	 * then.
	 */
	public static R3LocateSheltersHome Instance;
	
	// components
	private Button backButton;
	private Button disclaimerButton;
	private ImageView titleImageView;
	private Button nationalButton;
	private Button tddButton;
	private EditText zipEditText;
	private RelativeLayout zipLayout;
	
	/**
	 * Chooses which items onCreateContextMenu builds, so it must be set before showContextMenu is
	 * called.
	 */
	private int menuType;
	
	// viewType (to set background)
	private int viewType;
	
	// shelter list
	public ArrayList<Shelter> shelterList;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.locate_shelter_home);
        
        // reference components
        backButton = (Button) findViewById(R.id.back_button);
        disclaimerButton = (Button) findViewById(R.id.disclaimer_button);
        titleImageView = (ImageView) findViewById(R.id.title_imageView);
        nationalButton = (Button) findViewById(R.id.national_button);
        tddButton = (Button) findViewById(R.id.tdd_button);
        zipEditText = (EditText) findViewById(R.id.zipcode_editText);
        zipLayout = (RelativeLayout) findViewById(R.id.zip_relativeLayout);
        
        // reference the extra
		viewType = getIntent().getIntExtra("bundle_key", 0);
        
        // 0 selects the at-risk header. Any other value selects the practitioner header.
        if (viewType == 0)
        	titleImageView.setBackgroundResource(R.drawable.atrisk_topbar);
        else
        	titleImageView.setBackgroundResource(R.drawable.practitioner_header);
        
        // init listener
        initListener();
        
        // reference itself (for calling from other)
        Instance = R3LocateSheltersHome.this;
    }
    
    //----------------------------------------------------------------------
    // Purpose: init the listener for the buttons
    //----------------------------------------------------------------------
	private void initListener()
    {
		//--- back button
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		//--- disclaimer button
		disclaimerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(R3LocateSheltersHome.this, R3DisclaimerView.class);
				intent.putExtra("bundle_key", viewType);
				startActivity(intent);
			}
		});
		
		//--- national button
		nationalButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuType = MENU_TYPE_NATIONAL;
				// The menu listener is registered on the tap, so the menu opens on a plain click
				// and menuType is already set when the menu is built.
				v.setOnCreateContextMenuListener(R3LocateSheltersHome.this);
				v.showContextMenu();
			}
		});
		
		//--- tdd button
		tddButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuType = MENU_TYPE_TDD;
				v.setOnCreateContextMenuListener(R3LocateSheltersHome.this);
				v.showContextMenu();
			}
		});
		
		//--- zip search layout
		zipLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// The search stores its results in shelterList instead of returning them, so the
				// list must be read right after this call.
				String zipCode = zipEditText.getText().toString();
				getSheltersWithinRange(DISTANCE_RANGE, zipCode);
				
				// show the shelter list or error message
				if (shelterList == null || shelterList.size() == 0)
					showZipCodeErrMsg(zipCode);
				else
				{
					Intent intent = new Intent(R3LocateSheltersHome.this, R3ZipCodeListView.class);
					intent.putExtra("bundle_key", viewType);
					intent.putExtra("zipcode", trimInsignificantNumbers(zipCode));
					startActivity(intent);
				}
			}
		});
		
		zipEditText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				boolean isHandled = false;
				
				// The key-up of Enter is consumed without a second search.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN)
					return true;
				
				// The search here does the same work as the zip layout click.
				if (keyCode == KeyEvent.KEYCODE_ENTER)
				{
					String zipCode = zipEditText.getText().toString();
					getSheltersWithinRange(DISTANCE_RANGE, zipCode);
					
					// show the shelter list or error message
					if (shelterList == null || shelterList.size() == 0)
						showZipCodeErrMsg(zipCode);
					else
					{
						Intent intent = new Intent(R3LocateSheltersHome.this, R3ZipCodeListView.class);
						intent.putExtra("bundle_key", viewType);
						intent.putExtra("zipcode", trimInsignificantNumbers(zipCode));
						startActivity(intent);
					}
					
					isHandled = true;
				}
				
				// Returning false for other keys lets them reach the EditText, so typing still
				// works.
				return isHandled;
			}
		});
    }
	
	//----------------------------------------------------------------------
	// Purpose: modify the view
	//----------------------------------------------------------------------	
	/* Creates the menu items */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Only the national menu offers a call. The TDD menu has copy and cancel only.
		if (menuType == MENU_TYPE_NATIONAL)
		{
			menu.add(0, MENU_ITEM_CALL, MENU_ITEM_CALL, getString(R.string.call_18007887233));
			menu.add(0, MENU_ITEM_COPY, MENU_ITEM_COPY, getString(R.string.copy));
			menu.add(0, MENU_ITEM_CANCEL, MENU_ITEM_CANCEL, getString(R.string.cancel));
		}
		else
		{
			menu.add(0, MENU_ITEM_COPY, MENU_ITEM_COPY, getString(R.string.copy));
			menu.add(0, MENU_ITEM_CANCEL, MENU_ITEM_CANCEL, getString(R.string.cancel));
		}
	}

	/* Handles item selections */
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Item ids match the MENU_ITEM constants added in onCreateContextMenu. Cancel matches no
		// case and only closes the menu.
		switch (item.getItemId()) 
		{
			case MENU_ITEM_CALL:
				// ACTION_DIAL opens the dialer with the number filled in and needs no call
				// permission.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode("18007997233")));
			    startActivity(intent);
				break;
			case MENU_ITEM_COPY:
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(menuType == MENU_TYPE_TDD ? "18007873224" : "18007997233");
				break;
		}

		return true;
	}
	
	//----------------------------------------------------------------------
 	// Purpose: display an alert message to user
 	//----------------------------------------------------------------------
 	private void showZipCodeErrMsg(String zipCode)
 	{
 		Dialog alert = null;
 		
 		// Three or more characters are taken as a valid zip with no shelters nearby. Shorter text
 		// gets the format error. The length is counted on the raw text, before leading zeros are
 		// stripped.
 		if (zipCode.length() > 2)
 		{
 			// create the alert
 			alert = new AlertDialog.Builder(R3LocateSheltersHome.this)
 			.setTitle(getResources().getString(R.string.err_find_zipcode))
 			.setMessage(String.format("%s %s. %s", 
 					getResources().getString(R.string.not_appear_shelter), 
 					zipCode, 
 					getResources().getString(R.string.try_call_national_hotline)))
 			.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
 		        public void onClick(DialogInterface dialog, int whichButton) {
 		        	dialog.dismiss();
 		        }
 		    })
 			.setNegativeButton(getResources().getString(R.string.call_hotline), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// show call national hotline menu
					menuType = MENU_TYPE_NATIONAL;
					// Reuses the national button's menu so the hotline can be called straight from
					// the alert.
					nationalButton.setOnCreateContextMenuListener(R3LocateSheltersHome.this);
					nationalButton.showContextMenu();
				}
			})
 		    .create();
 		}
 		else
 		{
 			// create the alert
 			alert = new AlertDialog.Builder(R3LocateSheltersHome.this)
 			.setTitle(getResources().getString(R.string.err_find_zipcode))
 			.setMessage(getResources().getString(R.string.zip_err_format))
 			.setPositiveButton(getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
 		        public void onClick(DialogInterface dialog, int whichButton) 
 		        {
 		        	dialog.dismiss();
 		        }
 		    }).create();
 		}
 		
 		// show the alert
		alert.show();
	}
 	
 	// strip the leading zeros of the zip code
 	private String trimInsignificantNumbers(String zipCode)
 	{
 		// zeroIDX ends one past the last leading zero. For example, "00501" gives "501", "000"
 		// gives "", and "" stays "".
 		int zeroIDX = 0, loopCounter = 0;
 		
 		while(loopCounter < zipCode.length())
 		{
 			if (zipCode.charAt(loopCounter) == '0')
 				zeroIDX = loopCounter + 1;
 			else
 				break;
 			
 			loopCounter++;
 		}
 		
 		return zipCode.substring(zeroIDX);
 	}
	
	//----------------------------------------------------------------------
 	// Purpose: get list of shelters near the entered zip code
 	//----------------------------------------------------------------------
 	private void getSheltersWithinRange(float distance, String zipcode)
 	{
 		// The lookup compares the zip with its leading zeros removed. The handler below comes from
 		// R3MainView, so that screen must have run onCreate first.
 		zipcode = trimInsignificantNumbers(zipcode);
 		
 		// shorten the reference
 		DatabaseHandler mDBHandler = R3MainView.Instance.mDBHandler;
 		
 		// shelterList is replaced before any query, so every early exit below leaves it empty
 		// rather than holding the previous search.
 		Cursor dbCursor;
		
		// build the SQL (quotes in the user input are escaped)
		String execSQLStmt = String.format("SELECT latitude, longitude FROM zipcodes WHERE zipcode = '%s'", zipcode.replace("'", "''"));
		
		// instantiate the shelter list
		shelterList = new ArrayList<Shelter>();
		
		// execute the SQL statement
 		dbCursor = mDBHandler.executeRawSQL(execSQLStmt);
 		
 		// process the data if it is available
		if (dbCursor != null)
		{
			// move the cursor to first record, close it if nothing returned
			if (!dbCursor.moveToFirst())
				dbCursor.close();
			else
			{
				// Only the first matching zipcode row is used.
				String latitude = dbCursor.getString(0);
				String longitude = dbCursor.getString(1);
				
				// close the cursor
				dbCursor.close();
				
				// do location searching if data isn't null
				if (latitude != null && longitude != null)
				{
					// variable to hold the bounding latitude, longitude
					double lowerLat, upperLat, lowerLon, upperLon;
					
					// type cast the string to double
					double lat_val = Double.valueOf(latitude);
					// Double.valueOf throws NumberFormatException if the stored text is not a
					// number.
					double lon_val = Double.valueOf(longitude);

					// convert the distance in miles to degrees (69.172 miles per degree)
					double deg_distance = distance/69.172;
					
					// find the bounding box based on latitude and longitude
					upperLat = lat_val + deg_distance;
					// With 100 miles, deg_distance is about 1.4457, so the box spans about 2.89
					// degrees each way. The same offset is used for longitude, where a degree
					// covers fewer miles away from the equator.
					lowerLat = lat_val - deg_distance;
					upperLon = lon_val + deg_distance;
					lowerLon = lon_val - deg_distance;
					
					// statement to check if the location is within range
					execSQLStmt = String.format("SELECT * FROM resources " +
							"WHERE latitude < %.8f AND latitude > %.8f AND longitude < %.8f AND longitude > %.8f",
						upperLat, lowerLat, upperLon, lowerLon);
					
					// The bounds are strict, so a shelter exactly on an edge is left out. %.8f
					// rounds each bound to 8 decimals.
					dbCursor = mDBHandler.executeRawSQL(execSQLStmt);
					
					// check if there is any cursor available
					if (dbCursor != null)
					{
						if (!dbCursor.moveToFirst())
							dbCursor.close();
						else
						{
							// Positions 0 to 11 follow the column order that SELECT * returns from
							// resources. Reordering the table's columns would shift every field.
							do 
							{
								String name = dbCursor.getString(0);
								String address = dbCursor.getString(1);
								String city = dbCursor.getString(2);
								String state = dbCursor.getString(3);
								String zip = dbCursor.getString(4);
								String hotLine = dbCursor.getString(5);
								String nationalLine = dbCursor.getString(6);
								String phoneNumber = dbCursor.getString(7);
								String email = dbCursor.getString(8);
								String website = dbCursor.getString(9);
								double lat = dbCursor.getDouble(10);
								double lon = dbCursor.getDouble(11);
								
								// create a shelter object
								Shelter item = new Shelter
								(
									name, address, city, state, zip, 
									hotLine, nationalLine, phoneNumber, 
									email, website, lat, lon
								);
								
								// add the shelter to the list
								shelterList.add(item);
							}
							while (dbCursor.moveToNext());
							
							// close the cursor
							dbCursor.close();
						}
					}
					
				}	// end "latitude != null && longitude != null"
			}	// end "if (!dbCursor.moveToFirst())"
		}	// end "if (dbCursor != null)"
	}
}
