/*
 * Shows a disclaimer panel that slides up from the bottom over half a second and slides back down
 * before the screen closes. The caller's "bundle_key" int extra picks the text and header image:
 * 0, or a missing extra, gives the survivor version, and any other value gives the practitioner
 * version. The close button and the back key both go through procClose, so the screen ends only
 * when the exit animation finishes.
 */
package com.peldaro.r3;

import android.app.Activity;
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
import android.widget.TextView;

public class R3DisclaimerView extends Activity {
	private RelativeLayout skinLayout;
	private Button closeButton;
	private ImageView titleImageView;
	private TextView detailTextView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.disclaimer);
		
		closeButton = (Button)findViewById(R.id.close_button);
		skinLayout = (RelativeLayout)findViewById(R.id.skin_linearLayout);
		detailTextView = (TextView)findViewById(R.id.detail_textView);
		titleImageView = (ImageView)findViewById(R.id.title_imageView);
		
		// Slide the panel in from below
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		skinLayout.setAnimation(animation);

		initListener();
		
		int disclaimerType = getIntent().getIntExtra("bundle_key", 0);
		if (disclaimerType == 0) {
			detailTextView.setText(getResources().getString(R.string.survivor_disclaimer));
			titleImageView.setBackgroundResource(R.drawable.atrisk_topbar);
		} else {
			detailTextView.setText(getResources().getString(R.string.practitioner_disclaimer));
			titleImageView.setBackgroundResource(R.drawable.practitioner_header);
		}
	}
	
	private void initListener(){
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				procClose();
			}
		});
	}
	
	/**
	 * Shared by the close button and onBackPressed. It does not call finish directly; finish is
	 * called from the animation listener below, so the panel's exit animation plays first.
	 */
	private void procClose() {
		skinLayout.setVisibility(View.GONE);
		// Slide the panel out downwards, then close the screen
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(500);
		skinLayout.setAnimation(animation);
		animation.setAnimationListener(new AnimationListener(){
			public void onAnimationStart(Animation arg0) {
			}
			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		procClose();
	}
}
