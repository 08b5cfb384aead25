/*
 * Binds each Shop to a row showing photo, name, rooms left, average spend, distance and
 * categories, with a favorite button, and reuses row views through a Holder kept in the view tag.
 * Tapping the button posts the shop id and its current flag to the toggle endpoint. A status-200
 * reply removes that shop from shops, and notifyDataSetChanged redraws the list without it.
 */
package com.zenderix.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.gms.request.chlient;
import com.zenderix.activity.R;
import com.zenderix.bean.Shop;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.AsyncImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListScAdapter extends ArrayAdapter<Shop> {

	private static final String TAG = ShopListScAdapter.class.getSimpleName();

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private LayoutInflater inflater;
	private Context context;


	public ShopListScAdapter(Activity activity,
			List<Shop> imageAndTexts, ListView listView) {
		// getView inflates item_shop_sc_list itself, so the 0 resource passed here is never used
		// for rows.
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		this.listView = listView;
		context = activity;

		// shops is the same list the ArrayAdapter holds, which is what lets the removal in
		// initData show up in getCount and getItem.
		this.shops = imageAndTexts;
	}

	List<Shop> shops = null;
	private ListView listView;



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The position is captured per bind, and the button listener is replaced each time, so a
		// recycled row acts on its latest position.
		final int index = position;

		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shop_sc_list, null);
			holder = new Holder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_shop_list_img);
			holder.tv_shopname = (TextView) convertView
					.findViewById(R.id.item_shop_list_tv_shopname);
			holder.tv_bfgs = (TextView) convertView
					.findViewById(R.id.item_shop_list_tv_bfgs);
			holder.tv_rjxf = (TextView) convertView
					.findViewById(R.id.item_shop_list_tv_rjxf);
			holder.tv_juli = (TextView) convertView
					.findViewById(R.id.item_shop_list_tv_jl);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.item_shop_list_tv_address);
			holder.btn_shoucang = (Button) convertView
					.findViewById(R.id.item_shop_list_btn_shoucang);
	
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		
		final Shop shop = getItem(position);

		String imUrl = shop.getImage1();
		UserUtils.setUserAvatarrr(context, imUrl, holder.img,
				R.drawable.details_car);
		holder.tv_shopname.setText(shop.getName());

		// The room count is wrapped in text, e.g. a count of 3 shows as "剩余3个".
		holder.tv_bfgs.setText("剩余"+shop.getAvailableRoomCount()+"个");
		holder.tv_rjxf.setText("￥"+shop.getAverageSpend()+"元");
		
		// %.1f rounds to one decimal, e.g. a distance of 12.04 shows as "12.0km".
		holder.tv_juli.setText((String.format("%.1f", shop.getDistance()) + "km"));
		
		// The address slot shows the shop's categories, not its address.
		holder.tv_address.setText(shop.getCategories());


		int shoucang = shop.getFavorite();
		// Only the values 0 and 1 set an icon. Any other value keeps the recycled button's
		// previous background.
		if (shoucang == 0) {
			holder.btn_shoucang.setBackgroundResource(R.drawable.shop_wsc);
		} else if (1 == shoucang) {
			holder.btn_shoucang.setBackgroundResource(R.drawable.shop_ysc);
		}

		final Holder holder1 = holder;
		holder.btn_shoucang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				// The shop is looked up again by position when the click happens.
				final Shop shop = getItem(index);
				initData(shop, holder1, index);
			}
		});
		
		holder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

		return convertView;

	}



	/****
	 * 切换门店收藏状态
	 * */
	public void initData(final Shop shop,final Holder holder,final int index) {
		RequestParams params = new RequestParams();
		params.put("shopId", shop.getShopId()+"");
		// The pre-toggle flag is sent. The list changes only on a status-200 reply.
		params.put("favorite", shop.getFavorite()+"");
		Log.i(TAG, "shopId:" + shop.getShopId());
		Log.i(TAG, "favorite:" + shop.getFavorite());

		chlient.chlientPost("https://api.shop.example//api/favoriteshop/toggle", params,
				context, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "返回：" + content);

						try {

							JSONObject json = new JSONObject(content);
							// A missing or non-numeric status reads as 0 and is ignored. Only
							// unparsable JSON reaches the catch.
							int status = json.optInt("status");
							String message = json.optString("message");

							if (status == 200) {
								// The shop itself is removed: the position when the row was
								// bound may have shifted before the reply.
								shops.remove(shop);
								notifyDataSetChanged();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Failures are only logged, so the shop stays in the list.
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					}

				});
	}

	static class Holder {
		ImageView img;
		TextView tv_shopname; // 门店名
		TextView tv_bfgs; // 剩余个数
		TextView tv_rjxf; // 人均消费
		TextView tv_juli; // 距离
		TextView tv_address; // 地址
		Button btn_shoucang; // 收藏
	}
}
