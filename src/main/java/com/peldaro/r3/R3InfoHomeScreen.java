/*
 * Acts as a hub that opens the testimonials, screening protocol, links and disclaimer screens,
 * each given the same "bundle_key" view type this screen received. A value of 0, or a missing
 * extra, shows the at-risk header and hides the updates button. Any other value shows the
 * practitioner header and reveals that button. The back button simply finishes, returning to
 * whichever screen launched this one.
 */
package com.peldaro.r3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

public class R3InfoHomeScreen extends Activity {
	private Button backButton;
	private Button disclaimerButton;
	private ImageView titleImageView;

	private Button testimonialButton;
	private Button screenButton;
	private Button linksButton;
	
	private ImageButton ptUpdates;
	
	/**
	 * Assigned in onCreate after the listeners are attached. The listeners read it only when
	 * clicked, so it is already set by the time any of them runs.
	 */
	private int viewType;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.infohomescreen);

		backButton = (Button)findViewById(R.id.back_button);
		disclaimerButton = (Button)findViewById(R.id.disclaimer_button);
		titleImageView = (ImageView)findViewById(R.id.title_imageView);
		
		testimonialButton = (Button)findViewById(R.id.testimonial_button);
		screenButton = (Button)findViewById(R.id.screening_button);
		linksButton = (Button)findViewById(R.id.links_button);
		
		ptUpdates = (ImageButton)findViewById(R.id.ptUpdates);
		
		initListener();
		
		viewType = getIntent().getIntExtra("bundle_key", 0);
		if (viewType == 0) {
			titleImageView.setBackgroundResource(R.drawable.atrisk_topbar);
			// Using GONE rather than INVISIBLE also removes the button's space from the layout.
			ptUpdates.setVisibility(View.GONE);
		} else {
			titleImageView.setBackgroundResource(R.drawable.practitioner_header);
			ptUpdates.setVisibility(View.VISIBLE);
		}
	}
	
	private void initListener(){
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		disclaimerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(R3InfoHomeScreen.this, R3DisclaimerView.class);
				intent.putExtra("bundle_key", viewType);
				R3InfoHomeScreen.this.startActivity(intent);
			}
		});
		
		testimonialButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(R3InfoHomeScreen.this, R3Testimonials.class);
				intent.putExtra("bundle_key", viewType);
				R3InfoHomeScreen.this.startActivity(intent);
			}
		});
		
		screenButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(R3InfoHomeScreen.this, R3ScreeningProtocol.class);
				intent.putExtra("bundle_key", viewType);
				R3InfoHomeScreen.this.startActivity(intent);
			}
		});
		
		linksButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(R3InfoHomeScreen.this, R3LinksView.class);
				intent.putExtra("bundle_key", viewType);
				R3InfoHomeScreen.this.startActivity(intent);
			}
		});
		
		ptUpdates.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Unlike the other targets, R3EmailUpdate gets no "bundle_key" extra. The button
				// is reachable only when viewType is non-zero.
				Intent intent = new Intent(R3InfoHomeScreen.this, R3EmailUpdate.class);
				R3InfoHomeScreen.this.startActivity(intent);
			}
		});
	}
}
