/*
 * Shows one shelter passed in the starting intent under the key "shelter": its name and address as
 * text, plus tappable rows for hotline, state hotline, phone, website and email. A row stays
 * hidden when its value is the string "NULL". Tapping a row stores its kind in menuType and opens
 * a context menu on that row. onCreateContextMenu builds the items from menuType, and
 * onContextItemSelected reads menuType again to dial, copy, open the site in R3WebView or start an
 * email chooser. The "bundle_key" extra picks the header image and is passed on to the disclaimer
 * view.
 */
package com.peldaro.r3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.r3.data.Shelter;

public class R3LocationDetail extends Activity {

	//--------------------------------------------------------
	// Define
	//--------------------------------------------------------
	private final int MENU_ITEM_CALL = 0;
	/**
	 * Each item id is also passed as the order argument of menu.add, so menus sort by these
	 * values. The website menu therefore lists copy (1) before visit (2), and the email menu lists
	 * copy (1) before email (3). Call (0) comes first in its menus.
	 */
	private final int MENU_ITEM_COPY = 1;
	private final int MENU_ITEM_VISIT = 2;
	private final int MENU_ITEM_EMAIL = 3;
	private final int MENU_ITEM_CANCEL = 4;
	
	/**
	 * Row kinds held in menuType. Both menu callbacks branch on them, so a tap must set menuType
	 * before its menu is built or handled.
	 */
	private static final int MENU_TYPE_HOTLINE = 0;
	private static final int MENU_TYPE_STATE_HOTLINE = 1;
	private static final int MENU_TYPE_PHONE = 2;
	private static final int MENU_TYPE_WEBSITE = 3;
	private static final int MENU_TYPE_EMAIL = 4;
	
	 // components
	private Button backButton;
	private Button disclaimerButton;
	private ImageView titleImageView;
	private TextView addressTextView;
	private RelativeLayout hotlineLayout;
	private RelativeLayout stateHotlineLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout webLayout;
	private RelativeLayout emailLayout;
	 
	 // viewType (to set background)
	 private int viewType;
	 
	 // current shelter
	 private Shelter shelter;
	 
