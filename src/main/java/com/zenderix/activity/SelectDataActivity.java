/*
 * Shows a pick list whose source and filter depend on the integer extra "flag". For flags 1 to 5
 * it parses a JSON string passed in the "data" extra. For flag 6 it fetches products for a
 * categoryId from the server. Each mode turns the JSON "list" array into Dataa rows for
 * SelectDataAdapter. A tapped row goes back to the caller as the "data" extra, with a result code
 * equal to the flag, and the activity then finishes.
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
import com.zenderix.adapter.SelectDataAdapter;
import com.zenderix.bean.Dataa;
import com.zenderix.bean.Shiduan;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 选择列表（活动、区域、人数、菜系、人均消费、礼茶）
 */
public class SelectDataActivity extends Activity {
	private static final String TAG = "SelectDataActivity";
	ListView listView;
	List<Shiduan> lisAndTexts;
	/**
	 * Raw JSON from the "data" extra; it is parsed only for flags 1 to 5, and flag 6 ignores it.
	 */
	private String str_respons="";
	SelectDataAdapter selectDataAdapter=null;
	/**
	 * Mode selector from the "flag" extra, -1 when absent; -1 matches no branch anywhere, so no
	 * adapter is set and taps return nothing.
	 */
	private int i_flag=-1;
	/**
	 * Business code from the "hdcode" extra; initView reads it only for flags 3 and 4, so it stays
	 * 0 otherwise.
	 */
	private int i_hd_code=0;
	/**
	 * Loading dialog, created only on the flag 6 network path; it stays null for flags 1 to 5.
	 */
	private Dialog dialog=null;
	/**
	 * Filled only when flag is 6 and sent as the request's categoryId.
	 */
	private String categoryId="";
	
