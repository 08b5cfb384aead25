/*
 * Fills a grid with one cell per Yewu showing its name, reusing cells through a Holder kept in the
 * view tag.
 */
package com.zenderix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenderix.activity.R;
import com.zenderix.bean.Yewu;

import java.util.List;

public class WashMainGridAdapter extends ArrayAdapter<Yewu> {
	private static final String TAG = WashMainGridAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private Context context;

	public WashMainGridAdapter(Activity activity, List<Yewu> imageAndTexts,
			GridView gridView) {
		super(activity, 0, imageAndTexts);
		this.gridView = gridView;
		this.inflater = activity.getLayoutInflater();
		this.context = activity;

	}

	private GridView gridView;

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable when the list changes: an item moved
		// from position 2 to 0 reports id 0.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// The cell is inflated with a null parent, so the GridView supplies the layout params
			// rather than the XML root.
			convertView = inflater.inflate(R.layout.item_washmain_grid, null);
			holder = new Holder();
			holder.text = (TextView) convertView
					.findViewById(R.id.item_washmain_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Yewu yewu = getItem(position);
		holder.text.setText(yewu.getName());

		return convertView;

	}

	static class Holder {

		TextView text;

	}

}
