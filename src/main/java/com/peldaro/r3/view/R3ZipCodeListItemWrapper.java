/*
 * Caches the views of one shelter row: its item layout, name and zip code text and the call and
 * visit buttons. Each getter finds its view by id on the first call and returns the cached field
 * afterwards.
 */
package com.peldaro.r3.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.r3.R;

public class R3ZipCodeListItemWrapper {
	private View rowContents;
	private LinearLayout itemLayout;
	private TextView nameTextView;
	private TextView zipCodeTextView;
	private Button callButton;
	private Button visitButton;

	public R3ZipCodeListItemWrapper(View base) {
		this.rowContents = base;
	}
	
	public LinearLayout getItemLayout(){
		if (itemLayout == null){
			itemLayout = (LinearLayout)rowContents.findViewById(R.id.item_linearLayout);
		}
		return itemLayout;
	}

	public TextView getNameTextView() {
		if (nameTextView == null){
			nameTextView = (TextView)rowContents.findViewById(R.id.name_textView);
		}
		return nameTextView;
	}

	public TextView getZipCodeTextView() {
		if (zipCodeTextView == null){
			zipCodeTextView = (TextView)rowContents.findViewById(R.id.zipcode_textView);
		}
		return zipCodeTextView;
	}

	public Button getCallButton() {
		if (callButton == null){
			// The call button lives under the phone_button id and the visit button under
			// web_button, so layout changes must keep these ids.
			callButton = (Button)rowContents.findViewById(R.id.phone_button);
		}
		return callButton;
	}
	
	public Button getVisitButton() {
		if (visitButton == null){
			visitButton = (Button)rowContents.findViewById(R.id.web_button);
		}
		return visitButton;
	}
}
