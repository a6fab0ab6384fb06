/*
 * Shows testimonials grouped under section headings and opens a detail screen for a tapped one.
 * onCreate reads the integer extra "bundle_key" to choose the title image, registers the back,
 * disclaimer and list listeners, then builds one flat list that interleaves section header items
 * with their testimonials. That same list backs the adapter and is indexed by click position. The
 * same viewType is forwarded to the disclaimer and detail screens.
 */
package com.peldaro.r3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldaro.r3.common.R3Utils;
import com.peldaro.r3.data.SectionName;
import com.peldaro.r3.data.Testimonial;
import com.peldaro.r3.data.TestimonialListItem;
import com.peldaro.r3.listadapter.TestimonialListAdapter;

import java.util.ArrayList;

public class R3Testimonials extends Activity {
	
	/**
	 * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy.
	 */
	public static R3Testimonials Instance;

	private Button backButton, disclaimerButton;
	private ImageView titleImageView;
	private ListView listView;

	private TestimonialListAdapter listAdapter;
	/**
	 * Section headers, loaded once in initTestimonialList; their order sets the order of the
	 * groups in the list.
	 */
	private ArrayList<SectionName> sectionNameList;
	/**
	 * Flat list backing the adapter, mixing header items (isTestimonial false) with testimonial
	 * items.
	 */
	private ArrayList<TestimonialListItem> testimonialListItems;
	private ArrayList<Testimonial> testimonialList;

	/**
	 * Testimonial last tapped in the list; set just before the detail screen starts and also sent
	 * with its intent.
	 */
	public Testimonial selTestimonial;
	private int viewType;
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);   
	    setContentView(R.layout.testimonials);
	    
	    backButton = (Button)findViewById(R.id.back_button);
	    disclaimerButton = (Button)findViewById(R.id.disclaimer_button);
	    titleImageView = (ImageView)findViewById(R.id.title_imageView);
	    listView = (ListView)findViewById(R.id.listView); 
	    
        // A missing extra yields 0, so a launch without it gets atrisk_topbar; any nonzero value
        // picks practitioner_header.
        viewType = getIntent().getIntExtra("bundle_key",0);
        if(viewType==0) {
        	titleImageView.setBackgroundResource(R.drawable.atrisk_topbar);
        }
        else {
        	titleImageView.setBackgroundResource(R.drawable.practitioner_header);
        }
	    
	    Instance = this;
	    
	    initListener();

	    initTestimonialList();
	}		

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Instance stays null until another R3Testimonials is created.
		Instance = null;
	}

	
	/*
	 * Initialize and register event listener
	 */
	private void initListener(){
		backButton.setOnClickListener(new OnClickListener(){
	    	@Override
	        public void onClick(View v) {
	    		finish();
	        }
	    });
	    
		disclaimerButton.setOnClickListener(new OnClickListener(){
	    	@Override
	        public void onClick(View v) {
	    		// Show Disclaimer
	    		Intent disclaimerIntent = new Intent(R3Testimonials.this, R3DisclaimerView.class);
	    		disclaimerIntent.putExtra("bundle_key", viewType);
	            startActivity(disclaimerIntent);
	        }
	    });
		
		// Register view event listener
		listView.setOnItemClickListener(new OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		    	// position indexes testimonialListItems directly, which matches the rows because
		    	// the same list was given to the adapter.
		    	TestimonialListItem item = testimonialListItems.get(position);
		    	// Taps on section header rows do nothing.
		    	if(item.isTestimonial) {
		    		selTestimonial = item.testimonial;
		    		Intent detailIntent = new Intent(R3Testimonials.this, R3TestimonialDetail.class);
		    		detailIntent.putExtra("bundle_key", viewType);
		    		detailIntent.putExtra("testimonial", selTestimonial);
		            startActivity(detailIntent);		    		
		    	}
		    }
		});        		

	}

	
	private void initTestimonialList() {
	    testimonialList = R3Utils.getTestimonialList(this);
	    sectionNameList = R3Utils.getSectionNameList(this);
	    
	    testimonialListItems = new ArrayList<TestimonialListItem>();
	    TestimonialListItem item;
	    
	    // Each section adds one header item, then every testimonial whose section id equals its
	    // pid, scanning the whole testimonial list per section. With sections A (pid 1) and B (pid
	    // 2) and testimonials t1 (section 2), t2 (section 1), t3 (section 1), the list is A, t2,
	    // t3, B, t1. A testimonial matching no pid is left out; a section with no matches still
	    // shows its header.
	    for(SectionName sectionName: sectionNameList) {
	    	item = new TestimonialListItem();
	    	item.sectionName = sectionName;
	    	item.isTestimonial = false;
	    	testimonialListItems.add(item);
	    	
	    	for(Testimonial testimonial: testimonialList) {
	    		// Add testimonials in the section
	    		if(testimonial.getSectionId()==sectionName.getPid()) {
	    			item = new TestimonialListItem();
	    			item.testimonial = testimonial;
	    			item.isTestimonial = true;
	    			testimonialListItems.add(item);
	    		}
	    	}
	    }
	    
	    listAdapter = new TestimonialListAdapter(this, testimonialListItems);
	    listView.setAdapter(listAdapter);
	    listAdapter.notifyDataSetChanged();
	}
}