	 // menuType
	 private int menuType;
	 
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.location_detail);
        
        // reference components
        backButton = (Button) findViewById(R.id.back_button);
        disclaimerButton = (Button) findViewById(R.id.disclaimer_button);        
        titleImageView = (ImageView) findViewById(R.id.title_imageView);
        addressTextView = (TextView) findViewById(R.id.address_textView);
        hotlineLayout = (RelativeLayout) findViewById(R.id.hotline_linearLayout);
        stateHotlineLayout = (RelativeLayout) findViewById(R.id.stateline_linearLayout);
        phoneLayout = (RelativeLayout) findViewById(R.id.phone_linearLayout);
        webLayout = (RelativeLayout) findViewById(R.id.web_linearLayout);
        emailLayout = (RelativeLayout) findViewById(R.id.email_linearLayout);
        
     // reference the extra
		viewType = getIntent().getIntExtra("bundle_key", 0);
        
        // A missing extra defaults to 0, which gives the at-risk header; any other value gives the
        // practitioner header.
        if (viewType == 0)
        	titleImageView.setBackgroundResource(R.drawable.atrisk_topbar);
        else
        	titleImageView.setBackgroundResource(R.drawable.practitioner_header); 
        
        // The listeners are attached before shelter is read. This order holds because the handlers
        // only run on later taps, after onCreate has set shelter.
        initListener();
        
        // reference the shelter
        shelter = (Shelter) getIntent().getSerializableExtra("shelter");
        
        // init data
        setData();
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
				Intent intent = new Intent(R3LocationDetail.this, R3DisclaimerView.class);
				intent.putExtra("bundle_key", viewType);
				startActivity(intent);
			}
		});
		
		//--- hotline layout
		hotlineLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each row click goes through showContextMenu, which stores the row kind and opens
				// the menu on the tapped view.
				showContextMenu(v, MENU_TYPE_HOTLINE);	
			}
		});
		
		//--- state hotline layout
		stateHotlineLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showContextMenu(v, MENU_TYPE_STATE_HOTLINE);
			}
		});
		
		//--- phone layout
		phoneLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showContextMenu(v, MENU_TYPE_PHONE);
			}
		});
		
		//--- website layout
		webLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showContextMenu(v, MENU_TYPE_WEBSITE);	
			}
		});
		
		//--- email layout
		emailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showContextMenu(v, MENU_TYPE_EMAIL);
			}
		});
    }
	
	/**
	 * Reads the shelter taken from the starting intent. With a null shelter, the text and
	 * row visibility keep their layout defaults.
	 */
	private void setData()
	{
		if (shelter != null)
		{
			// Builds three lines, for example name, then street, then "City, ST - zip".
			String address = String.format("%s\n%s\n%s, %s - %s", 
					shelter.getName(),
					shelter.getAddress(),
					shelter.getCity(),
					shelter.getState(),
					shelter.getZipCode());
			
			addressTextView.setText(address);
			
			// hide every layout, then show only those with data
			hotlineLayout.setVisibility(View.GONE);
			stateHotlineLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
			webLayout.setVisibility(View.GONE);
			emailLayout.setVisibility(View.GONE);
			
			// The comparison ignores case, so "NULL", "null" and "Null" all keep the row hidden.
			// Any other text shows it.
			if (!shelter.getHotLine().equalsIgnoreCase("NULL"))
				hotlineLayout.setVisibility(View.VISIBLE);
			// The state hotline row is shown or hidden by the shelter's national line value, and
			// its menu dials and copies that same value.
			if (!shelter.getNationalLine().equalsIgnoreCase("NULL"))
				stateHotlineLayout.setVisibility(View.VISIBLE);
			if (!shelter.getPhoneNumber().equalsIgnoreCase("NULL"))
				phoneLayout.setVisibility(View.VISIBLE);
			if (!shelter.getWebSite().equalsIgnoreCase("NULL"))
				webLayout.setVisibility(View.VISIBLE);			
			if (!shelter.getEmail().equalsIgnoreCase("NULL"))
				emailLayout.setVisibility(View.VISIBLE);			
		}
	}
	
	/**
	 * menuType must be assigned before showContextMenu, because onCreateContextMenu reads it while
	 * the menu is built. Registering this activity as the view's creator routes that build to
	 * onCreateContextMenu.
	 */
	private void showContextMenu(View v, int itemType)
    {
    	menuType = itemType;
    	v.setOnCreateContextMenuListener(R3LocationDetail.this);
    	v.showContextMenu();
    }
	
	//----------------------------------------------------------------------
	// Purpose: modify the view
	//----------------------------------------------------------------------	
	/* Creates the menu items */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		if (menuType == MENU_TYPE_HOTLINE)
		{
			// The title joins the localized call text and the number with a space, for example the
			// call string followed by the hotline value.
			menu.add(0, MENU_ITEM_CALL, MENU_ITEM_CALL, String.format("%s %s", getString(R.string.call), shelter.getHotLine()));
			menu.add(0, MENU_ITEM_COPY, MENU_ITEM_COPY, getString(R.string.copy));
			menu.add(0, MENU_ITEM_CANCEL, MENU_ITEM_CANCEL, getString(R.string.cancel));
		}
		else if (menuType == MENU_TYPE_STATE_HOTLINE)
		{
			menu.add(0, MENU_ITEM_CALL, MENU_ITEM_CALL, String.format("%s %s", getString(R.string.call), shelter.getNationalLine()));
			menu.add(0, MENU_ITEM_COPY, MENU_ITEM_COPY, getString(R.string.copy));
			menu.add(0, MENU_ITEM_CANCEL, MENU_ITEM_CANCEL, getString(R.string.cancel));
		}
		else if (menuType == MENU_TYPE_PHONE)
		{
			menu.add(0, MENU_ITEM_CALL, MENU_ITEM_CALL, String.format("%s %s", getString(R.string.call), shelter.getPhoneNumber()));
			menu.add(0, MENU_ITEM_COPY, MENU_ITEM_COPY, getString(R.string.copy));
			menu.add(0, MENU_ITEM_CANCEL, MENU_ITEM_CANCEL, getString(R.string.cancel));
		}
		else if (menuType == MENU_TYPE_WEBSITE)
		{
			// The website and email menus have no call item, so MENU_ITEM_CALL only arrives for
			// the three phone-type rows.
			menu.add(0, MENU_ITEM_VISIT, MENU_ITEM_VISIT, getString(R.string.visit_site));
			menu.add(0, MENU_ITEM_COPY, MENU_ITEM_COPY, getString(R.string.copy));
			menu.add(0, MENU_ITEM_CANCEL, MENU_ITEM_CANCEL, getString(R.string.cancel));
		}
		else if (menuType == MENU_TYPE_EMAIL)
		{
			menu.add(0, MENU_ITEM_EMAIL, MENU_ITEM_EMAIL, getString(R.string.email));
			menu.add(0, MENU_ITEM_COPY, MENU_ITEM_COPY, getString(R.string.copy));
			menu.add(0, MENU_ITEM_CANCEL, MENU_ITEM_CANCEL, getString(R.string.cancel));
		}
	}

	/* Handles item selections */
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{   			
		ClipboardManager clipboard;
		
		switch (item.getItemId()) 
		{
			case MENU_ITEM_CALL:
				// Website and email menus never offer the call item, so only these three branches
				// can match here.
				if (menuType == MENU_TYPE_HOTLINE)
					callResource(shelter.getHotLine());
				else if (menuType == MENU_TYPE_STATE_HOTLINE)
					callResource(shelter.getNationalLine());
				else if (menuType == MENU_TYPE_PHONE)
					callResource(shelter.getPhoneNumber());
				break;
				
			case MENU_ITEM_COPY:
				clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				
				if (menuType == MENU_TYPE_HOTLINE)
					clipboard.setText(shelter.getHotLine());
				else if (menuType == MENU_TYPE_STATE_HOTLINE)
					clipboard.setText(shelter.getNationalLine());
				else if (menuType == MENU_TYPE_PHONE)
					clipboard.setText(shelter.getPhoneNumber());
				else if (menuType == MENU_TYPE_WEBSITE)
					clipboard.setText(shelter.getWebSite());
				else if (menuType == MENU_TYPE_EMAIL)
					clipboard.setText(shelter.getEmail());
				
				break;
			
			// Visit only appears in the website menu, so getWebSite is the value in use here.
			case MENU_ITEM_VISIT:
				String url = shelter.getWebSite();
				
				// build the url
				if (!url.contains("http://") && !url.contains("https://"))
					url = "http://" + url;
				
				// The page opens inside the app's own R3WebView, which receives the address under
				// "loaded_url".
				Intent intent = new Intent(R3LocationDetail.this, R3WebView.class);
				intent.putExtra("loaded_url", url);
				startActivity(intent);
				
				break;
				
			case MENU_ITEM_EMAIL:
				// The "message/rfc822" type narrows the chooser to apps that handle mail.
				// EXTRA_EMAIL takes a String array of recipients, here the single shelter address.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("message/rfc822");
				sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { shelter.getEmail() });
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "An email from R3 App");
				startActivity(Intent.createChooser(sendIntent, "Send mail..."));
				break;
		}
		
		// Returning true marks every selection as handled, including cancel, which has no case and
		// simply lets the menu close.
		return true;
	}
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in and places no call itself. The number
	 * is appended to "tel:" as stored, without encoding.
	 */
	private void callResource(String phoneNumber)
	{
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		startActivity(intent);
	}
}
