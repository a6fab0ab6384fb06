/*
 * Shows a single list that mixes section headers and testimonials, built from TestimonialListItem
 * entries. Each entry's isTestimonial flag picks which part of the shared testimonial_listitem
 * layout is used: testimonials fill the name and quote views and hide the section header, while
 * header entries hide the item layout and show only the section name. Row views are looked up
 * through an R3TestimonialListItemWrapper stored in each row's tag.
 */
package com.peldaro.r3.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.r3.R;
import com.peldaro.r3.data.TestimonialListItem;
import com.peldaro.r3.view.R3TestimonialListItemWrapper;

import java.util.ArrayList;

public class TestimonialListAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<TestimonialListItem> itemList;
	
	public TestimonialListAdapter(Context context, ArrayList<TestimonialListItem> itemList){
		super();
		this.context = context;
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return this.itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		R3TestimonialListItemWrapper wrapper;
		
		View row = convertView;
		
		// A recycled row is only reused when no context is set
		if (row == null || this.context != null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.testimonial_listitem, null);
			
			wrapper = new R3TestimonialListItemWrapper(row);
			row.setTag(wrapper);
		}else{
			wrapper = (R3TestimonialListItemWrapper)row.getTag();
		}
		
		// Null entries are allowed; their row is returned without any text or visibility change.
		TestimonialListItem item = this.itemList.get(position);
		
		if (item != null){
			LinearLayout itemLayout = wrapper.getItemLayout();
			TextView sectionTextView = wrapper.getSectionTextView();
			TextView nameTextView = wrapper.getNameTextView();
			TextView quoteTextView = wrapper.getQuoteTextView();
			
			// Only the testimonial field is read in this branch and only sectionName in the else
			// branch, so each entry needs the field matching its flag to be non-null.
			if (item.isTestimonial){
				sectionTextView.setVisibility(View.GONE);
				nameTextView.setText(item.testimonial.getName());
				quoteTextView.setText(item.testimonial.getQuote());
			}
			else{				
				itemLayout.setVisibility(View.GONE);
				sectionTextView.setText(item.sectionName.getName());
			}
		}
		
		return row;
	}
}
