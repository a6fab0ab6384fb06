/*
 * Caches the child views of one testimonial row for TestimonialListAdapter. Each getter searches
 * the row by id only while its field is still null, then returns the stored view, so repeated
 * binds of a recycled row skip findViewById.
 */
package com.peldaro.r3.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.r3.R;

public class R3TestimonialListItemWrapper {
	private View rowContents;
	private LinearLayout itemLayout;
	private TextView sectionTextView;
	private TextView nameTextView;
	private TextView quoteTextView;

	public R3TestimonialListItemWrapper(View base) {
		this.rowContents = base;
	}
	
	public LinearLayout getItemLayout() {
		if (itemLayout == null) {
			itemLayout = (LinearLayout)rowContents.findViewById(R.id.item_linearLayout);
		}
		return itemLayout;
	}

	public TextView getSectionTextView() {
		// If the id is missing from the row, findViewById returns null and the search repeats on
		// each call.
		if (sectionTextView == null) {
			sectionTextView = (TextView)rowContents.findViewById(R.id.sectionname_textView);
		}
		return sectionTextView;
	}
	
	public TextView getNameTextView() {
		if (nameTextView == null) {
			nameTextView = (TextView)rowContents.findViewById(R.id.name_textView);
		}
		return nameTextView;
	}

	public TextView getQuoteTextView() {
		if (quoteTextView == null) {
			quoteTextView = (TextView)rowContents.findViewById(R.id.quote_textView);
		}
		return quoteTextView;
	}
}
