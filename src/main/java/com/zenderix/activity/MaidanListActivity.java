/*
 * Loads one page of entries from the server when the screen is created and shows them in a
 * ListView through MaidanListAdapter. initView binds the list before initData sends the request,
 * since the callbacks write to listView. The success handler maps each JSON element to a Dingdan
 * and sets a new adapter. Malformed bodies and failed connections show a toast and hide the list
 * but leave the activity open. dialogDismiss closes the loading dialog on every path.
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

import com.gms.request.chlient;
import com.zenderix.adapter.MaidanListAdapter;
import com.zenderix.bean.Dingdan;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaidanListActivity extends Activity {
	private static final String TAG = "MaidanListActivity";
	/**
	 * Null until initData creates it, which dialogDismiss relies on.
	 */
	private Dialog dialog = null;
	private ListView listView;
	MaidanListAdapter maidanListAdapter = null;
	double latitude;
	double longitude = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_maidan_list);
		// initView comes first because the response callbacks use listView.
		initView();
		initData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	public void BackClick(View view) {
		finish();
	}

	public void initData() {
		dialog = Util.createLoadingDialog(MaidanListActivity.this, "请稍候。。。");
		dialog.show();
		String url = "https://api.app.example//api/order/list";
		RequestParams params = new RequestParams();
		// Requests page 1 with up to 100 entries and status "1". No further pages are fetched.
		params.put("status", "1");
		params.put("pageNo", "1");
		params.put("pageSize", "100");
		chlient.chlientPost(url, params, MaidanListActivity.this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String str) {
						Log.i(TAG, "返回：" + str);
						dialogDismiss();
						try {
							JSONObject resJsonObject = new JSONObject(str);

							// Read as a string. optString turns a numeric 200 into "200", so the
							// check below matches either JSON form.
							String status = resJsonObject.optString("status");
							String message = resJsonObject.optString("message");
							// Any status other than "200" shows the server's message and sets an
							// empty adapter on the hidden list.
							if ("200".equals(status)) {
								dialogDismiss();
								int count = resJsonObject.optInt("count");

								JSONArray jsonArray = resJsonObject
										.optJSONArray("list");

								List<Dingdan> dingdanList = new ArrayList<Dingdan>();
								listView.setVisibility(View.VISIBLE);
								// Each array element becomes one Dingdan, kept in array order.
								for (int i = 0; i < jsonArray.length(); i++) {

									JSONObject jsonObject = jsonArray
											.getJSONObject(i);

									Dingdan dingdan = new Dingdan();
									// optInt gives 0 when "orderId" is missing.
									dingdan.setOrderId(jsonObject.optInt("orderId"));
									dingdan.setSupplier(jsonObject.optString("supplier"));
									dingdan.setDescription(jsonObject.optString("description"));
									dingdan.setCreateTimeNote(jsonObject.optString("createTimeNote"));
									dingdan.setExpireTimeNote(jsonObject.optString("expireTimeNote"));
									// optDouble gives NaN when "amount" is missing or not numeric.
									dingdan.setAmount(jsonObject.optDouble("amount"));

									dingdanList.add(dingdan);
								}
								// The adapter is rebuilt from the fresh list each time and
								// replaces any earlier one.
								maidanListAdapter = new MaidanListAdapter(
										MaidanListActivity.this, dingdanList,
										listView, false);
								listView.setAdapter(maidanListAdapter);
							} else {
								dialogDismiss();
								Util.displayToast(MaidanListActivity.this,
										message);
								listView.setVisibility(View.GONE);
								// An empty list is set so no old rows remain behind the hidden
								// view.
								List<Dingdan> dingdanList = new ArrayList<Dingdan>();

								maidanListAdapter = new MaidanListAdapter(
										MaidanListActivity.this, dingdanList,
										listView, false);
								listView.setAdapter(maidanListAdapter);

							}
						} catch (JSONException e) {
							// A malformed body, or an element that is not an object, lands here.
							// It shows a toast and hides the list, and the screen stays open.
							e.printStackTrace();
							Util.displayToast(MaidanListActivity.this,
									"数据格式有误!");
							dialogDismiss();
							listView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// On a connection failure the toast text comes from R.string.netNull and
						// the list is hidden. The activity is not finished.
						dialogDismiss();
						Log.e(TAG, "22服务器连接失败!" + t.toString() + "###" + strMsg);
						Util.displayToast(MaidanListActivity.this,
								R.string.netNull);
						listView.setVisibility(View.GONE);
					}
				});
	}

	// 初始化布局控件
	public void initView() {
		listView = (ListView) findViewById(R.id.maidan_list_listview);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Can be called repeatedly; it acts only when a dialog exists and is showing.
	 */
	public void dialogDismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

}
