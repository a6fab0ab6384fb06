/*
 * Serves as the hub for one audience type, read from the BUNDLE_KEY extra (0 for at-risk, 1 for
 * practitioner, default 0). That type sets the header image and is passed to every screen the
 * buttons and image tiles open. onCreate also decides whether the R3EmailUpdate screen is due,
 * using a first-run flag, a stored month-day text and a stored due time in the "prefs"
 * preferences. onActivityResult clears the flag and moves both due values 30 days ahead. The
 * decision is also kept in the public static isFirstRun, where any class can read it.
 */
package com.peldaro.r3;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class R3SubHomeView extends Activity 
{
	/**
	 * Assigned in onCreate and read only there, to get the current date.
	 */
	Calendar calendar;
	private Button homeButton;
	private Button disclaimerButton;
	private ImageView titleImageView;
	private ImageView screenImageView;
	private ImageView resourceImageView;
	private ImageView infoImageView;
	private ImageView videoImageView;
	private int viewType;
	/**
	 * Extra key, and its two values below, shared with the other screens, which all read the key
	 * with KEY_VALUE_RISK as the default.
	 */
	public static final String BUNDLE_KEY = "bundle_key";
	public static final int KEY_VALUE_RISK = 0;
	public static final int KEY_VALUE_PRACTITIONER = 1;
	
	/**
	 * Request code that onActivityResult matches to recognise the return from the update screen.
	 */
	private static final int INSTRUCTIONS_CODE = 0;
	/**
	 * Static, so it holds the decision made by the most recently created instance of this screen
	 * until the process ends.
	 */
	public static boolean isFirstRun;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // turn off the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // set the content view
        setContentView(R.layout.subhome);
        
        // capture the interface components
        homeButton = (Button)findViewById(R.id.back_button);
        disclaimerButton = (Button)findViewById(R.id.disclaimer_button);
        titleImageView = (ImageView)findViewById(R.id.title_imageView);
        screenImageView = (ImageView)findViewById(R.id.screen_imageView);
        resourceImageView = (ImageView)findViewById(R.id.resource_imageView);
        infoImageView = (ImageView)findViewById(R.id.info_imageView);
        videoImageView = (ImageView)findViewById(R.id.video_imageView);
        
        Intent intent = getIntent();
        viewType = intent.getIntExtra(BUNDLE_KEY, KEY_VALUE_RISK);
        if(viewType == KEY_VALUE_RISK)
        {
        	titleImageView.setBackgroundResource(R.drawable.atrisk_topbar);
        }
        else // R3SubHomeView.KEY_VALUE_PRACTITIONER
        {
        	titleImageView.setBackgroundResource(R.drawable.practitioner_header);
        }
        calendar = Calendar.getInstance();
        
    	// get the time for now
    	SimpleDateFormat month_date = new SimpleDateFormat("MMMMMMMMM-dd");
    	// The pattern gives the full month name and a two-digit day, for example "March-05", in
    	// the default locale; getSavedMonth uses the same pattern, so the stored text and today's
    	// text are equal on the due day.
    	String month_name = month_date.format(calendar.getTime());
    	System.out.println(month_name);
    	
    	// read the saved settings
		SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
		isFirstRun = settings.getBoolean("firstRun", true); // If nothing is found default to true
		// The stored date is compared as text, so the update screen is due on that month and day.
		// NextDue holds the same due time in milliseconds, so a later open also finds it due.
		String savedMonth = settings.getString("NextMonth", "January-01"); // the default is replaced once the update screen returns
		System.out.println(savedMonth);
    	// When NextDue has never been stored, the default Long.MAX_VALUE can never be reached, so
    	// only the text match or the firstRun default can make the screen due.
    	if (month_name.equals(savedMonth) || System.currentTimeMillis() >= settings.getLong("NextDue", Long.MAX_VALUE))
    	{
    		
    		System.out.println("It is equal");
    		isFirstRun = true;
    		System.out.println(isFirstRun);
    	}
    	else
    	{
    		System.out.println("Not Equal");
    	}
    	// startActivityForResult does not block, so onCreate goes on to set the listeners, and
    	// this screen sits beneath the update screen.
    	if(isFirstRun) // first time launched
    { // we aren't saved just yet.
			startActivityForResult(new Intent(this, R3EmailUpdate.class), INSTRUCTIONS_CODE);

    }
        
        // initialize the interface actions
        this.initListener();
        
        
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is ignored, so the preferences are updated however the update screen closed.
		if(requestCode == INSTRUCTIONS_CODE)
		{
		SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Once firstRun is cleared, later opens depend only on the two due values.
		editor.putBoolean("firstRun", false); 
		editor.putString("NextMonth", getSavedMonth(30)); // Add 30 days onto the prefrence.
		// The 30L makes the product a long: 30 days is 2,592,000,000 ms, which exceeds the int
		// maximum of 2,147,483,647, so int arithmetic would overflow.
		editor.putLong("NextDue", System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000);
		// Commit the edits
		editor.commit();

		}
	} 

	/**
	 * Returns the date a given number of days from now in the same month-day pattern onCreate
	 * uses. Calendar.add on DAY_OF_YEAR carries into the next month and year, so 30 days from
	 * December 15 gives "January-14". Because the year is dropped, the text matches that month and
	 * day in any year.
	 */
	public static String getSavedMonth(int days)
	{ 
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR,days);
		SimpleDateFormat saved_month_date = new SimpleDateFormat("MMMMMMMMM-dd");
    	String saved_month_name = saved_month_date.format(cal.getTime());
    	System.out.println(saved_month_name);
    	return saved_month_name;
	}
	/**
	 * Each of the four image tiles starts its screen with viewType, so the next screen keeps this
	 * audience.
	 */
	private void initListener() {
		homeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Returns to the screen that opened this hub.
				finish();
			}
		}); 
		
	    disclaimerButton.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(R3SubHomeView.this, R3DisclaimerView.class);
				intent.putExtra(BUNDLE_KEY, viewType);
				startActivity(intent);
	        }
	    });
	    
	    screenImageView.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(R3SubHomeView.this, R3HitsScreen.class);
				intent.putExtra(BUNDLE_KEY, viewType);
				startActivity(intent);
	        }
	    });
	    
	    resourceImageView.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(R3SubHomeView.this, R3LocateSheltersHome.class);
				intent.putExtra(BUNDLE_KEY, viewType);
				startActivity(intent);
	        }
	    });
	    
	    infoImageView.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(R3SubHomeView.this, R3InfoHomeScreen.class);
				intent.putExtra(BUNDLE_KEY, viewType);
				startActivity(intent);
	        }
	    });
		
	    videoImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(R3SubHomeView.this, R3VideoView.class);
				intent.putExtra(BUNDLE_KEY, viewType);
				startActivity(intent);
			}
	    });
	}
}
