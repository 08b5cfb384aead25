/*
 * Shows Dingdan orders as list rows with the supplier, the description, the creation and expiry
 * notes, and the amount in yuan to two decimals, reusing row views through a view holder.
 */
package com.zenderix.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.activity.R;
import com.zenderix.bean.Dingdan;

import java.util.List;

public class MaidanListAdapter extends ArrayAdapter<Dingdan> {
	private static final String TAG = "MaidanListAdapter";
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	Dialog dialog = null;
	public MaidanListAdapter(Activity activity, List<Dingdan> imageAndTexts,
			ListView listView, boolean xsf) {
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		this.listView = listView;
		this.context = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final int index = position;

		Holder holder;
		// A new row is inflated and its child views looked up once, and recycled rows take them
		// back from the tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_maidan_list, null);
			holder = new Holder();

			holder.tv_shopname = (TextView) convertView
					.findViewById(R.id.item_maidan_list_tv_shopname);
			holder.tv_description = (TextView) convertView
					.findViewById(R.id.item_maidan_list_tv_description);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.item_maidan_list_tv_time);
			holder.tv_amount = (TextView) convertView
					.findViewById(R.id.item_maidan_list_tv_amount);
			holder.btn_go_buy = (Button) convertView
					.findViewById(R.id.item_maidan_list_btn_go_pay);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Dingdan dingdan = getItem(position);
		holder.tv_shopname.setText(dingdan.getSupplier());
		holder.tv_description.setText(""+dingdan.getDescription());
		// The creation and expiry notes are joined by a single space on one line.
		holder.tv_time.setText(dingdan.getCreateTimeNote() + " "
				+ dingdan.getExpireTimeNote());
		
		Double amount = dingdan.getAmount();
		// String.format with "%.2f" rounds to two decimals in the default locale, so an amount of
		// 12.5 shows as "¥12.50".
		holder.tv_amount.setText("¥"+String.format("%.2f", amount));
		

		holder.btn_go_buy
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The item is read again by the position captured when the row was bound.
						Log.i(TAG, "index:" + index);
						Dingdan item = getItem(index);

					}
				});
	

		return convertView;
	}

	static class Holder {
		TextView tv_shopname,tv_description,tv_time,tv_amount;
		Button  btn_go_buy;
	}

}