	private  TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectdata);
		str_respons=getIntent().getStringExtra("data");
		Log.i(TAG, "respons:"+str_respons);
		i_flag=getIntent().getIntExtra("flag",-1);
		if(i_flag==6){
			categoryId=getIntent().getStringExtra("categoryId");
		}
		// initView must run first: initTcqData needs listView, and flags 3 and 4 filter on the
		// i_hd_code that initView reads.
		initView();
		initTcqData();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every list handed to SelectDataAdapter here holds Dataa, so the row is cast back
				// to that type.
				Dataa dataa = (Dataa)parent.getItemAtPosition(position);
				// i_flag holds one value, so at most one branch runs. Each branch returns the row
				// with the flag as result code, for example flag 4 gives setResult(4). Any other
				// flag leaves the activity open.
				if(i_flag==1){
					Intent intent = new Intent();
					intent.putExtra("data", dataa);
					setResult(1, intent);
					SelectDataActivity.this.finish();
				}else if(i_flag==2){
					Intent intent = new Intent();
					intent.putExtra("data", dataa);
					setResult(2, intent);
					SelectDataActivity.this.finish();
				} if(i_flag==3){
					Intent intent = new Intent();
					intent.putExtra("data", dataa);
					setResult(3, intent);
					SelectDataActivity.this.finish();
				} if(i_flag==4){
					Intent intent = new Intent();
					intent.putExtra("data", dataa);
					setResult(4, intent);
					SelectDataActivity.this.finish();
				} if(i_flag==5){
					Intent intent = new Intent();
					intent.putExtra("data", dataa);
					setResult(5, intent);
					SelectDataActivity.this.finish();
				} if(i_flag==6){
					Intent intent = new Intent();
					intent.putExtra("data", dataa);
					setResult(6, intent);
					SelectDataActivity.this.finish();
				} 
			}
		});
	}

	/**
	 * Finishes without setResult, so the caller receives RESULT_CANCELED and no data.
	 */
	public void BackClick(View v) {
		finish();
	}

	/**
	 * Sets the title for flags 1 to 5; flag 6 keeps the layout's title text.
	 */
	protected void initView() {
		tv_title=(TextView) this.findViewById(R.id.select_data_title);
		listView=(ListView) this.findViewById(R.id.select_data_listview);
		if(i_flag==1){
			tv_title.setText("选择活动");
		}else if(i_flag==2){
			tv_title.setText("选择区域");
		}else if(i_flag==3){
			tv_title.setText("选择人数");
			i_hd_code=getIntent().getIntExtra("hdcode",0);
		}else if(i_flag==4){
			tv_title.setText("选择菜系");
			i_hd_code=getIntent().getIntExtra("hdcode",0);
		}else if(i_flag==5){
			tv_title.setText("选择人均消费");
		} 
	}
	
	/**
	 * Flags 1 to 5 follow one pattern: parse, require status 200, filter "list", then bind a new
	 * adapter. Another status toasts the server message and binds an empty list. A JSONException
	 * toasts a format error and also binds an empty list.
	 */
	public void initTcqData() {
		if(i_flag==1){
			try {
				JSONObject obj_top=new JSONObject(str_respons);
				int i_status=obj_top.optInt("status");
				String str_message=obj_top.optString("message");
				if(i_status==200){
					JSONArray arr_list=obj_top.optJSONArray("list");
					List<Dataa> ls=new ArrayList<Dataa>();
					listView.setVisibility(View.VISIBLE);
					for(int i=0;i<arr_list.length();i++){
						JSONObject obj_erji=arr_list.getJSONObject(i);
						
						Dataa data=new Dataa();
						// getInt, unlike optInt, throws when "level" is missing or not numeric.
						// One bad entry therefore sends the whole parse to the catch and empties
						// the list.
						int i_level=obj_erji.getInt("level");
						// Flag 1 keeps only level 1 entries and stores the entry's "business"
						// value as the row id.
						if(i_level==1){
							data.setShortName(obj_erji.optString("name"));   //名称
							data.setCode(obj_erji.optInt("code"));
							data.setId(obj_erji.optInt("business"));
							ls.add(data);
						}
					}
					selectDataAdapter=new SelectDataAdapter(SelectDataActivity.this,ls,listView);
					listView.setAdapter(selectDataAdapter);
				}else{
					Util.displayToast(SelectDataActivity.this, str_message);
					setListview();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Util.displayToast(SelectDataActivity.this, "数据格式有误!");
				setListview();
			}
		}else if(i_flag==2){
			try {
				JSONObject obj_top=new JSONObject(str_respons);
				int i_status=obj_top.optInt("status");
				String str_message=obj_top.optString("message");
				if(i_status==200){
					JSONArray arr_list=obj_top.optJSONArray("list");
					List<Dataa> ls=new ArrayList<Dataa>();
					listView.setVisibility(View.VISIBLE);
					for(int i=0;i<arr_list.length();i++){
						JSONObject obj_erji=arr_list.getJSONObject(i);
						
						Dataa data=new Dataa();
						// optInt gives 0 for a missing level, so such an entry is skipped rather
						// than failing the parse. Only level 3 entries are kept, labelled from
						// "shortName" rather than "name".
						int i_level=obj_erji.optInt("level");
						if(3==i_level){
							data.setShortName(obj_erji.optString("shortName"));   //shortName
							data.setCode(obj_erji.optInt("code"));
							ls.add(data);
						}
					}
					selectDataAdapter=new SelectDataAdapter(SelectDataActivity.this,ls,listView);
					listView.setAdapter(selectDataAdapter);
				}else{
					Util.displayToast(SelectDataActivity.this, str_message);
					setListview();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Util.displayToast(SelectDataActivity.this, "数据格式有误!");
				setListview();
			}
		}else if(i_flag==3){
			try {
				JSONObject obj_top=new JSONObject(str_respons);
				int i_status=obj_top.optInt("status");
				String str_message=obj_top.optString("message");
				if(i_status==200){
					JSONArray arr_list=obj_top.optJSONArray("list");
					List<Dataa> ls=new ArrayList<Dataa>();
					listView.setVisibility(View.VISIBLE);
					for(int i=0;i<arr_list.length();i++){
						JSONObject obj_erji=arr_list.getJSONObject(i);
						
						Dataa data=new Dataa();
						// Flag 3 keeps entries whose business equals i_hd_code, or is 0 for every
						// code. With hdcode 2, entries with business 2 and 0 are kept and business
						// 1 is dropped. A missing "business" throws and empties the list.
						int business=obj_erji.getInt("business");
						Log.i(TAG, "business:"+business+",i_hd_code:"+i_hd_code);
						if(business==i_hd_code||business==0){
							data.setShortName(obj_erji.optString("name"));   //名称
							data.setCode(obj_erji.optInt("code"));
							ls.add(data);
						}
					}
					selectDataAdapter=new SelectDataAdapter(SelectDataActivity.this,ls,listView);
					listView.setAdapter(selectDataAdapter);
				}else{
					Util.displayToast(SelectDataActivity.this, str_message);
					setListview();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Util.displayToast(SelectDataActivity.this, "数据格式有误!");
				setListview();
			}
		}else if(i_flag==4){
			try {
				JSONObject obj_top=new JSONObject(str_respons);
				int i_status=obj_top.optInt("status");
				String str_message=obj_top.optString("message");
				if(i_status==200){
					JSONArray arr_list=obj_top.optJSONArray("list");
					List<Dataa> ls=new ArrayList<Dataa>();
					listView.setVisibility(View.VISIBLE);
					for(int i=0;i<arr_list.length();i++){
						JSONObject obj_erji=arr_list.getJSONObject(i);
						
						Dataa data=new Dataa();
						int i_level=obj_erji.getInt("level");
						int bus=obj_erji.getInt("business");
						Log.i(TAG, "level:"+i_level+",business:"+bus+",i_hd_code:"+i_hd_code);
						// Flag 4 requires level 2 and an exact business match, with no 0 wildcard.
						// With hdcode 2, an entry with level 2 and business 0 is dropped.
						if(i_level==2&&bus==i_hd_code){
							data.setShortName(obj_erji.optString("name"));   //名称
							data.setCode(obj_erji.optInt("code"));
							ls.add(data);
						}
					}
					selectDataAdapter=new SelectDataAdapter(SelectDataActivity.this,ls,listView);
					listView.setAdapter(selectDataAdapter);
				}else{
					Util.displayToast(SelectDataActivity.this, str_message);
					setListview();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Util.displayToast(SelectDataActivity.this, "数据格式有误!");
				setListview();
			}
		}else if(i_flag==5){
			try {
				JSONObject obj_top=new JSONObject(str_respons);
				int i_status=obj_top.optInt("status");
				String str_message=obj_top.optString("message");
				if(i_status==200){
					JSONArray arr_list=obj_top.optJSONArray("list");
					List<Dataa> ls=new ArrayList<Dataa>();
					listView.setVisibility(View.VISIBLE);
					for(int i=0;i<arr_list.length();i++){
						JSONObject obj_erji=arr_list.getJSONObject(i);
						
						Dataa data=new Dataa();
						// Flag 5 keeps every entry unfiltered and stores its spend range; optInt
						// turns a missing bound into 0, and the code is left unset.
						data.setShortName(obj_erji.optString("name"));   //名称
						data.setSpendStart(obj_erji.optInt("spendStart"));   //区间最小
						data.setSpendEnd(obj_erji.optInt("spendEnd"));   //区间最大
						ls.add(data);
					}
					selectDataAdapter=new SelectDataAdapter(SelectDataActivity.this,ls,listView);
					listView.setAdapter(selectDataAdapter);
				}else{
					Util.displayToast(SelectDataActivity.this, str_message);
					setListview();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Util.displayToast(SelectDataActivity.this, "数据格式有误!");
				setListview();
			}
		}else if(i_flag==6){
			// Flag 6 is asynchronous, so the list stays without an adapter until the response
			// arrives.
			initLcData(categoryId);
		}
	}
	
	/**
	 * Requests the first page of up to 100 products in the category. Every callback path dismisses
	 * the loading dialog.
	 */
	public void initLcData(String categoryId) {
		dialog=Util.createLoadingDialog(SelectDataActivity.this,"请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("categoryId", categoryId);
		params.put("pageNo", "1");
		params.put("pageSize", "100");
		// A non-200 status keeps the activity open with an empty list. A JSON error or a network
		// failure finishes it after the toast, unlike flags 1 to 5.
		chlient.chlientPost("https://api.teashop.example//api/product/list", params,
				SelectDataActivity.this, new AsyncHttpResponseHandler() {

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
								List<Dataa> ls=new ArrayList<Dataa>();
								for (int i = 0; i < arr_list.length(); i++) {
									JSONObject obj_yuyue = arr_list
											.getJSONObject(i);
									
									Dataa data=new Dataa();
									data.setShortName(obj_yuyue.optString("name"));   //名称
									// The product "id" is stored as the row code, so the caller
									// reads the product id through getCode.
									data.setCode(obj_yuyue.optInt("id"));
									ls.add(data);
								}
								selectDataAdapter=new SelectDataAdapter(SelectDataActivity.this,ls,listView);
								listView.setAdapter(selectDataAdapter);
							} else {
								// 返回失败信息
								dialogDismiss();
								Util.displayToast(SelectDataActivity.this, str_message);
								setListview();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(SelectDataActivity.this, "数据格式有误!");
							dialogDismiss();
							finish();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						dialogDismiss();
						Log.e(TAG, "22服务器连接失败!"+t.toString()+"###"+strMsg);
						Util.displayToast(SelectDataActivity.this, R.string.netNull);
						finish();
					}
				});
	}
	
	/**
	 * Replaces the current adapter with one over a new empty list, so no earlier rows stay on
	 * screen.
	 */
	public void setListview(){
		List<Dataa> ls=new ArrayList<Dataa>();
		selectDataAdapter=new SelectDataAdapter(SelectDataActivity.this,ls,listView);
		listView.setAdapter(selectDataAdapter);
	}
	
	/**
	 * The null check covers flags 1 to 5, which never create a dialog. The isShowing check makes
	 * repeated calls harmless, as in onSuccess, which calls this twice.
	 */
	public void dialogDismiss(){
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	/**
	 * Only logs the codes; this activity does not act on any child result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
