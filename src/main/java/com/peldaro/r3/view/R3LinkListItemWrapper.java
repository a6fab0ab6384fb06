/*
 * Holds one link row's root view and finds its child views on demand: each getter calls
 * findViewById on the first request, keeps the result in a field and returns that cached reference
 * afterwards.
 */
package com.peldaro.r3.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.r3.R;

public class R3LinkListItemWrapper {
	private View rowContents;
	
	private LinearLayout itemLayout;
	
	private TextView nameTextView;

	public R3LinkListItemWrapper(View base) {
		this.rowContents = base;
	}
	
	public LinearLayout getItemLayout() {
		if (itemLayout == null) {
			itemLayout = (LinearLayout)rowContents.findViewById(R.id.item_linearLayout);
		}
		return itemLayout;
	}
	
	public TextView getNameTextView() {
		if (nameTextView == null) {
			nameTextView = (TextView)rowContents.findViewById(R.id.name_textView);
		}
		return nameTextView;
	}
}
