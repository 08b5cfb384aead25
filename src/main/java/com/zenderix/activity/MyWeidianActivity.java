/*
 * Drives a secretary's storefront page with three tabs: a booking filter form, a service list and
 * a tea list. onCreate reads i_flag and secretaryId from the launching Intent, requests the
 * default filters, and then initView requests the secretary profile and may switch straight to the
 * service or tea tab. Filter values come from the defaults response or from SelectDataActivity
 * results and are passed to ShopListActivity on submit. The two list tabs share one ListView, and
 * each swaps in its own adapter and resizes the view to fit all rows inside the ScrollView. The
 * dialog field holds the loading dialog that was created most recently, and every response handler
 * closes it through dialogDismiss.
 */
package com.zenderix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.utils.UserUtils;
import com.gms.request.chlient;
import com.zenderix.adapter.MywdGdlcListAdapterNew;
import com.zenderix.adapter.MywdSrmsListAdapter;
import com.zenderix.bean.Dataa;
import com.zenderix.bean.Licha;
import com.zenderix.bean.Msfw;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.CansTantString;
import com.zenderix.utils.DateTimePickDialogUtil;
import com.zenderix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店主微店的首页
 */
public class MyWeidianActivity extends Activity {
	private static final String TAG = "MyWeidianActivity";
	private TextView tv_my_nickname;//店主名字
	private TextView tv_dd_count;//订单数量
	private TextView tv_hp_count;//好评数
	private TextView tv_zyjb;//专业级别
	private TextView tv_mytc;//个人特长
	private TextView tv_mygy;//个人格言
	private ImageView img;
	private Button btn_1;
	private Button btn_2;
	private Button btn_3;
	private LinearLayout llay_dbf;
	private LinearLayout llay_mfc;
	private ImageView img_mfc;
	private TextView tv_mfc_name;
	private TextView tv_mfc_ms;
	private EditText et_gjz;
	private ListView listview;
	private ScrollView scrollView;
	private Button btn_shoucang;
	
	private TextView tv_date;
	private TextView tv_huodong;
	private TextView tv_quyu;
	private TextView tv_caixi;
	private TextView tv_renshu;
	private TextView tv_renjunxiaofei;
	private LinearLayout llay_caixi;
	private ImageView img_mfc_hc;
	private ImageView img_mfc_lc;
	private Dialog dialog  = null;
	private TextView tv_up_or_down;
	private LinearLayout llay_top_info;
	private LinearLayout llay_up_or_down;
	/**
	 * True while the top info block is expanded; UpOrDownClick flips it together with the block's
	 * visibility.
	 */
	private boolean bool_ud = true;
	
	/**
	 * Overwritten in initView with Util.getNowDateTime(), so the date picker opens at the current
	 * time rather than this literal.
	 */
	private String initStartDateTime = "2013年9月3日 12:30";
	
	MywdSrmsListAdapter mywdSrmsListAdapter = null;//秘书服务
	MywdGdlcListAdapterNew mywdGdlcListAdapterNew = null;//高档礼茶
	
	/**
	 * A value of -1 means "not chosen" for activity, area and head count, and checkNull tests for
	 * exactly that value.
	 */
	private int i_hd_code = -1; 
	private String s_hd_text = "";
	private int i_qy_code = -1;
	private String s_qy_text = "";
	private int i_rs_code = -1;
	private String s_rs_text = "";
	/**
	 * -10000 marks "no cuisine"; onActivityResult resets to it whenever the chosen activity code
	 * is not 10.
	 */
	private int i_cx_code = -10000;
	private String s_cx_text = "";
	/**
	 * The spend range defaults to 0..100000 until initMoren or the spend picker replaces both
	 * ends.
	 */
	private int i_rjxf_start = 0;
	private int i_rjxf_end = 100000;
	private String s_rjxf_text = "";
	
	/**
	 * Parsed once in onCreate, then sent with the profile and service requests and appended to
	 * several web page URLs.
	 */
	int secretaryId = 0;//秘书id
	
	/**
	 * friendId, name, image and friend stay at these defaults until initData's response fills
	 * them, so chat or a friend request sent earlier uses friendId 0.
	 */
	int friendId = 0;
	String name = "";
	String image = "";
	boolean friend = false;;
	
	/**
	 * Stays 1 when the launching Intent carries no i_flag extra, and then initView switches to
	 * neither list tab.
	 */
	int i_flag = 1;
	
