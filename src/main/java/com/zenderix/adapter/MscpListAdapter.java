/*
 * Shows Msfw service items with an image, a start price, the included hours, a description and a
 * promotion, loading images asynchronously and matching them to rows by tag. The buy button writes
 * the item's id, name and prices into static fields of SelectMsfwActivity. It then works out the
 * total for the hours in SelectMsfwActivity.i_hours and shows it in that activity's static
 * tv_select_item. These static fields, including tv_select_item, must be set before a buy click.
 */
package com.zenderix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.activity.R;
import com.zenderix.activity.SelectMsfwActivity;
import com.zenderix.bean.Msfw;
import com.zenderix.utils.AsyncImageLoader;

import java.util.List;

public class MscpListAdapter  extends ArrayAdapter<Msfw> {
	private static final String TAG = "MscpListAdapter";
	private  LayoutInflater inflater;
	private  ListView listView;
	private Context context;
	
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public MscpListAdapter(Activity activity, List<Msfw> imageAndTexts,
			ListView listView) {
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		this.listView = listView;
		this.context = activity;
	}


	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final int index = position;
		
		Holder holder;
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.item_ms_cp, null);
			holder = new Holder();

			holder.img = (ImageView) convertView
					.findViewById(R.id.item_ms_cp_img);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.item_ms_cp_tv_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.item_ms_cp_tv_price);
			holder.tv_sj_sl = (TextView) convertView
					.findViewById(R.id.item_ms_cp_tv_sj_sl);
			holder.tv_bzfw = (TextView) convertView
					.findViewById(R.id.item_ms_cp_tv_bzfw);
			holder.tv_zs = (TextView) convertView
					.findViewById(R.id.item_ms_cp_tv_zs);
			holder.btn_details = (Button) convertView
					.findViewById(R.id.item_ms_cp_btn_details);
			holder.btn_buy = (Button) convertView
					.findViewById(R.id.item_ms_cp_btn_gm);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		Msfw msfw = getItem(position);
		String imUrl = msfw.getImage();
		// Clearing the tag on an empty URL stops a late load for the row's earlier URL from
		// finding this recycled view.
		if (imUrl.equals("")) {
			holder.img.setTag(null);
			holder.img.setImageResource(R.drawable.details_car);
		} else {
			// The tag carries the URL so the callback can find the view with findViewWithTag. If
			// the row has since been rebound to another URL, the lookup misses and the late image
			// is dropped.
			holder.img.setTag(imUrl);
			// A non-null return is a ready drawable used at once. On null the placeholder shows
			// until the callback supplies the image.
			Drawable cachedImage = asyncImageLoader.loadDrawable(context,imUrl, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
					// The image is applied only if a view still carries this URL and a drawable
					// actually arrived.
					if (imageViewByTag != null && imageDrawable != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			if (cachedImage == null) {
				holder.img.setImageResource(R.drawable.details_car);
			} else {
				holder.img.setImageDrawable(cachedImage);
			}
		}
		
		holder.tv_name.setText(msfw.getName());
		
		// The start price is rounded to two decimals, so 88 shows as "¥88.00".
		holder.tv_price.setText("¥"+String.format("%.2f", msfw.getStartPrice()));
		// The included hours appear inside a bracketed label, for example 3 hours inside "[含3小时]".
		holder.tv_sj_sl.setText("[含"+msfw.getStartHours()+"小时]");
		holder.tv_bzfw.setText(msfw.getDescription());
		holder.tv_zs.setText(msfw.getPromotion());
		
		holder.btn_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				Msfw serviceItem = getItem(index);
				// These static fields are how the selected product and its prices reach
				// SelectMsfwActivity.
				SelectMsfwActivity.productId = serviceItem.getServiceId();
				SelectMsfwActivity.productName = serviceItem.getName();
				SelectMsfwActivity.d_extraPrice=serviceItem.getExtraPrice();
				SelectMsfwActivity.d_price_d=serviceItem.getStartPrice();//时间最短定价
				
				Log.i(TAG, "i_hours:"+SelectMsfwActivity.i_hours);
				// Above 3 hours the amount is the start price plus extraPrice times the hours beyond 3.
				// For example, 5 hours at 88 and 20 gives 88 + 2 × 20 = 128.0, shown as
				// "金额：¥128.0". At 3 hours or fewer it is the start price.
				if(SelectMsfwActivity.i_hours>3){
					int i_h = SelectMsfwActivity.i_hours-3;
					double d_all = serviceItem.getStartPrice()+serviceItem.getExtraPrice()*i_h;
					SelectMsfwActivity.tv_select_item.setText("金额：¥"+d_all);
					// d_price_js keeps the same amount that the label shows.
					SelectMsfwActivity.d_price_js = d_all;
				}else{
					SelectMsfwActivity.tv_select_item.setText("金额：¥"+serviceItem.getStartPrice());
					SelectMsfwActivity.d_price_js = serviceItem.getStartPrice();
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches one row's child views and is stored as the row's tag.
	 */
	static class Holder {
		ImageView img;
		TextView tv_name,tv_price,tv_sj_sl,tv_bzfw,tv_zs;
		TextView btn_details,btn_buy;
	}
	
}
