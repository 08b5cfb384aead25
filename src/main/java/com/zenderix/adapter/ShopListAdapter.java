/*
 * Binds each Shop to a row showing photo, name, average spend, distance, address, room info,
 * discount and score, plus a favorite button. Row views are reused through a Holder kept in the
 * view tag. Tapping the favorite button posts the shop id and its current flag to the toggle
 * endpoint. A status-200 reply updates shops or the shop's flag, and notifyDataSetChanged then
 * rebinds the rows. Tapping the photo opens ImagePagerActivity on the shop's image list.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.UserUtils;
import com.gms.request.chlient;
import com.zenderix.activity.R;
import com.zenderix.bean.Shop;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.AsyncImageLoader;
import com.loveplusplus.demo.image.ImagePagerActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row adapter for shops. toggleInPlace decides what a successful favorite toggle does: true flips the
 * shop's flag in place, false removes the row from the list.
 */
public class ShopListAdapter extends ArrayAdapter<Shop>{



	private static final String TAG = ShopListAdapter.class.getSimpleName();

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private LayoutInflater inflater;
	private Context context;
	private boolean toggleInPlace;
	private boolean boolbtn;

	public ShopListAdapter(Activity activity,
			List<Shop> imageAndTexts, ListView listView,boolean toggleInPlace,boolean boolbtn) {
		// The 0 resource is never used for rows, because getView inflates item_shop_list itself
		// and never calls super.getView.
		super(activity, 0, imageAndTexts);
		this.inflater = activity.getLayoutInflater();
		this.listView = listView;
		this.context = activity;
		this.shops = imageAndTexts;
		this.toggleInPlace = toggleInPlace;
		this.boolbtn = boolbtn;

	}
	List<Shop> shops = null;
	private ListView listView;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The position is captured at bind time. Both listeners are replaced on every bind, so a
		// recycled row always acts on the position it was last bound to.
		final int index = position;
		Holder holder;
		if (convertView == null) {
			// The row is inflated with a null parent, so the ListView supplies the layout params
			// and the XML root's params are ignored.
			convertView = inflater.inflate(R.layout.item_shop_list, null);
			holder = new Holder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_shop_list_img);
			holder.tv_shopname = (TextView) convertView
					.findViewById(R.id.item_shop_list_tv_shopname);
			holder.tv_bj = (TextView) convertView
					.findViewById(R.id.item_shop_list_tv_bj);
			holder.tv_zk = (TextView) convertView
					.findViewById(R.id.item_shop_list_tv_zk);
			holder.tv_pf = (TextView) convertView
					.findViewById(R.id.item_shop_list_tv_pf);
			holder.tv_rjxf = (TextView) convertView
					.findViewById(R.id.item_shop_list_tv_rjxf);
			holder.tv_juli = (TextView) convertView
					.findViewById(R.id.item_shop_list_tv_jl);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.item_shop_list_tv_address);
			holder.btn_shoucang = (Button) convertView
					.findViewById(R.id.item_shop_list_btn_shoucang);
			holder.llay_zk = (LinearLayout) convertView.findViewById(R.id.item_shop_list_llay_zk);
			// The holder rides on the view tag, so a recycled convertView skips all the
			// findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		
		final Shop shop = getItem(position);

		String imUrl = shop.getImage1();
		UserUtils.setUserAvatarrr(context, imUrl, holder.img,
				R.drawable.details_car);

		holder.tv_shopname.setText(shop.getName());
		holder.tv_rjxf.setText(shop.getAverageSpend() + "元");
		
		// %.1f rounds to one decimal in the default locale, e.g. a distance of 3.46 shows as
		// "3.5km".
		holder.tv_juli.setText((String.format("%.1f", shop.getDistance()) + "km"));
		
		holder.tv_address.setText(shop.getAddress());

		holder.tv_bj.setText(shop.getRoomInfo() + "");

		// This is an exact comparison: only a discount of exactly 10.0 hides the discount block. A
		// discount of 8.5 shows the block with the text "8.5".
		if (shop.getDiscount() == 10.0) {
			holder.llay_zk.setVisibility(View.GONE);
		} else {
			holder.llay_zk.setVisibility(View.VISIBLE);
			holder.tv_zk.setText(shop.getDiscount() + "");
		}

		holder.tv_pf.setText(shop.getScore() + "分");
		// Only the values 0 and 1 set an icon. Any other value leaves whatever background the
		// recycled button last had.
		int shoucang = shop.getFavorite();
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
				// The shop is looked up again at click time by the bound position, rather than
				// taken from the shop captured in the enclosing bind.
				final Shop shop = getItem(index);
				initData(shop, holder1, index);
			}
		});
		
		holder.img.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final Shop shop = getItem(index);
				Intent intent = new Intent(context, ImagePagerActivity.class);

				// imageList must be non-null, since size() is called on it. An empty list sends an
				// empty array, and image_index 0 points at the first entry.
				List<String> imageList = shop.getImageList();
				int size = imageList.size();
				String[] imageUrls = imageList.toArray(new String[size]);
				intent.putExtra("image_urls", imageUrls);
				intent.putExtra("image_index", 0);
				context.startActivity(intent);

			}
		});

		return convertView;

	}



	/****
	 * 切换门店收藏状态
	 * */
	public void initData(final Shop shop,final Holder holder,final int index) {
		// The flag is sent as it stands before the toggle. The local flag or list changes only
		// after a status-200 reply, so a failed or non-200 reply leaves the row as it was.
		RequestParams params = new RequestParams();
		params.put("shopId", shop.getShopId()+"");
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
							// optInt yields 0 when status is missing or not a number, so such
							// replies are ignored without an exception. Only malformed JSON
							// reaches the catch.
							int status = json.optInt("status");
							String message = json.optString("message");

							if (status == 200) {

								if (toggleInPlace) {
									// The flag flips 0 to 1 and 1 to 0, and other values are left
									// alone. notifyDataSetChanged then rebinds, and getView
									// redraws the button from the new flag.
									if (shop.getFavorite()==0) {
										holder.btn_shoucang
										.setBackgroundResource(R.drawable.shop_wsc);
										shop.setFavorite(1);
										notifyDataSetChanged();
									} else if(1 == shop.getFavorite()) {
										holder.btn_shoucang
										.setBackgroundResource(R.drawable.shop_ysc);
										shop.setFavorite(0);
										notifyDataSetChanged();
									}
								}else{
									// The shop itself is removed, not the position at bind time,
									// which may have shifted since. shops is the list given to
									// super, so the adapter sees the removal.
									shops.remove(shop);
									notifyDataSetChanged();
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Failures are only logged; the shop and its button stay unchanged.
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					}

				});
	}

	/**
	 * Caches one inflated row's child views so rebinding avoids lookups. Each inflated row gets
	 * exactly one instance.
	 */
	static class Holder {
		ImageView img;
		TextView tv_shopname; // 门店名
		TextView tv_zk; // 折扣
		TextView tv_bj; // 报价
		TextView tv_pf; // 评分
		TextView tv_rjxf; // 人均消费
		TextView tv_juli; // 距离
		TextView tv_address; // 地址
		Button btn_shoucang; // 收藏
		RelativeLayout rlay_tp; // 图片背景
		LinearLayout llay_zk;// 折扣布局
	}
}
