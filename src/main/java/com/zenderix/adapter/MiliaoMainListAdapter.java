/*
 * Shows contacts as rows with an avatar, a name and a chat account number. Each row's button
 * appears only when the adapter was built with xsf true and that contact is a secretary. Tapping
 * it opens MyWeidianActivity and passes the contact's friend id as "secretaryId".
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
import com.zenderix.activity.MyWeidianActivity;
import com.zenderix.activity.R;
import com.zenderix.bean.Miliao;
import com.zenderix.utils.AsyncImageLoader;
import com.zenderix.utils.Util;

import java.util.List;

public class MiliaoMainListAdapter  extends ArrayAdapter<Miliao> {
	private static final String TAG = "MiliaoMainListAdapter";
	private  LayoutInflater inflater;
	private  ListView listView;
	private Context context;
	List<Miliao> miliaos = null;
	/**
	 * Given at construction; when false, no row shows the button.
	 */
	boolean xsf;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public MiliaoMainListAdapter(Activity activity, List<Miliao> imageAndTexts,
			ListView listView,boolean xsf) {
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		this.listView = listView;
		this.context = activity;
		this.miliaos = imageAndTexts;
		this.xsf = xsf;
	}


	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final int index = position;
		
		Holder holder;
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.item_miliao_main_list, null);
			holder = new Holder();
			
			holder.img = (ImageView) convertView.findViewById(R.id.item_ml_main_list_img);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.item_ml_main_list_tv_name);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.item_ml_main_list_tv_phone);
			holder.btn = (Button) convertView
					.findViewById(R.id.item_ml_main_list_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		Miliao miliao = getItem(position);
		String imUrl = miliao.getImage();
		
		// Every row's avatar goes through UserUtils, with the touxiang drawable passed as the
		// default.
		UserUtils.setUserAvatarrr(context, imUrl,holder.img,R.drawable.touxiang);
		
		holder.tv_name.setText(miliao.getName());
		holder.tv_phone.setText("秘聊号："+miliao.getChatAccount());
		boolean secretary = miliao.isSecretary();
		// Only xsf true together with secretary true gives VISIBLE; every other case sets GONE.
		// Because every branch sets visibility, a recycled row never keeps an earlier state.
		if(xsf){
			if(secretary){
			holder.btn.setVisibility(View.VISIBLE);
			}else{
				holder.btn.setVisibility(View.GONE);
			}
		}else{
			holder.btn.setVisibility(View.GONE);
		}
		
		// The listener is attached even when the button is hidden, so it takes effect whenever the
		// button is visible.
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				Miliao miliao = getItem(index);
				Intent intent = new Intent();
				// The friend id goes in as a string extra, so an id of 42 is passed as "42", then
				// handed to Util.goEvent with the target activity class.
				intent.putExtra("secretaryId", ""+miliao.getFriendId());
				Util.goEvent(intent,context,MyWeidianActivity.class);
			}
		});

		return convertView;
	}

	static class Holder {
		ImageView img;
		TextView tv_name,tv_phone;
		Button btn;
	}
	
	
}
