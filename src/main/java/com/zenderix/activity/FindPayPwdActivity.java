/*
 * Resets a payment password in two steps. First it requests a verification code for a phone
 * number, then it submits the code with a new password that was entered twice. Both steps check
 * the form locally, show a loading dialog, post form fields through chlient.chlientPost and parse
 * a JSON reply. In that reply a "status" of 200 means success, and the "message" is shown as a
 * toast. A successful code request starts a one-second countdown on the code button, driven by
 * handler and the shared recLen field. The loading dialog is kept in dialog so that any reply path
 * can close it through dialogDismiss.
 */
package com.zenderix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.gms.request.chlient;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPayPwdActivity extends Activity{
	private final static String TAG = "FindPayPwdActivity";
	private EditText phone;
	private EditText yanzhengma;
	private EditText pwd;
	private EditText pwd2;
	private Button get_yzm_button;
	public String mobile = "";
	private Dialog dialog = null;
	/**
	 * Seconds left in the code button's countdown. The handler lowers it once per tick and sets it
	 * back to 60 at zero, so each new countdown starts from 60.
	 */
	private int recLen = 60;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_pay_pwd);
		initView();
	}
	protected void initView() {
		phone = (EditText) findViewById(R.id.find_pay_pwd_et_phone);
		yanzhengma = (EditText) findViewById(R.id.find_pay_pwd_et_yanzhengma);
		pwd = (EditText) findViewById(R.id.find_pay_pwd_et_pwd);
		pwd2 = (EditText) findViewById(R.id.find_pay_pwd_et_pwd2);
		get_yzm_button = (Button) findViewById(R.id.find_pay_pwd_btn_getYzm);
	}

	/**
	 * Hides the soft keyboard for the whole window. The view argument is never read.
	 */
	public void allClick(View view) {
		InputMethodManager imm =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
		}
	}
	/**
	 * Checks the trimmed phone number in order: not empty, first character "1", exactly 11
	 * characters. The empty check comes first so substring(0, 1) never runs on an empty string.
	 * Only the first failing rule shows a toast. For example, "21234567890" fails the prefix rule,
	 * while "1234" passes it and fails the length rule.
	 */
	private boolean checkYzmNull(){
		boolean IsCanNext = false;
		if (phone.getText().toString().trim().equals("")) {//手机号
			Util.displayToast(FindPayPwdActivity.this, "请输入手机号码！");
		}else if(!"1".equals(phone.getText().toString().trim().substring(0, 1))){
			Util.displayToast(FindPayPwdActivity.this, "请输入正确的手机号段！");
		}else if(phone.getText().toString().trim().length()!=11){
			Util.displayToast(FindPayPwdActivity.this, "请输入正确的手机号码！");
		}else {
			IsCanNext = true;
		}
		return IsCanNext;
	}
	/** 找回支付密码 获取验证码*/
	public void findPwdGetYZM(View view){
		if (!checkYzmNull()) {
			return;
		}else {
			dialog=Util.createLoadingDialog(FindPayPwdActivity.this, "请稍候。。。");  
			dialog.show();
			// Keeps the trimmed number the code was requested for.
			mobile = phone.getText().toString().trim();
			RequestParams pp = new RequestParams();
			pp.put("phone", mobile);
			chlient.chlientPost("https://api.shop.example//api/user/setPayPasswordCode", pp, FindPayPwdActivity.this, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					dialogDismiss();
					Log.i(TAG, "取验证码："+content);
					// An empty body gets its own toast instead of reaching the JSON parser.
					if(!"".equals(content)){
						JSONObject json;
						try {
							json = new JSONObject(content);
							// If "status" is missing or not numeric, optInt gives 0, so the reply
							// takes the error branch. If "message" is absent, optString gives an
							// empty string.
							int status = json.optInt("status");
							String message = json.optString("message");
							if (200 == status) {
								Util.displayToast(FindPayPwdActivity.this, message);
								// Only a 200 reply starts the countdown. Its first tick runs one
								// second later.
								// A second accepted request keeps to the one countdown: its pending tick is replaced.
								handler.removeMessages(1);
								Message messagee = handler.obtainMessage(1);
								handler.sendMessageDelayed(messagee, 1000);
							} else{
								dialogDismiss();
								Util.displayToast(FindPayPwdActivity.this, message);
							}
						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(FindPayPwdActivity.this, "数据格式有误!");
						}
					}else {
						dialogDismiss();
						Util.displayToast(FindPayPwdActivity.this, "服务器无数据返回！");
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					Util.displayToast(FindPayPwdActivity.this, R.string.netNull);
				}});
		}
	}
	/**
	 * Stops at the first empty field among code, password and repeat. The two passwords are
	 * compared after trimming, so "abc " and "abc" count as equal.
	 */
	private boolean checkNull(){
		boolean IsCanNext = false;
		if (yanzhengma.getText().toString().trim().equals("")) {
			Util.displayToast(FindPayPwdActivity.this, "请输入验证码");
		}else if(pwd.getText().toString().trim().equals("")){
			Util.displayToast(FindPayPwdActivity.this, "请输入密码");
		}else if(pwd2.getText().toString().trim().equals("")){
			Util.displayToast(FindPayPwdActivity.this, "请再次输入密码");
		}else if(!pwd.getText().toString().trim().equals(pwd2.getText().toString().trim())){
			Util.displayToast(FindPayPwdActivity.this, "两次密码输入不一致");
		}else{
			IsCanNext = true;
		}
		return IsCanNext;
	}
	/** 设置支付密码*/
	public void define(View view){
		// The phone rules run before the field rules, so a bad number is reported first. The
		// request carries only code and payPassword.
		if (!checkYzmNull()) {
			return;
		}else if(!checkNull()){
			return;
		}else{
			dialog=Util.createLoadingDialog(FindPayPwdActivity.this, "请稍候。。。");  
			dialog.show();
			String vcode = yanzhengma.getText().toString().trim();
			String pwdd = pwd.getText().toString().trim();
			String phonee = phone.getText().toString().trim();
			RequestParams pp = new RequestParams();
			pp.put("code", vcode);
			pp.put("payPassword", pwdd);
			chlient.chlientPost("https://api.shop.example//api/user/setPayPassword", pp, FindPayPwdActivity.this, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					Log.i(TAG, "第二步找回密码："+content);
					dialogDismiss();
					JSONObject json;
					try {
						// This path has no empty-body check. An empty reply throws JSONException
						// here and shows the format toast from the catch.
						json = new JSONObject(content);
						int status = json.optInt("status");
						String message = json.optString("message");
						if (200 == status) {
							dialogDismiss();
							Util.displayToast(FindPayPwdActivity.this, message);
							// Only a 200 reply closes the screen. Any other status leaves the form
							// filled so the user can try again.
							finish();
						} else{
							dialogDismiss();
							Util.displayToast(FindPayPwdActivity.this, message);
						}
					} catch (JSONException e) {
						dialogDismiss();
						e.printStackTrace();
						Util.displayToast(FindPayPwdActivity.this, "数据格式有误!");
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					Util.displayToast(FindPayPwdActivity.this, R.string.netNull);
				}});
		}
	}
	public void BackClick(View view) {
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and consumes the key. Every other key gets the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	public void dialogDismiss(){
		// Does nothing when no dialog has been created yet or it is already closed, so reply paths
		// can call it more than once.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	//获取验证码点击后的倒计时操作
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.i(TAG, "倒计时："+recLen );
				recLen--;
				get_yzm_button.setText(recLen+"秒");
				get_yzm_button.setBackgroundResource(R.drawable.btn_gray);
				get_yzm_button.setTextColor(getBaseContext().getResources().getColor(R.color.white));
				if (recLen > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
					get_yzm_button.setFocusable(false);
					get_yzm_button.setClickable(false);
				}else {
					get_yzm_button.setText("获取验证码");
					get_yzm_button.setBackgroundResource(R.drawable.login_btn);
					get_yzm_button.setTextColor(getBaseContext().getResources().getColor(R.color.white));
					recLen = 60;
					get_yzm_button.setFocusable(true);
					get_yzm_button.setClickable(true);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void onDestroy() {
		// A countdown still running stops with the screen.
		handler.removeMessages(1);
		super.onDestroy();
	}
}
