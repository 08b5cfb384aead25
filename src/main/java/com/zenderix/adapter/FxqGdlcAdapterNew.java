/*
 * Binds Licha items to rows built from item_fxq_gdlc_new, using the same view-holder reuse as
 * FxqGdlcAdapter. Each row shows an image, the name, the sale price, two attributes and the
 * description. The buy button does not open another screen. It hands the tapped item back to
 * whoever started the hosting Activity, using result code 12, and then finishes that Activity.
 * This makes the list a picker.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.UserUtils;
import com.zenderix.activity.R;
import com.zenderix.bean.Licha;

import java.util.List;

public class FxqGdlcAdapterNew extends ArrayAdapter<Licha> {

	private Context context;
	private ListView listView;
	private LayoutInflater inflater;
	private static final String TAG = "FxqGdlcAdapterNew";
	List<Licha> lichas = null;

	public FxqGdlcAdapterNew(Activity context,List<Licha> imageAndTexts,ListView listView) {
		super(context, 0, imageAndTexts);
		inflater = context.getLayoutInflater();
		this.listView = listView;
		this.context = context;
		lichas = imageAndTexts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Copied into a final local for the anonymous click listener.
		final int index = position;
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_fxq_gdlc_new, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_mywd_gdlc_list_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_mywd_gdlc_tv_name);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.item_mywd_gdlc_tv_amount);
			holder.tv_xh = (TextView) convertView.findViewById(R.id.item_mywd_gdlc_tv_xh);
			holder.tv_pl = (TextView) convertView.findViewById(R.id.item_mywd_gdlc_tv_pl);
			holder.tv_yh = (TextView) convertView.findViewById(R.id.item_mywd_gdlc_tv_yh);
			holder.btn_buy = (Button) convertView.findViewById(R.id.item_mywd_gdlc_btn_buy);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Licha licha = getItem(position);
		
		String imUrl = licha.getImage();
		Log.i(TAG, "imUrl:" + imUrl);
		UserUtils.setUserAvatarrr(context, imUrl,
				holder.img,R.drawable.details_car);
		holder.tv_name.setText(licha.getName());
		double amount = licha.getSalePrice();
		// "%.0f" rounds to a whole number, so a sale price of 199.5 shows as "￥200".
		holder.tv_amount.setText("￥"+String.format("%.0f", amount));
		holder.tv_xh.setText(licha.getAttribute1());
		holder.tv_pl.setText(licha.getAttribute2());
		holder.tv_yh.setText(licha.getDescription());
		
		holder.btn_buy.setOnClickListener(new android.view.View.OnClickListener() {
			// The item is fetched again by index when clicked, so the result carries whatever item
			// sits at that position at that moment.
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:"+index);
				Licha licha = getItem(index);
				Intent intent = new Intent();
				// The caller must read the "data" extra and check for result code 12.
				intent.putExtra("data",licha);
				((Activity)context).setResult(12, intent);
				((Activity)context).finish();
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views between binds.
	 */
	static class Holder {
		ImageView img;
		TextView tv_name;
		TextView tv_amount;
		TextView tv_xh;
		TextView tv_pl;
		TextView tv_yh;
		Button btn_buy;
	}
}
