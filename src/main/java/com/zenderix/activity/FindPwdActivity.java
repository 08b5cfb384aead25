/*
 * Resets the login password in two steps. First it requests a verification code for a phone
 * number, then it posts the code, the phone number and a new password entered twice. Both the
 * define button and the Done key on the repeat field go through initPost, which runs the phone
 * checks and then the field checks before posting. JSON replies with "status" 200 count as
 * success, and "message" is toasted. A successful code request starts the countdown kept in recLen
 * and driven by handler. A successful reset blanks the saved login values, returns result code 1
 * to the caller and finishes.
 */
package com.zenderix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gms.request.chlient;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends Activity{
	private final static String TAG = "FindPwdActivity";
	private EditText phone;
	private EditText yanzhengma;
	private EditText pwd;
	private EditText pwd2;
	private Button get_yzm_button;
	public String mobile = "";
	private Dialog dialog = null;
	/**
	 * Countdown seconds for the code button. The handler resets it to 60 when it reaches zero.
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
		setContentView(R.layout.activity_find_pwd);
		initView();
	}
	protected void initView() {
		phone = (EditText) findViewById(R.id.find_pwd_et_phone);
		yanzhengma = (EditText) findViewById(R.id.find_pwd_et_yanzhengma);
		pwd = (EditText) findViewById(R.id.find_pwd_et_pwd);
		pwd2 = (EditText) findViewById(R.id.find_pwd_et_pwd2);
		get_yzm_button = (Button) findViewById(R.id.find_pwd_btn_getYzm);
		// When Done is pressed on the repeat field, the keyboard is hidden and the form is
		// submitted the same way as with define. Returning false leaves the editor's own Done
		// handling in place.
		pwd2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					allClick(null);
					initPost();
				}
				return false;
			}
		});
	}

	/**
	 * Hides the keyboard for the window. The view is not read, which is why the editor listener
	 * can pass null.
	 */
	public void allClick(View view) {
		InputMethodManager imm =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
		}
	}
	/**
	 * Checks in order that the trimmed phone number is not empty, starts with "1" and has exactly
	 * 11 characters. Putting the empty check first keeps substring(0, 1) off an empty string. For
	 * example, "1381234" passes the prefix rule and fails on length.
	 */
	private boolean checkYzmNull(){
		boolean IsCanNext = false;
		if (phone.getText().toString().trim().equals("")) {//手机号
			Util.displayToast(FindPwdActivity.this, "请输入手机号码");
		}else if(!"1".equals(phone.getText().toString().trim().substring(0, 1))){
			Util.displayToast(FindPwdActivity.this, "请输入正确的手机号段");
		}else if(phone.getText().toString().trim().length()!=11){
			Util.displayToast(FindPwdActivity.this, "请输入正确的手机号码");
		}else {
			IsCanNext = true;
		}
		return IsCanNext;
	}
	/** 找回密码 获取验证码*/
	public void findPwdGetYZM(View view){
		if (!checkYzmNull()) {
			return;
		}else {
			dialog=Util.createLoadingDialog(FindPwdActivity.this, "请稍候。。。");  
			dialog.show();
			// Keeps the number the code was sent for. The reset request reads the field again
			// rather than using this value.
			mobile = phone.getText().toString().trim();
			RequestParams pp = new RequestParams();
			pp.put("phone", mobile);
			chlient.chlientPost("https://api.shop.example//api/user/setPasswordCode", pp, FindPwdActivity.this, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					dialogDismiss();
					Log.i(TAG, "取验证码："+content);
					// An empty body is reported separately instead of being parsed.
					if(!"".equals(content)){
						JSONObject json;
						try {
							json = new JSONObject(content);
							// optInt gives 0 for a missing or non-numeric status, which sends the
							// reply to the error toast.
							int status = json.optInt("status");
							String message = json.optString("message");
							if (200 == status) {
								Util.displayToast(FindPwdActivity.this, message);
								// A second accepted request keeps to the one countdown: its pending tick is replaced.
								handler.removeMessages(1);
								Message messagee = handler.obtainMessage(1);
								handler.sendMessageDelayed(messagee, 1000);
							} else{
								dialogDismiss();
								Util.displayToast(FindPwdActivity.this, message);
							}
						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(FindPwdActivity.this, "数据格式有误!");
						}
					}else {
						dialogDismiss();
						Util.displayToast(FindPwdActivity.this, "服务器无数据返回！");
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					Util.displayToast(FindPwdActivity.this, R.string.netNull);
				}});
		}
	}
	/**
	 * Reports only the first problem: empty code, empty password, empty repeat, or passwords that
	 * differ after trimming.
	 */
	private boolean checkNull(){
		boolean IsCanNext = false;
		if (yanzhengma.getText().toString().trim().equals("")) {
			Util.displayToast(FindPwdActivity.this, "请输入验证码");
		}else if(pwd.getText().toString().trim().equals("")){
			Util.displayToast(FindPwdActivity.this, "请设置新密码");
		}else if(pwd2.getText().toString().trim().equals("")){
			Util.displayToast(FindPwdActivity.this, "请再次输入新密码");
		}else if(!pwd.getText().toString().trim().equals(pwd2.getText().toString().trim())){
			Util.displayToast(FindPwdActivity.this, "两次新密码输入不一致");
		}else{
			IsCanNext = true;
		}
		return IsCanNext;
	}
	/** 找回密码*/
	public void define(View view){
		initPost();
	}
	/**
	 * 网络请求
	 */
	public void initPost() {
		// The number is checked again at this step because the user may have edited the field
		// after asking for a code.
		if (!checkYzmNull()) {
			return;
		}else if(!checkNull()){
			return;
		}else{                   
			dialog=Util.createLoadingDialog(FindPwdActivity.this, "请稍候。。。");  
			dialog.show();
			String vcode = yanzhengma.getText().toString().trim();
			String pwdd = pwd.getText().toString().trim();
			String phonee = phone.getText().toString().trim();
			RequestParams pp = new RequestParams();
			pp.put("code", vcode);
			pp.put("phone", phonee);
			pp.put("password", pwdd);
			chlient.chlientPost("https://api.shop.example//api/user/setPassword", pp, FindPwdActivity.this, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					Log.i(TAG, "第二步找回密码："+content);
					dialogDismiss();
					// Unlike the payment-password screen, an empty body here shows the no-data
					// toast instead of a parse error.
					if(!"".equals(content)){
						JSONObject json;
						try {
							json = new JSONObject(content);
							int status = json.optInt("status");
							String message = json.optString("message");
							if (200 == status) {
								dialogDismiss();
								Util.displayToast(FindPwdActivity.this, message);
								// Stored login values are blanked before the screen closes. The
								// caller receives result code 1 with no data.
								clearUserInfo();
								FindPwdActivity.this.setResult(1, null);
								finish();
							} else{
								dialogDismiss();
								Util.displayToast(FindPwdActivity.this, message);
							}
						} catch (JSONException e) {
							dialogDismiss();
							e.printStackTrace();
							Util.displayToast(FindPwdActivity.this, "数据格式有误!");
						}
					}else {
						dialogDismiss();
						Util.displayToast(FindPwdActivity.this, "服务器无数据返回！");
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					Util.displayToast(FindPwdActivity.this, R.string.netNull);
				}});
		}
	}
	public void BackClick(View view) {
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and consumes the event. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	public void dialogDismiss(){
		// The null and showing checks let reply paths call this more than once, or before any
		// dialog exists.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	/**
	 * Overwrites "loginScuess" and "pwd" in the private "login" preferences with empty strings
	 * rather than removing the keys. commit writes synchronously, so the values are saved before
	 * finish runs.
	 */
	public void clearUserInfo() {
		SharedPreferences pres;
		pres = getSharedPreferences("login", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pres.edit();
		edit.putString("loginScuess", "");
		edit.putString("pwd", "");
		edit.commit();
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
