/*
 * Lets the user pick one time slot from a server list and hands the choice back through static
 * fields rather than through the result intent. onCreate builds the grid view and fires
 * initDbfData, which shows a loading dialog, posts with business=10 and turns each entry of "list"
 * into a Shiduan. setDbfGridView then binds that list to a GridViewAdapter. A tap records the
 * item's name and code in CansTantString and its id in i_selected_id, and repaints the highlight.
 * QuedingClick returns result code 11 with an empty Intent, so a caller must read the chosen slot
 * from CansTantString.
 */
package com.zenderix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.gms.request.chlient;
import com.zenderix.bean.Shiduan;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.CansTantString;
import com.zenderix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsfwShiduanActivity extends Activity {
	private static final String TAG = "CityActivity";

	private Dialog dialog = null;
	/**
	 * Id of the highlighted slot, or -1 for none; getView compares each item's id with it so
	 * highlighting survives when the grid rebuilds its views.
	 */
	private int i_selected_id=-1;
	GridView gridView;
	GridViewAdapter adapter2 = null;
	List<Shiduan> lisAndTexts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_shiduan);
		initView();
		initDbfData();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Log.i(TAG, "Position:" + position);// 打印GridView的position
				Shiduan item;
				item = (Shiduan) parent.getItemAtPosition(position);
				// The selection lives only in these static fields; the Intent sent back by
				// QuedingClick carries nothing.
				CansTantString.DBFSJ = item.getName();
				CansTantString.DBFSJcode = item.getCode();
				i_selected_id = item.getId();
				// Only the currently attached children are reset here; rows created later get
				// their colour from getView via i_selected_id.
				for(int i=0;i<parent.getChildCount();i++){
					parent.getChildAt(i).setBackgroundResource(R.color.mywd_yms);
				}
				view.setBackgroundResource(R.color.main_ml);
			}

		});
	}
	
	
	/**
	 * Resets the shared selection to its empty state: name "", code 0, id -1, and un-highlights
	 * every visible cell.
	 */
	public void ClearClick(View v) {
		CansTantString.DBFSJ = "";
		CansTantString.DBFSJcode = 0;
		i_selected_id = -1;
		for(int i=0;i<gridView.getChildCount();i++){
			gridView.getChildAt(i).setBackgroundResource(R.color.mywd_yms);
		}
	}

	/**
	 * Returns code 11 even if nothing was selected; the caller then finds whatever CansTantString
	 * held before, possibly the cleared values.
	 */
	public void QuedingClick(View v) {
		MsfwShiduanActivity.this.setResult(11,
				new Intent());
		MsfwShiduanActivity.this.finish();
	}
	public void BackClick(View v) {
		MsfwShiduanActivity.this.finish();
	}
	
	protected void initView() {
		gridView = (GridView) findViewById(R.id.select_shiduan_dbf_gridview);
	}

	public void initDbfData() {
		// The dialog is shown before the request and dismissed in every callback path through
		// dialogDismiss.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("business", "10");
		chlient.chlientPost("https://api.app.example//api/shophour/list", params, this,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				dialogDismiss();
				Log.i(TAG, "dbf返回：" + content);
				JSONObject json;
				try {
					json = new JSONObject(content);
					// optInt yields 0 when "status" is absent, which takes the else branch: toast
					// the server message and close.
					int status = json.optInt("status");
					String message = json.optString("message");
					if (status == 200) {
						// Each success replaces the list wholesale; missing fields fall back to
						// opt defaults, e.g. no "code" gives 0 and no "value" gives NaN.
						lisAndTexts = new ArrayList<Shiduan>();
						JSONArray jsonArray = json.optJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							Shiduan shiduan = new Shiduan();
							shiduan.setName(jsonObj.optString("name"));
							shiduan.setId(jsonObj.optInt("id"));
							shiduan.setValue(jsonObj.optDouble("value"));
							shiduan.setCode(jsonObj.optInt("code"));
							lisAndTexts.add(shiduan);
						}
						setDbfGridView();
					} else {
						Util.displayToast(MsfwShiduanActivity.this, message);
						dialogDismiss();
						MsfwShiduanActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(MsfwShiduanActivity.this, "数据格式有误!");
					dialogDismiss();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) { // 请求出错
				dialogDismiss();
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				Util.displayToast(MsfwShiduanActivity.this, R.string.netNull);
				MsfwShiduanActivity.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "requestCode:" + requestCode + "  resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Safe to call repeatedly: the else branch above dismisses twice, and the isShowing check
	 * makes the second call do nothing.
	 */
	public void dialogDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	private void setDbfGridView(){
		gridView.setHorizontalSpacing(10);//列与列之间的间距
		gridView.setVerticalSpacing(10);//行与行之间的间距
		// A new adapter over lisAndTexts is attached on each successful load.
		GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), lisAndTexts);
		gridView.setAdapter(adapter);
	}

	//时段gridview的适配器
	public class GridViewAdapter extends BaseAdapter {
		List<Shiduan> list;
		Context context;

		public GridViewAdapter(Context _context, List<Shiduan> _list) {
			super();
			this.list = _list;
			this.context = _context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id; selection matching uses Shiduan.getId instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is never reused, so each
			// returned view starts from the layout's defaults before its background is set below.
			View view  = LayoutInflater.from(context).inflate(R.layout.item_city, null);
			TextView tvCity = (TextView) view.findViewById(R.id.name);
			Shiduan shiduan = list.get(position);
			tvCity.setText(shiduan.getName());
			
			if(shiduan.getId()==i_selected_id){
				view.setBackgroundResource(R.color.main_ml);
			}else{
				view.setBackgroundResource(R.color.mywd_yms);
			}
			return view;
		}
	}

}
