/*
 * Lists YouTubeVideo entries, each row showing a thumbnail, a title and a duration. The
 * constructor takes the ImageDownloader from getInstance once, and every getView hands that
 * downloader the video's thumbnail path together with the row's image view. The duration string is
 * parsed as whole seconds and rendered as minutes and seconds.
 */
package com.peldaro.r3.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.r3.R;
import com.peldaro.r3.data.YouTubeVideo;
import com.peldaro.r3.download.ImageDownloader;
import com.peldaro.r3.view.R3YouTubeVideoListItemWrapper;

import java.util.ArrayList;

public class YouTubeVideoListAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<YouTubeVideo> videoList;
	ImageDownloader imagedownloader;

	public YouTubeVideoListAdapter(Context context, ArrayList<YouTubeVideo> itemList){
		super();
		this.imagedownloader = ImageDownloader.getInstance();
		this.context = context;
		this.videoList = itemList;
	}
	
	@Override
	public int getCount() {
		return this.videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		R3YouTubeVideoListItemWrapper wrapper;
		
		View row = convertView;
		
		// A recycled row is only reused when no context is set
		if (row == null || this.context != null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.video_listitem, null);
			
			wrapper = new R3YouTubeVideoListItemWrapper(row);
			row.setTag(wrapper);
		}else{
			wrapper = (R3YouTubeVideoListItemWrapper)row.getTag();
		}
		
		YouTubeVideo video = this.videoList.get(position);
		
		if (video != null){
			ImageView thumbImageView = wrapper.getThumbImageView();
			TextView titleView = wrapper.getTitleTextView();
			TextView durationView = wrapper.getDurationTextView();
			
			// The tag is set before the download call, so the image view already carries this
			// video's id when the downloader receives it.
			thumbImageView.setTag(video.videoId);
            this.imagedownloader.download(video.getThumbPath(), thumbImageView);

			titleView.setText(video.getTitle());
			
			// A duration that is not a decimal integer throws NumberFormatException here and
			// aborts the bind.
			int seconds = Integer.parseInt(video.getDuration());
			String time = null;
			
			// For example 125 gives min 2 and seconds 125 - 120 = 5, shown as 2m 5s; 60 shows as
			// 1m 0s, and 59 takes the else branch as 59s.
			if (seconds > 59){
				int min = seconds / 60;
				seconds = seconds - (min * 60);
				time = String.format("%dm %ds", min, seconds);
			}else{
				time = String.format("%ds", seconds);
			}
			
			durationView.setText(time);
		}
		
		return row;
	}
}
