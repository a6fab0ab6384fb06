/*
 * Shows the outcome screen for a scored count. The caller's Intent supplies viewType (0 survivor,
 * 1 practitioner) under "bundle_key" and the count under BUNDLE_KEY_COUNT, and onCreate reads both
 * before choosing what to show. The count is always printed in the result text. A count of 10 or
 * more hides the web view and labels the step buttons, while a lower count hides every step and
 * shelter button and loads a role-specific HTML message into the web view. The disclaimer, step
 * and shelter buttons each start another activity and pass viewType on, so the next screen shows
 * the same role.
 */
package com.peldaro.r3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class R3PlanOfActionView extends Activity
{
    /**
     * Extra key under which callers put the count; it is read with default 0, so a missing extra
     * takes the no-threat branch.
     */
    public static final String BUNDLE_KEY_COUNT = "count";
    /**
     * Any value other than 0 gets the practitioner header and no-threat text, but setButtonTitle
     * switches to four steps only when the value is exactly 1; for example 2 gives three
     * practitioner titles with step 4 hidden.
     */
    private int viewType;               // 0:survivor, 1:practitioner
    private int count;
	
	private Button backButton;
	private Button disclaimerButton;
	
	/**
	 * Each step button opens R3StepActionView with a step_id equal to its own number, 1 to 4.
	 */
	private Button step1Button;			// plan of action
	private Button step2Button;
	private Button step3Button;
	private Button step4Button;
	private Button shelterButton;
	private WebView noThreatWebView;
	private TextView resultTextView;
	
	private ImageView titleImageView;
    
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, because the platform
        // rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.planofaction);
        
        backButton = (Button) findViewById(R.id.back_button);
        disclaimerButton = (Button) findViewById(R.id.disclaimer_button);
        resultTextView = (TextView) findViewById(R.id.result_textView);
        step1Button = (Button) findViewById(R.id.step1_button);
        step2Button = (Button) findViewById(R.id.step2_button);
        step3Button = (Button) findViewById(R.id.step3_button);
        step4Button = (Button) findViewById(R.id.step4_button);
        shelterButton = (Button) findViewById(R.id.shelter_button);
        noThreatWebView = (WebView) findViewById(R.id.no_thread_webview);
        
        titleImageView = (ImageView) findViewById(R.id.title_imageView);
        // Listeners are attached before viewType is read below, which still works because each
        // click handler reads the field only when it is clicked.
        initListener();
        
        Intent intent = getIntent();
        // A missing extra defaults to 0, so the survivor header and texts are used.
        viewType = intent.getIntExtra("bundle_key", 0);
        count = intent.getIntExtra(BUNDLE_KEY_COUNT, 0);
        
        if(viewType == 0)
        {
            titleImageView.setBackgroundResource(R.drawable.atrisk_topbar);
        }
        else
        {
            titleImageView.setBackgroundResource(R.drawable.practitioner_header);
        }
        
        setResultText();            // set result text according to the count
        // The shelter button is coloured in both branches, although it stays visible only when the
        // count is 10 or more.
        shelterButton.setTextColor(getResources().getColor(R.color.BLACK_TEXTCOLOR));
        
        // Example: a count of 12 hides the web view and shows the step buttons, while 9 hides all
        // five buttons and shows the HTML message instead.
        if(count >= 10)             // danger 
        {
        	noThreatWebView.setVisibility(View.GONE);
            setButtonTitle();
        }
        else                        // no threat
        {
        	// GONE rather than INVISIBLE, so the hidden buttons take no layout space and the web
        	// view can fill the screen.
        	step1Button.setVisibility(View.GONE);
        	step2Button.setVisibility(View.GONE);
        	step3Button.setVisibility(View.GONE);
        	step4Button.setVisibility(View.GONE);
            shelterButton.setVisibility(View.GONE);
            
        	setNoThreatText();
        }
    }
    
    /**
     * Each click builds a fresh Intent, so every started screen receives the viewType current at
     * click time.
     */
    private void initListener()
    {
        backButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v) 
            {
                finish();
            }   
        });
        
        disclaimerButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v) 
            {
                Intent intent = new Intent(R3PlanOfActionView.this, R3DisclaimerView.class);
                // Passed under the same "bundle_key" that this screen reads, so the disclaimer
                // screen gets the same role.
                intent.putExtra("bundle_key", viewType);
                startActivity(intent);
            }   
        });
        
        step1Button.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v) 
            {
        		Intent intent = new Intent(R3PlanOfActionView.this, R3StepActionView.class);
        		intent.putExtra("bundle_key", viewType);
        		intent.putExtra("step_id", 1);
        		startActivity(intent);
            }
        });
        
        step2Button.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v) 
            {
        		Intent intent = new Intent(R3PlanOfActionView.this, R3StepActionView.class);
        		intent.putExtra("bundle_key", viewType);
        		intent.putExtra("step_id", 2);
        		startActivity(intent);
            }
        });
        
        step3Button.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v) 
            {
        		Intent intent = new Intent(R3PlanOfActionView.this, R3StepActionView.class);
        		intent.putExtra("bundle_key", viewType);
        		intent.putExtra("step_id", 3);
        		startActivity(intent);
            }
        });
        
        step4Button.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v) 
            {
        		Intent intent = new Intent(R3PlanOfActionView.this, R3StepActionView.class);
        		intent.putExtra("bundle_key", viewType);
        		intent.putExtra("step_id", 4);
        		startActivity(intent);
            }
        });
        
        shelterButton.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v) 
            {
        		Intent intent = new Intent(R3PlanOfActionView.this, R3LocateSheltersHome.class);
        		intent.putExtra("bundle_key", viewType);
                // The shelter screen is sent step_id 3 together with viewType.
                intent.putExtra("step_id", 3);
        		startActivity(intent);
            }
        });
        
    }
    
    private void setResultText()
    {
        // Converts the count to decimal text; for example 12 becomes "12", and the default 0 shows
        // "0".
        String strCount = String.format("%d", count);
        resultTextView.setText(strCount);
    }
    
    private void setNoThreatText()
    {
        String strHTML = "";
        
        // In each branch the first string becomes an h4 heading and the next three become
        // paragraphs, concatenated in order.
        if(viewType == 0)       // survivor
        {
            strHTML = String.format("<h4>%s</h4>", getResources().getString(R.string.survivor_no_threat1));
            strHTML += String.format("<p>%s</p>", getResources().getString(R.string.survivor_no_threat2));
            strHTML += String.format("<p>%s</p>", getResources().getString(R.string.survivor_no_threat3));
            strHTML += String.format("<p>%s</p>", getResources().getString(R.string.survivor_no_threat4));
        }
        else                    // practitioner
        {
            strHTML = String.format("<h4>%s</h4>", getResources().getString(R.string.practitioner_no_threat1));
            strHTML += String.format("<p>%s</p>", getResources().getString(R.string.practitioner_no_threat2));
            strHTML += String.format("<p>%s</p>", getResources().getString(R.string.practitioner_no_threat3));
            strHTML += String.format("<p>%s</p>", getResources().getString(R.string.practitioner_no_threat4));
        }
  
        // Wraps the fragment in a full HTML page whose inline style sets the Helvetica font family
        // and grey #555555 text for the whole body.
        strHTML = String.format("<html> \n<head> \n<style type=\"text/css\"> \nbody {font-family: \"%s\"; font-size: %d; color:#555555;}\n</style> \n</head> \n<body>%s</body> \n</html>", "Helvetica", 15 , strHTML);
        // Empty base and history URLs are passed. The "utf-8" encoding argument makes non-ASCII
        // characters from the string resources decode correctly.
        noThreatWebView.loadDataWithBaseURL("", strHTML, "text/html", "utf-8", "");
    }
    
    private void setButtonTitle()
    {
        // Survivors get three steps and practitioners four. Any viewType other than 1 hides step 4
        // here.
        int nStepNum = 3;
        
        if(viewType == 1)
            nStepNum = 4;       // practitioner
        else
        {                       // survivor
            step4Button.setVisibility(View.GONE);
        }
        
        // The loop index is mapped by the switch onto step1 to step4. For example, a practitioner
        // runs i from 0 to 3 and sets all four titles and colours, while a survivor runs 0 to 2,
        // and step 4 stays hidden.
        for(int i = 0; i < nStepNum; i++)
        {
            if(viewType == 0)       // survivor
            {
                switch (i)
                {
                case 0:
                    step1Button.setText(getResources().getString(R.string.survivor_step_1_title));
                    step1Button.setTextColor(getResources().getColor(R.color.BLACK_TEXTCOLOR));
                    break;
                case 1:
                    step2Button.setText(getResources().getString(R.string.survivor_step_2_title));
                    step2Button.setTextColor(getResources().getColor(R.color.BLACK_TEXTCOLOR));
                    break;
                case 2:
                    step3Button.setText(getResources().getString(R.string.survivor_step_3_title));
                    step3Button.setTextColor(getResources().getColor(R.color.BLACK_TEXTCOLOR));
                    break;
                default:
                    break;
                }
            }
            else                    // practitioner
            {
                switch (i)
                {
                case 0:
                    step1Button.setText(getResources().getString(R.string.practitioner_step_1_title));
                    step1Button.setTextColor(getResources().getColor(R.color.BLACK_TEXTCOLOR));
                    break;
                case 1:
                    step2Button.setText(getResources().getString(R.string.practitioner_step_2_title));
                    step2Button.setTextColor(getResources().getColor(R.color.BLACK_TEXTCOLOR));
                    break;
                case 2:
                    step3Button.setText(getResources().getString(R.string.practitioner_step_3_title));
                    step3Button.setTextColor(getResources().getColor(R.color.BLACK_TEXTCOLOR));
                    break;
                case 3:
                    step4Button.setText(getResources().getString(R.string.practitioner_step_4_title));
                    step4Button.setTextColor(getResources().getColor(R.color.BLACK_TEXTCOLOR));
                    break;
                default:
                    break;
                }
            }
        }
        
    }

}
