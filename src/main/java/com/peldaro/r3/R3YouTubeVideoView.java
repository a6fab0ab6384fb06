/*
 * Loads the video URL passed under "youtube_video_url" into a WebView with JavaScript on, with a
 * back button that finishes the screen. R3VideoView sends each video's player URL under that key.
 */
package com.peldaro.r3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class R3YouTubeVideoView extends Activity {
	
	public static final String BUNDLE_KEY_VIDEO_URL = "youtube_video_url";

	/* UI */
	private Button backButton;
	private WebView webView;

	/* Video url */
	private String videoPath;
	
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.youtube_videoview);
	    
        backButton = (Button)findViewById(R.id.back_button);
        webView = (WebView)findViewById(R.id.webview);
        
        initListener();
        
        // Without the extra, videoPath is null.
        videoPath = getIntent().getStringExtra(BUNDLE_KEY_VIDEO_URL);
        loadVideo();
	}


	private void initListener(){
		backButton.setOnClickListener(new OnClickListener(){
	    	@Override
	        public void onClick(View v) {
	    		finish();
	        }
	    });
	}
	
    class CustomizedWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
    
    private void loadVideo() {
        webView.getSettings().setJavaScriptEnabled(true);
        
	    String html = "<html><head>" +
	         "<body style=\"margin:0\"><embed id=\"yt\" src=\"%s\" " +
	         "type=\"application/x-shockwave-flash  width=\"100\" height=\"80\">" +
	         "</embed></body></html>";	  
	       
	    String frameVideo = String.format(html, videoPath);
	    
	        // The video URL is opened directly as a page in the WebView.
	        webView.loadUrl(videoPath);
	
    	// Set after the load, so later link taps load in this WebView rather than leaving it.
    	webView.setWebViewClient(new CustomizedWebViewClient());
    }
}
