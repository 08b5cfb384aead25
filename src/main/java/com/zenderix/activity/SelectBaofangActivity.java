/*
 * Shows a shop's room-booking screen: a picture carousel, a grid of room sizes and, for the chosen
 * size, a panel of available rooms, then submits a room order. onCreate reads the shop id, booker
 * name and phone, and any earlier selection from the Intent, and initData then fetches the shop
 * details and room sizes for the date and hour held in CansTantString. Tapping a size highlights
 * it, loads that size's rooms into movieLayout through SelectBffjAdapter and clears the static
 * str_id; TijiaoClick submits only while str_id is non-empty. Each request reuses the one dialog
 * field as its loading indicator. A successful order returns its cartItemId and description to the
 * caller with result code 20.
 */
package com.zenderix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gms.request.chlient;
import com.zenderix.adapter.SelectBffjAdapter;
import com.zenderix.bean.RoomCategories;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.CansTantString;
import com.zenderix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selritra.edu.cn.ScrollImage;

/**
 * 选择包房页面
 * 
 */
public class SelectBaofangActivity extends Activity {

	private final static String TAG = "SelectBaofangActivity";

	private String id = ""; // shop的id
	private String str_name = ""; // 订餐人
	private String str_phone = "";
	private Dialog dialog = null; // 加载框

	ScrollImage scrollImage; // 图片轮播
	GridView gridView;
	List<RoomCategories> lisAndTexts;// 包房大小集合
	List<String> listTitle; // 图片标题
	List<String> listpic; // 图片地址

	private TextView tv_sybfs; // 总剩余数
	private TextView tv_jrbf; // 推荐包房
	private TextView tv_s_sybfs; // 剩余包房数
	private LinearLayout llay_fj; // 房间的布局
	/**
	 * Public and static; it is re-bound in every initView, so it refers to the label of the most
	 * recently created screen.
	 */
	public static TextView tv_xz; // 已选
	List<RoomCategories> listFj; // 包间集合
	private TextView tv_shopname;

	/**
	 * Filled with one empty string per picture, parallel to listpic; it is not passed to
	 * scrollImage.
	 */
	List<String> listUrl = null;// 图片点击链接集合

	SelectBffjAdapter selectBffjAdapter = null;

	MovieLayout movieLayout = null;

