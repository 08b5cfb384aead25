/*
 * Binds a list of Dataa to rows of item_select_data and recycles row views. A row is inflated only
 * when convertView is null, and its Holder, stored as the view tag, spares later findViewById
 * calls.
 */
package com.zenderix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.activity.R;
import com.zenderix.bean.Dataa;

import java.util.List;

/**
 * 选择列表：每行显示一个 Dataa 的 shortName，getItem 返回原来的 Dataa。
 */
public class SelectDataAdapter extends ArrayAdapter<Dataa> {
	private static final String TAG = "SelectDataAdapter";
	private LayoutInflater inflater;
	private ListView listView;

	public SelectDataAdapter(Activity activity, List<Dataa> imageAndTexts, ListView listView) {
		// Passing 0 as the resource is allowed here because getView is overridden and never uses
		// ArrayAdapter's default row.
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflating with a null parent drops the layout width and height params that the row's
			// root declares in XML.
			convertView = inflater.inflate(R.layout.item_select_data, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.select_data_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Dataa dataa = getItem(position);
		holder.tv_name.setText(dataa.getShortName());
		return convertView;
	}

	/**
	 * Holds the row's TextView; stored in the tag of each recycled row view.
	 */
	static class Holder {
		TextView tv_name;
	}
}
