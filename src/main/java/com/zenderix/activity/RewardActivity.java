/*
 * Lets the user enter a currency amount to give as a reward to the secretary whose id arrives in
 * the launching Intent, then asks for a payment password and posts the reward. Typing in the
 * amount box echoes the trimmed amount into a label. The submit click validates the box and opens
 * the password prompt, and the prompt's confirm button fires the request. The loading dialog held
 * in the dialog field covers the request and is closed in both callbacks. On status 200 the
 * returned secretaryCurrency goes back to the caller with result code 301 and the screen closes.
 */
package com.zenderix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.gms.request.chlient;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖励页面
 */
public class RewardActivity extends Activity {
	private static final String TAG = "RewardActivity";
	private EditText et_msb;  //秘书币个数
	private TextView tv_msb;  //秘书币个数
	/**
	 * Loading dialog assigned by payPost; dialogDismiss checks it for null and isShowing, so
	 * calling that more than once does nothing extra.
	 */
	private Dialog dialog = null;  //加载框
	boolean secretary=false;
	private EMConversation conversation;
	/**
	 * Target of the reward, read from the "secretaryId" extra in onCreate and handed to dashang as
	 * userId.
	 */
	private String secretaryId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The activity must be started with extras, because getExtras() is dereferenced directly
		// here.
		secretaryId=getIntent().getExtras().getString("secretaryId");
		setContentView(R.layout.activity_reward);
		initView();
	}
	
	//初始化View
	protected void initView() {
		et_msb = (EditText) findViewById(R.id.reward_et_msb);
		tv_msb = (TextView) findViewById(R.id.reward_tv_msb);
		et_msb.addTextChangedListener(new TextWatcher() {
			
			@SuppressLint("DefaultLocale")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty box shows 0个; otherwise the label mirrors the trimmed text, e.g. typing
				// " 5 " shows 5个.
				if(et_msb.length() == 0){
					tv_msb.setText("0个");
				}else{
					tv_msb.setText(et_msb.getText().toString().trim() + "个");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 检查是否为空
	 * @return true为通过     false不通过
	 */
	public boolean checkNull(){
		boolean result = true;
		
		// Because of trim(), input made only of spaces counts as empty and is rejected.
		if(et_msb.getText().toString().trim().equals("")){
			Util.displayToast(this, "请输入秘书币个数");
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 打赏按钮
	 * @param v
	 */
	public void AddClick(View v){
		if(checkNull()){
			final String fee = et_msb.getText().toString().trim();
			// The trimmed amount text is passed on unchanged and later sent as secretaryCurrency.
			dashang(secretaryId,fee);
		}
	}
	public void dashang(final String userId,final String fee){
		// A new password prompt is built on every call; this local dialog shadows the
		// loading-dialog field, so cancelling the prompt never touches the loading dialog.
		final Dialog dialog = new Dialog(this, R.style.ImageTishi);// 自定义的style
		dialog.setContentView(R.layout.pay_dialog);
		final EditText editText = (EditText) dialog.findViewById(R.id.custem_dialog_et_text);
		final Button custem_dialog_confirm = (Button) dialog.findViewById(R.id.custem_dialog_confirm);
		final Button custem_dialog_cancel = (Button) dialog.findViewById(R.id.custem_dialog_cancel);
		
		custem_dialog_confirm.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				String strPwd=editText.getText().toString().trim();
				// An empty password keeps the prompt open with a toast; a non-empty one closes the
				// prompt before payPost shows the loading dialog.
				if(strPwd.length()!=0){ //做相应处理
					dialog.cancel();
					payPost(userId,strPwd,fee); //支付请求
				}else{
					Util.displayToast(RewardActivity.this, "请输入支付密码！");
				}
			}
		});
		dialog.show();
		//按钮点击事件
		custem_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				dialog.cancel();
			}
		});
	}
	 /***
	  *  秘书 打赏
	 * @param userId  
	 * @param pwd 密码
	 * @param secretaryCurrency  打赏金额
	 * 
	 */
	public void payPost(String userId,String pwd, String secretaryCurrency) {
		// Stored in the field so the response callbacks can close it through dialogDismiss.
		dialog = Util.createLoadingDialog(RewardActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("secretaryId", userId);
		params.put("category", "10");
		params.put("secretaryCurrency", secretaryCurrency);
		params.put("password", pwd);
		chlient.chlientPost("https://api.service.example//api/reward/add", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "find：" + response);
						// Closed before parsing, so the loading dialog goes away whether the reply
						// is accepted, rejected or malformed.
						dialogDismiss();
						
						try {
							JSONObject json = new JSONObject(response);
							int status = json.optInt("status");
							String msg = json.optString("message");
							// Any status other than 200 only shows the server message and leaves
							// the screen open, so the user can try again.
							if(200 == status){
								JSONObject dataJsonObject=json.optJSONObject("data");
								String secretaryCurrency=dataJsonObject.optString("secretaryCurrency");
								Intent intent = new Intent();
								intent.putExtra("secretaryCurrency",secretaryCurrency);
								setResult(301,intent);
								finish();
							}
							else{
								Util.displayToast(RewardActivity.this, msg);
							}
						} catch (JSONException e) {
							// Reached when the body is not a JSON object or cannot be parsed.
							Log.e(TAG, "@@@" + e.toString());
							Util.displayToast(RewardActivity.this, "数据格式有误！");
							
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"
								+ content);
						// On a network failure the screen also stays open after the toast.
						dialogDismiss();
						Util.displayToast(RewardActivity.this,
								R.string.netNull);
					}
				});
	}
	
	//取消加载对话框
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * 返回按钮
	 * @param view
	 */
	public void BackClick(View view){
		finish();
	}
}
