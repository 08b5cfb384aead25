/*
 * Fetches the product list and shows each entry as a Licha row through FxqGdlcAdapterNew. A
 * loading dialog covers the asynchronous request, and every callback path dismisses it. A failure
 * of any kind toasts a message and leaves an empty list with the activity still open. If a child
 * started with request code 6 returns result 6, the returned Dataa's name is wrapped in a new
 * Licha and sent back with result code 12.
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
import com.zenderix.adapter.FxqGdlcAdapterNew;
import com.zenderix.bean.Dataa;
import com.zenderix.bean.Licha;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 选择高级礼茶
 */
public class SelectFxqLcActivity extends Activity {
	/**
	 * Lists products as Licha rows. Row taps do nothing; the adapter's buy button returns the chosen
	 * Licha with result code 12.
	 */
	private static final String TAG = "SelectFxqLcActivity";
	ListView listView;
	/**
	 * Replaced on every response by a new adapter, either over the parsed rows or over an empty
	 * list.
	 */
	FxqGdlcAdapterNew fxqGdlcAdapterNew=null;
	private Dialog dialog=null;
	private  TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reuses SelectDataActivity's layout, so it relies on the same title and list view ids.
		setContentView(R.layout.selectdata);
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
		tv_title.setText("选择礼茶");
	}
	
	/**
	 * Sends an empty parameter set: no categoryId or paging, unlike SelectDataActivity's flag 6
	 * request to the same endpoint.
	 */
	public void initData() {
		dialog=Util.createLoadingDialog(SelectFxqLcActivity.this,"请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		chlient.chlientPost("https://api.teashop.example//api/product/list", params,
				SelectFxqLcActivity.this, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String t) {
						Log.i(TAG, "高档礼茶返回：" + t);
						dialogDismiss();
						try {
							JSONObject jObject = new JSONObject(t);
							int i_status = jObject.optInt("status");
							String str_message = jObject.optString("message");
							if (200 == i_status) {
								dialogDismiss();
								JSONArray arr_list = jObject.optJSONArray("list");
								List<Licha> ls=new ArrayList<Licha>();
								for (int i = 0; i < arr_list.length(); i++) {
									JSONObject obj_yuyue = arr_list
											.getJSONObject(i);
									Licha licha=new Licha();
									licha.setId(obj_yuyue.optInt("id"));
									licha.setName(obj_yuyue.optString("name"));
									licha.setDescription(obj_yuyue.optString("description"));
									// optDouble yields NaN, not 0, when "salePrice" is missing or
									// not numeric, so adapter price display sees NaN.
									licha.setSalePrice(obj_yuyue.optDouble("salePrice"));
									// The picture comes from the "image1" key; optString gives an
									// empty string when it is absent.
									licha.setImage(obj_yuyue.optString("image1"));
									licha.setAttribute1(obj_yuyue.optString("attribute1"));
									licha.setAttribute2(obj_yuyue.optString("attribute2"));
									ls.add(licha);
								}
								fxqGdlcAdapterNew=new FxqGdlcAdapterNew(SelectFxqLcActivity.this,ls,listView);
								listView.setAdapter(fxqGdlcAdapterNew);
							} else {
								dialogDismiss();
								Util.displayToast(SelectFxqLcActivity.this, str_message);
								setListview();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(SelectFxqLcActivity.this, "数据格式有误!");
							dialogDismiss();
							setListview();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						dialogDismiss();
						Log.e(TAG, "22服务器连接失败!"+t.toString()+"###"+strMsg);
						Util.displayToast(SelectFxqLcActivity.this, R.string.netNull);
						setListview();
					}
				});
	}
	
	public void setListview(){
		List<Licha> ls=new ArrayList<Licha>();
		fxqGdlcAdapterNew=new FxqGdlcAdapterNew(SelectFxqLcActivity.this,ls,listView);
		listView.setAdapter(fxqGdlcAdapterNew);
	}
	
	public void dialogDismiss(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		// Request and result code 6 match what SelectDataActivity returns in flag 6 mode. Only the
		// name is copied, so the returned Licha keeps default id, price and image.
		if(6==requestCode&&6==resultCode){
			Dataa dataa=(Dataa) data.getExtras().getSerializable("data");
			Licha licha=new Licha();
			licha.setName(dataa.getShortName());
			Intent intent=new Intent();
			intent.putExtra("data", licha);
			setResult(12, intent);
			SelectFxqLcActivity.this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
