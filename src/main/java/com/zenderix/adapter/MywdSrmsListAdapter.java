/*
 * Binds each Msfw service to a list row with an image, a start price, the included hours, an
 * extra-hour rate, a description and a fixed label, plus detail and buy buttons. A Holder cached
 * as the row's tag holds the looked-up views, so recycled rows reuse them. The two buttons open
 * CommonWebViewActivity through Util.goEvent with a page address built from the item's secretary
 * id and service id. The detail button leads to the service detail page and the buy button to the
 * add-order page.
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
import com.zenderix.bean.Msfw;
import com.zenderix.utils.Util;

import java.util.List;

public class MywdSrmsListAdapter extends ArrayAdapter<Msfw> {
	
	private static final String TAG = "MywdSrmsListAdapter";
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	List<Msfw> msfws = null;
	public MywdSrmsListAdapter(Activity activity, List<Msfw> imageAndTexts,ListView listView) {
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		this.listView = listView;
		this.context = activity;
		this.msfws = imageAndTexts;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		Holder holder;
		if( convertView ==null){
			// Inflated only when there is no recycled row, and the matching Holder is then
			// attached as its tag.
			convertView = inflater.inflate(R.layout.item_mywd_srms,null );
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_mywd_srms_list_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_mywd_srms_tv_name);			
			holder.tv_amount = (TextView) convertView.findViewById(R.id.item_mywd_srms_tv_amount);
			holder.tv_hours = (TextView) convertView.findViewById(R.id.item_mywd_srms_tv_hours);
			holder.tv_sfbz = (TextView) convertView.findViewById(R.id.item_mywd_srms_tv_sfbz);
			holder.tv_fwbz = (TextView) convertView.findViewById(R.id.item_mywd_srms_tv_fwbz);
			holder.tv_hyjb = (TextView) convertView.findViewById(R.id.item_mywd_srms_tv_hyjb);
			holder.btn_detail = (Button) convertView.findViewById(R.id.item_mywd_srms_btn_detail);
			holder.btn_buy = (Button) convertView.findViewById(R.id.item_mywd_srms_btn_buy);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		Msfw msfw = getItem(position);
		
		String imUrl=msfw.getImage();
		Log.i(TAG, "imUrl:"+imUrl);
		UserUtils.setUserAvatarrr(context,imUrl,holder.img,R.drawable.details_car);
		holder.tv_name.setText(msfw.getName());		
		// The start price is rounded to whole units with %.0f and prefixed with a yuan sign. For
		// example, 200.0 shows as ￥200 and 149.5 as ￥150.
		double amount = msfw.getStartPrice();    
		holder.tv_amount.setText("￥"+String.format("%.0f",amount));
		
		// The start hours are wrapped in a bracketed label. With getStartHours returning 2, the
		// text reads [含2小时].
		holder.tv_hours.setText("[含"+msfw.getStartHours()+"小时]");
		
		// The extra price and the start hours share one line. With an extra price of 30.0 and 2
		// start hours, it reads 30元/h，2小时起.
		double extraPrice = msfw.getExtraPrice();    
		holder.tv_sfbz.setText(String.format("%.0f", extraPrice)+"元/h，"+msfw.getStartHours()+"小时起");
		
		holder.tv_fwbz.setText(msfw.getDescription());	
		
		// This label is a constant and is not taken from the item, so every row shows the same
		// text.
		holder.tv_hyjb.setText("白金会员");
		
		// Unlike the Licha adapters, these addresses use getServiceId rather than getId. Both
		// listeners are replaced on each bind and read the item again by index when clicked.
		holder.btn_detail.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:"+index);
				Msfw msfw = getItem(index);
				Intent intent = new Intent(context,CommonWebViewActivity.class);
				intent.putExtra("url", "https://api.shop.example//Pages/Service/Detail/"+msfw.getSecretaryId()+"/"+msfw.getServiceId());
				Util.goEvent(intent, context, CommonWebViewActivity.class);
			}
		});
		holder.btn_buy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:"+index);
				Msfw msfw = getItem(index);
				Intent intent = new Intent(context,CommonWebViewActivity.class);
				intent.putExtra("url", "https://api.shop.example//Pages/ServiceOrder/AddOrder/"+msfw.getSecretaryId()+"/"+msfw.getServiceId());
				Util.goEvent(intent, context, CommonWebViewActivity.class);
			}
		});
		return convertView;
	}
	static class Holder{
		ImageView img;
		TextView tv_name;
		TextView tv_amount;
		TextView tv_hours;
		TextView tv_sfbz;
		TextView tv_fwbz;
		TextView tv_hyjb;
		Button btn_detail;
		Button btn_buy;
	}

}
