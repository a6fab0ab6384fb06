/*
 * Shows a splash layout, then does start-up work on a worker thread: it copies the database
 * through R3Utils, then either plays the opening video or waits two seconds and opens the main
 * view. The "hasPlayedVideo" preference flag picks the path. It is set to true before the video
 * starts, so later launches take the timed path.
 */
package com.peldaro.r3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.peldaro.r3.common.R3Utils;

public class R3Splash extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        // Sending a message defers starting the thread to handleMessage on the main looper, after
        // onCreate has returned and the layout is set.
        initHandler.sendEmptyMessage(0);
    }
   
    /**
     * Created during field initialisation on the main thread, so this no-argument Handler is bound
     * to the main looper.
     */
    public Handler initHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            
            // The copy and the sleep run off the main thread, so the splash stays drawn and the UI
            // does not block.
            Thread thread = new Thread(null, initAppThread, "initAppThread");
            thread.start();
        }
    };
    
    Runnable initAppThread = new Runnable()
    {
        @Override
        public void run()
        {
            // The database copy runs before either path, so it finishes before R3VideoPlayer or
            // R3MainView is started.
            R3Utils.copyDatabaseFile(R3Splash.this);
            playOpeningVideo();
        }
    };
    
    private void playOpeningVideo()
    {
        boolean videoFlag = R3Utils.getBooleanPrefernces(this, "hasPlayedVideo");
        if(!videoFlag)
        {
            // The flag is stored before the video file is copied and played, so only a launch that
            // reads it as false goes down this path.
            R3Utils.setBooleanPrefernces(this, "hasPlayedVideo", true);
        
            R3Utils.copyVideoFile(this);
            // Finishing the splash keeps it out of the back stack, so Back from the next screen
            // does not return here.
            finish();
            
            Intent intent = new Intent(this, R3VideoPlayer.class);
            startActivity(intent);
        }
        else
        {
            try
            {
                // The sleep runs on the worker thread and holds the splash on screen for about two
                // seconds without blocking the UI.
                Thread.sleep(2000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            finish();
            
            Intent intent = new Intent(this, R3MainView.class);
            startActivity(intent);
        }
    }
}
