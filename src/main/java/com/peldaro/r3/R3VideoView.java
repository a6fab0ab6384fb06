/*
 * Lists the uploads of one YouTube user and opens a tapped video in R3YouTubeVideoView. onCreate
 * picks the title image from the "bundle_key" extra, shows a progress dialog and calls
 * sendRequest, which hands a GET request to R3HttpClient with this activity as requester. The
 * answer arrives in callback, which parses the JSON feed into videoList and posts message 1 to
 * refereshHandler to attach a new adapter. A failed send, a status other than 3 or a parse error
 * shows a dialog whose OK button sends the request again.
 */
package com.peldaro.r3;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.peldaro.r3.data.YouTubeVideo;
import com.peldaro.r3.download.R3HttpClient;
import com.peldaro.r3.download.R3HttpRequest;
import com.peldaro.r3.download.R3HttpRequester;
import com.peldaro.r3.download.R3HttpResponse;
import com.peldaro.r3.listadapter.YouTubeVideoListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class R3VideoView extends Activity implements R3HttpRequester {

	/* UI */
	private Button backButton, disclaimerButton;
	private ImageView titleImageView;
	private ListView videoListView;
	
	/* Data */
	private ArrayList<YouTubeVideo> videoList;
	
	/* Adapter */
	private YouTubeVideoListAdapter listAdapter;
	
	/* Connectivity */
	private R3HttpRequest httpRequest = null;
	/**
	 * Request and client are created on the first send and reused on retries; only type and URL
	 * are set again each time.
	 */
	private R3HttpClient httpClient = null;
	/**
	 * Shown with empty title and message before the request; callback dismisses it once the feed
	 * has been parsed.
	 */
	private ProgressDialog progressDialog = null;

	/* Flag */
	private int viewType;

	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.videoview);
	    
        backButton = (Button)findViewById(R.id.back_button);
        disclaimerButton = (Button)findViewById(R.id.disclaimer_button);
        titleImageView = (ImageView)findViewById(R.id.title_imageView);
        videoListView = (ListView)findViewById(R.id.video_listView);
        
        viewType = getIntent().getIntExtra("bundle_key",0);
        if(viewType==0) {
        	titleImageView.setBackgroundResource(R.drawable.atrisk_topbar);
        }
        else {
        	titleImageView.setBackgroundResource(R.drawable.practitioner_header);
        }
	    
        initListener();
       
        // Prepare data and adapter
        videoList = new ArrayList<YouTubeVideo>();
	    
        progressDialog = ProgressDialog.show(this, "", "");
        // Load video list
        loadVideoList();
	}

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
	    		Intent disclaimerIntent = new Intent(R3VideoView.this, R3DisclaimerView.class);
	    		disclaimerIntent.putExtra("bundle_key", viewType);
	            startActivity(disclaimerIntent);
	        }
	    });
		
		videoListView.setOnItemClickListener(new OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		    	// videoList is the list given to the adapter, so position picks the video shown in
		    	// that row.
		    	YouTubeVideo video = videoList.get(position);
			    Intent videoIntent = new Intent(R3VideoView.this, R3YouTubeVideoView.class);
			    videoIntent.putExtra(R3YouTubeVideoView.BUNDLE_KEY_VIDEO_URL, video.getVideoPath());
			    startActivity(videoIntent);
		    }
		});
	}
	
	private void loadVideoList() {
		sendRequest();
	}
	
	/**
	 * Returns (code + 1) * 2 as text for a numeric string under key: "4" gives (4 + 1) * 2 = "10".
	 * A missing key or non-numeric value gives defValue.
	 */
	public String getJSONStatusValue(JSONObject jsonObject, String key, String defValue) {
		String strStatus = "";
		
		try {
			String strCode = jsonObject.getString(key);
			
			int converted = (Integer.parseInt(strCode) + 1) * 2;
			strStatus = Integer.toString(converted);
			
			
		} catch (Exception e) {
			strStatus = defValue;
		}
		
		return strStatus;
	}

	/**
	 * Returns the string under key, or defValue when the key is missing or the read fails.
	 */
	public String getJSONStringValue(JSONObject jsonObject, String key, String defValue) {
		String strValue = "";
		
		try {
			strValue = jsonObject.getString(key);
		} catch (Exception e) {
			strValue = defValue;
		}
		
		return strValue;
	}
	
	/**
	 * Returns the int under key, or defValue when the key is missing or the value cannot be read
	 * as an int.
	 */
	public int getJSONIntValue(JSONObject jsonObject, String key, int defValue) {
		int nValue = 0;
		
		try {
			nValue = jsonObject.getInt(key);
		} catch (Exception e) {
			nValue = defValue;
		}
		
		return nValue;
	}	
	
	public String jsonArrayValues(JSONArray jsonArray, int index) {
		String nValue = "";
		
		try {
			// A non-string element fails the cast and an out-of-range index fails get; both are
			// swallowed and leave the empty string.
			nValue = (String)jsonArray.get(index);
		} catch (Exception e) {
		}
		
		return nValue;
	}	
	
	/**
	 * Send HTTP request.
	 */
	private void sendRequest() {
		
		String strUrl = "http://gdata.youtube.com/feeds/api/users/sampleuploader/uploads?alt=json";
		
		if (httpRequest == null) {
			httpRequest = new R3HttpRequest(strUrl, this);
		}
		if (httpClient == null) {
			httpClient = new R3HttpClient();
		}

	
		httpRequest.setType(R3HttpRequest.TYPE_GET);
		httpRequest.setURL(strUrl);
		
		// A false return counts as a connection failure and shows the retry dialog; otherwise the
		// progress dialog stays up until callback dismisses it.
		if (!httpClient.receiveRequest(httpRequest)) {
			showConnectionFailDlg();
		} else {
			progressDialog.show();
		}
	}	
	@Override
	public void callback(R3HttpResponse rsp) {
		// Only status 3 with in-memory, non-null data is parsed; status 3 without such data
		// returns with no dialog, and any other status shows the retry dialog on the UI thread.
		switch (rsp.getStatus()) {
		case 3:

			if (rsp.isMemoryData() == true) {
				byte[] resultData = rsp.getResultData();
				if (resultData != null) {
					
					// Any exception, including a missing key in one entry, ends the whole loop and
					// shows the connection error. Videos added before it stay in videoList.
					try {
						String strResult = new String(resultData, "UTF-8");
						
						JSONObject json = new JSONObject(strResult);
						JSONObject feed = json.getJSONObject("feed");
						if (feed != null) {

							JSONArray entry = feed.getJSONArray("entry");
							if (entry != null) {
								// Each entry yields one video from its media$group: the title
								// text, the first thumbnail URL, the first player URL and the
								// duration in seconds.
								for (int i = 0; i < entry.length(); i++) {
									JSONObject  e = entry.getJSONObject(i);
									
									JSONObject  mediaGroup = e.getJSONObject("media$group");
									JSONObject  mediaTitle = mediaGroup.getJSONObject("media$title");
									JSONArray   thumbnails = mediaGroup.getJSONArray("media$thumbnail");
									// get(0) here and getJSONObject(0) below throw on an empty
									// array, which ends parsing through the catch.
									JSONObject  thumbnail = (JSONObject) thumbnails.get(0);

									String strThumbnailUrl = thumbnail.getString("url");
									String strTitle = mediaTitle.getString("$t");
									
									JSONArray players = mediaGroup.getJSONArray("media$player"); 
									JSONObject player = players.getJSONObject(0);
									String strVideoPath = player.getString("url");
									JSONObject  duration = mediaGroup.getJSONObject("yt$duration");
									String strDuration = duration.getString("seconds");
									
									YouTubeVideo video = new YouTubeVideo(strTitle, strVideoPath, strDuration, strThumbnailUrl);
									// The video id sits between the fixed URL prefix and "&feature"
									int nPos = strVideoPath.indexOf("&feature");
									// Throws when "&feature" is absent, as indexOf then gives -1,
									// or when it sits before index 31; either ends the loop
									// through the catch.
									String strID = strVideoPath.substring(31, nPos);
									video.videoId = strID;
									videoList.add(video);
								}
							}
						}
						
						// Reached only after the whole feed parsed; on an exception the progress
						// dialog stays up under the error dialog.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// The list view is changed only in refereshHandler, whose Handler was
						// created with the activity and runs on that thread's looper.
						refereshHandler.sendEmptyMessage(1);
						
					} catch (Exception e) {
						showConnectionFailDlg();
					}
				}
			}
			break;
			
		default:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showConnectionFailDlg();
				}
			});
			break;
		}
	}
	
	/**
	 * Show error dialog when there is a connection problem.
	 */
	private void showConnectionFailDlg() {
		// Posting through runOnUiThread lets this be called from callback and from sendRequest
		// alike.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialog dlg = new AlertDialog.Builder(R3VideoView.this)
						.setMessage(R.string.connect_err_msg)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								// Retrying calls sendRequest again, which reuses the existing
								// request and client objects.
								sendRequest();
							}
						}).create();
				dlg.show();
			}
		});
	}	
	
	Handler refereshHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				// A new adapter over videoList is built on every message 1 and replaces the
				// previous one on the list view.
				listAdapter = new YouTubeVideoListAdapter(R3VideoView.this, videoList);
				videoListView.setAdapter(listAdapter);
			    runOnUiThread(new Runnable() {
			        public void run() {			    	
			    	    listAdapter.notifyDataSetChanged();				    	
			        }
			    });
				break;

			default:
				break;
			}
		}
	};
}