	/**
	 * Arrives as the "result" extra, with 0 meaning no earlier choice. It is sent as
	 * cancelCartItemId when ordering, and a non-zero value is shown in tv_xz.
	 */
	private int i_bf_result = 0; // 已选的包房id
	private String s_bf_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_baofang);
		id = getIntent().getStringExtra("id");
		str_name = getIntent().getStringExtra("name");
		str_phone = getIntent().getStringExtra("phone");
		i_bf_result = getIntent().getIntExtra("result", 0);
		s_bf_name = getIntent().getStringExtra("resultname");
		// str_id is static and outlives the activity, so it is cleared on every launch; otherwise
		// a room picked on an earlier visit would pass the check in TijiaoClick.
		str_id = "";

		initView();

		// This must follow initView, which binds tv_xz.
		if (i_bf_result != 0) {
			tv_xz.setText("已选：" + s_bf_name);
		}
		Log.i(TAG, "id:" + id);
		initData(); // 包房初始化

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 包房大小点击事件
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The item comes from GridViewAdapter.getItem, so it is the entry of
						// lisAndTexts at this position.
						RoomCategories roomCategories = (RoomCategories) parent.getItemAtPosition(position);

						// Every cell on screen is first reset to the unselected background, then the
						// tapped cell gets the selected one, so only one size looks selected.
						for (int i = 0; i < parent.getChildCount(); i++) {
							parent.getChildAt(i).setBackgroundResource(R.drawable.fjk_yellow);
							((TextView) parent.getChildAt(i).findViewById(R.id.tvCity))
									.setTextColor(getBaseContext().getResources().getColor(R.color.white));
						}
						view.setBackgroundResource(R.drawable.zjk_zi);
						((TextView) view.findViewById(R.id.tvCity))
								.setTextColor(getBaseContext().getResources().getColor(R.color.white));

						tv_jrbf.setText(roomCategories.getDescription());
						// The size's code is sent as the category of the room request.
						initBaojianData(roomCategories.getCode());
						// Cleared after each size tap, so a room chosen under the previous size
						// cannot be submitted with the new one.
						str_id = "";
					}
				});
	}

	// 返回键
	public void BackClick(View view) {
		finish();
	}

	/**
	 * 提交订单
	 * 
	 * @param view
	 */
	public void TijiaoClick(View view) {
		// Submission is blocked until a room id has been stored in the static str_id.
		if ("".equals(str_id)) {
			Util.displayToast(this, "请选择包房！");
		} else {
			tijiaoData();
		}

	}

	// 提交的包房房间号
	public static String str_id = "";

	public static String name = "";

	// 提交订单
	public void tijiaoData() {
		dialog = Util.createLoadingDialog(SelectBaofangActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		// Concatenating with "" turns a null field into the text "null" rather than throwing.
		params.put("shopId", "" + id);
		params.put("roomId", "" + str_id);
		params.put("userId", "" );
		params.put("userPhone", "" + str_phone);
		params.put("userFamilyName", "" + str_name);
		// The same SELECTDATE is used by initData and initBaojianData, so the order is for the day
		// whose rooms were listed; the hour is sent here by name (DBFSJ), while the lookups use
		// DBFSJcode.
		params.put("bookDate", CansTantString.SELECTDATE);
		params.put("arrivalTimeName", CansTantString.DBFSJ);
		// The earlier selection's cart item id is sent, or 0 when there was none.
		params.put("cancelCartItemId", "" + i_bf_result);

		Log.i(TAG, "shopId:" + id);
		Log.i(TAG, "roomId:" + str_id);
		Log.i(TAG, "userId:" );
		Log.i(TAG, "userPhone:" + str_phone);
		Log.i(TAG, "userFamilyName:" + str_name);
		Log.i(TAG, "bookDate:" + CansTantString.SELECTDATE);
		Log.i(TAG, "arrivalTimeName:" + CansTantString.DBFSJ);
		Log.i(TAG, "cancelCartItemId:" + i_bf_result);
		chlient.chlientPost("https://api.service.example//sapi/roomorder/add", params, this, new AsyncHttpResponseHandler() {

			public void onSuccess(String response) {
				dialogDismiss();

				Log.i(TAG, "tijiao返回：" + response);
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status");
					String message = json.optString("message");
					if (status == 200) {
						JSONObject dataJsonObject = json.optJSONObject("data");
						Intent intent = new Intent();
						// The caller gets the new cart item id under "result" and its description
						// under "name".
						intent.putExtra("result", dataJsonObject.optInt("cartItemId"));
						intent.putExtra("name", dataJsonObject.optString("description"));
						setResult(20, intent);
						finish();
					} else {
						Util.displayToast(SelectBaofangActivity.this, message);
						// A second call is a no-op because the dialog is already dismissed by now.
						dialogDismiss();
					}
				} catch (JSONException e) {

					e.printStackTrace();
					Util.displayToast(SelectBaofangActivity.this, "数据格式有误!");
					dialogDismiss();
				}
			}

			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(SelectBaofangActivity.this, R.string.netNull);
			}
		});
	}

	// 初始化View
	protected void initView() {
		scrollImage = (ScrollImage) findViewById(R.id.select_bf_scrollimage);
		movieLayout = (MovieLayout) findViewById(R.id.select_bf_movielay);
		gridView = (GridView) findViewById(R.id.select_bf_gridview);
		tv_sybfs = (TextView) findViewById(R.id.select_bf_tv_sybfs);
		tv_jrbf = (TextView) findViewById(R.id.select_bf_tv_jrbf);
		tv_s_sybfs = (TextView) findViewById(R.id.select_bf_tv_s_sybfs);
		llay_fj = (LinearLayout) findViewById(R.id.select_bf_llay_fj);
		llay_fj.setVisibility(View.GONE);
		tv_xz = (TextView) findViewById(R.id.select_bf_tv_xz);
		tv_shopname = (TextView) findViewById(R.id.select_bf_tv_shopname);

	}

	// 包房初始化数据
	public void initData() {
		dialog = Util.createLoadingDialog(SelectBaofangActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		Log.i(TAG, "shopId:" + id + ",bookDate:" + CansTantString.SELECTDATE + ",bookShopHour:" + CansTantString.DBFSJcode);
		params.put("shopId", id);
		params.put("bookDate", CansTantString.SELECTDATE);
		params.put("bookShopHour", "" + CansTantString.DBFSJcode);
		Log.i(TAG, "shopId:" + id);
		Log.i(TAG, "bookDate:" + CansTantString.SELECTDATE);
		Log.i(TAG, "bookShopHour:" + CansTantString.DBFSJcode);
		chlient.chlientPost("https://api.service.example//api/page/bookRoom", params, this, new AsyncHttpResponseHandler() {

			public void onSuccess(String response) {
				dialogDismiss();
				Log.i(TAG, "返回：" + response);
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status");
					String message = json.optString("message");
					// Read before the status check; it is used only in the 200 branch.
					JSONObject dataJsonObject = json.optJSONObject("data");
					if (status == 200) {
						// 商家信息与图片
						JSONObject shopJsonObject = dataJsonObject
								.optJSONObject("shop");
						tv_sybfs.setText("总剩"
								+ shopJsonObject.optInt("availableRoomCount") + "个");
						tv_shopname.setText(shopJsonObject.optString("name"));
						JSONArray picjson = shopJsonObject
								.optJSONArray("images");
						// With no images the carousel still gets one slide: listpic gets a single
						// empty entry, and listTitle and listUrl are sized from listpic, giving
						// one empty entry each.
						if (picjson.length() == 0) {
							listpic = new ArrayList<String>();
							listTitle = new ArrayList<String>();
							listUrl = new ArrayList<String>();
							for (int i = 0; i < 1; i++) {
								listpic.add("");
							}
							for (int j = 0; j < listpic.size(); j++) {
								listTitle.add("");
							}

							for (int j = 0; j < listpic.size(); j++) {
								listUrl.add("");
							}
							scrollImage.setBitmapList(listpic, listTitle);
							scrollImage.start(3000);
						} else {
							listpic = new ArrayList<String>();
							listTitle = new ArrayList<String>();
							listUrl = new ArrayList<String>();
							// Each image string becomes one slide with an empty title and link, so
							// all three lists stay the same length; for example, 3 images give 3
							// entries in each.
							for (int i = 0; i < picjson.length(); i++) {
								Log.i(TAG, "pic:" + picjson.getString(i));
								listpic.add(picjson.getString(i));
								listTitle.add("");
								listUrl.add("");
							}
							scrollImage.setBitmapList(listpic, listTitle);
							scrollImage.start(3000);
						}

						// 房间大小
						lisAndTexts = new ArrayList<RoomCategories>();
						JSONArray jsonArray = dataJsonObject.optJSONArray("roomCategories");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							RoomCategories roomCategories = new RoomCategories();
							roomCategories.setName(item.optString("name"));
							roomCategories.setDescription(item.optString("description"));
							roomCategories.setCapacity(item.optInt("capacity"));
							// This code is later sent as the category when the size is tapped.
							roomCategories.setCode(item.optInt("code"));
							lisAndTexts.add(roomCategories);
						}
						setGridView();
					} else {
						// A non-200 status shows the message and closes the screen, as a network
						// failure does; a JSON error only shows a toast and leaves the screen
						// open.
						Util.displayToast(SelectBaofangActivity.this, message);
						dialogDismiss();
						finish();
					}
				} catch (JSONException e) {

					e.printStackTrace();
					Util.displayToast(SelectBaofangActivity.this, "数据格式有误!");
					dialogDismiss();
				}
			}

			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(SelectBaofangActivity.this, R.string.netNull);
				finish();
			}
		});
	}

	// 包房的具体房间的
	public void initBaojianData(int code) {
		// The field is reassigned, so dialogDismiss closes whichever loading dialog was created
		// last.
		dialog = Util.createLoadingDialog(SelectBaofangActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		Log.i(TAG, "shopId:" + id + ",date:" + CansTantString.SELECTDATE
				+ ",shopHour:" + CansTantString.DBFSJcode + ",code:" + code);
		params.put("shopId", id);
		params.put("date", CansTantString.SELECTDATE);
		params.put("shopHour", "" + CansTantString.DBFSJcode);
		params.put("category", "" + code);
		chlient.chlientPost("https://api.service.example//api/room/listAvailables", params, this, new AsyncHttpResponseHandler() {

			public void onSuccess(String response) {
				dialogDismiss();
				Log.i(TAG, "返回：" + response);
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status");
					String message = json.optString("message");
					if (status == 200) {
						// The room panel, hidden by initView, appears only after a 200 reply and
						// is hidden again on any error or failure, so a failed load does not leave
						// the previous size's rooms visible.
						llay_fj.setVisibility(View.VISIBLE);
						listFj = new ArrayList<RoomCategories>();
						JSONArray jsonArray = json.optJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							RoomCategories roomCategories = new RoomCategories();
							roomCategories.setId(item.optInt("id"));
							roomCategories.setName(item.optString("name"));
							roomCategories.setImage((item.optString("image")));
							roomCategories.setNumber(item.optInt("number"));
							roomCategories.setDescription((item.optString("description")));
							listFj.add(roomCategories);
						}
						// A new adapter over a new list replaces the previous size's rooms in
						// movieLayout.
						selectBffjAdapter = new SelectBffjAdapter(SelectBaofangActivity.this, listFj,movieLayout);
						movieLayout.setAdapter(selectBffjAdapter);
						// The remaining count comes from the reply's top-level "count", not from
						// the length of the list.
						tv_s_sybfs.setText("剩余" + json.optInt("count") + "个");
					} else {
						Util.displayToast(SelectBaofangActivity.this, message);
						dialogDismiss();
						llay_fj.setVisibility(View.GONE);
					}
				} catch (JSONException e) {

					e.printStackTrace();
					llay_fj.setVisibility(View.GONE);
					Util.displayToast(SelectBaofangActivity.this, "数据格式有误!");
				}
			}

			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				llay_fj.setVisibility(View.GONE);
				Util.displayToast(SelectBaofangActivity.this, R.string.netNull);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the codes before the default handling.
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 取消加载对话框
	public void dialogDismiss() {
		// The null and isShowing checks let callbacks call this before any dialog exists and more
		// than once per request.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void setGridView() {
		// These spacing values are in pixels.
		gridView.setHorizontalSpacing(10);
		gridView.setVerticalSpacing(10);
		GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(),
				lisAndTexts);
		gridView.setAdapter(adapter);
	}

	/**
	 * Backs the size grid with one cell per RoomCategories that shows its description; item ids
	 * are simply positions.
	 */
	public class GridViewAdapter extends BaseAdapter {

		List<RoomCategories> list;
		Context context;

		public GridViewAdapter(Context _context, List<RoomCategories> _list) {
			this.list = _list;
			this.context = _context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call and convertView is ignored, so a newly inflated
			// cell shows the layout's own background rather than a highlight set by the tap
			// handler.
			View view = LayoutInflater.from(context).inflate(R.layout.item_baofangdaxiao, null);
			TextView tvCity = (TextView) view.findViewById(R.id.tvCity);
			RoomCategories roomCategories = list.get(position);
			tvCity.setText(roomCategories.getDescription());
			return view;
		}
	}
}
