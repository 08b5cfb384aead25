/*
 * Shows the user's account summary: coin balance, secondary-currency balance and coupon counts,
 * fetched from the user-details endpoint. initData runs from onCreate and again from every
 * onResume, so on launch two requests go out and the numbers refresh whenever the user comes back
 * from another screen. The remaining click handlers open CommonWebViewActivity with a page URL in
 * the "url" extra, or start native screens. The last fetched balance is cached in d_yue and passed
 * on to the wallet screen.
 */
package com.zenderix.activity;

import android.app.Activity;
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

public class MyZichanActivity extends Activity {
	private static final String TAG = "MyZichanActivity";

	private TextView tv_my_yue,tv_qb_name,tv_my_msb;
	/**
	 * Balance from the most recent successful fetch; stays 0 until one arrives and is forwarded by
	 * MyQianbaoClick.
	 */
	private double d_yue = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_zichan);
		initView();
		// onResume also calls initData, so the first launch issues this request twice.
		initData();
	}
 
	public void initData(){ 
		RequestParams params = new RequestParams();
		chlient.chlientPost("https://api.app.example//api/page/userDetails", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Log.i(TAG, "mishu：" + content);
						JSONObject json;
						try {
							json = new JSONObject(content);
							int status = json.optInt("status");
							String message = json.optString("message");
							// Any other status is ignored silently and the views keep their
							// previous text.
							if (status == 200) {
								JSONObject data = json.optJSONObject("data");
								JSONObject user = data.optJSONObject("user");
								// getDouble throws if "purseBalance" is missing, sending control
								// to the catch below; the other counts use optInt and default to
								// 0.
								d_yue = data.getDouble("purseBalance");
								// "%.0f" rounds to a whole number, e.g. 12.6 shows as "13个金币".
								tv_my_yue.setText(String.format("%.0f", d_yue)+"个金币");
								tv_my_msb.setText(data.optInt("secretaryCurrencyBalance")+"个秘币");
								
								int _setCount = data.optInt("setCount");
								int _voucherCount = data.optInt("voucherCount");
								// Vouchers are listed before set coupons, each with a trailing
								// space; e.g. setCount 2 and voucherCount 0 gives "2张套餐券 ". When
								// both are 0, a fixed label is shown instead.
								int _total = _setCount+_voucherCount;
								if(_total>0){
									String countstr = "";
									if(_voucherCount>0){
										countstr+=_voucherCount+"张代金券 ";
									}
									if(_setCount>0){
										countstr+=_setCount+"张套餐券 ";
									}
									tv_qb_name.setText(countstr);
								}else{
									tv_qb_name.setText("代金券 套餐券");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(MyZichanActivity.this, "数据格式有误");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) { // 请求出错
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(MyZichanActivity.this, R.string.netNull);
						// A network failure closes the page, while a parse error above only shows
						// a toast.
						MyZichanActivity.this.finish();
					}
				});
	}
	
	public void MyShopClick(View v) {	
		Intent intent = new Intent(this, ShopScListActivity.class);//商家超市
		// Request code 100; onActivityResult below only logs it, and the onResume refresh updates
		// the page on return.
		startActivityForResult(intent, 100);
	}
	
	public void MyMishubiClick(View v) {	
		Intent intent = new Intent(this, CommonWebViewActivity.class);//秘书币
		intent.putExtra("url", "https://api.app.example//Pages/secretaryCurrency/Index");
		startActivity(intent);
	}
	
	public void MyQuanbaoClick(View v) {	
		Intent intent = new Intent(this, CommonWebViewActivity.class);//券包
		intent.putExtra("url", "https://api.app.example//Pages/SetVoucher");
		startActivity(intent);
	}
	public void MyQianbaoClick(View v) {	
		Intent intent = new Intent(this, MyqianbaoActivity.class);//钱包
		// Sends the cached balance so the wallet can display it before its own request completes;
		// it is 0 if no fetch has succeeded yet.
		intent.putExtra("d_yue", d_yue);
		startActivity(intent);
	}
	public void BianjiClick(View v) {	//编辑
		Intent intent = new Intent(this, UpdateInfoActivity.class);
		startActivity(intent);
	}
	
	public void MysjClick(View v) {
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.app.example//home/Pages");
		startActivity(intent);
	}
	public void ShdzClick(View v) {//收货地址
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.app.example//Pages/Address/List");
		startActivity(intent);
	}
	public void MyYudingClick(View v) {//服务预订
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.app.example//Pages/Order/BookRecord");//我的预定
		startActivity(intent);	
	}
	public void MyDingdanClick(View v) {//商品订单
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.app.example//Pages/Order/List");
		startActivity(intent);
	}
	public void MyJifenClick(View v) {//积分
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.app.example//Pages/Point/Index");//积分
		startActivity(intent);
	}
	public void MyShangjiaClick(View v) {//商家超市
		Intent intent = new Intent(this, ShopScListActivity.class);//商家超市
		startActivity(intent);
	}
	public void MyPingjiaClick(View v) {//评价
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.app.example//Pages/Comment/List");
		startActivity(intent);
	}
	public void YjfkClick(View v) {//意见反馈
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.app.example//Pages/Feedback");
		startActivity(intent);
	}
	public void CpglClick(View v) {
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.app.example//SPages/Service");
		startActivity(intent);
	}
	public void GywmClick(View v) {//关于我们
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.app.example//Pages/App/About");
		startActivity(intent);
	}
	
	public void TyszClick(View v) {//通用设置
		Intent intent = new Intent(this, SetActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after every return to this screen, e.g. after topping up in the wallet, so the
		// balance shown is re-read from the server.
		initData();
	}
	public void BackClick(View v) {
		MyZichanActivity.this.finish();
	}
	protected void initView() {
		tv_my_yue = (TextView) findViewById(R.id.percen_center_tv_yue);
		tv_qb_name = (TextView) findViewById(R.id.percen_center_tv_qbname);
		tv_my_msb = (TextView) findViewById(R.id.percen_center_tv_msb);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}	
}