	/**
	 * Filled from the first two entries of otherData.tea in initGdlc; until that response arrives,
	 * HcClick and LcClick build their URL with an empty path segment.
	 */
	private String str_hc_url = "";
	private String str_lc_url = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置为没有标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_weidian);

		// 2直接显示秘书服务，3直接显示高档礼茶
		i_flag = getIntent().getExtras().getInt("i_flag", 1);
		// getExtras() must be non-null and secretaryId must be a numeric string, otherwise
		// Integer.parseInt throws NumberFormatException and creation fails.
		String s_secretaryId = getIntent().getExtras().getString("secretaryId");
		secretaryId = Integer.parseInt(s_secretaryId);
		Log.i(TAG, "secretaryId"+secretaryId);
		
		// Clears the shared date and time so a value left from an earlier visit is not submitted
		// before initMoren's response or the picker sets new ones.
		CansTantString.MYWDSELECTDATE = "";
		CansTantString.MYWDSELECTTIME = "";
		
		// Only starts an async request; its callback writes views that initView binds, which works
		// because the response is delivered after onCreate returns.
		initMoren();
		initView();
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			
		}
	};
	
	
	//获取高档礼茶数据
	public void  initGdlc(){
		
		// Stored in the shared dialog field so that dialogDismiss in either callback can close it.
		dialog = Util.createLoadingDialog(MyWeidianActivity.this, "请稍候。。。");
		dialog.show();
		
		RequestParams params = new RequestParams();
		
		// Posts an empty parameter set; the secretary id is not sent here but is copied into each
		// parsed item below.
		chlient.chlientPost("https://api.teahouse.example//api/product/list", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "高档礼茶返回："+response);
						// Dismissing before parsing closes the dialog even if parsing throws; the
						// later dialogDismiss calls do nothing because the dialog is no longer
						// showing.
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(response);
							int status = json.optInt("status");
							String message = json.optString("message");
							// On 200 the rows and the tea header are rebuilt; on any other status
							// the server message is shown and an empty adapter replaces whatever
							// rows the shared list held.
							if(200 == status){
								dialogDismiss();
								
								// On status 200 the response must carry a "list" array, because
								// length() is called on it directly.
								JSONArray jsonArray = json.optJSONArray("list");

								List<Licha> list = new ArrayList<Licha>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray.getJSONObject(i);
									Licha licha = new Licha();
									licha.setId(item.optInt("id"));
									licha.setCategoryId(item.optInt("categoryId"));
									// Each tea item gets the page's secretaryId rather than a
									// value from the item JSON.
									licha.setSecretaryId(secretaryId);
									licha.setName(item.optString("name"));
									licha.setDescription(item.optString("description"));
									// optDouble yields NaN when salePrice is missing; the image is
									// read from the "image1" key.
									licha.setSalePrice(item.optDouble("salePrice"));
									licha.setImage(item.optString("image1"));
									licha.setAttribute1(item.optString("attribute1"));
									licha.setAttribute2(item.optString("attribute2"));
									licha.setStockDesc(item.optString("stockDesc"));
									list.add(licha);
								}
								// The adapter also receives the ListView itself, and the next
								// lines resize that view after attaching it.
								mywdGdlcListAdapterNew = new MywdGdlcListAdapterNew(MyWeidianActivity.this, list, listview);
								listview.setAdapter(mywdGdlcListAdapterNew);
								// The list sits inside a ScrollView, so its height is set to the
								// sum of all rows; the extra-height argument is 0.
								setListViewHeightBasedOnChildren(listview, 0);
								
								// 解析微店数据
								JSONObject otherData = json.optJSONObject("otherData");
								// On 200 the response must also contain an otherData object, whose
								// title, content and image fill the tea header.
								tv_mfc_name.setText(otherData.optString("title"));
								tv_mfc_ms.setText(otherData.optString("content"));
								UserUtils.setUserAvatarrr(MyWeidianActivity.this, otherData.optString("image"), img_mfc, R.drawable.details_car);
								
								JSONArray otherJsonArray = otherData.optJSONArray("tea");
								// Only indexes 0 and 1 are read, e.g.
								// [{url:"a"},{url:"b"},{url:"c"}] sets hc to "a" and lc to "b" and
								// ignores "c"; with fewer entries the missing URL keeps its
								// previous value.
								for (int j = 0; j < otherJsonArray.length(); j++) {
									JSONObject itemm = otherJsonArray.getJSONObject(j);
									if(j==0){
										str_hc_url = itemm.optString("url");
										Log.i(TAG, "hc_url:"+str_hc_url);
									} 
									else if(j==1){
										str_lc_url = itemm.optString("url");
										Log.i(TAG, "lc_url:"+str_lc_url);
									}
								}
								
							}else{
								dialogDismiss();
								Util.displayToast(MyWeidianActivity.this, message);
								List<Licha> list = new ArrayList<Licha>();
								mywdGdlcListAdapterNew = new MywdGdlcListAdapterNew(MyWeidianActivity.this, list, listview);
								listview.setAdapter(mywdGdlcListAdapterNew);
							}
							
						} catch (JSONException e) {
							// A malformed response only shows a toast; the list keeps whatever
							// adapter it had before.
							e.printStackTrace();
							Util.displayToast(MyWeidianActivity.this, "数据格式有误!");
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// On a network failure the list is also left unchanged and a network toast
						// is shown.
						dialogDismiss();
						Log.e(TAG, "22服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(MyWeidianActivity.this, R.string.netNull);
					}
				});
	}
	
	
	//获取秘书服务数据
	public void  initMsfw(){
		
		// Uses the same shared dialog field as the other requests; the callbacks close it through
		// dialogDismiss.
		dialog = Util.createLoadingDialog(MyWeidianActivity.this, "请稍候。。。");
		dialog.show();
		
		RequestParams params = new RequestParams();
		// The id is sent as a decimal string, e.g. 7 becomes "7".
		params.put("secretaryId", secretaryId+"");
		chlient.chlientPost("https://api.teahouse.example//api/service/list", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "秘书服务返回："+response);
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(response);
							int status = json.optInt("status");
							String message = json.optString("message");
							if(200 == status){
								
								dialogDismiss();
								JSONArray jsonArray = json.optJSONArray("list");

								List<Msfw> list = new ArrayList<Msfw>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject item = jsonArray.getJSONObject(i);
									
									
									Msfw msfw = new Msfw();
									// Unlike the tea list, each service takes its secretaryId from
									// the item JSON.
									msfw.setSecretaryId(item.optInt("secretaryId"));
									msfw.setServiceId(item.optInt("serviceId"));
									msfw.setName(item.optString("name"));
									msfw.setDescription(item.optString("description"));
									msfw.setPromotion(item.optString("promotion"));
									// Missing prices become NaN through optDouble, and a missing
									// startHours becomes 0 through optInt.
									msfw.setStartPrice(item.optDouble("startPrice"));
									msfw.setExtraPrice(item.optDouble("extraPrice"));
									msfw.setStartHours(item.optInt("startHours"));
									
									// 取第一张图片
									JSONArray picArray = item.optJSONArray("images");
									// Only index 0 is used, so ["a.jpg","b.jpg"] sets the image to
									// "a.jpg"; a missing or empty images array leaves the image
									// unset.
									for (int j = 0; picArray != null && j < picArray.length(); j++) {
										if(j==0){
											msfw.setImage(picArray.getString(j));
										} 
									}
									
									list.add(msfw);
								}
								// Replaces whichever adapter the shared ListView held, including
								// the tea adapter from the other tab.
								mywdSrmsListAdapter = new MywdSrmsListAdapter(MyWeidianActivity.this, list, listview);
								listview.setAdapter(mywdSrmsListAdapter);
								setListViewHeightBasedOnChildren(listview, 0);
							}else{
								dialogDismiss();
								Util.displayToast(MyWeidianActivity.this, message);
								
								// An empty adapter clears rows left from a previous tab when the
								// server reports a non-200 status.
								List<Msfw> list = new ArrayList<Msfw>();
								mywdSrmsListAdapter = new MywdSrmsListAdapter(MyWeidianActivity.this, list, listview);
								listview.setAdapter(mywdSrmsListAdapter);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							Util.displayToast(MyWeidianActivity.this, "数据格式有误!");
							dialogDismiss();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogDismiss();
						Log.e(TAG, "22服务器连接失败!" + error.toString() + "###" + content);
						Util.displayToast(MyWeidianActivity.this, R.string.netNull);
					}
				});
	}
	
	/**
	 * Binds the header, filter and tab views, records the current time for the picker, starts the
	 * profile request and, for i_flag 2 or 3, opens that tab.
	 */
	private void initView(){
		llay_mfc = (LinearLayout) findViewById(R.id.mywd_llay_mfc);
		tv_up_or_down = (TextView) findViewById(R.id.mywd_tv_up_or_down);
		llay_up_or_down = (LinearLayout) findViewById(R.id.mywd_llay_up_or_down);
		llay_top_info = (LinearLayout) findViewById(R.id.mywd_llay_top_info);
		btn_shoucang = (Button) findViewById(R.id.top_shoucang);
		img = (ImageView) findViewById(R.id.my_wd_top_img);
		tv_my_nickname = (TextView) findViewById(R.id.mywd_tv_my_nickname);
		tv_dd_count = (TextView) findViewById(R.id.mywd_tv_dd_count);
		tv_hp_count = (TextView) findViewById(R.id.mywd_tv_hp_count);
		tv_zyjb = (TextView) findViewById(R.id.mywd_tv_zyjb);
		tv_mytc = (TextView) findViewById(R.id.mywd_tv_mytc);
		tv_mygy = (TextView) findViewById(R.id.mywd_tv_mygy);
		
		et_gjz = (EditText) findViewById(R.id.mywd_et_gjz);
		
		btn_1 = (Button) findViewById(R.id.miliao_main_btn1);
		btn_2 = (Button) findViewById(R.id.miliao_main_btn2);
		btn_3 = (Button) findViewById(R.id.miliao_main_btn3);
		llay_dbf = (LinearLayout) findViewById(R.id.my_weidian_llay_dbf);
		
		tv_date = (TextView) findViewById(R.id.mywd_tv_date);
		// Captured once here; later picker dialogs in this activity start from this same time.
		initStartDateTime = Util.getNowDateTime();
		tv_huodong = (TextView) findViewById(R.id.mywd_tv_huodong);
		tv_quyu = (TextView) findViewById(R.id.mywd_tv_quyu);
		tv_caixi = (TextView) findViewById(R.id.mywd_tv_caixi);
		tv_renshu = (TextView) findViewById(R.id.mywd_tv_renshu);
		tv_renjunxiaofei = (TextView) findViewById(R.id.mywd_tv_renjunxiaofei);
		
		scrollView = (ScrollView) findViewById(R.id.mywd_scrollview);
		scrollView.smoothScrollTo(0, 20);
		
		listview = (ListView) findViewById(R.id.my_weidian_listview);
		llay_caixi = (LinearLayout) findViewById(R.id.mywd_llay_caixi);
		
		// The btn3 call below starts a request whose response writes tv_mfc_name, tv_mfc_ms and
		// img_mfc, which are looked up only after this block, so that response must arrive after
		// initView returns.
		initData(secretaryId+"");
		// btn1Click is not called for other flag values, so initMoren is not requested a second
		// time on start.
		if(i_flag==2){
			btn2();
		}else if(i_flag==3){
			btn3();
		}
		
		tv_mfc_name  = (TextView) findViewById(R.id.mywd_mfc_tv_name);
		tv_mfc_ms  = (TextView) findViewById(R.id.mywd_mfc_tv_ms);
		img_mfc = (ImageView) findViewById(R.id.mywd_mfc_img);
		// These two images mark which tea is selected, and HcClick and LcClick swap the fxk_a and
		// fxk_b drawables on them.
		img_mfc_hc = (ImageView) findViewById(R.id.mywd_mfc_img_hc);
		img_mfc_lc = (ImageView) findViewById(R.id.mywd_mfc_img_lc);
	}
	
	// 打开第一种茶的介绍页面
	public void HcClick(View v){
		// fxk_a marks the tapped tea and fxk_b the other one before the web page opens.
		img_mfc_hc.setImageResource(R.drawable.fxk_a);
		img_mfc_lc.setImageResource(R.drawable.fxk_b);
		
		Intent intent = new Intent(this,CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.teahouse.example/" + str_hc_url+"/"+secretaryId);
		startActivity(intent);
	} 
	
	// 打开第二种茶的介绍页面
	public void LcClick(View v){
		img_mfc_hc.setImageResource(R.drawable.fxk_b);
		img_mfc_lc.setImageResource(R.drawable.fxk_a);
		
		Intent intent = new Intent(this,CommonWebViewActivity.class);
		// Same URL pattern as HcClick, but with the second tea entry's URL.
		intent.putExtra("url", "https://api.teahouse.example/" + str_lc_url+"/"+secretaryId);
		startActivity(intent);
	}
	// 初始化，获取信息
	public void initData(String secretaryId) {
		
		// The secretaryId parameter shadows the field; initView passes the field's value as a
		// string.
		RequestParams params = new RequestParams();
		params.put("secretaryId", secretaryId);
		chlient.chlientPost("https://api.teahouse.example//api/secretary/getByUser", params, this,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "get："+response);
						// initData shows no dialog of its own, so this call closes whatever dialog
						// the shared field currently holds, such as a tab's loading dialog started
						// in initView.
						dialogDismiss();
						try {
							JSONObject json = new JSONObject(response);
							int status = json.optInt("status");
							String msg = json.optString("message");
							// Any non-200 status, malformed JSON or network failure closes the
							// page with finish(), since the page depends on this profile.
							if (200 == status) {
								
								JSONObject dataJsonObject = json.optJSONObject("data");
								// 头像
								UserUtils.setUserAvatarrr(MyWeidianActivity.this, dataJsonObject.optString("image"), img, R.drawable.touxiang);
								// 姓名
								tv_my_nickname.setText(dataJsonObject.optString("nickname"));
								// 订单数量
								tv_dd_count.setText(dataJsonObject.optInt("orderCount")+"");
								// 好评
								tv_hp_count.setText(dataJsonObject.optInt("goodCommentCount")+"");
								// 专业级别
								tv_zyjb.setText(dataJsonObject.optInt("skill")+"");
								//个 人  特长
								tv_mytc.setText(dataJsonObject.optString("specialty"));
								//个人格言  
								tv_mygy.setText(dataJsonObject.optString("belief"));
								
								// These values are kept for MiliaoClick and shoucang; a missing
								// userId becomes 0 through optInt.
								friendId = dataJsonObject.optInt("userId");
								name = dataJsonObject.optString("nickname");
								image = dataJsonObject.optString("image");
								friend = dataJsonObject.optBoolean("friend");
								
								// When the secretary is already a friend the collect button is
								// hidden; otherwise it is shown again.
								if(friend){
									btn_shoucang.setVisibility(View.GONE);
								}else{
									btn_shoucang.setVisibility(View.VISIBLE);
								}
							} else {
								Util.displayToast(MyWeidianActivity.this, msg);
								finish();
							}
						} catch (JSONException e) {
							Log.e(TAG, "@@@"+e.toString());
							Util.displayToast(MyWeidianActivity.this, "数据格式有误！");
							finish();
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
						dialogDismiss();
						Util.displayToast(MyWeidianActivity.this, R.string.netNull);
						finish();
					}
				});
		
	}

	// 大班飞 选项
	public void btn1Click(View v){
		// 切换颜色
		btn_1.setBackgroundResource(R.drawable.fjk_zi);
		// The first tab uses fjk_zi and white text, while the other two use their unselected edge
		// drawables and main_title_bg text.
		btn_2.setBackgroundResource(R.drawable.fjk_bkz);
		btn_3.setBackgroundResource(R.drawable.fjk_bkz_right);
		btn_1.setTextColor(getBaseContext().getResources().getColor(R.color.white));
		btn_2.setTextColor(getBaseContext().getResources().getColor(R.color.main_title_bg));
		btn_3.setTextColor(getBaseContext().getResources().getColor(R.color.main_title_bg));
		
		// The filter block is shown and both the tea header and the shared list are hidden.
		llay_dbf.setVisibility(View.VISIBLE);
		llay_mfc.setVisibility(View.GONE);
		listview.setVisibility(View.GONE);
		
		// Requests the defaults again, so filters the user picked earlier are replaced when the
		// response arrives.
		initMoren();
	}
	// 秘书服务 选项
	public void btn2Click(View v){
		btn2();
	}
	/**
	 * Shared by the tab click and by initView's i_flag 2 path.
	 */
	public void btn2(){
		// The tea header belongs only to the third tab, so it is hidden here.
		llay_mfc.setVisibility(View.GONE);
		btn_1.setBackgroundResource(R.drawable.fjk_bkz_left);
		btn_2.setBackgroundResource(R.drawable.fjk_zi);
		btn_3.setBackgroundResource(R.drawable.fjk_bkz_right);
		btn_1.setTextColor(getBaseContext().getResources().getColor(R.color.main_title_bg));
		btn_2.setTextColor(getBaseContext().getResources().getColor(R.color.white));
		btn_3.setTextColor(getBaseContext().getResources().getColor(R.color.main_title_bg));
		
		llay_dbf.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		// Reloads from the server on every selection instead of reusing the previous adapter.
		initMsfw();
	}
	// 高档礼茶 选项
	public void btn3Click(View v){
		btn3();
	}
	
	/** 高档礼茶 */
	public void btn3(){
		// Unlike btn2, this shows the tea header above the list; its text and image are filled by
		// initGdlc.
		llay_mfc.setVisibility(View.VISIBLE);
		btn_1.setBackgroundResource(R.drawable.fjk_bkz_left);
		btn_2.setBackgroundResource(R.drawable.fjk_bkz);
		btn_3.setBackgroundResource(R.drawable.fjk_zi);
		btn_1.setTextColor(getBaseContext().getResources().getColor(R.color.main_title_bg));
		btn_2.setTextColor(getBaseContext().getResources().getColor(R.color.main_title_bg));
		btn_3.setTextColor(getBaseContext().getResources().getColor(R.color.white));
		
		llay_dbf.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		initGdlc();
	}
	
	
	
	/** 选择活动 */
	public void SelectHuodong(View v){
		// Request code 1 matches the flag extra; onActivityResult accepts a result only when
		// resultCode also equals 1.
		Intent intent = new Intent(MyWeidianActivity.this,SelectDataActivity.class);
		intent.putExtra("data", Util.getHuodongData(this));
		Log.i(TAG, "活动数据："+Util.getHuodongData(this));
		intent.putExtra("flag", 1);
		startActivityForResult(intent, 1);
	}
	/** 选择时间 */
	public void SelectDate(View v){
		// The picker starts from initStartDateTime and writes the chosen value into tv_date.
		DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(MyWeidianActivity.this, initStartDateTime);
		dateTimePicKDialog.dateTimePicKDialog(tv_date);
		
	}
	/** 选择地区 */
	public void SelectQuyu(View v){
		Intent intent = new Intent(MyWeidianActivity.this,SelectDataActivity.class);
		intent.putExtra("data", Util.getCityData(this));
		Log.i(TAG, "活动区域："+Util.getCityData(this));
		intent.putExtra("flag", 2);
		startActivityForResult(intent, 2);
	}
	/** 选择人数 */
	public void SelectRenshu(View v){
		Intent intent = new Intent(MyWeidianActivity.this,SelectDataActivity.class);
		intent.putExtra("data", Util.getRenshuData(this));
		Log.i(TAG, "活动人数："+Util.getRenshuData(this));
		intent.putExtra("flag", 3);
		// Sends the current activity code as well (-1 when no activity has been chosen yet).
		intent.putExtra("hdcode", i_hd_code);
		startActivityForResult(intent, 3);
	}
	/** 选择菜系 */
	public void SelectCaixi(View v){
		Intent intent = new Intent(MyWeidianActivity.this,SelectDataActivity.class);
		// Sends the same getHuodongData list as the activity picker, but with flag 4 and the
		// current activity code.
		intent.putExtra("data", Util.getHuodongData(this));
		Log.i(TAG, "活动菜系："+Util.getHuodongData(this));
		intent.putExtra("flag", 4);
		intent.putExtra("hdcode", i_hd_code);
		startActivityForResult(intent, 4);
	}
	/** 人均消费 */
	public void SelectRenjunxiaofei(View v){
		Intent intent = new Intent(MyWeidianActivity.this,SelectDataActivity.class);
		intent.putExtra("data", Util.getRenjunxiaofeiData(this));
		Log.i(TAG, "人均消费："+Util.getRenjunxiaofeiData(this));
		intent.putExtra("flag", 5);
		startActivityForResult(intent, 5);
	}
	
	
	//用户评价
	public void PingjiaClick(View v){
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		// The comment list page is chosen by appending secretaryId to the path.
		intent.putExtra("url", "https://api.teahouse.example//Pages/Comment/SecretaryCommentList/"+secretaryId);
		startActivity(intent);
	}
	
	//服务时间
	public void TimeClick(View v){
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		// This page is the same for every secretary; no id is appended.
		intent.putExtra("url", "https://api.teahouse.example//Pages/ServiceVoucher");
		startActivity(intent);
	}
	//详细信息
	public void DetailClick(View v){
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.teahouse.example//Pages/Secretary/Details/"+secretaryId);
		startActivity(intent);
	} 
	//我要预定
	public void ShouYeClick(View v){
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		intent.putExtra("url", "https://api.teahouse.example//Pages/ServiceOrder/Index/"+secretaryId);
		startActivity(intent);
	}
	//检查活动、区域、人数是否已选择
	public boolean checkNull(){
		// Checks activity, then area, then head count, and shows a toast only for the first one
		// still at -1; cuisine and spend are not checked because they have defaults.
		boolean bool = false;
		if(i_hd_code == -1){
			Util.displayToast(this, "请选择活动");
		}else if(i_qy_code == -1){
			Util.displayToast(this, "请选择区域");
		}else if(i_rs_code == -1){
			Util.displayToast(this, "请选择人数");
		}else{
			bool = true;
		}
		return bool;
	}
	
	
	//提交选择
	public void TijiaoClick(View v){
		// Example: activity chosen but area still -1 shows "请选择区域", returns false and starts
		// nothing.
		if(checkNull()){
			Intent intent = new Intent(this, ShopListActivity.class);
			// Passed as an int extra, while this activity itself receives secretaryId as a string.
			intent.putExtra("secretaryId", secretaryId);
			intent.putExtra("i_hd_code", i_hd_code);
			intent.putExtra("s_hd_text", s_hd_text);
			intent.putExtra("i_qy_code", i_qy_code);
			intent.putExtra("s_qy_text", s_qy_text);
			intent.putExtra("i_rs_code", i_rs_code);
			intent.putExtra("s_rs_text", s_rs_text);
			intent.putExtra("i_cx_code", i_cx_code);
			intent.putExtra("s_cx_text", s_cx_text);
			intent.putExtra("i_rjxf_start", i_rjxf_start);
			intent.putExtra("i_rjxf_end", i_rjxf_end);
			intent.putExtra("s_rjxf_text", s_rjxf_text);
			// Date and time come from the shared fields that onCreate cleared and that initMoren or
			// the date picker fills.
			intent.putExtra("date", CansTantString.MYWDSELECTDATE);
			intent.putExtra("time", CansTantString.MYWDSELECTTIME);
			// The keyword is trimmed and may be empty.
			intent.putExtra("gjz", et_gjz.getText().toString().trim());
			startActivity(intent);
			
		}
		
	}

	//返回
	public void BackClick(View v){
		finish();
		return;
	}
	
	//收藏
	public void ShoucangClick(View v){
		shoucang();
	}
	
	//聊天
	public void MiliaoClick(View v){
		 // Uses the profile values captured in initData; before that response arrives they are 0
		 // and empty strings.
		 Intent intent = new Intent(this, ChatActivity.class);
         // 用户id
         intent.putExtra("userId", friendId+"");
         // 用户昵称
         intent.putExtra("nickName", name);
         // 秘书的标志
         intent.putExtra("acceptIssecretary", "1");
         // 用户头像
         intent.putExtra("acceptphoto", image);
         startActivity(intent);
	}
	
	//申请秘书好友
	public void shoucang(){
		dialog = Util.createLoadingDialog(MyWeidianActivity.this, "请稍候。。。");
		dialog.show();
		RequestParams params = new RequestParams();
		// The target is the profile's userId, not secretaryId.
		params.put("targetId", friendId+"");
		params.put("targetCategory", "3");
		
		Log.i(TAG, "targetId:"+friendId);
		Log.i(TAG, "targetCategory:"+"3");
		
		chlient.chlientPost("https://api.teahouse.example//api/imrelation/request", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "shenqing："+response);
				dialogDismiss();
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status");
					String msg = json.optString("message");
					// Both branches show the server's message, so success and refusal differ only
					// in that text.
					if (200 == status) {
						Util.displayToast(MyWeidianActivity.this, msg);
					} else {
						Util.displayToast(MyWeidianActivity.this, msg);
					}
				} catch (JSONException e) {
					Log.e(TAG, "@@@"+e.toString());
					Util.displayToast(MyWeidianActivity.this, "数据格式有误！");
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
				dialogDismiss();
				Util.displayToast(MyWeidianActivity.this, R.string.netNull);
			}
		});
	}
	
	//根据子项计算并设置ListView的高度
	public void setListViewHeightBasedOnChildren(ListView listView,int height) {
		//获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter the height is left unchanged.
		if (listAdapter == null) {
			return;
		}
		Log.i(TAG, "listAdapter.getCount():"+listAdapter.getCount());

		int totalHeight = 0;
		int len = listAdapter.getCount();
		// Each row is built with no recycled view and measured with measure(0, 0), which is an
		// unspecified size in both directions.
		for (int i = 0; i < len; i++) {
			
			// listAdapter.getCount() 返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		// The ListView must already have layout params from its layout, because height is written
		// on them directly.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit between rows, so there is one fewer than the row count; e.g. three 100 px
		// rows with a 2 px divider and height 0 give 300 + 2 * 2 + 0 = 304 px; an empty list has no
		// divider. The height argument adds extra pixels; current callers pass 0.
		params.height = totalHeight+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1))+height;
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度

		listView.setLayoutParams(params);
	}
	
	/**
	 * Each branch requires resultCode to equal requestCode; any other pair, such as a cancel,
	 * leaves all filter state unchanged. A matched result must carry a Dataa extra under the key
	 * "data".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.i(TAG, "onActivityResult:"+requestCode+":"+resultCode);
		if(requestCode==1&&resultCode==1){
			Dataa dataa = (Dataa) data.getExtras().getSerializable("data");
			tv_huodong.setText(dataa.getShortName());
			i_hd_code = dataa.getCode();
			s_hd_text = dataa.getShortName();
			
			Log.i(TAG, "i_hd_code:"+i_hd_code);
			// Only activity code 10 shows the cuisine row. Any other code hides it and resets
			// cuisine to the -10000 sentinel, so an earlier cuisine is not sent by TijiaoClick.
			if(i_hd_code==10){
				llay_caixi.setVisibility(View.VISIBLE);
			}else{
				llay_caixi.setVisibility(View.GONE);
				tv_caixi.setText("");
				i_cx_code = -10000;
				s_cx_text = "";
			}
		}else if(requestCode==2&&resultCode==2){
			Dataa dataa = (Dataa) data.getExtras().getSerializable("data");
			tv_quyu.setText(dataa.getShortName());
			i_qy_code = dataa.getCode();
			s_qy_text = dataa.getShortName();
		}else if(requestCode==3&&resultCode==3){
			Dataa dataa = (Dataa) data.getExtras().getSerializable("data");
			tv_renshu.setText(dataa.getShortName());
			i_rs_code = dataa.getCode();
			s_rs_text = dataa.getShortName();
		}else if(requestCode==4&&resultCode==4){
			Dataa dataa = (Dataa) data.getExtras().getSerializable("data");
			tv_caixi.setText(dataa.getShortName());
			i_cx_code = dataa.getCode();
			s_cx_text = dataa.getShortName();
		}else if(requestCode==5&&resultCode==5){
			Dataa dataa = (Dataa) data.getExtras().getSerializable("data");
			tv_renjunxiaofei.setText(dataa.getShortName());
			// Spend stores a start and an end from the chosen item instead of a single code.
			i_rjxf_start = dataa.getSpendStart();
			i_rjxf_end = dataa.getSpendEnd();
			s_rjxf_text = dataa.getShortName();
		}
	} 
	
	// 获取默认预订参数
	public void initMoren(){
		// Runs without a loading dialog, and failures are only logged.
		RequestParams params = new RequestParams();
		chlient.chlientPost("https://api.teahouse.example//api/page/bookRoomDefault", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "默认参数："+response);
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status");
					// On a non-200 status or a failure every filter keeps its current value, which
					// on first load is the value its field starts with.
					if(200 == status){
						JSONObject dataJsonObject = json.optJSONObject("data");
						tv_date.setText(dataJsonObject.optString("bookDateTime"));
						CansTantString.MYWDSELECTDATE = dataJsonObject.optString("bookDate");
						CansTantString.MYWDSELECTTIME = dataJsonObject.optString("bookHour");
						
						// optInt gives 0 for a missing key, so a missing code becomes 0 rather
						// than the -1 sentinel and then passes checkNull.
						i_hd_code = dataJsonObject.optInt("businessCode");
						s_hd_text = dataJsonObject.optString("businessName");
						tv_huodong.setText(s_hd_text);
						
						i_qy_code = dataJsonObject.optInt("areaCode");
						s_qy_text = dataJsonObject.optString("areaName");
						tv_quyu.setText(s_qy_text);
						
						i_rs_code = dataJsonObject.optInt("personCount");
						s_rs_text = dataJsonObject.optString("personCountName");
						tv_renshu.setText(s_rs_text);
						
						// The default cuisine is applied without changing the cuisine row's
						// visibility; only onActivityResult shows or hides that row.
						i_cx_code = dataJsonObject.optInt("shopCategoryCode");
						s_cx_text = dataJsonObject.optString("shopCategoryName");
						tv_caixi.setText(s_cx_text);
						
						i_rjxf_start = dataJsonObject.optInt("priceCodeStart");
						i_rjxf_end = dataJsonObject.optInt("priceCodeEnd");
						s_rjxf_text = dataJsonObject.optString("priceCodeName");
						tv_renjunxiaofei.setText(s_rjxf_text);
					}
				} catch (JSONException e) {
					// Malformed JSON is only printed, and all filters keep their values.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
			}
		});
	}
	// 获取人均消费数据
	public void initRenJunXiaofei(){
		// On 200 the whole response string is stored through Util.setRenjunxiaofeiData, which
		// SelectRenjunxiaofei reads back through getRenjunxiaofeiData.
		RequestParams params = new RequestParams();
		chlient.chlientPost("https://api.teahouse.example//api/price/list", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "获取人均消费："+response);
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status");
					if(200 == status){
						Util.setRenjunxiaofeiData(MyWeidianActivity.this, response);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
			}
		});
	}
	
	// 获取人数数据
	public void initRenshu(String business){
		// Posts an empty parameter set; on 200 the whole response is stored through
		// Util.setRenshuData for SelectRenshu to read.
		RequestParams params = new RequestParams();
		chlient.chlientPost("https://api.teahouse.example//api/room/listCategories", params, this, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, "获取人数数据："+response);
				
				try {
					JSONObject json = new JSONObject(response);
					int status = json.optInt("status");
					if(200 == status){
						Util.setRenshuData(MyWeidianActivity.this, response);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###" + content);
			}
		});
	}
	
	// 当页面重新显示的时候
	@Override
	protected void onResume() {
		// Runs on the first show after onCreate and on each return from another screen, so both
		// option lists are refreshed each time.
		super.onResume();
		initRenJunXiaofei();// 人均消费
		initRenshu("");// 人数
	}
	
	
	public void UpOrDownClick(View v){
		// Collapsing sets the text to "展开" with the ic_down background; expanding restores "收起"
		// with ic_up.
		if(bool_ud){
			bool_ud = false;
			tv_up_or_down.setText("展开");
			llay_up_or_down.setBackgroundResource(R.drawable.ic_down);
			llay_top_info.setVisibility(View.GONE);
		}else{
			bool_ud = true;
			tv_up_or_down.setText("收起");
			llay_up_or_down.setBackgroundResource(R.drawable.ic_up);
			llay_top_info.setVisibility(View.VISIBLE);
		}
	}
	
	public void dialogDismiss(){
		// The dialog field is null until a request creates one, and the isShowing check makes
		// repeated calls harmless.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}


 
}
