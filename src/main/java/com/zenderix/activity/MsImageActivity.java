/*
 * Lists gift products from the server in a grid and lets the user send one as a paid reward to the
 * secretary named by the launching intent. The flow runs onCreate, initData, setGridView, then an
 * item tap calls zsLw, which asks for a payment password, and confirming calls payPost. A
 * successful payment returns the gift code under "image" with result code 401 and closes the
 * screen. A server-side refusal only shows the message, so the user can pick again. The field
 * dialog holds the loading indicator used by the network calls.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gms.request.chlient;
import com.zenderix.bean.IdAndText;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.ReadImageFromAssets;
import com.zenderix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsImageActivity extends Activity {
	private static final String TAG="MsImageActivity";
	private Dialog dialog = null;
	/**
	 * Read from the launching intent's extras in onCreate and sent as secretaryId with every
	 * reward.
	 */
	private String secretaryId="";
	GridView gridView;
	/**
	 * Filled by initData on a 200 status and read by the grid adapter. It is null until then.
	 */
	List<IdAndText> lisAndTexts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ms_image);
		Bundle bundle=getIntent().getExtras();
		// The caller must put secretaryId in the intent extras, because getExtras is read without
		// a null check.
		secretaryId=bundle.getString("secretaryId");
		initView();
		initData();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v,int position, long arg3) {
				final IdAndText idAndText=(IdAndText) arg0.getItemAtPosition(position);
				// The gift's price is sent as the fee and its code as the gift, both as text. For
				// example, price 50 and code 3 become "50" and "3".
				zsLw(secretaryId, idAndText.getLeval()+"", idAndText.getCode()+"");
			}
		});
	}
	
	public void zsLw(final String userId,final String fee,final String gift){
		// A local Dialog that shadows the field, so cancelling it leaves the loading-dialog field
		// untouched.
		final  Dialog dialog = new Dialog(MsImageActivity.this, R.style.ImageTishi);
		dialog.setContentView(R.layout.pay_dialog);
		final EditText editText = (EditText)dialog.findViewById(R.id.custem_dialog_et_text);
		Button custem_dialog_confirm = (Button)dialog.findViewById(R.id.custem_dialog_confirm);
		Button custem_dialog_cancel = (Button)dialog.findViewById(R.id.custem_dialog_cancel);
		custem_dialog_confirm.setOnClickListener(new android.view.View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			String strPwd = editText.getText().toString().trim();
			// An empty trimmed password keeps the dialog open and shows a toast instead of
			// posting.
			if(strPwd.length() != 0){
			    // The password dialog is closed before payPost shows the loading dialog, so only
			    // one is on screen.
			    dialog.cancel();
			    payPost(userId,strPwd,fee,gift);
			}else{
				Util.displayToast(MsImageActivity.this, "请输入支付密码！");
			}
		    }
		});
		dialog.show();
		custem_dialog_cancel.setOnClickListener(new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.cancel();
		}
	   });
	}
	/**支付打赏**************************************************************************************************************************/
	
	public void payPost(String userId,String pwd,String secretaryCurrency,String gift){
		// Stored in the field so both callbacks can close it through dialogDismiss.
		dialog=Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params=new RequestParams();
		params.put("secretaryId", userId);
		params.put("category", "20");
		params.put("gift", gift);
		params.put("secretaryCurrency", secretaryCurrency);
		params.put("password", pwd);
		Log.i(TAG, "secretaryId:"+userId);
		Log.i(TAG, "gift:"+gift);
		Log.i(TAG, "secretaryCurrency:"+secretaryCurrency);
		chlient.chlientPost("https://api.service.example//api/reward/add", params, this,
				new AsyncHttpResponseHandler(){
				public void onSuccess(String response) {
					Log.i(TAG, "find："+response);
					dialogDismiss();
					try
					{
						JSONObject jsonObject=new JSONObject(response);
						// optInt also parses a text status, so "200" and 200 both match.
						int status=jsonObject.optInt("status");
						String message=jsonObject.optString("message");
						if(200==status){
							JSONObject jsonObject1=jsonObject.optJSONObject("data");
							// The gift code is read back from the reply's data object and returned
							// as text, for example 3 becomes "3".
							String image=jsonObject1.optInt("gift")+"";
							Intent it=new Intent();
							it.putExtra("image", image);
							// The caller identifies a completed reward by result code 401.
							setResult(401, it);
							finish();
						}else{
							Util.displayToast(MsImageActivity.this, message);
						}
					}catch(JSONException e){
						Log.e(TAG, "@@@"+e.toString());
						Util.displayToast(MsImageActivity.this, "数据格式有误！");
					}
				}
				public void onFailure(Throwable error,String content) {
					Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
					dialogDismiss();
					Util.displayToast(MsImageActivity.this, R.string.netNull);
				}
			});
	}
