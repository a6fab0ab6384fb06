/*
 * Fills a detail screen from a single Testimonial object and an audience type, both taken from the
 * starting intent. The audience type chooses the header image and is forwarded to the disclaimer
 * screen. onCreate reads the type, sets the listeners, takes the Testimonial, and only then calls
 * setData, which depends on it. setData copies the name, title and quote into their views and
 * builds a caption from the name, the title and whichever locations are non-empty.
 */
package com.peldaro.r3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.r3.data.Testimonial;

/**
 * Shows the testimonial that R3Testimonials puts in the starting intent's "testimonial" extra.
 */
public class R3TestimonialDetail extends Activity 
{
	private Button backButton;
	private Button disclaimerButton;
	private ImageView titleImageView;
	private int viewType;
	private TextView nameTextView;
	private TextView titleTextView;
	private TextView quoteTextView;
	private TextView quoteMetaTextView;
	/**
	 * Assigned in onCreate before setData reads it; the cast requires the extra to hold a
	 * Testimonial.
	 */
	private Testimonial testimonial;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // turn off the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // set the content view
        setContentView(R.layout.testimonial_detail);
        
        // capture the interface components
        backButton = (Button)findViewById(R.id.back_button);
        disclaimerButton = (Button)findViewById(R.id.disclaimer_button);
        titleImageView = (ImageView)findViewById(R.id.title_imageView);
        nameTextView = (TextView)findViewById(R.id.name_textView);
        titleTextView = (TextView)findViewById(R.id.title_textView);
        quoteTextView = (TextView)findViewById(R.id.quote_textView);
        quoteMetaTextView = (TextView)findViewById(R.id.quotemeta_textView);
        
        Intent intent = getIntent();
        viewType = intent.getIntExtra(R3SubHomeView.BUNDLE_KEY, R3SubHomeView.KEY_VALUE_RISK);
        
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
        
        // capture the testimonial
        testimonial = (Testimonial) intent.getSerializableExtra("testimonial");
        
        // Must come after the extra is read; without the extra, testimonial is null, and setData
        // uses it with no check.
        setData();
	}
	
	private void initListener() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		}); 
		
	    disclaimerButton.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(R3TestimonialDetail.this, R3DisclaimerView.class);
				intent.putExtra(R3SubHomeView.BUNDLE_KEY, viewType); 
				startActivity(intent);
					
	        }
	    });
	}

	/**
	 * The caption starts with "name, title" and adds each non-empty location on its own line; for
	 * example, name N, title T and only location B set to L give "N, T\nL".
	 */
	private void setData()
	{
		nameTextView.setText(testimonial.getName());
		titleTextView.setText(testimonial.getTitle());
		quoteTextView.setText(testimonial.getQuote());
		
		// length() is called on both locations, so they must be non-null strings; an empty string
		// counts as no location.
		boolean locA = testimonial.getLocationA().length() > 0;
		boolean locB = testimonial.getLocationB().length() > 0;
		
		String midStr;
		
		// With neither location set, the caption ends in a newline, which none of the other three
		// cases has.
		if(locA && locB)
			midStr = String.format("%s, %s\n%s\n%s", testimonial.getName(), testimonial.getTitle(), testimonial.getLocationA(), testimonial.getLocationB());
		else if(locA)
			midStr = String.format("%s, %s\n%s", testimonial.getName(), testimonial.getTitle(), testimonial.getLocationA());
		else if(locB)
			midStr = String.format("%s, %s\n%s", testimonial.getName(), testimonial.getTitle(), testimonial.getLocationB());
		else
			midStr = String.format("%s, %s\n", testimonial.getName(), testimonial.getTitle());
		quoteMetaTextView.setText(midStr);
	}
}
