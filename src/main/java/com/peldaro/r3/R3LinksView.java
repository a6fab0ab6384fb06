/*
 * Lists links loaded by R3Utils.getLinkList and opens a tapped one inside R3WebView, passing the
 * address under "loaded_url". The "bundle_key" view type picks the header image and is forwarded
 * to the disclaimer screen. The linkList field and the adapter share one ArrayList, so a tapped
 * row's position indexes straight into linkList.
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
import com.peldaro.r3.data.Link;
import com.peldaro.r3.listadapter.LinkListAdapter;

import java.util.ArrayList;

public class R3LinksView extends Activity {
	private Button backButton;
	private Button disclaimerButton;
	private ListView linksListView;
	private ImageView titleImageView;
	
	private int viewType;
	private ArrayList<Link> linkList;
	private LinkListAdapter linkListAdapter;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.linksview);

		backButton = (Button)findViewById(R.id.back_button);
		disclaimerButton = (Button)findViewById(R.id.disclaimer_button);
		titleImageView = (ImageView)findViewById(R.id.title_imageView);
		linksListView = (ListView)findViewById(R.id.listView);
		
		viewType = getIntent().getIntExtra("bundle_key", 0);
		if (viewType == 0) {
			titleImageView.setBackgroundResource(R.drawable.atrisk_topbar);
		} else {
			titleImageView.setBackgroundResource(R.drawable.practitioner_header);
		}
		
		// The item listener reads linkList only when a row is tapped, so attaching it before
		// initLinkList fills the list works.
		initListener();
		initLinkList();
	}
	
	private void initListener(){
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		disclaimerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(R3LinksView.this, R3DisclaimerView.class);
				intent.putExtra("bundle_key", viewType);
				R3LinksView.this.startActivity(intent);
			}
		});
		
		linksListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Link link = linkList.get(arg2);
				String url = link.getUrl();
				// PDFs are shown through the Google Docs viewer
				if (url.contains(".pdf")) {
					url = "http://docs.google.com/gview?embedded=true&url=" + url;
				}
				Intent intent = new Intent(R3LinksView.this, R3WebView.class);
				intent.putExtra("loaded_url", url);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds the adapter over the same list object that the click listener indexes, then asks the
	 * list view to refresh.
	 */
	private void initLinkList() {
		linkList = R3Utils.getLinkList(this);
		linkListAdapter = new LinkListAdapter(this, linkList);
		linksListView.setAdapter(linkListAdapter);
		linkListAdapter.notifyDataSetChanged();
	}
}
