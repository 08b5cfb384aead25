/*
 * Registers a new account by phone number. getYZM checks the number and asks the server for a
 * verification code; an accepted reply starts a sixty-second countdown on the code button, driven
 * by delayed Handler messages. initPost runs from the confirm button or the Done key on the second
 * password field. It checks the number and the form, then posts phone, password, code, family name
 * and gender. A successful registration closes the screen, and all failures show a toast.
 */
package com.zenderix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gms.request.chlient;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class RegActivity extends Activity {
	private static final String TAG = "RegNewActivity";
	private Dialog dialog = null;
	private EditText phone, yanzhengma, pwd, pwd2,et_xingshi;
	private Button get_yzm_button;
	/**
	 * Number captured when a code is requested; initPost reads the field again, so a number edited
	 * afterwards is the one registered.
	 */
	public String mobile = "";
	public RadioButton mRadio1, mRadio2;
	/**
	 * Seconds left on the countdown, 60 at start and after each reset; it is decremented before
	 * display, so the first tick shows 59.
	 */
	private int recLen = 60;

	public RadioGroup mRadioGroup1;
	/**
	 * "0" for the first radio button, which initView checks, and "1" for the second; sent as
	 * gender.
	 */
	private String str_gender = "0";
	private RadioGroup.OnCheckedChangeListener radiogpchange = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup g, int id) {
			// Ids other than the two buttons leave the gender unchanged.
			if (id == mRadio1.getId()) {
			    
			    str_gender = "0";
			} else if (id == mRadio2.getId()) {
			    str_gender = "1";
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reg_new);
		initView();
	}

	protected void initView() {
		phone = (EditText) findViewById(R.id.reg_new_et_phone);
		yanzhengma = (EditText) findViewById(R.id.reg_new_et_yanzhengma);
		pwd = (EditText) findViewById(R.id.reg_new_et_pwd);
		pwd2 = (EditText) findViewById(R.id.reg_new_et_pwd2);
		et_xingshi = (EditText) findViewById(R.id.reg_new_et_xingshi);
		get_yzm_button = (Button) findViewById(R.id.reg_new_btn_yzm);
		
		
		// Done on the last field hides the keyboard and submits; returning false lets the default
		// action still run.
		pwd2.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                        if (actionId == EditorInfo.IME_ACTION_DONE) {  
                            CloseJpClick(null);
                              initPost();  
                        }  
                        return false;  
            }  
        });
		mRadioGroup1 = (RadioGroup) findViewById(R.id.reg_rdgroup);
		mRadio1 = (RadioButton) findViewById(R.id.reg_rb_man);
		
		// Checked before the listener is attached, so no change event fires; str_gender already
		// holds the matching "0".
		mRadio1.setChecked(true);
		
		mRadio2 = (RadioButton) findViewById(R.id.reg_rb_woman);
		
		mRadioGroup1.setOnCheckedChangeListener(radiogpchange);
		
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			}
		}
	};
	
	//关闭键盘
    public void CloseJpClick(View view){
		// The decor view's token works whichever field has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		if (imm != null) {  
		    imm.hideSoftInputFromWindow( getWindow().getDecorView().getWindowToken(), 0);  
		}
    }

	// 验证码倒计时
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {

		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {
			// Each tick lowers the count and reschedules itself one second later while the count
			// is above zero. Starting from 60, the sixtieth tick reaches 0, restores the label and
			// colours, resets to 60 and enables the button again.
			switch (msg.what) {
			case 1:
				recLen--;
				get_yzm_button.setText(recLen + "秒");
				get_yzm_button.setBackgroundResource(R.drawable.btn_gray);
				get_yzm_button.setTextColor(RegActivity.this.getBaseContext()
						.getResources().getColor(R.color.white));

				if (recLen > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
					// While counting, the button ignores taps, so a new code request waits for the
					// countdown to end.
					get_yzm_button.setFocusable(false);
					get_yzm_button.setClickable(false);
				} else {
					get_yzm_button.setText("获取验证码");
					get_yzm_button.setBackgroundResource(R.drawable.login_btn);
					get_yzm_button.setTextColor(RegActivity.this.getBaseContext()
							.getResources().getColor(R.color.white));
					recLen = 60;
					get_yzm_button.setFocusable(true);
					get_yzm_button.setClickable(true);
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	public void BackClick(View view) {
		finish();
	}

	public void getYZM(View v) {
		// A false result has already shown its toast, so no dialog is opened and no request is
		// sent.
		if (checkYzmNull()) {
			dialog = Util.createLoadingDialog(this,"请稍候。。。");
			dialog.show();
			mobile = phone.getText().toString().trim();

			RequestParams params = new RequestParams();
			params.put("phone", mobile);
			chlient.chlientPost("https://api.app.example//api/user/registerCode", params, RegActivity.this,new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							dialogDismiss();
							// An empty body gets its own message, separate from unparsable JSON.
							if (!"".equals(response)) {
								try {
									JSONObject json = new JSONObject(response);
									int status = json.optInt("status");
									String message = json.optString("message");
									String vcode = json.optString("vcode");
									
									if(200 == status){
									    dialogDismiss();
                                        Util.displayToast(RegActivity.this, message);
                                        // The countdown starts only when the server accepts the
                                        // code request.
                                        // A second accepted request keeps to the one countdown: its pending tick is replaced.
                                        handler.removeMessages(1);
                                        Message messagee = handler.obtainMessage(1);
                                        handler.sendMessageDelayed(messagee, 1000);
									}else{
									    Util.displayToast(RegActivity.this, message);
									    dialogDismiss();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Util.displayToast(RegActivity.this, "数据格式有误!");
									dialogDismiss();
								}

							} else {
								Util.displayToast(RegActivity.this, "服务器无数据返回！");
								dialogDismiss();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							dialogDismiss();
							Log.e(TAG, "服务器连接失败!" + error.toString() + "###"+ content);
							Util.displayToast(RegActivity.this, R.string.netNull);
						}

					});
		}
	}
	
	public void msgRegDefine(View v) {
		initPost();
		
	}

	public void initPost() {
		// The phone is checked first, then the form; only the first failing rule is reported.
		if (checkYzmNull() && checkNull()) {
			dialog = Util.createLoadingDialog(this,"请稍候。。。");
			dialog.show();
			// 获得验证码
			String vcode = yanzhengma.getText().toString().trim();
			// 获取密码
			String pwdd = pwd.getText().toString().trim();
			// 获取手机号
			String phonee = phone.getText().toString().trim();
			//姓氏
			String xingshi = et_xingshi.getText().toString().trim();

			RequestParams params = new RequestParams();
			params.put("phone", phonee);
			params.put("password", pwdd);
			params.put("code", vcode);
			params.put("familyName", xingshi);
            params.put("gender", str_gender);
            
			// All values are trimmed, so the password sent is the same trimmed text that checkNull
			// compared.
			chlient.chlientPost("https://api.app.example//api/user/register", params,RegActivity.this, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							dialogDismiss();
							if (!"".equals(response)) {
								try {
									JSONObject json = new JSONObject(response);
									// Read as a string here; optString turns a numeric 200 into
									// "200", so both forms match.
									String status = json.optString("status");
									String message = json.optString("message");
									if ("200".equals(status)) {

										Util.displayToast(RegActivity.this, message);
										dialogDismiss();
										// On success, the screen closes back to whatever opened
										// it.
										finish();
									} else {
										Util.displayToast(RegActivity.this, message);
										dialogDismiss();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Util.displayToast(RegActivity.this, "数据格式有误!");
									dialogDismiss();
								}
							}else{
								Util.displayToast(RegActivity.this, "服务器无数据返回！");
								dialogDismiss();
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							dialogDismiss();
							Log.e(TAG, "服务器连接失败!" + error.toString() + "###"+ content);
							Util.displayToast(RegActivity.this, R.string.netNull);
						}

					});
		}
	}
	
	

	/**
	 * The empty check comes first, so substring(0, 1) never runs on an empty string. For example,
	 * "21234567890" fails the prefix rule, and "1234" passes it but fails the length of 11.
	 */
	private boolean checkYzmNull() {
		boolean isTrue = false;
		if (phone.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入手机号");
		} else if(!"1".equals(phone.getText().toString().trim().substring(0, 1))){
		    Util.displayToast(this, "请输入正确的手机号段");
		}else if(phone.getText().toString().trim().length()!=11){
		    Util.displayToast(this, "请输入正确的手机号码");
		}else {
			isTrue = true;
		}
		return isTrue;
	}

	/**
	 * Rules run in this order: code, family name, password, repeat, match; the passwords are
	 * compared after trimming.
	 */
	private boolean checkNull() {
		boolean isTrue = false;
		
		if (yanzhengma.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请输入验证码");
		} else if (et_xingshi.getText().toString().trim().equals("")) {
		    Util.displayToast(this, "请输入您的姓氏");
		}else if (pwd.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请设置登陆密码");
		} else if (pwd2.getText().toString().trim().equals("")) {
			Util.displayToast(this, "请再次输入登陆密码");
		} else if (!pwd.getText().toString().trim().equals(pwd2.getText().toString().trim())) {
			Util.displayToast(this, "两次密码输入不一致");
		} else {
			isTrue = true;
		}
		return isTrue;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and consumes the key; onDestroy then stops any running
		// countdown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void dialogDismiss(){
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}

	/**
	 * Message 1 is the only kind this handler posts, so removing it stops the whole countdown.
	 */
	protected void onDestroy() {
		// A countdown still running stops with the screen.
		handler.removeMessages(1);
		super.onDestroy();
	}
}
