/*
 * Shows a screen of reference-document links whose header image depends on the role read from
 * "bundle_key". Back closes the screen, and the disclaimer button opens R3DisclaimerView with the
 * same viewType. Each of the three text views opens R3WebView with a "loaded_url" extra, which
 * points at a PDF shown through an embedded document-viewer address.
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

public class R3ScreeningProtocol extends Activity
{
	/**
	 * Only 0 selects the survivor header; any other value gets the practitioner header.
	 */
	private int viewType;               // 0:survivor, 1:practitioner
    
    private Button backButton;
    private Button disclaimerButton;
    
    private TextView minimalTextView;
	private TextView consensusTextView;
	private TextView guideTextView;
	
	private ImageView titleImageView;
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because the platform refuses feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screeningprotocol);
        
        backButton = (Button) findViewById(R.id.back_button);
        disclaimerButton = (Button) findViewById(R.id.disclaimer_button);
        titleImageView = (ImageView) findViewById(R.id.title_imageView);
        minimalTextView = (TextView) findViewById(R.id.minimal_textView);
        consensusTextView = (TextView) findViewById(R.id.consensus_textView);
        guideTextView = (TextView) findViewById(R.id.refer_textView);
        
        Intent intent = getIntent();
        // A missing extra defaults to 0, the survivor header.
        viewType = intent.getIntExtra("bundle_key", 0);
        if(viewType == 0)
        {
            titleImageView.setBackgroundResource(R.drawable.atrisk_topbar);
        }
        else
        {
            titleImageView.setBackgroundResource(R.drawable.practitioner_header);
        }
        
        // Listeners are attached after viewType is read, and the disclaimer handler reads the
        // field again at click time.
        initListener();
    }
    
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
                Intent intent = new Intent(R3ScreeningProtocol.this, R3DisclaimerView.class);
                intent.putExtra("bundle_key", viewType);
                startActivity(intent);
            }   
        });
        
        // Setting a click listener also makes the text view clickable, so plain text works as a
        // link.
        minimalTextView.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v) 
            {
                // The PDF address is nested as the url query parameter of the viewer address, so
                // R3WebView loads the viewer page, which then renders the document.
                String url = "http://docs.google.com/gview?embedded=true&url=http://www.futureswithoutviolence.org/userfiles/file/HealthCare/MinimalElements.pdf";
                Intent intent = new Intent(R3ScreeningProtocol.this, R3WebView.class);
                intent.putExtra("loaded_url", url);
                startActivity(intent);
            }   
        });
        
        consensusTextView.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v) 
            {
                // Same pattern as the previous link, pointing at a different PDF.
                String url = "http://docs.google.com/gview?embedded=true&url=http://www.futureswithoutviolence.org/userfiles/file/Consensus.pdf";
                Intent intent = new Intent(R3ScreeningProtocol.this, R3WebView.class);
                intent.putExtra("loaded_url", url);
                startActivity(intent);
            }   
        });
        
        guideTextView.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v) 
            {
                // Same pattern again for the third document; the view's id is refer_textView,
                // although the field is named guideTextView.
                String url = "http://docs.google.com/gview?embedded=true&url=http://www.unityhealth.com/intranet/groups/pubweb/documents/unity_nativefile/ui_007120.pdf";
                Intent intent = new Intent(R3ScreeningProtocol.this, R3WebView.class);
                intent.putExtra("loaded_url", url);
                startActivity(intent);
            }   
        });
    }

}
