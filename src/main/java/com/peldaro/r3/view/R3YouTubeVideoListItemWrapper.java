/*
 * Caches the item layout, title, duration and thumbnail views of one video row. Each getter runs
 * findViewById once, on its first call, and returns the stored reference after that, so
 * YouTubeVideoListAdapter can rebind a recycled row without searching it again.
 */
package com.peldaro.r3.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.r3.R;

public class R3YouTubeVideoListItemWrapper {
	private View rowContents;
	
	private LinearLayout itemLayout;
	private TextView titleTextView;
	private TextView durationTextView;
	private ImageView thumbImageView;
	
	public R3YouTubeVideoListItemWrapper(View base) {
		this.rowContents = base;
	}

	public LinearLayout getItemLayout() {
		if (itemLayout == null) {
			itemLayout = (LinearLayout)rowContents.findViewById(R.id.item_linearLayout);
		}
		return itemLayout;
	}

	public TextView getTitleTextView() {
		if (titleTextView == null){
			titleTextView = (TextView)rowContents.findViewById(R.id.title_textView);
		}
		return titleTextView;
	}

	public TextView getDurationTextView() {
		if (durationTextView == null){
			durationTextView = (TextView)rowContents.findViewById(R.id.duration_textView);
		}
		return durationTextView;
	}
	
	public ImageView getThumbImageView(){
		if (thumbImageView == null){
			// The cast requires thumb_imageView to be an ImageView in the row's layout; any other
			// view type throws ClassCastException.
			thumbImageView = (ImageView)rowContents.findViewById(R.id.thumb_imageView);
		}
		return thumbImageView;
	}
}
