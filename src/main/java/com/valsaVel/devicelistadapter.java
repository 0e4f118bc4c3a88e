/*
 * Adapts a list of devicebean to a ListView, with one item_device row per entry showing its alias
 * and address. The list is kept by reference, not copied, so changes to it appear when the list
 * view next asks for rows.
 */
package com.valsaVel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chird.R;

import java.util.List;

/**
 * Shows each devicebean of the list as a row with its alias and its address.
 */
public class devicelistadapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<devicebean> mList;

	public devicelistadapter(Context context, List<devicebean> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused with only its two texts replaced; a new row is inflated only
		// when none is offered.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_device, parent, false);
		}
		devicebean dev = mList.get(position);
		((TextView) convertView.findViewById(R.id.DevAliasTextView)).setText(dev.getAlias());
		((TextView) convertView.findViewById(R.id.DevAddressTextView)).setText(dev.getAddress());
		return convertView;
	}
}
