/*
 * Binds each Licha to a list row showing an image, name, rounded sale price, two attributes, a
 * description and a stock text, plus detail and buy buttons. Row views are cached in a Holder kept
 * as the row's tag, so recycled rows skip the lookups. Both buttons open CommonWebViewActivity
 * through Util.goEvent. Each button builds a different page address from the item's secretary id
 * and id: the product detail page for detail, and the add-order page for buy.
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
import com.zenderix.activity.CommonWebViewActivity;
import com.zenderix.activity.R;
import com.zenderix.bean.Licha;
import com.zenderix.utils.Util;

import java.util.List;

public class MywdGdlcListAdapterNew extends ArrayAdapter<Licha> {
	
	private static final String TAG = "MywdGdlcListAdapterNew";
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	List<Licha> lichas = null;
	public MywdGdlcListAdapterNew(Activity activity, List<Licha> imageAndTexts,ListView listView) {
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		this.listView = listView;
		this.context = activity;
		this.lichas = imageAndTexts;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		Holder holder;
		if( convertView ==null){
			// Uses the item_mywd_gdlc_new layout, and every id below is looked up in it once per
			// inflated row.
			convertView = inflater.inflate(R.layout.item_mywd_gdlc_new,null );
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_mywd_gdlc_list_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_mywd_gdlc_tv_name);			
			holder.tv_amount = (TextView) convertView.findViewById(R.id.item_mywd_gdlc_tv_amount);
			holder.tv_xh = (TextView) convertView.findViewById(R.id.item_mywd_gdlc_tv_xh);
			holder.tv_pl = (TextView) convertView.findViewById(R.id.item_mywd_gdlc_tv_pl);
			holder.tv_yh = (TextView) convertView.findViewById(R.id.item_mywd_gdlc_tv_yh);
			holder.tv_sl = (TextView) convertView.findViewById(R.id.item_mywd_srms_tv_sl);
			holder.btn_detail = (Button) convertView.findViewById(R.id.item_mywd_gdlc_btn_detail);
			holder.btn_buy = (Button) convertView.findViewById(R.id.item_mywd_gdlc_btn_buy);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		Licha licha = getItem(position);
		String imUrl=licha.getImage();
		Log.i(TAG, "imUrl:"+imUrl);
		UserUtils.setUserAvatarrr(context,imUrl,holder.img,R.drawable.details_car);
		holder.tv_name.setText(licha.getName());		
		// The sale price is formatted with %.0f, so it shows as whole units after a yuan sign and
		// half values round up. For example, 128.5 shows as ￥129 and 99.4 as ￥99.
		double amount = licha.getSalePrice();    
		holder.tv_amount.setText("￥"+String.format("%.0f",amount));
		
		// Both attributes, the description and the stock text are set on every bind, so a recycled
		// row never keeps the previous item's text.
		holder.tv_xh.setText(licha.getAttribute1());		
		holder.tv_pl.setText(licha.getAttribute2());	
		holder.tv_yh.setText(licha.getDescription());
		holder.tv_sl.setText(licha.getStockDesc());
		
		// Both listeners are rebuilt on each bind around the final index, so the item is re-read
		// with getItem when clicked. They differ only in the page path they build.
		holder.btn_detail.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:"+index);
				Licha licha = getItem(index);
				Intent intent = new Intent(context,CommonWebViewActivity.class);
				intent.putExtra("url", "https://api.shop.example//Pages/Product/Detail/"+licha.getSecretaryId()+"/"+licha.getId());
				Util.goEvent(intent, context, CommonWebViewActivity.class);
			}
		});
		holder.btn_buy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:"+index);
				Licha licha = getItem(index);
				Intent intent = new Intent(context,CommonWebViewActivity.class);
				intent.putExtra("url", "https://api.shop.example//Pages/ProductOrder/AddOrder/"+licha.getSecretaryId()+"/"+licha.getId());
				Util.goEvent(intent, context, CommonWebViewActivity.class);
			}
		});
		return convertView;
	}
	static class Holder{
		ImageView img;
		TextView tv_name;
		TextView tv_amount;
		TextView tv_xh;
		TextView tv_pl;
		TextView tv_yh;
		TextView tv_sl;
		Button btn_detail;
		Button btn_buy;
	}

}
