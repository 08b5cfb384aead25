/*
 * Shows the shops the user has saved as favorites. onCreate binds the list and the count label,
 * then posts the coordinates held in CansTantString to the favorites endpoint behind a loading
 * dialog. Status 200 turns each entry of "list" into a Shop for a ShopListScAdapter and shows the
 * server's count. Status 201 changes nothing, and any other status shows a toast and attaches an
 * empty adapter. Tapping a row opens CommonWebViewActivity on that shop's details page with
 * request code 99, and the result is only logged.
 */
package com.zenderix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gms.request.chlient;
import com.zenderix.adapter.ShopListScAdapter;
import com.zenderix.bean.Shop;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.CansTantString;
import com.zenderix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的商家列表
 *
 */
public class ShopScListActivity extends Activity{
	private static final String TAG = "ShopScListActivity";

	private ListView listView;

	private TextView tv_count;

	private Dialog dialog = null ;

	ShopListScAdapter shopListScAdapter = null;

	double latitude ;
	double longitude = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_sc_list) ;
		initView() ;
		// Must follow initView, because the response handlers write to tv_count and listView.
		initData() ;


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Shop shop = (Shop) parent.getItemAtPosition(position);
				Intent intent = new Intent(ShopScListActivity.this, CommonWebViewActivity.class);
				// The URL is built from the shop id and the same stored coordinates; a shop id of
				// 12 gives ".../Details/12?lat=<latitude>&lon=<longitude>".
				intent.putExtra("url", "https://api.service.example//Pages/Shop/Details/" + shop.getShopId() +"?lat="+CansTantString.LATITUDE+"&lon="+CansTantString.LONTITUDE);
				startActivityForResult(intent,99) ;
			}
		});
	}

	public void BackClick(View view)
	{
		finish() ;
	}

	public void initData() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();

		RequestParams params = new RequestParams();

		// Coordinates are sent as text by appending an empty string to each value.
		params.put("latitude", CansTantString.LATITUDE+"");

		params.put("longitude", CansTantString.LONTITUDE+"");
		

		chlient.chlientPost("https://api.service.example//api/favoriteshop/list", params ,this, 
				new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(String json) {

						Log.i(TAG, "商家列表返回：" + json);

						dialogDismiss();

						try {
							JSONObject object = new JSONObject(json);

							int status= object.optInt("status");
							String message= object.optString("message");

							if(200 == status){

								// Calling it again here is harmless, since dialogDismiss acts only
								// while the dialog is showing.
								dialogDismiss();

								// The label uses the server's "count" field, not the size of the
								// parsed list; a count of 3 shows "共3个".
								int totalCount=object.optInt("count");

								tv_count.setText("共" + totalCount + "个");

								JSONArray array = object.optJSONArray("list");

								Shop shop = null;

								List<Shop> list = new ArrayList<Shop>();
								listView.setVisibility(View.VISIBLE);

								for(int i=0;i<array.length();i++){

									JSONObject jsonObject = array.getJSONObject(i);

									shop = new Shop();

									shop.setShopId(jsonObject.optInt("shopId"));
									shop.setName(jsonObject.optString("name"));
									shop.setAvailableRoomCount(jsonObject.optInt("availableRoomCount"));
									shop.setImage1(jsonObject.optString("image1"));
									// optDouble returns NaN for a missing key, while the optInt
									// and optString fields fall back to 0 and an empty string.
									shop.setDistance(jsonObject.optDouble("distance"));
									shop.setFavorite(jsonObject.optInt("favorite"));
									shop.setAverageSpend(jsonObject.optInt("averageSpend"));
									shop.setSetSalePrice(jsonObject.optDouble("setSalePrice"));
									shop.setVoucherDiscount(jsonObject.optInt("voucherDiscount"));
									shop.setAddress(jsonObject.optString("address"));
									shop.setCategories(jsonObject.optString("categories"));

									list.add(shop);

								}

								shopListScAdapter = new ShopListScAdapter(ShopScListActivity.this, list, listView);
								listView.setAdapter(shopListScAdapter);

							}else if(201 == status){
								
							}
							else{
								dialogDismiss();
								
								Util.displayToast(ShopScListActivity.this, message);
								listView.setVisibility(View.GONE);
								// An empty adapter replaces any earlier rows, so no stale shops
								// stay attached to the hidden list.
								List<Shop> list = new ArrayList<Shop>();
								shopListScAdapter = new ShopListScAdapter(ShopScListActivity.this, list, listView);
								listView.setAdapter(shopListScAdapter);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(ShopScListActivity.this, "数据格式有误!");
							dialogDismiss();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						// Network failures leave the list as it was and show only the toast.
						Log.e(TAG, "22服务器连接失败!" + error.toString() + "###"+ content);
						Util.displayToast(ShopScListActivity.this, R.string.netNull);

					}
				});
	}

	public void initView(){
		listView = (ListView) this.findViewById(R.id.shop_sc_list_listview);
		
		tv_count = (TextView) findViewById(R.id.top_right) ;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code and data from the details page are logged and passed to the base class; the
		// list is not reloaded.
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	//关闭dialog
	public void dialogDismiss()
	{
        // Guards against a call before the dialog exists and against dismissing one that is
        // already closed.
        if (null != dialog && dialog.isShowing())
        {
            dialog.dismiss();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

}
