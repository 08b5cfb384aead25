/*
 * Binds a list of Licha items to rows built from item_fxq_gdlc and reuses inflated rows through a
 * view holder. Each row shows the item's image through UserUtils.setUserAvatarrr, with the
 * details_car drawable passed along. It also shows the item's name, product name, origin, other
 * text values and description. The buy button starts SelectDataActivity for a result with request
 * code 6. That result goes back to the hosting Activity, which is why the constructor takes an
 * Activity and the listener casts context back to one.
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
import com.zenderix.activity.SelectDataActivity;
import com.zenderix.bean.Licha;

import java.util.List;

public class FxqGdlcAdapter extends ArrayAdapter<Licha> {

	private Context context;
	private ListView listView;
	private LayoutInflater inflater;
	private static final String TAG = "FxqGdlcAdapter";
	List<Licha> lichas = null;

	public FxqGdlcAdapter(Activity context,List<Licha> imageAndTexts,ListView listView) {
		super(context, 0, imageAndTexts);
		inflater = context.getLayoutInflater();
		this.listView = listView;
		this.context = context;
		lichas = imageAndTexts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Copied into a final local so that the anonymous click listener can read it.
		final int index = position;
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_fxq_gdlc, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_mywd_gdlc_list_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_mywd_gdlc_tv_name);
			holder.tv_pm = (TextView) convertView.findViewById(R.id.item_mywd_gdlc_tv_pm);
			holder.tv_cd = (TextView) convertView.findViewById(R.id.item_mywd_gdlc_tv_cd);
			holder.tv_dj = (TextView) convertView.findViewById(R.id.item_mywd_gdlc_tv_dj);
			holder.tv_jg = (TextView) convertView.findViewById(R.id.item_mywd_gdlc_tv_jg);
			holder.tv_zk = (TextView) convertView.findViewById(R.id.item_mywd_gdlc_tv_zk);
			holder.tv_fwnr = (TextView) convertView.findViewById(R.id.item_mywd_gdlc_tv_fwnr);
			holder.btn_buy = (Button) convertView.findViewById(R.id.item_mywd_gdlc_btn_buy);
			// The holder is kept as the row's tag so that a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Licha licha = getItem(position);
		
		final String imUrl = licha.getImage();
		Log.i(TAG, "imUrl:" + imUrl);
		UserUtils.setUserAvatarrr(context, imUrl,
				holder.img,R.drawable.details_car);
		holder.tv_name.setText(licha.getName());
		holder.tv_pm.setText(licha.getProductName());
		holder.tv_cd.setText(licha.getOrigin());
		holder.tv_dj.setText(licha.getDj());
		holder.tv_jg.setText(licha.getJg());
		holder.tv_zk.setText(licha.getZk());
		holder.tv_fwnr.setText(licha.getDescription());
		
		// A new listener is set on each bind, so a recycled row's button always acts on the
		// position it now shows.
		holder.btn_buy.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:"+index);
				Licha licha = getItem(index);
				Intent intent = new Intent(context,SelectDataActivity.class);
				intent.putExtra("data", "");
				// The extras are an empty data string, flag 6 and the item id turned into a string
				// as categoryId.
				intent.putExtra("flag", 6);
				intent.putExtra("categoryId",""+licha.getId());
				((Activity)context).startActivityForResult(intent, 6);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches one row's child views so they are looked up only once, when the row is inflated.
	 */
	static class Holder {
		ImageView img;
		TextView tv_name;
		TextView tv_pm;
		TextView tv_cd;
		TextView tv_dj;
		TextView tv_jg;
		TextView tv_zk;
		TextView tv_fwnr;
		Button btn_buy;
	}
}
