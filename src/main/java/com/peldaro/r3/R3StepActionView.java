/*
 * Shows the text for one numbered step in a WebView. Two intent extras choose what appears: the
 * audience type (at-risk or practitioner, default at-risk) selects the header image and the set of
 * string resources, and the step number (default 1) selects the content. onCreate stores both
 * extras in fields before calling initListener and setDetailText, because the disclaimer listener
 * and the text builder both read them. setDetailText wraps string resources in HTML paragraphs and
 * lists and loads the page into the WebView. A link label, visible only on step 3, opens a fixed
 * page in R3WebView.
 */
package com.peldaro.r3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class R3StepActionView extends Activity 
{
	private Button backButton;
	private Button disclaimerButton;
	private ImageView titleImageView;
	private WebView detailWebView;
	/**
	 * Audience type read from R3SubHomeView.BUNDLE_KEY; any value other than KEY_VALUE_RISK is
	 * treated as practitioner, both for the header and in setDetailText.
	 */
	private int viewType;
	/**
	 * Declared as a TextView but used as a tappable link; onCreate sets its visibility from
	 * stepId.
	 */
	private TextView linkButton;
	
	/**
	 * Intent extra key under which callers put the step number as an int.
	 */
	public static final String BUNDLE_STEP_ID = "step_id";
    /**
     * setDetailText has content for steps 1 to 3 in the at-risk view and steps 1 to 4 in the
     * practitioner view.
     */
    private int stepId;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The title feature request that follows must come before setContentView, because Android
        // rejects window feature requests once content has been added.
        super.onCreate(savedInstanceState);
        
        // turn off the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // set the content view
        setContentView(R.layout.stepaction);
        
        // capture the interface components
        backButton = (Button)findViewById(R.id.back_button);
        disclaimerButton = (Button)findViewById(R.id.disclaimer_button);
        titleImageView = (ImageView)findViewById(R.id.title_imageView);
        detailWebView = (WebView)findViewById(R.id.detail_webview);
        // Each of these ids must exist in the stepaction layout; findViewById returns null for a
        // missing id, and the calls made on these fields later would then fail.
        linkButton = (TextView)findViewById(R.id.link_textView);
        
        // make sure the webview background is set properly
        detailWebView.setBackgroundColor(Color.TRANSPARENT);    
        
        // Both extras have defaults, so an intent that carries neither opens step 1 of the at-risk
        // view.
        Intent intent = getIntent();
        viewType = intent.getIntExtra(R3SubHomeView.BUNDLE_KEY, R3SubHomeView.KEY_VALUE_RISK);
        stepId = intent.getIntExtra(BUNDLE_STEP_ID, 1);
        
        if(viewType == R3SubHomeView.KEY_VALUE_RISK)
        {
        	titleImageView.setBackgroundResource(R.drawable.atrisk_topbar);
        }
        else // R3SubHomeView.KEY_VALUE_PRACTITIONER
        {
        	titleImageView.setBackgroundResource(R.drawable.practitioner_header);
        }
        
        // initialize the interface actions
        this.initListener();
        
        // the statute link is only shown on step 3
        if(stepId == 3)
        {
        	// INVISIBLE, unlike GONE, keeps the label's space in the layout, so the page does not
        	// shift between step 3 and the other steps.
        	linkButton.setVisibility(View.VISIBLE);
        }
        else
        {
        	linkButton.setVisibility(View.INVISIBLE);
        }
        // Must run after viewType and stepId are assigned, since it branches on both.
        setDetailText();
	}
	
	/**
	 * Sets the three click handlers; they read viewType when clicked, so onCreate must assign it
	 * before any click can happen.
	 */
	private void initListener() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes this screen and returns to whichever screen started it.
				finish();
			}
		}); 
		
	    disclaimerButton.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(R3StepActionView.this, R3DisclaimerView.class);
				// Forwards the same audience type this screen was opened with.
				intent.putExtra(R3SubHomeView.BUNDLE_KEY, viewType); 
				startActivity(intent);
					
	        }
	    });
	    
	    linkButton.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
            	// The address is fixed in code and passed to R3WebView under the "loaded_url"
            	// extra; in practice only step 3 reaches this handler, because the label is
            	// invisible on the other steps.
            	String mapUrl = "http://www.aaos.org/about/abuse/ststatut.asp";
                Intent intent = new Intent(R3StepActionView.this, R3WebView.class);
                intent.putExtra("loaded_url", mapUrl); 
                startActivity(intent);
            }
	    });
	}

	/**
	 * Builds an HTML fragment from string resources chosen by viewType and stepId, wraps it in a
	 * full page with an inline style rule, and loads it into detailWebView. Resource text is
	 * inserted through %s without escaping, so any markup inside a string is rendered as HTML.
	 */
	private void setDetailText()
	{
		// A step with no matching case, such as 4 in the at-risk view or 0 in either, leaves the
		// buffer empty, so the page body is blank.
		StringBuffer buffer = new StringBuffer();
		
		if(viewType == R3SubHomeView.KEY_VALUE_RISK)
		{
			switch(stepId)
			{
				// The first three strings form a single paragraph with the middle one in bold, so
				// these three appends must stay in this order.
				case 1:
					buffer.append( String.format("<p>%s", getResources().getString(R.string.survivor_step_1_1)));
					buffer.append( String.format("<b>%s</b>", getResources().getString(R.string.survivor_step_1_2)));
					buffer.append( String.format("%s</p>", getResources().getString(R.string.survivor_step_1_3)));
					buffer.append( String.format("<p>%s</p>", getResources().getString(R.string.survivor_step_1_4)));
					buffer.append( String.format("<p>%s</p>", getResources().getString(R.string.survivor_step_1_5)));
					break;
				case 2:
					buffer.append( String.format("<p>%s</p>", getResources().getString(R.string.survivor_step_2_1)));
					buffer.append( String.format("<p>%s</p>", getResources().getString(R.string.survivor_step_2_2)));
					break;
				// Step 3 produces two bulleted lists, each under its own bold heading, followed by
				// two plain paragraphs and a final paragraph in italics.
				case 3:
					buffer.append( String.format("<p><b>%s</b></p>", getResources().getString(R.string.survivor_step_3_1)));
					buffer.append("<ul>");
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.survivor_step_3_2)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.survivor_step_3_3)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.survivor_step_3_4)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.survivor_step_3_5)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.survivor_step_3_6)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.survivor_step_3_7)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.survivor_step_3_8)));
					buffer.append("</ul>");
					buffer.append( String.format("<p><b>%s</b></p>", getResources().getString(R.string.survivor_step_3_9)));
					buffer.append("<ul>");
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.survivor_step_3_10)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.survivor_step_3_11)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.survivor_step_3_12)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.survivor_step_3_13)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.survivor_step_3_14)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.survivor_step_3_15)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.survivor_step_3_16)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.survivor_step_3_17)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.survivor_step_3_18)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.survivor_step_3_19)));
					buffer.append("</ul>");
					buffer.append( String.format("<p>%s</p>", getResources().getString(R.string.survivor_step_3_20)));
					buffer.append( String.format("<p>%s</p>", getResources().getString(R.string.survivor_step_3_21)));
					buffer.append( String.format("<p><i>%s</i></p>", getResources().getString(R.string.survivor_step_3_22)));
					break;
			}
		}
		else // R3SubHomeView.KEY_VALUE_PRACTITIONER
		{
			switch(stepId)
			{
				case 1:
					buffer.append( String.format("<p>%s</p>", getResources().getString(R.string.practitioner_step_1_1)));
					// Unlike the at-risk step 1, this bold heading sits outside any paragraph and
					// introduces the numbered list that follows.
					buffer.append( String.format("<b>%s</b>", getResources().getString(R.string.practitioner_step_1_2)));
					buffer.append("<ol>");
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.practitioner_step_1_3)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.practitioner_step_1_4)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.practitioner_step_1_5)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.practitioner_step_1_6)));
					buffer.append("</ol>");
					break;
				case 2:
					buffer.append( String.format("<p>%s</p>", getResources().getString(R.string.practitioner_step_2_1)));
					buffer.append( String.format("<p>%s</p>", getResources().getString(R.string.practitioner_step_2_2)));
					break;
				case 3:
					buffer.append( String.format("<p>%s</p>", getResources().getString(R.string.practitioner_step_3_1)));
					buffer.append("<ul>");
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.practitioner_step_3_2)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.practitioner_step_3_3)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.practitioner_step_3_4)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.practitioner_step_3_5)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.practitioner_step_3_6)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.practitioner_step_3_7)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.practitioner_step_3_8)));
					buffer.append("</ul>");
					break;
				// Only the practitioner view has a fourth step: five bullets followed by a bold
				// closing paragraph.
				case 4:
					buffer.append( String.format("<p>%s</p>", getResources().getString(R.string.practitioner_step_4_1)));
					buffer.append("<ul>");
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.practitioner_step_4_2)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.practitioner_step_4_3)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.practitioner_step_4_4)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.practitioner_step_4_5)));
					buffer.append( String.format("<li>%s</li>", getResources().getString(R.string.practitioner_step_4_6)));
					buffer.append("</ul>");
					buffer.append( String.format("<p><b>%s</b></p>", getResources().getString(R.string.practitioner_step_4_7)));
					break;
			}
		}
		
		// now format the text for insertion into webview
		String text = String.format(
				   "<html> \n<head> \n<style type=\"text/css\"> \nbody {font-family: \"%s\"; font-size: %d; color:#555555;}\n</style> \n</head> \n<body>%s</body> \n</html>",
				   "Helvetica", 
				   15,
				   buffer.toString()
				   );
		
		// The text built above is the whole page: the fixed font family and the size 15 fill the
		// style rule, and the fragment fills the body. It is loaded as UTF-8 HTML with empty base
		// and history URLs.
		detailWebView.loadDataWithBaseURL("", text, "text/html", "utf-8", "");
	}
}
