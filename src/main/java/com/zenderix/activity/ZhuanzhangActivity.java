/*
 * Runs a money transfer to a contact chosen by the user. SelectClick opens MiliaoMainActivity for
 * a result, and onActivityResult stores the returned friend id in user_id and shows the name.
 * DefineClick checks through checkNulll that a recipient and an amount are present, then
 * zhuanzhang asks for a payment password in a dialog. payPost then sends the recipient, the amount
 * and the password to the transfer endpoint. A loading dialog kept in the dialog field covers the
 * request, and both callbacks close it through dialogDismiss.
 */
package com.zenderix.activity;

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

import com.gms.request.chlient;
import com.zenderix.bean.Miliao;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanzhangActivity extends Activity {
	private final static String TAG = "ZhuanzhangActivity";
	private TextView tv_nikename;
	private EditText et_jine;

	/**
	 * Holds only the loading dialog from payPost. The password dialog in zhuanzhang is a separate
	 * local variable.
	 */
	private Dialog dialog = null;
	/**
	 * Stays empty until a contact is picked, which checkNulll treats as no recipient.
	 */
	private String user_id = "";
	private String amountText = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhuanzhang);
		initView();
	}

	protected void initView() {
		et_jine = (EditText) findViewById(R.id.zz_et_jine);
		tv_nikename = (EditText) findViewById(R.id.zz_et_nikename);
		et_jine.addTextChangedListener(textWatcher);
	}

	/**
	 * Shows a toast for the first missing input only, and returns true only when user_id is set
	 * and the trimmed amount is not empty.
	 */
	public boolean checkNulll() {
		boolean isconrrect = false;
		if (user_id.equals("")) {
			Util.displayToast(ZhuanzhangActivity.this, "请选择转收款人");
		} else if (et_jine.getText().toString().trim().equals("")) {
			Util.displayToast(ZhuanzhangActivity.this, "请输入转账金额");
		} else {
			isconrrect = true;
		}
		return isconrrect;
	}

	public void BackClick(View view) {
		finish();
	}

	public void SelectClick(View v) {
		Intent intent = new Intent(ZhuanzhangActivity.this,
				MiliaoMainActivity.class);
		intent.putExtra("flag", false);
		// Request code 10 must match the check in onActivityResult.
		startActivityForResult(intent, 10);
	}

	public void DefineClick(View v) {
		if(checkNulll()){
			zhuanzhang(user_id, et_jine.getText().toString());
		}
	}

	/**
	 * userId and fee are captured by the confirm listener and reach payPost only after a non-empty
	 * password is entered.
	 */
	public void zhuanzhang(final String userId, final String fee) {
		final Dialog dialog = new Dialog(ZhuanzhangActivity.this,
				R.style.ImageTishi);
		dialog.setContentView(R.layout.pay_dialog);
		final EditText editText = (EditText) dialog
				.findViewById(R.id.custem_dialog_et_text);
		Button custem_dialog_confirm = (Button) dialog
				.findViewById(R.id.custem_dialog_confirm);
		Button custem_dialog_cancel = (Button) dialog
				.findViewById(R.id.custem_dialog_cancel);

		custem_dialog_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String strPwd = editText.getText().toString().trim();
				if (strPwd.length() != 0) {
					// The password dialog is closed first so that the loading dialog from payPost
					// is the only one showing.
					dialog.cancel();
					payPost(userId,fee,strPwd);
				} else {
					Util.displayToast(ZhuanzhangActivity.this, "请输入支付密码！");
				}
			}
		});
		dialog.show();
		custem_dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	public void payPost(String userId,String fee,String pwd){
		// Stored in the field rather than locally so that the asynchronous callbacks can dismiss
		// it through dialogDismiss.
		dialog = Util.createLoadingDialog(ZhuanzhangActivity.this, "请稍候。。。");
		dialog.show();
		String tranMoney = et_jine.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("targetUserId",userId);
		params.put("money",fee);
		params.put("password",pwd);
		String url = "https://api.shop.example//api/purse/transfer";
		chlient.chlientPost(url, params, ZhuanzhangActivity.this,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String responseBody) {
						Log.i(TAG, "zz：" + responseBody);
						dialogDismiss();
						JSONObject json = null;
						try {
							json = new JSONObject(responseBody);
							// optInt yields 0 when status is absent, so a reply without it is
							// treated as a failure and its message is still shown.
							int status = json.optInt("status");
							String msg = json.optString("message");
							if (200 == status) {
								Util.displayToast(ZhuanzhangActivity.this, msg);
								// Only a status of 200 closes the screen; any other status leaves
								// the inputs in place for another try.
								finish();
							} else {
								Util.displayToast(ZhuanzhangActivity.this, msg);
							}
						} catch (JSONException e) {
							Log.e(TAG, "@@@" + e.toString());
							Util.displayToast(ZhuanzhangActivity.this, "数据格式有误！");
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###"+ content);
						dialogDismiss();
						Util.displayToast(ZhuanzhangActivity.this, R.string.netNull);
					}
				});
	}

	// EditText监听器
	private TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Setting the text from inside this callback fires it again, so leading zeros are
			// removed one per pass, for example "007" becomes "07" and then "7".
			Log.d("TAG", "onTextChanged--------------->");
			amountText = et_jine.getText().toString();
			Log.i(TAG, "str:" + amountText);
			if (amountText.length() != 0) {
				String firstChar = (String) amountText.subSequence(0, 1);
				if ("0".equals(firstChar)) {
					et_jine.setText(amountText.replaceFirst("0", ""));
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		// The picker must reply with result code 10 as well; any other reply leaves the recipient
		// unchanged.
		if (requestCode == 10
				&& resultCode == 10) {
			Miliao miliao = (Miliao) data.getExtras().getSerializable(
					"miliao");
			Log.i(TAG, "Name:" + miliao.getName());
			tv_nikename.setText(miliao.getName());
			user_id = miliao.getFriendId() + "";
		}
	}
	public void dialogDismiss() {
		// Checks for null because the field is set only once payPost has run.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
