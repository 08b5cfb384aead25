/*
 * Shows the signed-in user's profile centre. Each time the screen resumes, it posts to the
 * user-details endpoint and fills the avatar, name, balances, counts, coupon summary and
 * unpaid-order dot from the JSON reply. The same reply stores the staff contact details and the
 * wallet balance in fields, which the click handlers later read. Most click handlers open another
 * screen, or the shared web view with a fixed page address. A connection failure shows a toast and
 * closes the screen.
 */
package com.zenderix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.UserUtils;
import com.gms.request.chlient;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class PercenCenterActivity extends Activity{
	private static final String TAG = "PercenCenterActivity";
	private ImageView img,img_wfk;
	private TextView tv_nikename, tv_miliaohao,tv_my_yue, tv_qb_name,tv_my_jf,tv_my_scsj_count,tv_my_pj,tv_teas;
	private TextView tv_jb;//级别
	/**
	 * Assigned in onCreate; nothing in this class sets it back to null, so it keeps the most
	 * recently created instance.
	 */
	public static PercenCenterActivity instance = null;
	/**
	 * Loading dialog shared by initData and its callbacks; dialogDismiss copes with it being null
	 * or already hidden.
	 */
	private Dialog dialog = null;
	private TextView tv_my_msb;
	/**
	 * Purse balance from the last accepted reply, 0.0 until one arrives; MyQianbaoClick hands it
	 * to the wallet screen.
	 */
	private double d_yue = 0.0;
	/**
	 * Staff contact values from the last accepted reply, read by KfzxClick; they stay empty
	 * strings until data has loaded.
	 */
	private String userId = "",nickName="", acceptIssecretary="",acceptphoto="";
	private String phone = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		instance = this;
		setContentView(R.layout.activity_percen_center);
		initView();
		
	}
	
	/**
	 * Closes any loading dialog still open and opens a new one for each call. Called
	 * from onResume, so returning from any child screen refreshes the data.
	 */
	public void initData(){
	    
	    	dialogDismiss();
	    	dialog = Util.createLoadingDialog(PercenCenterActivity.this,"请稍候。。。");
	    	dialog.show();
	    	
	    	RequestParams params = new RequestParams();
	    	// Posts an empty parameter set; the reply is handled on the UI callbacks below.
	    	chlient.chlientPost("https://api.app.example//api/page/userDetails", params, PercenCenterActivity.this, new AsyncHttpResponseHandler() {
	    		
	    		@Override
	    		public void onSuccess(String response) {
	    		    Log.i(TAG, "mishu："+response);
	    			// Dismissing first closes the dialog on every path, including the JSON error
	    			// path.
	    			dialogDismiss();
	    			try {
	    				JSONObject json = new JSONObject(response);
			    		
			    		int status = json.optInt("status");
			    		String message = json.optString("message");
			    		// Any other status leaves every view and field as it was, with no message
			    		// shown.
			    		if(status == 200){
			    		    
			    		    JSONObject dataJsonObject = json.optJSONObject("data");
			    		    
			    		    JSONObject userJsonObject = dataJsonObject.optJSONObject("user");
			    		    String str_image = userJsonObject.optString("image");
			    		    UserUtils.setUserAvatarrr(PercenCenterActivity.this, str_image, img, R.drawable.touxiang);
			    		    tv_nikename.setText(userJsonObject.optString("nickname"));
			    		    tv_miliaohao.setText(""+userJsonObject.optString("chatAccount"));//我的米聊号
			    		    tv_teas.setText(""+userJsonObject.optString("teaCategory"));//类型
			    		    tv_jb.setText(""+userJsonObject.optString("levelNote"));//级别
			    		    
			    		    // Unlike the opt calls, getDouble throws JSONException when the
			    		    // balance is missing or not numeric. That jumps to the catch, so the
			    		    // views set above keep their new values and everything below is
			    		    // skipped.
			    		    d_yue = dataJsonObject.getDouble("purseBalance");
			    		    // Two decimals, e.g. 12.5 becomes ¥12.50; String.format uses the
			    		    // default locale, so the separator can differ by region.
			    		    tv_my_yue.setText("¥" + String.format("%.2f", d_yue));//我的钱包
			    		    tv_my_msb.setText(dataJsonObject.optInt("secretaryCurrencyBalance")+"个秘书币");//秘书币
			    		    tv_my_jf.setText(dataJsonObject.optInt("pointBalance")+"分");//积分
			    		    tv_my_scsj_count.setText("已收藏"+dataJsonObject.optInt("favoriteShopCount")+"个商家");//商家个数
			    		    tv_my_pj.setText(dataJsonObject.optInt("commentCount")+"条");//评论
			    		    
			    		    int serviceVoucherCount = dataJsonObject.optInt("serviceVoucherCount");//服务券
			    		    int setCount = dataJsonObject.optInt("setCount");//套餐券
			    		    int voucherCount = dataJsonObject.optInt("voucherCount");//代金券
			    		    // Vouchers are listed before set coupons, each with a trailing space,
			    		    // e.g. 2 and 0 gives "2张代金券 ". When both counts are zero, a fixed
			    		    // label with both names is shown.
			    		    int couponCount = setCount + voucherCount;
			    		    if(couponCount>0){
			    		        String countstr = "";
			    		        if(voucherCount>0){
			    		            countstr += voucherCount+"张代金券 ";
			    		        }
                                if(setCount>0){
                                    countstr += setCount+"张套餐券 ";
                                }
			    		        tv_qb_name.setText(countstr);
			    		    }else{
			    		        tv_qb_name.setText("代金券"+" "+"套餐券");
							}
			    		    //客服资料
        			    	JSONObject staffJsonObject = dataJsonObject.optJSONObject("staff");
                    	    
        	    		    //判断是否是秘书
        	    		    String str_secretary = "0";
        	    		    // Turned into "1" or "0" for the consult screen's extra; a missing key
        	    		    // counts as not a secretary.
        	    		    if(staffJsonObject.optBoolean("secretary",false)){
        	    		        str_secretary = "1";
        	    		    }
        	    		    // optInt yields 0 for a missing id, so userId becomes "0" rather than
        	    		    // staying empty.
        	    		    userId = staffJsonObject.optInt("friendId")+"";
        	    		    nickName = staffJsonObject.optString("name") +"";
        	    		    acceptIssecretary = str_secretary+"";
        	    		    acceptphoto = staffJsonObject.optString("image")+"";
        	    		    phone = staffJsonObject.optString("tel")+"";
        	    		   
        	    		    int noPayCount = dataJsonObject.optInt("noPayCount");//noPayCount ：待支付数量
        	    		    // Only a positive count shows the dot; GONE also frees its layout
        	    		    // space.
        	    		    if(noPayCount>0){
        	    		        //显示待支付小红点
        	    		        img_wfk.setVisibility(View.VISIBLE);
        	    		    }else{
        	    		        //隐藏待支付小红点
        	    		        img_wfk.setVisibility(View.GONE);
        	    		    }
			    		    
			    		}
	    			} catch (JSONException e) {
	    				e.printStackTrace();
	    				//异常
	    				Util.displayToast(PercenCenterActivity.this, "数据格式有误");
	    			}
	    		}
	    		
	    		@Override
	    		public void onFailure(Throwable error, String content) {
	    			dialogDismiss();
	    			Log.e(TAG, "服务器连接失败!" + error.toString() + "###"+ content);
					Util.displayToast(PercenCenterActivity.this, R.string.netNull);
					// Any connection failure closes the profile screen, also when it happens on a
					// later resume.
					finish();
	    		}
	    	});
	}
	
	
	
	/**
	 * finish only schedules the close, so startActivity below still runs. The main screen is
	 * closed too when it is alive, and the login screen opens with bool_where false.
	 */
	public void ExitClick(View view) {
		finish();
		if(MainActivity.instance != null){
		    MainActivity.instance.finish();
		}
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("bool_where", false);
		startActivity(intent);
	}
	
	public void KfzxClick(View view) {
		//咨询
		Intent intent = new Intent(this, YyzxActivity.class);
		// These are the values from the last successful load, or empty strings when none has
		// finished yet.
		intent.putExtra("userId",userId);
		intent.putExtra("nickName",nickName);
		intent.putExtra("acceptIssecretary",acceptIssecretary);
		intent.putExtra("acceptphoto",acceptphoto);
		intent.putExtra("phone",phone);
		startActivity(intent);
	}
	
	public void MyShopClick(View view) {
		
		Intent intent = new Intent(this, ShopScListActivity.class);
    	// Request code 100; onActivityResult below only logs, and the data refresh comes from
    	// onResume.
    	startActivityForResult(intent, 100);
	}
	
	public void SqkdClick(View view) {
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.app.example//Pages/Join/JoinWD");
        startActivity(intent);
	}
	
	public void MyMishubiClick(View view) {
	    Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("url", "https://api.app.example//Pages/secretaryCurrency/Index");
        startActivity(intent);
	}
	
	public void MyQuanbaoClick(View view) {
		Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("url", "https://api.app.example//Pages/SetVoucher");
        startActivity(intent);
	}
	
	public void MyQianbaoClick(View view) {
		Intent intent = new Intent(this, MyqianbaoActivity.class);
		// The balance goes as a double extra, so the wallet screen receives the unrounded value.
		intent.putExtra("d_yue", d_yue);
    	startActivity(intent);
	}
	
	public void BianjiClick(View view) {
		Intent intent = new Intent(this, UpdateInfoActivity.class);
		startActivity(intent);
	}
	
	public void MysjClick(View view) {

		Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("url", "https://api.app.example//home/Pages");
        startActivity(intent);
	}
	
	public void ShdzClick(View view) {
		Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("url", "https://api.app.example//Pages/Address/List");
        startActivity(intent);
	}
	
	public void MyYudingClick(View view) {
        Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("url", "https://api.app.example//Pages/Order/BookRecord");
        startActivity(intent);
	}
	
	public void MyDingdanClick(View view) {
        Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("url", "https://api.app.example//Pages/Order/List");
        startActivity(intent);
	}
	
	public void MyJifenClick(View view) {
        Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("url", "https://api.app.example//Pages/Point/Index");
        startActivity(intent);
	}
	
	public void MyShangjiaClick(View view) {
		// Opens the same list as MyShopClick, but without asking for a result.
		Intent intent = new Intent(this, ShopScListActivity.class);
    	startActivity(intent);
	}
	
	public void MyPingjiaClick(View view) {
		
		Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("url", "https://api.app.example//Pages/Comment/List");
        startActivity(intent);
	}
	
	
	public void YjfkClick(View view) {
		Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("url", "https://api.app.example//Pages/Feedback");
        startActivity(intent);
	}
	
	public void CpglClick(View view) {
		Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("url", "https://api.app.example//SPages/Service");
        startActivity(intent);
	}
	
	public void GywmClick(View view) {
		Intent intent = new Intent(this, CommonWebViewActivity.class);
        intent.putExtra("url", "https://api.app.example//Pages/App/About");
        startActivity(intent);
	}
	
	public void TyszClick(View view) {
		Intent intent = new Intent(this, SetActivity.class);
    	startActivity(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first start right after onCreate and after each return from another screen,
		// so initView must already have bound the views.
		initData();
	}
	
	public void BackClick(View view) {
		finish();
	}
	
	/**
	 * Binds every view the reply fills; each id must exist in the layout or the later setText
	 * calls fail.
	 */
	protected void initView() {
		img = (ImageView) findViewById(R.id.percen_center_img);
		img_wfk = (ImageView) findViewById(R.id.percen_center_img_wfk);
		tv_nikename = (TextView) findViewById(R.id.percen_center_tv_nikename);
		tv_miliaohao = (TextView) findViewById(R.id.percen_center_tv_mlh);
		tv_my_yue = (TextView) findViewById(R.id.percen_center_tv_yue);
		tv_qb_name = (TextView) findViewById(R.id.percen_center_tv_qbname);
		tv_my_jf = (TextView) findViewById(R.id.percen_center_tv_my_jifen);
		tv_my_scsj_count = (TextView) findViewById(R.id.percen_center_tv_sc_sj_count);
		tv_my_pj = (TextView) findViewById(R.id.percen_center_tv_my_pingjia);
		tv_teas = (TextView) findViewById(R.id.ps_center_gb_tv_teas);
		tv_jb = (TextView) findViewById(R.id.ps_center_gb_tv_jb);
		tv_my_msb = (TextView) findViewById(R.id.percen_center_tv_msb);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are logged only; nothing here reacts to requestCode 100.
		Log.i(TAG, "requestCode:"+requestCode+"  resultCode:"+resultCode);
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The null check covers calls before any request has made a dialog; isShowing skips one that
	 * is already closed.
	 */
	public void dialogDismiss(){
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
}
