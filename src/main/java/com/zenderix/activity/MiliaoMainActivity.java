/*
 * Shows the user's contact list fetched from the server. The list can be narrowed by one of four
 * category buttons or by a text search. When the activity is started with the extra "flag" set to
 * false, tapping an entry returns it to the caller. initData posts once and caches the raw reply
 * in str_response. Every tab tap and search then re-parses that cached string through fl_data,
 * which builds a new adapter each time. No further network call is made. The shared loading dialog
 * lives in a field so the asynchronous callbacks can close it through dialogDismiss.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.gms.request.chlient;
import com.zenderix.adapter.MiliaoMainListAdapter;
import com.zenderix.bean.Miliao;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiliaoMainActivity extends Activity {
	private ListView listView;
	private static final String TAG="MiliaoMainActivity";
	private Button btn_1,btn_2,btn_3,btn_4;
	private EditText et_sousuo;
	private Dialog dialog = null;
	/**
	 * Replaced with a fresh adapter on every fl_data call, including the empty-list case for a
	 * non-200 status.
	 */
	MiliaoMainListAdapter miliaoMainListAdapter=null;
	/**
	 * Last successful raw reply, kept for re-filtering. It stays empty until initData succeeds, so
	 * tab taps before then change only the button colours.
	 */
	private String str_response = "";
	/**
	 * Picker mode switch: false makes an item tap return that item and finish, while true makes
	 * item taps do nothing.
	 */
	boolean flag=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_miliao_main);
		// A missing extra reads as true, so the screen opens in browse mode unless the caller asks
		// otherwise.
		flag=getIntent().getBooleanExtra("flag", true);
		initView();
		initData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v,int position, long arg3) {
		       Miliao miliao=(Miliao) arg0.getItemAtPosition(position);
		        if(!flag){
		        	Intent intent=new Intent();
			        // putExtra only accepts an object here if Miliao is Serializable or
			        // Parcelable, and the caller reads it back under the key "miliao".
			        intent.putExtra("miliao", miliao);
			        // The caller tells this reply apart by result code 10.
			        setResult(10, intent);
			        finish();
		        }
			}
		});
		
	}
	
	/**添加************************************************************************************************************************/
	public void AddClick(View v){
		  Intent it=new Intent(this, AddTongxunluActivity.class);
		   // Started without a request code, so nothing comes back to onActivityResult from that
		   // screen.
		   startActivity(it);
		
	}
	/**返回************************************************************************************************************************/
		public void BackClick(View v){
			finish();
		}
		/**btn1_1************************************************************************************************************************/
		public void btn1Click(View v){
			// The pressed button gets the fjk_zi background and white text, and the other three
			// get fjk_bkz and main_title_bg. The other button handlers follow the same pattern.
			btn_1.setBackgroundResource(R.drawable.fjk_zi);
			btn_2.setBackgroundResource(R.drawable.fjk_bkz);
			btn_3.setBackgroundResource(R.drawable.fjk_bkz);
			btn_4.setBackgroundResource(R.drawable.fjk_bkz);
			btn_1.setTextColor(this.getBaseContext().getResources().getColor(R.color.white));
			btn_2.setTextColor(this.getBaseContext().getResources().getColor(R.color.main_title_bg));
			btn_3.setTextColor(this.getBaseContext().getResources().getColor(R.color.main_title_bg));
			btn_4.setTextColor(this.getBaseContext().getResources().getColor(R.color.main_title_bg));
			// Category id 0 shows every entry.
			fl_data(str_response,0);
		}
		
		/**btn1_2************************************************************************************************************************/
		
		public void btn2Click(View v){
			btn_1.setBackgroundResource(R.drawable.fjk_bkz);
			btn_2.setBackgroundResource(R.drawable.fjk_zi);
			btn_3.setBackgroundResource(R.drawable.fjk_bkz);
			btn_4.setBackgroundResource(R.drawable.fjk_bkz);
			btn_1.setTextColor(this.getBaseContext().getResources().getColor(R.color.main_title_bg));
			btn_2.setTextColor(this.getBaseContext().getResources().getColor(R.color.white));
			btn_3.setTextColor(this.getBaseContext().getResources().getColor(R.color.main_title_bg));
			btn_4.setTextColor(this.getBaseContext().getResources().getColor(R.color.main_title_bg));
			// The second button filters on category 3, not 2, so button order does not match
			// category order: buttons 1 to 4 map to ids 0, 3, 2, 1.
			fl_data(str_response,3);
		}
		
		/**btn1_3************************************************************************************************************************/
		
		public void btn3Click(View v){
			btn_1.setBackgroundResource(R.drawable.fjk_bkz);
			btn_2.setBackgroundResource(R.drawable.fjk_bkz);
			btn_3.setBackgroundResource(R.drawable.fjk_zi);
			btn_4.setBackgroundResource(R.drawable.fjk_bkz);
			btn_1.setTextColor(this.getBaseContext().getResources().getColor(R.color.main_title_bg));
			btn_2.setTextColor(this.getBaseContext().getResources().getColor(R.color.main_title_bg));
			btn_3.setTextColor(this.getBaseContext().getResources().getColor(R.color.white));
			btn_4.setTextColor(this.getBaseContext().getResources().getColor(R.color.main_title_bg));
			fl_data(str_response,2);
		}
		
		/**btn1_4************************************************************************************************************************/
		
		public void btn4Click(View v){
			btn_1.setBackgroundResource(R.drawable.fjk_bkz);
			btn_2.setBackgroundResource(R.drawable.fjk_bkz);
			btn_3.setBackgroundResource(R.drawable.fjk_bkz);
			btn_4.setBackgroundResource(R.drawable.fjk_zi);
			btn_1.setTextColor(this.getBaseContext().getResources().getColor(R.color.main_title_bg));
			btn_2.setTextColor(this.getBaseContext().getResources().getColor(R.color.main_title_bg));
			btn_3.setTextColor(this.getBaseContext().getResources().getColor(R.color.main_title_bg));
			btn_4.setTextColor(this.getBaseContext().getResources().getColor(R.color.white));
			fl_data(str_response,1);
		}
		
		/*********************获取通讯录列表****************************************************************************************/
		public  void initData(){
			// Stored in the field so the callbacks below can close it through dialogDismiss.
			dialog=Util.createLoadingDialog(this, "请稍候。。。");
			dialog.show();
			RequestParams params=new RequestParams();
			chlient.chlientPost("https://api.service.example//api/imrelation/list", params, this,
					new AsyncHttpResponseHandler(){
					public void onSuccess(String response) {
						Log.i(TAG, "通讯录返回返回："+response);
						// Cached before parsing so later tab and search taps can re-filter without
						// another request.
						str_response=response;
						// fl_data dismisses again on a 200 status, which is harmless because
						// dialogDismiss checks isShowing first.
						dialogDismiss();
						fl_data(response,0);
						
					}
					// On failure str_response keeps its old value, so tabs and search keep working
					// on whatever was loaded before, or do nothing if nothing was.
					public void onFailure(Throwable error,String content) {
						dialogDismiss();
						Log.e(TAG, "22服务器连接失败!"+error.toString()+"###"+content);
						Util.displayToast(MiliaoMainActivity.this, R.string.netNull);
					}
				});
	  }
	/**
	 * Parses a list response and rebuilds the list adapter. id 0 keeps every entry. Any other id
	 * keeps only entries whose "category" equals it; a missing category reads as 0, so that entry
	 * shows only under id 0. An empty response string is ignored, leaving the list and dialog as
	 * they were. A non-empty key keeps only entries whose name or chatAccount contains it.
	 */
	public void fl_data(String response,int id){
		// An empty key matches every string under String.contains, so this overload applies only
		// the category filter.
		fl_data(response,id,"");
	}
	public void fl_data(String response,int id,String key){
		try {
			if(!response.equals("")){
				JSONObject jsonObjectall=new JSONObject(response);
				// optString turns a numeric status into text, so both 200 and "200" in the JSON
				// compare equal to "200".
				String status=jsonObjectall.optString("status");
				String message=jsonObjectall.optString("message");
				if("200".equals(status)){
					dialogDismiss();
					JSONArray jsonArray=jsonObjectall.optJSONArray("data");
					List<Miliao> list=new ArrayList<Miliao>();
					// Re-shows the list in case an earlier non-200 reply hid it.
					listView.setVisibility(View.VISIBLE);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						Miliao miliao=null;
						int category=jsonObject.optInt("category");
						// The match is case-sensitive and checks only name and chatAccount. For
						// example, key "li" keeps name "Ali" but drops "ALI" unless its
						// chatAccount contains "li".
						if(!jsonObject.optString("name").contains(key)&&!jsonObject.optString("chatAccount").contains(key)){
							continue;
						}
						// Both branches build the same Miliao from the same fields; only the
						// condition for adding differs.
						if(id==0){
							miliao=new Miliao();
							miliao.setId(jsonObject.optInt("id"));
							miliao.setOwnerId(jsonObject.optInt("ownerId"));
							miliao.setFriendId(jsonObject.optInt("friendId"));
							miliao.setCategory(jsonObject.optInt("category"));
							miliao.setImage(jsonObject.optString("image"));
							miliao.setName(jsonObject.optString("name"));
							miliao.setSecretary(jsonObject.optBoolean("secretary"));
							miliao.setPhone(jsonObject.optString("phone"));
							miliao.setChatAccount(jsonObject.optString("chatAccount"));
							list.add(miliao);
						}else if(id==category){
							miliao=new Miliao();
							miliao.setId(jsonObject.optInt("id"));
							miliao.setOwnerId(jsonObject.optInt("ownerId"));
							miliao.setFriendId(jsonObject.optInt("friendId"));
							miliao.setCategory(jsonObject.optInt("category"));
							miliao.setImage(jsonObject.optString("image"));
							miliao.setName(jsonObject.optString("name"));
							miliao.setSecretary(jsonObject.optBoolean("secretary"));
							miliao.setPhone(jsonObject.optString("phone"));
							miliao.setChatAccount(jsonObject.optString("chatAccount"));
							list.add(miliao);
						}
					}
					miliaoMainListAdapter=new MiliaoMainListAdapter(MiliaoMainActivity.this,list,listView,false);
					listView.setAdapter(miliaoMainListAdapter);
				}else{
					dialogDismiss();
					Util.displayToast(MiliaoMainActivity.this, message);
					listView.setVisibility(View.GONE);
					List<Miliao> list=new ArrayList<Miliao>();
					miliaoMainListAdapter=new MiliaoMainListAdapter(MiliaoMainActivity.this,list,listView,false);
					listView.setAdapter(miliaoMainListAdapter);
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Util.displayToast(MiliaoMainActivity.this, "数据格式有误!");
			dialogDismiss();
		}
	}
	  /**
	   * Must run before initData and before the item listener is attached, since both use
	   * listView.
	   */
	  public void initView(){
		    listView=(ListView) findViewById(R.id.miliao_main_listview);
			
			btn_1=(Button) findViewById(R.id.miliao_main_btn1);
			btn_2=(Button) findViewById(R.id.miliao_main_btn2);
			btn_3=(Button) findViewById(R.id.miliao_main_btn3);
			btn_4=(Button) findViewById(R.id.miliao_main_btn4);
			
			et_sousuo=(EditText) findViewById(R.id.miliao_main_et_sousuo);
		}
	  
	  /**
	   * Returns false and shows a toast when the search text is empty after trimming.
	   */
	  public boolean checkNull(){
			boolean b=true;
			if(et_sousuo.getText().toString().trim().equals("")){
				Util.displayToast(this,"请输入搜索条件");
				b=false;
			}
			return b;
			
		}
	  /**搜索************************************************************************************************************************/
		public void SousuoClick(View v){
			if(checkNull()){
				// Always searches with category id 0, so the search covers all categories whatever
				// tab is highlighted, and the tab colours are not changed.
				fl_data(str_response,0,et_sousuo.getText().toString().trim());
			}
	  }
		 @Override  
		 protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	            Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);  
	            super.onActivityResult(requestCode, resultCode, data);  
	      }
		 /**
		  * Safe to call repeatedly or before any dialog exists, because of the null and isShowing
		  * checks.
		  */
		 public void dialogDismiss(){
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
		}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
