/*
 * Login screen. After checking that both fields are filled, it posts the phone and password to the
 * sign-in endpoint. On status 200 it stores the session in the "login" preferences and in static
 * HximCans fields, then starts an asynchronous login to the chat server through EMChatManager.
 * Without waiting for that login, it either returns result 1 to its caller or opens MainActivity,
 * and finishes either way. If the chat login succeeds, groups and conversations are loaded and
 * three fixed contact entries are saved. A shared LocationClient from JmwdApplication is
 * configured and started in onCreate, stopped in onStop and started again in onRestart.
 */
package com.zenderix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.UserUtils;
import com.gms.request.chlient;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.CansTantString;
import com.zenderix.utils.HximCans;
import com.zenderix.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends Activity {
	private static final String TAG = "LoginActivity";
	private EditText phone, pwd;
	private TextView tv_findpwd;
	private Dialog dialog = null;
	/**
	 * Read from the launching intent. When true, a successful login returns a result to the caller
	 * instead of opening MainActivity.
	 */
	private boolean bool_where = false;
	private LocationClient mLocationClient;
	private ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_zj);
		bool_where = getIntent().getBooleanExtra("bool_where", false);
		initView();

		// The current version name is written to the "set" preferences on every creation; commit
		// writes synchronously.
		SharedPreferences pres1 = getSharedPreferences("set", MODE_PRIVATE);
		SharedPreferences.Editor editor1 = pres1.edit();
		editor1.putString("versionName", Util.getVerName(LoginActivity.this));
		editor1.commit();

		// 实时定位
		mLocationClient = ((JmwdApplication) getApplication()).mLocationClient;
		// Options must be set before start so that they apply from the first location request.
		InitLocation();
		mLocationClient.start();
	}

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		// At 5000 ms, a fix is requested every five seconds while the client runs.
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	protected void initView() {
		phone = (EditText) findViewById(R.id.login_phone);
		pwd = (EditText) findViewById(R.id.login_pwd);
		tv_findpwd = (TextView) findViewById(R.id.login_tv_findpwd);

		// Prefills both fields from values held by Util.
		phone.setText(Util.getUser(LoginActivity.this));
		pwd.setText(Util.getPwd(LoginActivity.this));

		pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Pressing Done on the keyboard hides it and submits the form. Returning false
				// still lets the default editor action run.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					CloseJpClick(null);
					loginPost();
				}
				return false;
			}
		});

		img = (ImageView) findViewById(R.id.login_touxiang);

		// Loads the stored image into the avatar view and passes R.drawable.touxiang as the
		// resource argument.
		UserUtils.setUserAvatarrr(LoginActivity.this, Util.getImage(LoginActivity.this), img, R.drawable.touxiang);
	}

	/**
	 * 验证输入的内容
	 */
	public boolean checkNull() {
		// Returns true only when both trimmed fields are non-empty. Phone is checked first, so at
		// most one toast appears per attempt.
		boolean bool = false;
		if (phone.getText().toString().trim().equals("")) {
			Util.displayToast(LoginActivity.this, "请输入您的电话号码");

		} else if (pwd.getText().toString().trim().equals("")) {
			Util.displayToast(LoginActivity.this, "请输入您的密码");

		} else {

			bool = true;
		}
		return bool;
	}

	// 登录
	public void login(View v) {
		loginPost();
	}

	// 登录
	public void loginPost() {
		// Nothing is sent and no dialog is created when validation fails.
		if (checkNull()) {
			dialog = Util.createLoadingDialog(LoginActivity.this, "请稍候。。。");
			dialog.show();
			final String mobile = phone.getText().toString().trim();
			final String pwdd = pwd.getText().toString().trim();

			String url = "https://api.app.example//api/user/signIn";
			RequestParams params = new RequestParams();
			params.put("phone", mobile);
			params.put("password", pwdd);

			chlient.chlientPost(url, params, LoginActivity.this,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String str) {
							Log.i(TAG, "登录：" + str);
							dialogDismiss();
							try {
								JSONObject resJsonObject = new JSONObject(str);
								int status = resJsonObject.optInt("status");
								String msg = resJsonObject.optString("message");
								boolean secretary = false;
								if (200 == status) {
									JSONObject dataJsonObject = resJsonObject
											.optJSONObject("data");

									// From here on the session is written to shared state: a
									// global flag, the "login" preferences and the HximCans
									// statics.
									CansTantString.LOGINFLAG = true;
									SharedPreferences pres = getSharedPreferences(
											"login", MODE_PRIVATE);
									SharedPreferences.Editor editor = pres
											.edit();
									editor.putString("mobile", mobile);
									// The password is stored as an empty string. The raw response
									// body is kept under "loginScuess".
									editor.putString("pwd", "");
									editor.putString("image",
											dataJsonObject.optString("image"));
									editor.putString("loginScuess", str);
									editor.commit();

									HximCans.imId = dataJsonObject
											.optString("imId");
									HximCans.imUsername = dataJsonObject
											.optString("imUsername");
									HximCans.imPassword = dataJsonObject
											.optString("imPassword");
									// chatAccount and id are read as ints and turned into strings,
									// so a missing key becomes "0".
									HximCans.chatAccount = dataJsonObject
											.optInt("chatAccount") + "";
									HximCans.userId = dataJsonObject
											.optInt("id") + "";
									HximCans.nickName = dataJsonObject
											.optString("nickname");
									HximCans.image = dataJsonObject.optString("image");
									
									// The boolean is stored as the string "1" or "0". A missing
									// key counts as false and gives "0".
									secretary = dataJsonObject.optBoolean("secretary",false);
									if (secretary) {
										HximCans.secretary = "1";
									}else {
										HximCans.secretary = "0";
									}

									Log.i(TAG,
											"imId:" + HximCans.imId + ",imusername:" + HximCans.imUsername);
									
									// The chat login is asynchronous. The navigation and finish()
									// below run without waiting for its result.
									EMChatManager.getInstance().login(HximCans.imUsername, HximCans.imPassword, new EMCallBack() {// 回调

										
										@Override
										public void onSuccess() {
											// The callback's thread is not assumed, so the loading
											// and contact setup are posted to the UI thread.
											runOnUiThread(new Runnable() {
												public void run() {
													EMGroupManager.getInstance().loadAllGroups();
													EMChatManager.getInstance().loadAllConversations();
													Log.i(TAG, "登陆聊天服务器成功！");
													initializeContacts();
												}
											});

										}

										@Override
										public void onProgress(int progress, String status) {

										}

										@Override
										public void onError(int code, String message) {
											// A chat login failure is only logged; the app login
											// still counts as successful.
											Log.i(TAG, "登陆聊天服务器失败！");
										}
									});

									// With bool_where true the caller receives result code 1;
									// otherwise MainActivity is started. finish() follows in both
									// cases.
									if (bool_where) {
										setResult(1);
									} else {
										Intent iIndex = new Intent(
												LoginActivity.this,
												MainActivity.class);
										startActivity(iIndex);
									}

									finish();

								} else {
									// On a non-200 status the server's message is shown. The
									// screen stays open and the dialog has already been dismissed.
									Util.displayToast(LoginActivity.this, msg);
								}

							} catch (JSONException e) {
								Log.e(TAG, "@@@" + e.toString());
								Util.displayToast(LoginActivity.this, "数据格式有误！");
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							Log.e(TAG, "服务器连接失败!" + t.toString() + "###"
									+ strMsg);
							dialogDismiss();
							Util.displayToast(LoginActivity.this, R.string.netNull);
						}
					});
		}
	}

	/**
	 * 初始化contactlist
	 */
	private void initializeContacts() {
		// Builds three fixed entries keyed by username. They are put into application memory first
		// and then saved through UserDao.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		// An empty header is set on the group and robot entries but not on the new-friends entry.
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		JmwdApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(LoginActivity.this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	// 找回密码
	public void findPwd(View v) {
		Intent iFindPwd = new Intent(LoginActivity.this, FindPwdActivity.class);
		// Request code 1 is the only one onActivityResult acts on. It clears the password field
		// when this screen returns result 1.
		startActivityForResult(iFindPwd, 1);
	}

	// 注册
	public void RegUser(View v) {
		Intent iReg = new Intent(LoginActivity.this, RegActivity.class);
		// Request code 0 falls into the default branch of onActivityResult and is ignored.
		startActivityForResult(iReg, 0);
	}

	public void CloseJpClick(View view) {
		// The keyboard is hidden using the decor view's window token, so it works whatever field
		// has focus.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(this.getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	public void DdhClick(View view) {
		// ACTION_CALL places the call directly, without the dialer's confirmation, and needs the
		// CALL_PHONE permission.
		Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100"));
		startActivity(mIntent);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.i(TAG, "onActivityResult:" + requestCode + ":" + resultCode);
		switch (requestCode) {

		case 1:
			if (resultCode == 1) {
				pwd.setText("");
			}
			break;

		default:
			break;
		}
	}

	public void dialogDismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	protected void onStop() {
		// Stops location updates while the screen is not visible. onRestart, which runs only after
		// onStop, starts them again.
		mLocationClient.stop();
		super.onStop();
	}

	protected void onRestart() {
		super.onRestart();
		mLocationClient.start();
	}

}
