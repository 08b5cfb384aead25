/*
 * Posts the "secretaryId" extra to the service list endpoint and shows each service as a Msfw row
 * through FxqMsfwAdapter. A loading dialog covers the asynchronous request, and every callback
 * path dismisses it. A non-200 status toasts the server message and leaves an empty list. A JSON
 * error or a network failure toasts, clears the list and finishes the activity. onActivityResult
 * only logs, so results reach the caller only through the adapter.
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
import android.widget.TextView;

import com.gms.request.chlient;
import com.zenderix.adapter.FxqMsfwAdapter;
import com.zenderix.bean.Msfw;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 选择秘书服务
 */
public class SelectFxqMsfwActivity extends Activity {
	/**
	 * Lists the services for one secretaryId. Row taps do nothing; the adapter's buy button returns
	 * the chosen Msfw with result code 11.
	 */
	private static final String TAG = "SelectFxqMsfwActivity";
	ListView listView;
	FxqMsfwAdapter fxqMsfwAdapter=null;
	/**
	 * Taken from the launching intent in onCreate, before initData sends it.
	 */
	private String secretaryId="";
	
	private Dialog dialog=null;
	private  TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectdata);
		secretaryId=getIntent().getStringExtra("secretaryId");
		initView();
		initData();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	public void BackClick(View v) {
		finish();
	}

	protected void initView() {
		tv_title=(TextView) this.findViewById(R.id.select_data_title);
		listView=(ListView) this.findViewById(R.id.select_data_listview);
		tv_title.setText("选择服务");
	}
	
	public void initData() {
		dialog=Util.createLoadingDialog(SelectFxqMsfwActivity.this,"请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		// Concatenating with "" turns a missing extra, which is null, into the text "null" in the
		// request.
		params.put("secretaryId", secretaryId+"");
		chlient.chlientPost("https://api.teashop.example//api/service/list", params,
				SelectFxqMsfwActivity.this, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String t) {
						Log.i(TAG, "秘书服务返回：" + t);
						dialogDismiss();
						try {
							JSONObject jObject = new JSONObject(t);
							int i_status = jObject.optInt("status");
							String str_message = jObject.optString("message");
							if (200 == i_status) {
								dialogDismiss();
								JSONArray arr_list = jObject.optJSONArray("list");
								List<Msfw> ls=new ArrayList<Msfw>();
								for (int i = 0; i < arr_list.length(); i++) {
									JSONObject obj_yuyue = arr_list
											.getJSONObject(i);
									Msfw msfw=new Msfw();
									msfw.setSecretaryId(obj_yuyue.optInt("secretaryId"));
									msfw.setServiceId(obj_yuyue.optInt("serviceId"));
									msfw.setName(obj_yuyue.optString("name"));
									msfw.setDescription(obj_yuyue.optString("description"));
									msfw.setPromotion(obj_yuyue.optString("promotion"));
									// optDouble gives NaN for a missing price, while optInt gives
									// 0 for missing startHours.
									msfw.setStartPrice(obj_yuyue.optDouble("startPrice"));
									msfw.setExtraPrice(obj_yuyue.optDouble("extraPrice"));
									msfw.setStartHours(obj_yuyue.optInt("startHours"));
									// Only index 0 is stored, so the first entry of "images"
									// becomes the row picture; an empty array leaves the image
									// unset.
									JSONArray picArray=obj_yuyue.optJSONArray("images");
									for(int j=0;j<picArray.length();j++){
										if(j==0){
											msfw.setImage(picArray.getString(j));
										}
									}
									ls.add(msfw);
								}
								fxqMsfwAdapter=new FxqMsfwAdapter(SelectFxqMsfwActivity.this,ls,listView);
								listView.setAdapter(fxqMsfwAdapter);
							} else {
								dialogDismiss();
								Util.displayToast(SelectFxqMsfwActivity.this, str_message);
								setListview();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(SelectFxqMsfwActivity.this, "数据格式有误!");
							dialogDismiss();
							setListview();
							finish();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						dialogDismiss();
						Log.e(TAG, "22服务器连接失败!"+t.toString()+"###"+strMsg);
						Util.displayToast(SelectFxqMsfwActivity.this, R.string.netNull);
						setListview();
						finish();
					}
				});
	}
	
	/**
	 * Binds an adapter over a new empty list, replacing any rows shown before.
	 */
	public void setListview(){
		List<Msfw> ls=new ArrayList<Msfw>();
		fxqMsfwAdapter=new FxqMsfwAdapter(SelectFxqMsfwActivity.this,ls,listView);
		listView.setAdapter(fxqMsfwAdapter);
	}
	
	/**
	 * The isShowing check lets onSuccess call this twice without error.
	 */
	public void dialogDismiss(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
