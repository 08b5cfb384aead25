/*
 * Shows each Licha as a list row with an image, several text fields and a buy button. ArrayAdapter
 * supplies the item for each position, and getView fills either a recycled row or a newly inflated
 * one. The row's views are looked up once per inflated row and kept in a Holder stored as the
 * view's tag, so later binds skip findViewById. Tapping buy builds a product-list page address
 * from the item's secretary id and id, then opens it in CommonWebViewActivity through
 * Util.goEvent.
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

public class MywdGdlcListAdapter extends ArrayAdapter<Licha> {
	
	private static final String TAG = "MywdGdlcListAdapter";
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	List<Licha> lichas = null;
	/**
	 * The list is handed to ArrayAdapter through super, which makes it the data that getItem
	 * reads. It is also kept in lichas. The activity provides the inflater and the context used
	 * for image loading and navigation.
	 */
	public MywdGdlcListAdapter(Activity activity, List<Licha> imageAndTexts,ListView listView) {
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
		// A null convertView means no row can be recycled, so a new one is inflated and its views
		// are cached. Otherwise the Holder tagged on first inflation is reused, which depends on
		// every row coming from this same layout.
		if( convertView ==null){
			convertView = inflater.inflate(R.layout.item_mywd_gdlc,null );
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
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		Licha licha = getItem(position);
		
		String imUrl=licha.getImage();
		Log.i(TAG, "imUrl:"+imUrl);
		
		// The image is set again on every bind, recycled rows included, with details_car passed as
		// the drawable argument.
		UserUtils.setUserAvatarrr(context,imUrl,holder.img,R.drawable.details_car);
		holder.tv_name.setText(licha.getName());		
		holder.tv_pm.setText(licha.getProductName());		
		holder.tv_cd.setText(licha.getOrigin());
		holder.tv_dj.setText(licha.getDj());
		holder.tv_jg.setText(licha.getJg());
		holder.tv_zk.setText(licha.getZk());
		holder.tv_fwnr.setText(licha.getDescription());
		// A fresh listener replaces the old one on each bind, so a recycled button acts on its
		// current position. The item is fetched again at click time through getItem(index), so it
		// reflects whatever sits at that position when the click happens.
		holder.btn_buy.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:"+index);
				Licha licha = getItem(index);
				Intent intent = new Intent(context,CommonWebViewActivity.class);
				intent.putExtra("url", "https://api.shop.example//Pages/Product/List/"+licha.getSecretaryId()+"/"+licha.getId());
				Util.goEvent(intent, context, CommonWebViewActivity.class);
			}
		});
		return convertView;
	}
	static class Holder{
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
