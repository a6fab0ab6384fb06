/*
 * Lists Shelter entries with a name, a zip code, a call button labeled with the phone number and a
 * visit button. The shelter is bound into three click listeners that hand it to the static
 * R3ZipCodeListView.Instance: the call and visit buttons open its context menu with MENU_TYPE_CALL
 * or MENU_TYPE_VISIT, and a tap on the item layout opens the shelter's detail. That Instance field
 * must be set before any of these clicks, or the listener throws NullPointerException.
 */
package com.peldaro.r3.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.r3.R;
import com.peldaro.r3.R3ZipCodeListView;
import com.peldaro.r3.data.Shelter;
import com.peldaro.r3.view.R3ZipCodeListItemWrapper;

import java.util.ArrayList;

public class ZipCodeListAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<Shelter> shelterList;

	public ZipCodeListAdapter(Context context, ArrayList<Shelter> list){
		super();
		this.context = context;
		this.shelterList = list;
	}

	@Override
	public int getCount() {
		return this.shelterList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.shelterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
		R3ZipCodeListItemWrapper wrapper;
		
		View row = convertView;
		
		// A recycled row is only reused when no context is set
		if (row == null || this.context != null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.zipcode_listitem, null);
			
			wrapper = new R3ZipCodeListItemWrapper(row);
			row.setTag(wrapper);
		}else{
			wrapper = (R3ZipCodeListItemWrapper)row.getTag();
		}
		
		// Declared final so the anonymous listeners below can capture this shelter.
		final Shelter item = this.shelterList.get(position);
		
		if (item != null){
			TextView nameTextView = wrapper.getNameTextView();
			TextView zipCodeTextView = wrapper.getZipCodeTextView();
			Button callButton = wrapper.getCallButton();
			Button visitButton = wrapper.getVisitButton();
			LinearLayout itemLayout = wrapper.getItemLayout();
			
			nameTextView.setText(item.getName());
			zipCodeTextView.setText(item.getZipCode());
			callButton.setText(item.getPhoneNumber());
			// The phone number and website are also kept as button tags, while the listeners below
			// pass the whole shelter rather than reading those tags.
			callButton.setTag(item.getPhoneNumber());
			visitButton.setTag(item.getWebSite());
			
			// Listeners are replaced on every bind, so a row never acts on an earlier shelter.
			callButton.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Both buttons share showCallConextMenu; only the menu type constant tells the
					// call and visit cases apart.
					R3ZipCodeListView.Instance.showCallConextMenu(v, item, R3ZipCodeListView.MENU_TYPE_CALL);
				}
			});
			
			visitButton.setOnClickListener(new Button.OnClickListener(){
				@Override
				public void onClick(View v) {
					R3ZipCodeListView.Instance.showCallConextMenu(v, item, R3ZipCodeListView.MENU_TYPE_VISIT);
				}
			});
			
			itemLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					R3ZipCodeListView.Instance.showLocationDetail(item);
				}
			});
		}
		
		return row;
	}
}
