/*
 * Lists Tcq packages, each row showing the package name and one line of market price, sale price
 * and discount. The row whose id equals the id given at construction gets a distinct background.
 * Row views are reused through a Holder kept in the view tag.
 */
package com.zenderix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.activity.R;
import com.zenderix.bean.Tcq;

import java.util.List;

public class TcqAdapter extends ArrayAdapter<Tcq> {
	private static final String TAG = TcqAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private Context context;
	private int i_selected_id;

	public TcqAdapter(Activity activity, List<Tcq> imageAndTexts,
			ListView listView, int i_selected_id) {
		super(activity, 0, imageAndTexts);
		this.inflater = activity.getLayoutInflater();
		this.listView = listView;
		this.context = activity;
		this.i_selected_id = i_selected_id;
	}

	private ListView listView;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_tcq_list, null);
			holder = new Holder();
			holder.tv_rs = (TextView) convertView
					.findViewById(R.id.item_tcq_list_tv_rs);
			holder.tv_info = (TextView) convertView
					.findViewById(R.id.item_tcq_list_tv_info);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Tcq tcq = getItem(position);

		holder.tv_rs.setText(tcq.getName());

		// Each number is formatted to one decimal, e.g. market 100, sale 80 and discount 8 give
		// "原价100.0元,现价80.0元,8.0折优惠。".
		holder.tv_info.setText("原价"
				+ String.format("%.1f", tcq.getMarketPrice()) + "元"
				+ ",现价" + String.format("%.1f", tcq.getSalePrice()) + "元,"
				+ String.format("%.1f", tcq.getDiscount()) + "折优惠。");
		// -1 means no selection, and then no background is set, so rows keep the layout's own.
		// Otherwise every row gets one of the two backgrounds, which also resets recycled rows.
		if (i_selected_id != -1) {
			if (tcq.getId() == i_selected_id) {
				convertView.setBackgroundResource(R.drawable.tcq_b);
			} else {
				convertView.setBackgroundResource(R.drawable.tcq_a);
			}
		}

		return convertView;

	}

	static class Holder {
		TextView tv_rs; // 人数
		TextView tv_info; // 价格信息
	}

}
