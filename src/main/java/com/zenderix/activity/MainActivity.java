/*
 * On creation the home page stores itself in the static instance field and fires two independent
 * POSTs through chlient. One fetches activity categories and the other fetches areas. Each reply
 * is parsed as JSON and handed to Util only when its status field is 200. Any other status, a
 * parse error or a failed request leaves whatever was cached before untouched. The remaining
 * methods open other pages from button clicks.
 */
package com.zenderix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.gms.request.chlient;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.CansTantString;
import com.zenderix.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页：各功能入口按钮；进入时缓存活动类型和区域数据。
 */
public class MainActivity extends Activity {
	private static final String TAG = "MainActivity";

	/**
	 * PercenCenterActivity 退出登录时用它关闭主页。
	 */
	public static MainActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		instance = this;
		initHuodong();
		initCity();
	}

	@Override
	protected void onDestroy() {
		// Clears instance only while it still points here, so a newer MainActivity created before
		// this one is destroyed keeps its reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 活动类型（含菜系）
	 */
	public void initHuodong() {
		chlient.chlientPost(CansTantString.URLPATH + CansTantString.APICATEGORY + "list", new RequestParams(), this, new AsyncHttpResponseHandler() {
			public void onSuccess(String response) {
				Log.i(TAG, "获取活动数据：" + response);
				try {
					JSONObject json = new JSONObject(response);
					// optInt returns 0 when status is missing or not a number, so such replies are
					// not cached.
					if (200 == json.optInt("status")) {
						// The whole raw response string is passed on, not the parsed object.
						Util.setHuodongData(MainActivity.this, response);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(Throwable error, String content) {
				// Runs on the main thread; content is the server's error body or null.
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
			}
		});
	}

	/**
	 * 区域
	 */
	public void initCity() {
		// Independent of initHuodong; the two replies may arrive in either order.
		chlient.chlientPost(CansTantString.URLPATH + CansTantString.APIAREA + "list", new RequestParams(), this, new AsyncHttpResponseHandler() {
			public void onSuccess(String response) {
				Log.i(TAG, "获取区域数据：" + response);
				try {
					JSONObject json = new JSONObject(response);
					if (200 == json.optInt("status")) {
						Util.setCityData(MainActivity.this, response);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(Throwable error, String content) {
				// Same handling as the category request: content may be null when no error body
				// was read.
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
			}
		});
	}

	public void PercenCenterClick(View view) {
		startActivity(new Intent(this, PercenCenterActivity.class));
	}

	public void MyZichanClick(View view) {
		startActivity(new Intent(this, MyZichanActivity.class));
	}

	public void MiliaoClick(View view) {
		startActivity(new Intent(this, MiliaoMainActivity.class));
	}

	public void HaoyouQingqiuClick(View view) {
		startActivity(new Intent(this, HaoyouQingqiuActivity.class));
	}

	public void MaidanClick(View view) {
		startActivity(new Intent(this, MaidanListActivity.class));
	}

	public void ShakeClick(View view) {
		startActivity(new Intent(this, ShakeActivity.class));
	}

	public void FindPayPwdClick(View view) {
		startActivity(new Intent(this, FindPayPwdActivity.class));
	}
}
