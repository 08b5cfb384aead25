/*
 * Binds Msfw items to rows built from item_fxq_msfw, reusing inflated rows through a view holder.
 * Each row shows the name, a start price with its included hours, the hourly extra price with the
 * minimum hours, and the description. The buy button returns the tapped Msfw to the caller of the
 * hosting Activity with result code 11 under the "data" extra, and then finishes that Activity.
 * Unlike the Licha adapters, no image is shown, even though the image URL is read and logged.
 */
package com.zenderix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.activity.R;
import com.zenderix.bean.Msfw;

import java.util.List;

public class FxqMsfwAdapter extends ArrayAdapter<Msfw> {

	private Context context;
	private ListView listView;
	private LayoutInflater inflater;
	private static final String TAG = "MywdSrmsListAdapter";
	List<Msfw> msfws = null;

	public FxqMsfwAdapter(Activity context,List<Msfw> imageAndTexts,ListView listView) {
		super(context, 0, imageAndTexts);
		inflater = context.getLayoutInflater();
		this.listView = listView;
		this.context = context;
		msfws = imageAndTexts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Copied into a final local for the anonymous click listener.
		final int index = position;
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_fxq_msfw, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_mywd_srms_tv_name);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.item_mywd_srms_tv_amount);
			holder.tv_hours = (TextView) convertView.findViewById(R.id.item_mywd_srms_tv_hours);
			holder.tv_sfbz = (TextView) convertView.findViewById(R.id.item_mywd_srms_tv_sfbz);
			holder.tv_fwbz = (TextView) convertView.findViewById(R.id.item_mywd_srms_tv_fwbz);
			holder.btn_buy = (Button) convertView.findViewById(R.id.item_mywd_srms_btn_buy);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Msfw msfw = getItem(position);
		
		String imUrl = msfw.getImage();
		Log.i(TAG, "imUrl:" + imUrl);
		holder.tv_name.setText(msfw.getName());
		double amount = msfw.getStartPrice();
		// The start price is rounded to a whole number, so 88.0 shows as "￥88".
		holder.tv_amount.setText("￥"+String.format("%.0f", amount));
		holder.tv_hours.setText("[含"+msfw.getStartHours()+"小时]");
		double extraPrice = msfw.getExtraPrice();
		// An extra price of 50 with 3 start hours gives "50元/h，3小时起约".
		holder.tv_sfbz.setText(String.format("%.0f", extraPrice)+"元/h，"
				+ msfw.getStartHours()+"小时起约");
		holder.tv_fwbz.setText(msfw.getDescription());
		holder.btn_buy.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:"+index);
				Msfw msfw = getItem(index);
				Intent intent = new Intent();
				// Result code 11 tells the caller that the "data" extra holds an Msfw.
				intent.putExtra("data",msfw);
				((Activity)context).setResult(11, intent);
				((Activity)context).finish();
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so that recycled rows skip the lookups.
	 */
	static class Holder {
		TextView tv_name;
		TextView tv_amount;
		TextView tv_hours;
		TextView tv_sfbz;
		TextView tv_fwbz;
		Button btn_buy;
	}
}