/*******返回**********************************************************************/	
	public void BackClick(View v){
		finish();
	}
	

    /*********选择图片****************************************************************************************************************************/
	public void AddClick(View v){
		 Intent it=new Intent(this, SelectImgActivity.class);
	     // The picker's reply arrives in onActivityResult with request code 33.
	     startActivityForResult(it, 33);
	    
    }
 	
	protected void initView() {
		gridView=(GridView) findViewById(R.id.ms_image_gridview);
	}
	public  void initData(){
		dialog=Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		RequestParams params=new RequestParams();
		chlient.chlientPost("https://api.service.example//api/giftproduct/list", params, this,
				new AsyncHttpResponseHandler(){
				public void onSuccess(String response) {
					dialogDismiss();
					Log.i(TAG, "返回："+response);
					try
					{
						JSONObject jsonObject=new JSONObject(response);
						int status=jsonObject.optInt("status");
						String message=jsonObject.optString("message");
						if(200==status){
							lisAndTexts=new ArrayList<IdAndText>();
						    // Gift products come under the key "list", whereas the code in this
						    // activity reads no "data" array.
						    JSONArray jsonArray=jsonObject.optJSONArray("list");
						    for(int i=0;i<jsonArray.length();i++){
						    	JSONObject jsonObject1=jsonArray.getJSONObject(i);
						    	IdAndText lidAndText=new IdAndText();
						    	lidAndText.setCode(jsonObject1.optInt("code"));
						    	lidAndText.setStr1(jsonObject1.optString("name"));
						    	lidAndText.setStr2(jsonObject1.optString("description"));
						    	// The price is stored as leval, which both the grid label and the
						    	// tap handler read.
						    	lidAndText.setLeval(jsonObject1.optInt("price"));
						    	lisAndTexts.add(lidAndText);
						    }
						    setGridView();
						}else{
							Util.displayToast(MsImageActivity.this, message);
							dialogDismiss();
						}
					}catch(JSONException e){
						e.printStackTrace();
						Util.displayToast(MsImageActivity.this, "数据格式有误!");
						dialogDismiss();
					}
					
				}
				public void onFailure(Throwable error,String content) {
					dialogDismiss();
					Log.e(TAG, "服务器连接失败!"+error.toString()+"###"+content);
					Util.displayToast(MsImageActivity.this, R.string.netNull);
					// A network failure closes the screen, whereas a non-200 status leaves it open
					// with a toast.
					finish();
				}
			});
	}
	
	 @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
           Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
           super.onActivityResult(requestCode, resultCode, data);
     }

	public void dialogDismiss(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	
	private void setGridView() {
		gridView.setHorizontalSpacing(10);
		gridView.setVerticalSpacing(10);
		// A new adapter is built over the current lisAndTexts each time a list arrives.
		GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), lisAndTexts);
		gridView.setAdapter(adapter);
	}
	public class GridViewAdapter extends BaseAdapter {
		List<IdAndText> list;
		Context context;
		public GridViewAdapter(Context _context, List<IdAndText> _list) {
			list = _list;
			context = _context;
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
			// The row position is used as the id, since gifts carry no other numeric id in this
			// adapter.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			// Inflates a new view on every call because convertView is ignored.
			View v = layoutInflater.inflate(R.layout.item_ms_image, null);
			ImageView image = (ImageView) v.findViewById(R.id.item_ms_image);
			TextView tv = (TextView) v.findViewById(R.id.item_ms_tv);
			final IdAndText idAndText = list.get(position);
			// The asset path is built from the gift code, for example code 3 loads
			// "liwu/gift3_img.png".
			image.setImageBitmap(ReadImageFromAssets.getFromAssetsImag("liwu/gift"+idAndText.getCode()+"_img.png", MsImageActivity.this));
			// The label is the price followed by a fixed unit suffix.
			tv.setText(idAndText.getLeval()+"秘币");
			return v;
		}
	}
}
