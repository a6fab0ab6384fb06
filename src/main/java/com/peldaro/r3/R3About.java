/*
 * Shows an about screen whose panel slides up from below when opened and slides down when closed.
 * onCreate inflates the layout, binds the panel, the close button and three image links, attaches
 * the entry animation and then wires the listeners. Each image link starts R3WebView with a fixed
 * page passed under the "loaded_url" extra. The close button and the back key both go through
 * procClose, which ends the activity only from its exit animation's end callback.
 */
package com.peldaro.r3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class R3About extends Activity 
{

	private RelativeLayout skinLayout;
	private Button closeButton;
	private ImageView visitImageView;
	private ImageView sponsorImageView;
	private ImageView developImageView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
		// This must run before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		setContentView(R.layout.about);
		
		skinLayout = (RelativeLayout)findViewById(R.id.skin_linearLayout);
		
		closeButton = (Button)findViewById(R.id.close_button);
		visitImageView = (ImageView)findViewById(R.id.visit_imageView);
		sponsorImageView = (ImageView)findViewById(R.id.sponsor_imageView);
		developImageView = (ImageView)findViewById(R.id.develop_imageView);
		
		
		// Y moves from 1.0 of the panel's own height to 0, so a 200-pixel panel starts 200 pixels
		// low and rises into place over 500 ms.
		Animation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setDuration(500);
		
		skinLayout.setAnimation(anim);
		
		initListener();
	}
	
	private void initListener()
	{
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				procClose();
			}
		});
		
		
		visitImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String url = "http://www.shelter.example/";
				
				Intent it = new Intent(R3About.this, R3WebView.class);
				// The target page goes under this key, and the other two links use the same key.
				it.putExtra("loaded_url", url);
				startActivity(it);
			}
		});
		
		sponsorImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String url = "http://www.sponsor.example";
				
				Intent it = new Intent(R3About.this, R3WebView.class);
				it.putExtra("loaded_url", url);
				startActivity(it);
			}
		});
		
		
		developImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String url = "http://developer.example/";
				
				Intent it = new Intent(R3About.this, R3WebView.class);
				it.putExtra("loaded_url", url);
				startActivity(it);
			}
		});
		
	}
	
	private void procClose()
	{
		skinLayout.setVisibility(View.GONE);
		// This reverses the entry slide: Y moves from 0 down by one panel height.
		Animation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		anim.setDuration(500);
		
		skinLayout.setAnimation(anim);
		
		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// finish runs from this end callback rather than as soon as close is requested.
				R3About.this.finish();
			}
		});
	}
	
	/**
	 * super is not called, so back does not end the activity at once, and procClose finishes it
	 * from the animation callback.
	 */
	public void onBackPressed()
	{
		procClose();
	}

}
