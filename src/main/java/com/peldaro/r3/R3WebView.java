/*
 * Shows the page named by the "loaded_url" extra in a WebView with JavaScript enabled, inside a
 * toolbar panel that slides up on open and down on close. Back, forward, reload, done and
 * open-in-browser controls act on the WebView and its history. Going back with no history left,
 * pressing done or the Back key with no history runs procClose, which plays the slide-down
 * animation and finishes when it ends. Links load inside the same WebView through
 * CustomizedWebViewClient, and page progress drives the window progress bar and title.
 */
package com.peldaro.r3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class R3WebView extends Activity {
	
	public static final String BUNDLE_KEY_LOAD_URL = "loaded_url";

	private LinearLayout skinLayout;
	private WebView contentWebView;
	private ImageView prevImageView, fwdImageView, refreshImageView, openImageView;
	private Button doneButton;
	
	private String loadedUrl;
	
	
	final private int MENU_ITEM_OPEN = 0; 
	final private int MENU_ITEM_CANCEL = 1; 


	/*
	 * Activity Life Cycle Callbacks 
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The progress feature has to be requested before setContentView; setFeatureInt afterwards
        // turns the bar on.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.webview);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        skinLayout = (LinearLayout)findViewById(R.id.skin_linearLayout);

        contentWebView = (WebView)findViewById(R.id.content_webview);
        prevImageView = (ImageView)findViewById(R.id.prev_imageView);
        
        fwdImageView = (ImageView)findViewById(R.id.fwd_imageView);
        refreshImageView = (ImageView)findViewById(R.id.refresh_imageView);
        openImageView = (ImageView)findViewById(R.id.open_imageView);
        doneButton = (Button)findViewById(R.id.done_button);
        
        // Y moves from one full height of skinLayout (1.0, relative to itself) to 0, so the panel
        // slides up into place over 500 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
        		                                     Animation.RELATIVE_TO_SELF, 0.0f, 
        		                                     Animation.RELATIVE_TO_SELF, 1.0f, 
        		                                     Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        skinLayout.setAnimation(animation);
        
        loadedUrl = getIntent().getStringExtra(BUNDLE_KEY_LOAD_URL);
        
        initListener();

        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.setInitialScale(1);
        loadUrl();
        
        final Activity webActivity = this;
        contentWebView.setWebChromeClient(new WebChromeClient() {
        	  public void onProgressChanged(WebView view, int progress) {
              // Activities and WebViews measure progress with different scales.
              // The progress meter will automatically disappear when we reach 100%
        		webActivity.setTitle("Loading...");
        		// WebView reports 0 to 100 while the window bar runs 0 to 10000, so 45 becomes
        		// 4500 and 100 becomes 10000.
        		webActivity.setProgress(progress * 100);
              // Every update before 100 sets "Loading..." again; only 100 restores the app name.
              if(progress == 100) {
  		        webActivity.setTitle(R.string.app_name);
              }
            }
          });
       
    }
   
    
	/*
	 * Register click listeners for the toolbar buttons
	 */
	private void initListener(){
		prevImageView.setOnClickListener(new OnClickListener(){
	    	@Override
	        public void onClick(View v) {
	    		// Going back leaves a page ahead, so forward is re-enabled; with no history left
	    		// this button closes the screen.
	    		if(contentWebView.canGoBack()) {
	    			contentWebView.goBack();
	    			fwdImageView.setEnabled(true);
	    		}
	    		else {
	    			procClose();
	    		}
	    	}
	    });
	    
		fwdImageView.setOnClickListener(new OnClickListener(){
	    	@Override
	        public void onClick(View v) {
	    		// Forward disables its own button once nothing is ahead; the next back step
	    		// enables it again.
	    		if(contentWebView.canGoForward()) {
	    			contentWebView.goForward();
	    			fwdImageView.setEnabled(true);
	    		}
	    		else {
	    			fwdImageView.setEnabled(false);
	    		}
	    	}
	    });
		
		refreshImageView.setOnClickListener(new OnClickListener(){
	    	@Override
	        public void onClick(View v) {
	    		contentWebView.reload();
	    	}
	    });
		
		openImageView.setOnClickListener(new OnClickListener(){
	    	@Override
	        public void onClick(View v) {
	    		// The activity becomes this view's context menu creator at tap time, so
	    		// showContextMenu builds its menu through onCreateContextMenu.
	    		v.setOnCreateContextMenuListener(R3WebView.this);
	    		v.showContextMenu();
	    	}
	    });		
		
		doneButton.setOnClickListener(new OnClickListener(){
	    	@Override
	        public void onClick(View v) {
	    		procClose();
	    	}
	    });		
		
	}
	
    class CustomizedWebViewClient extends WebViewClient {
        /**
         * Loading the URL in the same view and returning true keeps each followed link inside this
         * WebView.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    private void loadUrl() {
    	contentWebView.loadUrl(loadedUrl);
    	// The client is set after the first load call, so it governs the navigations that follow.
    	contentWebView.setWebViewClient(new CustomizedWebViewClient());
    }
    
    private void procClose() {
    	// The panel is hidden, then animated from 0 down one full height over 500 ms; finish runs
    	// from onAnimationEnd, so the screen closes only after the animation ends.
    	skinLayout.setVisibility(View.GONE);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
                                                     Animation.RELATIVE_TO_SELF, 0.0f, 
                                                     Animation.RELATIVE_TO_SELF, 0.0f, 
                                                     Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(500);
        skinLayout.setAnimation(animation);
        animation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			
			public void onAnimationRepeat(Animation animation) {
			}
			
			public void onAnimationEnd(Animation animation) {
        		finish();
			}
		});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, the Back key is consumed here and steps back; without it the key goes to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && contentWebView.canGoBack()) {
        	contentWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onBackPressed() {
    	if(contentWebView.canGoBack()) {
    		contentWebView.goBack();
    	}
    	else {
    		procClose();
    	}
    }

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    menu.add(0, MENU_ITEM_OPEN, 0, getString(R.string.open_browser)); 
	    menu.add(0, MENU_ITEM_CANCEL, 1, getString(R.string.cancel)); 
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case MENU_ITEM_OPEN:
    		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
    		browserIntent.setData(Uri.parse(contentWebView.getUrl()));
    		startActivity(browserIntent);
			break;
		}
		// Returns true for every item, so Cancel only closes the menu; Open hands the WebView's
		// current URL to whatever app handles ACTION_VIEW.
		return true;
	}	
	
}
