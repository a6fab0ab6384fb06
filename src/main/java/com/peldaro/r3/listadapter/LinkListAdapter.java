/*
 * Feeds a list of Link objects to an Android list view. The adapter keeps the caller's ArrayList
 * itself rather than a copy, so getCount and getItem read whatever that list holds at call time.
 * getView inflates the link_listitem layout, pairs the row with an R3LinkListItemWrapper and
 * writes the link's title into the name text view.
 */
package com.peldaro.r3.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldaro.r3.R;
import com.peldaro.r3.data.Link;
import com.peldaro.r3.view.R3LinkListItemWrapper;

import java.util.ArrayList;

public class LinkListAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<Link> linkList;

 	public LinkListAdapter(Context context, ArrayList<Link> itemList){
		super();
		this.context = context;
		this.linkList = itemList;
	}
	
	@Override
	public int getCount() {
		return this.linkList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0 to getCount minus one throw IndexOutOfBoundsException from the
		// ArrayList.
		return this.linkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		R3LinkListItemWrapper wrapper;
		
		View row = convertView;
		
		// A recycled row is only reused when no context is set
		if (row == null || this.context != null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.link_listitem, null);
			
			wrapper = new R3LinkListItemWrapper(row);
			// The tag lets the else branch recover the wrapper from a recycled row without
			// building a new one.
			row.setTag(wrapper);
		}else{
			wrapper = (R3LinkListItemWrapper)row.getTag();
		}
		
		Link l = this.linkList.get(position);
		
		// A null entry is allowed and leaves the row's name text untouched.
		if (l != null){
			
			TextView nameTextView = wrapper.getNameTextView();
			nameTextView.setText(l.getTitle());
		}
		
		return row;
	}
}
