package com.peldaro.r3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.peldaro.r3.database.DatabaseHandler;

/**
 * Start screen. It opens the database that other screens reach through Instance.mDBHandler.
 */
public class R3MainView extends Activity {		
	/**
	 * Set in onCreate before the database is opened. Until onCreate runs it is null, and other
	 * screens reading it would fail.
	 */
	public static R3MainView Instance;
	
	// components
	private Button infoButton;
	private ImageView riskImageView;
	private ImageView practitionerImageView;
	private ImageView donateImageView;
	
	// handle to manage the database
	public DatabaseHandler mDBHandler;
	
	// variable for disclaimer indicator
	public boolean showedDisclaimer = false;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainview);
        
        // reference components
        infoButton = (Button) findViewById(R.id.info_button);       
        riskImageView = (ImageView) findViewById(R.id.risk_imageView);
        practitionerImageView = (ImageView) findViewById(R.id.practitioner_imageView);
        donateImageView = (ImageView) findViewById(R.id.donate_imageView);
        
        // reference itself to other view
        Instance = R3MainView.this;
	        
        // init the listener for the buttons
        initListener();
        
        // open the database
		mDBHandler = new DatabaseHandler(R3MainView.Instance);
		// The search screen reads this handler through Instance, so it must be opened before any
		// zip lookup.
		mDBHandler.openDatabase();        
    }
    
    //----------------------------------------------------------------------
   	// Purpose: handle the back button of Android
   	//----------------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back is consumed here and routed to onBackPressed, so Back never finishes this activity.
		boolean result = false;
		
		// intercept the back button
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// do minimize
			onBackPressed();
			result = true;
		}
		else
			result = super.onKeyDown(keyCode, event);
		
		return result;
	}
   	
	//----------------------------------------------------------------------
    // Purpose: minimize the app instead of finish the application
    //----------------------------------------------------------------------
    @Override
    public void onBackPressed() 
    {
    	// minimize the app
    	Intent setIntent = new Intent(Intent.ACTION_MAIN);
        // Starting the home screen moves this task to the background. The activity and its open
        // database handle stay alive.
        setIntent.addCategory(Intent.CATEGORY_HOME);
        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(setIntent);
    }
    
    //----------------------------------------------------------------------
    // Purpose: init the listener for the buttons
    //----------------------------------------------------------------------
	private void initListener()
    {
		//--- info button
		infoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent(R3MainView.this, R3About.class);
				startActivity(intent);
			}
		});
		
		//--- risk image view
		riskImageView.setOnClickListener(new View.OnClickListener() 
	   	{			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(R3MainView.this, R3SubHomeView.class);
				// 0 marks the at-risk path and 1 the practitioner path. Later screens pass
				// "bundle_key" on and pick their header from it.
				intent.putExtra("bundle_key", 0);
				startActivity(intent);
			}
		});
		
		//--- practitioner image view
		practitionerImageView.setOnClickListener(new View.OnClickListener() 
	   	{			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(R3MainView.this, R3SubHomeView.class);
				intent.putExtra("bundle_key", 1);
				startActivity(intent);
			}
		});
		
		//--- donate image view
		donateImageView.setOnClickListener(new View.OnClickListener() 
	   	{			
			@Override
			public void onClick(View v)
			{
				String url = "http://www.shelter-donations.example/donate";
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);
			}
		});
    }
}
