/*
 * An Android screen where the user fills in a demand (date, activity, district, plus optional
 * sections for party details, a food service and a gift tea) and posts it to the server. Each
 * picker is opened with startActivityForResult, and onActivityResult copies the returned bean's
 * code or id into a field. The toggle buttons show or hide a section and reset its fields when
 * hiding. TijiaoClick picks a flag, runs checkNull, then posts every field; on status 200 it hands
 * the server's data back to the caller with result code 101 and finishes. onResume refetches the
 * spend and headcount lists into Util's cache each time the screen shows.
 */
package com.zenderix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gms.request.chlient;
import com.zenderix.bean.Dataa;
import com.zenderix.bean.Licha;
import com.zenderix.bean.Msfw;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.CansTantString;
import com.zenderix.utils.DateTimePickDialogUtil;
import com.zenderix.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class FaxuqiuActivity extends Activity{
	private final static String TAG = "FaxuqiuActivity";
	
	private TextView tv_date,tv_huodong,tv_quyu,tv_renshu,tv_caixi,tv_renjunxiaofei,tv_service,tv_tea;	// 日期 活动、区域、人数、菜系、人均消费
	private LinearLayout llay_caixi,llay_bf,llay_ms,llay_lc;	// 菜系	部分、美食、礼茶
	private Button btn_bf,btn_ms,btn_lc;	// 部分、美食、礼茶
	private Dialog dialog = null;
	/**
	 * Only a starting value: initView replaces it with Util.getNowDateTime(), and SelectDate uses
	 * it as the picker's initial time.
	 */
	private String initStartDateTime = "2013年9月3日 12:30"; // 初始化开始时间
	private EditText et_bxsl,et_bxs11,et_other;
	
	/**
	 * A code of 0 means nothing picked yet; checkNull rejects 0 for the activity and the district.
	 */
	private int i_hd_code = 0;  // 活动
	private String s_hd_text = "";
	private int i_qy_code = 0;  // 区域
	private String s_qy_text = "";
	private int i_rs_code = 0;	// 人数
	private String s_rs_text = "";
	/**
	 * -10000 marks "no cuisine" and is what goes out as shopCategory when none is picked or the
	 * activity code is not 10.
	 */
	private int i_cx_code = -10000;	// 菜系
	private String s_cx_text = "";
	/**
	 * Filled from the spend picker's range; the request itself only carries s_rjxf_text.
	 */
	private int i_rjxf_start = 0;   // 人均消费 -开始
	private int i_rjxf_end = 100000;// 人均消费 -最后
	private String s_rjxf_text = "";
	/**
	 * "0" means no service or tea chosen; checkNull treats "0" as missing, and it is posted as is
	 * when the section is off.
	 */
	private String str_fwid = "0";
	private String str_teaid = "0";

	int friendId=0;
	String name = "";
	private String secretaryId = "";
	private String nickName = "";
	String bookTime = "";
	String activityName = "";
	String roomCategoryName = "";
	String averageSpend = "";
	String service = "";
	String product = "";
	String needRemark = "";
	String address = "";
	/**
	 * Set in TijiaoClick before validation and returned to the caller as DemandclickType.
	 */
	int flag=0;	// 0 is default,1 is bufen,2 is meishi,3 is licha

	// 部分选项
	boolean boolBf = false;	// 部分是否显示:false为隐藏，true为显示
	boolean boolMs = false;
	boolean boolLc = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_faxuqiu);
		// getExtras() is null when the launching intent has no extras, so this screen needs an
		// intent with extras.
		secretaryId = this.getIntent().getExtras().getString("secretaryId");
		nickName = this.getIntent().getExtras().getString("nickName");
		Log.i(TAG,"mishuID:"+secretaryId);
		// Clears the shared date and time that the request later sends, so values left by an
		// earlier screen are not posted when no date is picked here.
		CansTantString.MYWDSELECTDATE = "";
		CansTantString.MYWDSELECTTIME = "";
		initView();
	}
	
	// 初始化控件
	private void initView(){
		tv_date = (TextView) findViewById(R.id.mywd_tv_date);
		initStartDateTime = Util.getNowDateTime();
		tv_huodong= (TextView)findViewById(R.id.mywd_tv_huodong);
		tv_quyu = (TextView)findViewById(R.id.mywd_tv_quyu);
		tv_caixi = (TextView)findViewById(R.id.mywd_tv_caixi);
		tv_renshu = (TextView)findViewById(R.id.mywd_tv_renshu);
		tv_renjunxiaofei = (TextView)findViewById(R.id.mywd_tv_renjunxiaofei);
		tv_service = (TextView)findViewById(R.id.mywd_tv_service);
		tv_tea = (TextView)findViewById(R.id.mywd_tv_tea);
		llay_caixi = (LinearLayout)findViewById(R.id.mywd_llay_caixi);
		et_bxsl = (EditText)findViewById(R.id.ticket_order_input_et_bxSl);
		et_bxs11 = (EditText)findViewById(R.id.ticket_order_input_et_bxSl1);
		// The count fields start at 0. The plus and minus buttons and the checks take an emptied
		// field as 0, and the request sends the text as it is; the number input type keeps other text out.
		et_bxsl.setText("0");
		et_bxs11.setText("0");
		et_other = (EditText)findViewById(R.id.add_txl_et_hm);
		llay_bf = (LinearLayout)findViewById(R.id.my_weidian_llay_bf);
		llay_ms = (LinearLayout)findViewById(R.id.my_weidian_llay_ms);
		llay_lc = (LinearLayout)findViewById(R.id.my_weidian_llay_lc);
		btn_bf = (Button)findViewById(R.id.fxq_btn_bf);
		btn_ms = (Button)findViewById(R.id.fxq_btn_ms);
		btn_lc = (Button)findViewById(R.id.fxq_btn_lc);
	}

	/**
	 * 部分按钮方法
	 * @param view
	 */
	public void BfClick(View view){
		// Hiding the section also resets headcount, cuisine and spend to their unpicked values, so
		// hidden choices are not posted.
		if(boolBf){
			llay_bf.setVisibility(View.GONE);
			boolBf = false;
			btn_bf.setBackgroundResource(R.drawable.guan);
			
			i_rs_code = 0;	// 人数
			tv_renshu.setText("");
			
			i_cx_code = -10000;	// 菜系
			tv_caixi.setText("");
			
			i_rjxf_start = 0;
			i_rjxf_end = 100000;
			tv_renjunxiaofei.setText("");
			s_rjxf_text = "";
			
		}else{
			llay_bf.setVisibility(View.VISIBLE);
			boolBf = true;	
			btn_bf.setBackgroundResource(R.drawable.kai);
		}
	}
	
	/**
	 * 美食按钮方法
	 * @param view
	 */
	public void MsClick(View view){
		if(boolMs){
			llay_ms.setVisibility(View.GONE);
			boolMs = false;	
			btn_ms.setBackgroundResource(R.drawable.guan);
			
			// Hiding the food section puts the service id back to "0" and the count to "0", the
			// same state as on first open.
			str_fwid = "0";
			tv_service.setText("");
			et_bxsl.setText("0");
		}else{
			llay_ms.setVisibility(View.VISIBLE);
			boolMs = true;	
			btn_ms.setBackgroundResource(R.drawable.kai);
		}
	}
	
	/**
	 * 礼茶按钮方法
	 * @param view
	 */
	public void LcClick(View view){
		if(boolLc){
			llay_lc.setVisibility(View.GONE);
			boolLc = false;	
			btn_lc.setBackgroundResource(R.drawable.guan);
			
			str_teaid = "0";
			tv_tea.setText("");
			et_bxs11.setText("0");
		}else{
			llay_lc.setVisibility(View.VISIBLE);
			boolLc = true;	
			btn_lc.setBackgroundResource(R.drawable.kai);
		}
	}

	/**
	 * 选服务数量 增加1
	 * @param view
	 */
	public void zengjia(View view) {
		String bx_count = et_bxsl.getText().toString().trim();
		// An empty field counts as 0, so tapping plus on it gives 1; "3" becomes 4.
		int count = bx_count.length() == 0 ? 0 : Integer.parseInt(bx_count);
		count++;
		et_bxsl.setText(count + "");
	}

	/**
	 * 选服务数量 减少1
	 * @param view
	 */
	public void jianshao(View view) {
		String bx_count = et_bxsl.getText().toString().trim();
		int count = bx_count.length() == 0 ? 0 : Integer.parseInt(bx_count);
		// The count never goes below 0; at 0 (or empty) the field is left as it is.
		if (count > 0) {
			count--;
			et_bxsl.setText(count + "");
		}
	}

	/**
	 * 选礼茶数量 增加1
	 * @param view
	 */
	public void zengjia1(View view) {
		String bx_count = et_bxs11.getText().toString().trim();
		int count = bx_count.length() == 0 ? 0 : Integer.parseInt(bx_count);
		count++;
		et_bxs11.setText(count + "");
	}
	
	/**
	 * 选礼茶数量 减少1
	 * @param view
	 */
	public void jianshao1(View view) {
		String bx_count = et_bxs11.getText().toString().trim();
		int count = bx_count.length() == 0 ? 0 : Integer.parseInt(bx_count);
		if (count > 0) {
			count--;
			et_bxs11.setText(count + "");
		}
	}
	/**
	 * 选择服务
	 * @param view
	 */
	public void SelectService(View view){
		Intent intent = new Intent(this,SelectFxqMsfwActivity.class);
		intent.putExtra("secretaryId", secretaryId);
		// Request code 11 pairs with result code 11 in onActivityResult; any other result is
		// ignored.
		startActivityForResult(intent, 11);
	}
	
	/**
	 * 选择礼茶
	 * @param view
	 */
	public void SelectTea(View view){
		Intent intent = new Intent(this,SelectFxqLcActivity.class);
		// Request code 12 pairs with result code 12 in onActivityResult.
		startActivityForResult(intent, 12);
	}
	/**
	 * 选择活动
	 * @param view
	 */
	public void SelectHuodong(View view){
		Intent intent = new Intent(this,SelectDataActivity.class);
		// The list comes from data cached by Util, which MainActivity fills, so a pick may reflect
		// the last successful fetch.
		intent.putExtra("data", Util.getHuodongData(this));
		Log.i(TAG,"活动数据："+Util.getHuodongData(this));
		// flag tells SelectDataActivity which list this is; onActivityResult only accepts a result
		// code equal to the request code.
		intent.putExtra("flag", 1);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * 选择日期
	 * @param view
	 */
	public void SelectDate(View view){
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                FaxuqiuActivity.this, initStartDateTime);
        // The dialog writes its text into tv_date; checkNull tests that text, while the request
        // sends CansTantString's date and time.
        dateTimePicKDialog.dateTimePicKDialog(tv_date);
	}
	
	/**
	 * 选择区域
	 * @param view
	 */
	public void SelectQuyu(View view){
		Intent intent = new Intent(this,SelectDataActivity.class);
		intent.putExtra("data", Util.getCityData(this));
		Log.i(TAG,"活动区域："+Util.getCityData(this));
		intent.putExtra("flag", 2);
		startActivityForResult(intent, 2);
	}
	
	/**
	 * 选择人数
	 * @param view
	 */
	public void SelectRenshu(View view){
		Intent intent = new Intent(this,SelectDataActivity.class);
		intent.putExtra("data", Util.getRenshuData(this));
		Log.i(TAG,"活动人数："+Util.getRenshuData(this));
		intent.putExtra("flag", 3);
		// Passes the current activity code, which is still 0 if no activity has been picked.
		intent.putExtra("hdcode", i_hd_code);
		startActivityForResult(intent, 3);
	}
	
	/**
	 * 选择菜系
	 * @param view
	 */
	public void SelectCaixi(View view){
		Intent intent = new Intent(this,SelectDataActivity.class);
		// The cuisine picker is given the activity data, told apart by flag 4 and the current
		// activity code.
		intent.putExtra("data", Util.getHuodongData(this));
		Log.i(TAG,"活动菜系："+Util.getHuodongData(this));
		intent.putExtra("flag", 4);
		intent.putExtra("hdcode", i_hd_code);
		startActivityForResult(intent, 4);
	}
	
	/**
	 * 选择人均消费
	 * @param view
	 */
	public void SelectRenjunxiaofei(View view){
		Intent intent = new Intent(this,SelectDataActivity.class);
		intent.putExtra("data", Util.getRenjunxiaofeiData(this));
		Log.i(TAG,"人均消费："+Util.getRenjunxiaofeiData(this));
		intent.putExtra("flag", 5);
		startActivityForResult(intent, 5);
	}
	
	
	/**
	 * 数据是否完整
	 * @return
	 */
	public boolean checkNull(){
		// Checks run in a fixed order and the first failure shows its toast and returns false.
		// Example: date, activity and district set, only the food section on, a service picked but
		// its count cleared to empty: count is 0, so "服务数量不能小于1" shows and false is returned.
		boolean bool =false;
		if(tv_date.getText().toString().equals("")){
			Util.displayToast(this, "请选择时间");
		}else if(i_hd_code==0){
			Util.displayToast(this, "请选择活动");
		}else if(i_qy_code==0){
			Util.displayToast(this, "请选择区域");
		}else {
			Log.i(TAG,"boolBf:"+boolBf+",boolMs:"+boolMs+",boolLc:"+boolLc);
			// 部分、 美食、礼茶
			if(boolBf==false  && boolMs == false && boolLc==false){
				Util.displayToast(this, "请选择需求项目");
				return bool;
			}
			if(boolBf){
				// With the party section on, only the headcount is required; cuisine and spend may
				// stay unpicked.
				if(i_rs_code==0){
					Util.displayToast(this, "请选择人数");
					return bool;	
				}
			}
			// Both counts are read even when their sections are off; an emptied field counts as 0.
			String bx_count = et_bxsl.getText().toString().trim();
			int count = bx_count.length() == 0 ? 0 : Integer.parseInt(bx_count);
			if(boolMs){
				if(str_fwid.equals("0")){
					Util.displayToast(this, "请选择服务");
					return bool;
				}
				if(count==0){
					Util.displayToast(this, "服务数量不能小于1");
					return bool;
				}
			}
			String bx_count1 = et_bxs11.getText().toString().trim();
			int count1 = bx_count1.length() == 0 ? 0 : Integer.parseInt(bx_count1);
			if(boolLc){
				if(str_teaid.equals("0")){
					Util.displayToast(this, "请选择礼茶");
					return bool;
				}
				if(count1==0){
					Util.displayToast(this, "礼茶数量不能小于1");
					return bool;
				}
			}
			bool=true;
		}
		return bool;
	}
	
	/**
	 * 提交按钮
	 * @param view
	 */
	public void TijiaoClick(View view){
		// The later checks overwrite the earlier ones, so the food section wins over the party
		// section, which wins over tea. Example: party and tea on, food off: flag goes to 3, then
		// 1. With all three off, flag keeps its earlier value.
		if(boolLc){
			flag=3;
		}
		if(boolBf){
			flag=1;
		}
		if(boolMs){
			flag=2;
		}
		if(checkNull()){
			// Shown before the async post and closed through dialogDismiss in both callbacks.
			dialog = Util.createLoadingDialog(this, "请稍候。。。");  
	        dialog.show();
			RequestParams params = new RequestParams();
			params.put("type","2");
			params.put("secretaryId",""+secretaryId);		// 私秘书ID
			params.put("secretaryName", ""+nickName);    // 私秘书姓名
			// Date and time come from the shared CansTantString fields, not from tv_date's text.
			params.put("bookDate", ""+CansTantString.MYWDSELECTDATE);	// 预定日期
			params.put("bookStartTime", ""+ CansTantString.MYWDSELECTTIME);	// 预定开始时间
			params.put("district", ""+i_qy_code);						// 区域
			params.put("business", ""+i_hd_code);						// 活动
			// -10000 when no cuisine was picked.
			params.put("shopCategory", ""+i_cx_code);					// 菜系
			params.put("roomCategory", ""+i_rs_code);					// 人数
			// Only the spend label text is sent, empty when none is picked.
			params.put("averageSpend", s_rjxf_text);					// 人均消费
			params.put("serviceId", str_fwid);							// 服务ID
			params.put("serviceCount", et_bxsl.getText().toString().trim());// 服务数量
			params.put("productId", str_teaid);							// 礼茶ID
			params.put("productCount", et_bxs11.getText().toString().trim());// 礼茶数量
			params.put("needRemark", et_other.getText().toString().trim());				// 其他说明
			
			Log.i(TAG,"type:2");
			Log.i(TAG,"secretaryId:"+secretaryId);		// 私秘书ID
			Log.i(TAG,"secretaryName:"+ nickName);    // 私秘书姓名
			Log.i(TAG,"bookDate:"+ CansTantString.MYWDSELECTDATE);	// 预定日期
			Log.i(TAG,"bookStartTime:"+ CansTantString.MYWDSELECTTIME);	// 预定开始时间
			Log.i(TAG,"district:"+i_qy_code);							// 区域
			Log.i(TAG,"business:"+i_hd_code);							// 活动
			Log.i(TAG,"shopCategory:"+i_cx_code);						// 菜系
			Log.i(TAG,"roomCategory:"+i_rs_code);						// 人数
			Log.i(TAG,"averageSpend:"+s_rjxf_text);						// 人均消费
			Log.i(TAG,"serviceId:"+str_fwid);							// 服务ID
			Log.i(TAG,"serviceCount:"+et_bxsl.getText().toString().trim());	// 服务数量
			Log.i(TAG,"productId:"+str_teaid);							// 礼茶ID
			Log.i(TAG,"productCount:"+et_bxs11.getText().toString().trim());	// 礼茶数量
			Log.i(TAG,"needRemark:"+et_other.getText().toString().trim());				// 其他说明
			// The post is asynchronous; this method returns at once and the handler methods run
			// when the server answers or the call fails.
			chlient.chlientPost("https://api.shop.example//api/need/add", params, this, new AsyncHttpResponseHandler(){
				public void onSuccess(String response) {
					Log.i(TAG, "发布需求："+ response);
					dialogDismiss();
					try {
						JSONObject json = new JSONObject(response);
						int status = json.optInt("status");
						String msg = json.optString("message");
						// Any status other than 200 shows the server's message and leaves the form
						// as it is, so the user can retry.
						if (200 == status) {
							JSONObject dataJsonObject = json.optJSONObject("data");
							bookTime = dataJsonObject.optString("bookTime");			// 预定时间
							activityName = dataJsonObject.optString("activityName");	// 活动
							roomCategoryName = dataJsonObject.optString("roomCategoryName");// 人数
							averageSpend = dataJsonObject.optString("averageSpend");	// 人均消费
							service = dataJsonObject.optString("service");				// 选择服务
							product = dataJsonObject.optString("product");				// 礼茶
							needRemark = dataJsonObject.optString("needRemark");		// 其他说明
							address = dataJsonObject.optString("address");				// 地址
							
							// The caller gets both the single fields and the whole data object as
							// a JSON string.
							Intent intent = new Intent();
							intent.putExtra("bookTime", bookTime);			// 预定时间
							intent.putExtra("activityName", activityName);	// 活动
							intent.putExtra("roomCategoryName", roomCategoryName);// 人数
							intent.putExtra("averageSpend", averageSpend);	// 人均消费
							intent.putExtra("service", service);				// 选择服务
							intent.putExtra("product", product);				// 礼茶
							intent.putExtra("needRemark", needRemark);		// 其他说明
							intent.putExtra("address", address);				// 地址
							intent.putExtra("DemandclickType", ""+flag);
							intent.putExtra("data", dataJsonObject.toString());
							// Result code 101 tells the caller a demand was posted; finish() then
							// closes this screen.
							setResult(101, intent);
							finish();
						} else {
							Util.displayToast(FaxuqiuActivity.this, msg);
						}
					} catch (JSONException e) {
						Log.e(TAG, "@@@"+e.toString());
						Util.displayToast(FaxuqiuActivity.this, "数据格式有误！");
					}
				}

				public void onFailure(Throwable error, String content) {
					Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
					dialogDismiss();
					// A network failure only shows the no-network toast; the form keeps its
					// values.
					Util.displayToast(FaxuqiuActivity.this, R.string.netNull);
				}
			});
		}
	}
	
	
	
	/**
	 * 返回
	 * @param view
	 */
	public void BackClick(View view){
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG,"onActivityResult:"+requestCode+":"+resultCode);
		// Each branch needs the result code to equal the request code, so cancelled pickers and
		// unexpected results fall through and change nothing.
		if(requestCode==1 && resultCode ==1){ // 返回活动
			Dataa dataa =  (Dataa)data.getExtras().getSerializable("data");
			tv_huodong.setText(dataa.getShortName());
			i_hd_code = dataa.getCode();
			s_hd_text = dataa.getShortName();
			
			Log.i(TAG,"i_hd_code:"+i_hd_code);
			
			// Only activity code 10 shows the cuisine row; any other code hides it and resets the
			// cuisine to its "none" value so it is not posted.
			if(i_hd_code==10){
				llay_caixi.setVisibility(View.VISIBLE);
			}else{
				llay_caixi.setVisibility(View.GONE);
				tv_caixi.setText("");
				i_cx_code = -10000;
				s_cx_text = "";
			}
			
		}else if(requestCode==2 && resultCode ==2){	// 返回区域
			Dataa dataa =  (Dataa)data.getExtras().getSerializable("data");
			tv_quyu.setText(dataa.getShortName());
			i_qy_code = dataa.getCode();
			s_qy_text = dataa.getShortName();
			
		}else if(requestCode==3 && resultCode ==3){	// 返回人数
			Dataa dataa =  (Dataa)data.getExtras().getSerializable("data");
			tv_renshu.setText(dataa.getShortName());
			i_rs_code = dataa.getCode();
			s_rs_text = dataa.getShortName();
			
		}else if(requestCode==4 && resultCode ==4){	// 返回菜系
			Dataa dataa =  (Dataa)data.getExtras().getSerializable("data");
			tv_caixi.setText(dataa.getShortName());
			i_cx_code = dataa.getCode();
			s_cx_text = dataa.getShortName();
			
		}else if(requestCode==5 && resultCode ==5){	// 返回人均消费
			Dataa dataa =  (Dataa)data.getExtras().getSerializable("data");
			tv_renjunxiaofei.setText(dataa.getShortName());
			// The range is kept, but the request sends only the label in s_rjxf_text.
			i_rjxf_start = dataa.getSpendStart();
			i_rjxf_end = dataa.getSpendEnd();
			s_rjxf_text = dataa.getShortName();
		}else if(requestCode==11 && resultCode ==11){	// 返回服务
			Msfw msfw =  (Msfw)data.getExtras().getSerializable("data");
			tv_service.setText(msfw.getName());
			str_fwid = msfw.getServiceId()+"";
			// Picking a service sets its count to 1, so checkNull's count check passes without
			// tapping plus.
			et_bxsl.setText("1");
		}else if(requestCode==12 && resultCode ==12){	// 返回礼茶
			Licha licha =  (Licha)data.getExtras().getSerializable("data");
			tv_tea.setText(licha.getName());
			str_teaid = licha.getId()+"";
			et_bxs11.setText("1");
		}
	}

	/**
	 * 获取人均消费
	 */
	public void initRenJunXiaofei(){
		RequestParams params = new RequestParams();
		// The list is cached through Util only on status 200; a failure or bad body is just
		// logged, so the picker keeps whatever was cached before.
		chlient.chlientPost("https://api.shop.example//api/price/list", params, this, new AsyncHttpResponseHandler(){
			public void onSuccess(String response) {
				Log.i(TAG, "获取人均消费："+ response);
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status");
					if (200 == status) {
						Util.setRenjunxiaofeiData(FaxuqiuActivity.this, response);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
			}
		});
	}
	
	/**
	 * 获取人数列表
	 * @param business
	 */
	public void initRenshu(String business) {
		RequestParams params = new RequestParams();
		params.put("business",business);	
		// onResume calls this with an empty business value; on status 200 the cached headcount
		// list is replaced by the response.
		chlient.chlientPost("https://api.shop.example//api/room/listCategories", params, this, new AsyncHttpResponseHandler() {
			public void onSuccess(String response) {
				Log.i(TAG, "获取人数数据："+ response);
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status");
					if (200 == status) {
						Util.setRenshuData(FaxuqiuActivity.this, response);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
			}
		});
	}

	/**
	 * 关闭加载框
	 */
	public void dialogDismiss(){
		// Does nothing when no dialog was created yet or it is already closed.
		if (dialog != null) {	
			if (dialog.isShowing()) {
				dialog.dismiss();
			} 
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on first show and again after each picker returns, so both lists are
		// refetched every time; a picker opened before a fetch ends shows the older cache.
		initRenJunXiaofei();
		initRenshu("");
	}
	
}
