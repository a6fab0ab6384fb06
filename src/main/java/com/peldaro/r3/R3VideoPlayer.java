/*
 * Plays one fixed video file from external storage with standard media controls, starting as soon
 * as the screen is created.
 */
package com.peldaro.r3;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

public class R3VideoPlayer extends Activity {
    private VideoView mVideoView;
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
	    setContentView(R.layout.videoplayer);

	    mVideoView = (VideoView) findViewById(R.id.videoView1);
	    
	    mVideoView.setVideoPath("/sdcard/r3/hh_lr.mpeg");

	    mVideoView.setMediaController(new MediaController(this));
	    mVideoView.requestFocus();
	    mVideoView.start();		    
	    
	    // When playback ends this screen closes and R3MainView opens, so finishing the video leads
	    // to the main view.
	    mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	        @Override
	        public void onCompletion(MediaPlayer mp) {
	        	finish();
	        	Intent mainViewIntent = new Intent(R3VideoPlayer.this, R3MainView.class);
	            startActivity(mainViewIntent);
	        }
	    });
	}

}
