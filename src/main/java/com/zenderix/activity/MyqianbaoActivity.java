/*
 * Wallet page: shows a balance right away from the "d_yue" extra, then replaces it with the server
 * value fetched on every onResume. The click handlers open wallet-related pages in
 * CommonWebViewActivity or start ZhuanzhangActivity. A non-200 status leaves the shown value
 * untouched; a failed request or an unparseable body closes the screen.
 */
package com.zenderix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gms.request.chlient;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class MyqianbaoActivity extends Activity {
	private static final String TAG = "MyqianbaoActivity";
	private TextView tv_yue; 
	private Dialog dialog = null;

	private double d_yue = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_qianbao);
		// Falls back to 0 when the starter passed no "d_yue" extra; must be read before initView,
		// which displays it.
		d_yue = getIntent().getDoubleExtra("d_yue", 0);
		initView();
	}
	
	public void initData(){ 
		RequestParams params = new RequestParams();
		chlient.chlientPost("https://api.app.example//api/purse/balance", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "mishu：" + content);
						dialogDismiss();
						JSONObject json;
						try {
							json = new JSONObject(content);
							int status = json.optInt("status");
							String message = json.optString("message");
							if (status == 200) {
								// Here "data" is the balance itself as a bare number, not an
								// object; optDouble gives NaN if it is missing or not numeric.
								d_yue = json.optDouble("data");
								// Rounded to whole units the same way as on the summary screen,
								// e.g. 7.5 shows as "8".
								tv_yue.setText(String.format("%.0f", d_yue));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(MyqianbaoActivity.this, "数据格式有误");
							// Unlike MyZichanActivity, a parse error closes this page as well.
							MyqianbaoActivity.this.finish();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) { // 请求出错
						dialogDismiss();
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(MyqianbaoActivity.this, R.string.netNull);
						MyqianbaoActivity.this.finish();
					}
				});
	}
	
	public void MaidanClick(View v) {//买单
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.app.example//Pages/ShopOrder/List");
		startActivity(intent);
	}
	public void ChongzhiClick(View v) {//充值
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.app.example//Pages/Purse/Recharge");
		startActivity(intent);
	}
	
	public void ZhuanzhangClick(View v) {//转账
		Intent intent = new Intent(this, ZhuanzhangActivity.class);
		startActivity(intent);
	}
	
	public void SzmxClick(View v) {//收支明细
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.app.example//Pages/Purse/Records");
		startActivity(intent);
	}
	
	public void YinhangkaClick(View v) {
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.app.example//Pages/SetVoucher");
		startActivity(intent);
	}
	
	public void BackClick(View v) {
		MyqianbaoActivity.this.finish();
	}

	protected void initView() {
		tv_yue = (TextView) findViewById(R.id.my_qb_tv_ye);	
		// Shows the passed-in balance immediately so the field is not blank while the onResume
		// request is in flight.
		tv_yue.setText(String.format("%.0f", d_yue));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume follows onCreate, so the first server fetch happens here and repeats each time
		// the user returns, e.g. after a top-up page.
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
