/*
 * Fetches a JSON list from the server once, when the screen is created, and shows it in a ListView
 * through HyqqListAdapter. onCreate binds the list view in initView before initData runs, because
 * the response callbacks write to listView. initData shows a loading dialog and posts through
 * chlient. The success handler turns each list element into a Miliao and replaces the adapter.
 * dialogDismiss closes the dialog on every outcome, and a malformed body or a network failure
 * closes the activity.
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
import com.zenderix.adapter.HyqqListAdapter;
import com.zenderix.bean.Miliao;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HaoyouQingqiuActivity extends Activity {
	private static final String TAG = "HaoyouQingqiuActivity";
	/**
	 * Created in initData and null before that, which is why dialogDismiss checks for null before
	 * touching it.
	 */
	private Dialog dialog = null;
	private ListView listView;
	HyqqListAdapter hyqqListAdapter = null;
	double latitude;
	double longitude = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hyqq_list);
		// initView must run first: the request callbacks use listView, and it would still be null
		// if initData ran before it.
		initView();
		initData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * Takes a View so it matches the signature Android requires for a click handler named in a
	 * layout.
	 */
	public void BackClick(View view) {
		finish();
	}

	public void initData() {
		dialog = Util.createLoadingDialog(HaoyouQingqiuActivity.this, "请稍候。。。");
		dialog.show();
		String url = "https://api.app.example//api/imrelation/listRequests";
		RequestParams params = new RequestParams();
		chlient.chlientPost(url, params, HaoyouQingqiuActivity.this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String str) {
						Log.i(TAG, "好友请求列表返回：" + str);
						dialogDismiss();
						try {
							JSONObject resJsonObject = new JSONObject(str);
							// optInt returns 0 when "status" is missing or not numeric, so such a
							// response takes the error branch below.
							int status = resJsonObject.optInt("status");
							String message = resJsonObject.optString("message");
							// Only 200 counts as success. Any other value shows the server's
							// "message" and hides the list.
							if (200 == status) {
								dialogDismiss();
								int count = resJsonObject.optInt("count");
								JSONArray jsonArray = resJsonObject
										.optJSONArray("list");

								List<Miliao> mlList = new ArrayList<Miliao>();
								listView.setVisibility(View.VISIBLE);
								// Checking jsonArray for null makes a missing or non-array "list"
								// produce an empty adapter instead of a crash.
								for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {

									// getJSONObject throws JSONException for an element that is
									// not an object, which jumps to the catch and finishes the
									// activity.
									JSONObject jsonObject = jsonArray
											.getJSONObject(i);

									Miliao miliao = new Miliao();
									miliao.setId(jsonObject.optInt("id"));
									miliao.setSourceImage(jsonObject
											.optString("sourceImage"));
									miliao.setSourceName(jsonObject
											.optString("sourceName"));
									miliao.setRemark(jsonObject
											.optString("remark"));
									miliao.setStatus(jsonObject
											.optInt("status"));
									// optBoolean yields false when "sourceSecretary" is absent.
									miliao.setSecretary(jsonObject.optBoolean("sourceSecretary"));
									
									mlList.add(miliao);
								}
								// A new adapter is built on each response and replaces the one
								// currently set on the list.
								hyqqListAdapter = new HyqqListAdapter(
										HaoyouQingqiuActivity.this, mlList,
										listView, false);
								listView.setAdapter(hyqqListAdapter);
							} else {
								dialogDismiss();
								Util.displayToast(HaoyouQingqiuActivity.this,
										message);
								listView.setVisibility(View.GONE);
								// An empty adapter is still set, so the hidden list holds no rows
								// from an earlier load.
								List<Miliao> mlList = new ArrayList<Miliao>();

								hyqqListAdapter = new HyqqListAdapter(
										HaoyouQingqiuActivity.this, mlList,
										listView, false);
								listView.setAdapter(hyqqListAdapter);
							}
						} catch (JSONException e) {
							// A body that is not valid JSON shows a toast, hides the list and
							// closes the screen.
							e.printStackTrace();
							Util.displayToast(HaoyouQingqiuActivity.this,
									"数据格式有误!");
							dialogDismiss();
							listView.setVisibility(View.GONE);
							finish();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// On a connection failure the toast text comes from R.string.netNull, and
						// then the activity finishes.
						dialogDismiss();
						Log.e(TAG, "22服务器连接失败!" + t.toString() + "###" + strMsg);
						Util.displayToast(HaoyouQingqiuActivity.this,
								R.string.netNull);
						listView.setVisibility(View.GONE);
						finish();
					}
				});
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.hyqq_list_listview);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Can be called any number of times, because it dismisses only a dialog that exists and is
	 * showing.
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
