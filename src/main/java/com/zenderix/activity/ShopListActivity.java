/*
 * Loads a paged list of shops from a POST endpoint, filtered by area, activity type, shop
 * category, room category, spend range, keyword, date, time and sort order. onCreate reads the
 * starting filters from the launching intent and calls initData, which requests page 1 and
 * replaces the list adapter. Tapping the footer while it reads "更多" calls moreInit, which appends
 * the next page to the same adapter. Four buttons open PopupWindows that edit the shared filter
 * fields, and choosing a final value resets page to 1 and reloads. The selected-index fields are
 * handed to WashShopPopListAdapter so a reopened popup still marks the earlier choice.
 */
package com.zenderix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gms.request.chlient;
import com.zenderix.adapter.ShopListAdapter;
import com.zenderix.adapter.WashShopPopListAdapter;
import com.zenderix.bean.City;
import com.zenderix.bean.IdAndText;
import com.zenderix.bean.Shop;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.CansTantString;
import com.zenderix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家列表
 */
public class ShopListActivity extends Activity{

	private final static String TAG = "ShopListActivity";
	private  EditText et_ss;
	private ListView listView;
	/**
	 * Inflated in initView and added as the list footer; it holds the "更多" text that drives
	 * paging.
	 */
	private LinearLayout list_footer;
	private Button btn_1;
	private Button btn_2;
	private Button btn_3;
	private Button btn_4;
	/**
	 * linLayout's width and its height minus linLayoutt's height give the size of every filter
	 * popup.
	 */
	private LinearLayout linLayout;//选择地区所在的布局
	private LinearLayout linLayoutt;//选择地区所在的布局
	private ListView popSelectList;//地区列表界面
	private LinearLayout shaixuanLayout;//筛选界面
	private LinearLayout loading;
	private LinearLayout llay_n_data;//请求没数据
	/**
	 * Each initData or moreInit call creates a new loading dialog here, so dialogDismiss only
	 * closes the latest one.
	 */
	private Dialog dialog = null;
	ShopListAdapter shopListAdapter = null;
	double latitude;//纬度
	double longitude = 0.0;	//经度
	private TextView tv_more;
	private LinearLayout tv_more_lay;
	/**
	 * Next page to request. A successful load that leaves rows on the server increments it, so it
	 * already names the page moreInit will ask for.
	 */
	private int page = 1;// 当前页
	private int pageSize = 10;// 页面量
	/**
	 * Reset and reread only by initData's response; moreInit compares against the total from the
	 * first page.
	 */
	private int totalCount = 0;
	/**
	 * Holds only the most recently shown popup, because each show method replaces it. closePopWin
	 * acts on this reference.
	 */
	private PopupWindow mPopWin;
	/**
	 * JSON text from Util, parsed again each time the area picker opens or a municipal row is
	 * picked.
	 */
	private String cityData = "";// 城市数据
	/**
	 * Top-level area rows are the entries whose parentCode equals this code.
	 */
	private int in_cityCode = 0;//市Code
	private LinearLayout layout;
	
	/**
	 * Both lists are looked up again each time a two-level popup is inflated, and the sPop methods
	 * set adapters on them.
	 */
	ListView rootList = null;//一级菜单
	ListView childList = null;//二级菜单

	LinearLayout flChild = null;
	
	/**
	 * Highlight indexes for the activity picker: postion9 marks the root row and postion8 the
	 * child row. -1 highlights nothing.
	 */
	int in_pop_list_postion8 = -1;//二级菜单当前选中的下标
	int in_pop_list_postion9 = -1;
	/**
	 * postion and postion1 play the same roles in the area picker. postion3 is used by the room
	 * popup and postion4 by the sort popup.
	 */
	int in_pop_list_postion = -1;//二级菜单当前选中的下标
	int in_pop_list_postion1 = -1;//一级菜单当前选中的下标
	int in_pop_list_postion2 = -1;//已选中的二级菜单(主菜单显示)
	int in_pop_list_postion3 = -1;//人数
	int in_pop_list_postion4 = -1;//最近菜单选中的下标
	
	private String[] paixu = {"最近", "销量最好", "评价最好", "价格最低"};
	private String[] paixuzhi = {"1", "2", "3", "4"};//排序值，与paixu一一对应
	/**
	 * The default "1" matches the "最近" label that onCreate writes on btn_4.
	 */
	private String str_px_id = "1";//当前排序值
	
	/**
	 * Sent as "business". showPop3 also uses it to filter the room categories it offers.
	 */
	private int i_hd_code = -1;//活动类型
	private String s_hd_text = "";
	
	private int i_qy_code = -1;//区域
	private String s_qy_text = "";
	
	/**
	 * Sent as "roomCategory" and appended as "category" to the shop detail address.
	 */
	private int i_rs_code = -1;//房间规模
	private String s_rs_text = "";
	
	/**
	 * -10000 means no category is chosen. It is restored whenever a top-level activity is picked.
	 */
	private int i_cx_code = -10000;//分类
	private String s_cx_text = "";
	
	/**
	 * The spend range is only set from the intent and is sent unchanged with every request.
	 */
	private int i_rjxf_start = 0;//分类  人均消费
	private int i_rjxf_end = 0;//分类  人均消费
	private String s_rjxf_text = "";
	
	/**
	 * Date and time come only from the intent. They are sent with each request and added to the
	 * detail address.
	 */
	private String date = "";//日期
	private String time = "";//第几节
	
	/**
	 * Only seeds the search box. Requests read the box's current text, so later edits take effect.
	 */
	private String str_gjz = "";//关键字
	
	/**
	 * Read from the intent and used as a path segment of the detail address.
	 */
	int secretaryId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_list);
		
		// The views must exist before the intent values are written into et_ss and the buttons
		// below.
		initView();
		
		City city = Util.getCitySingle(this);
		cityData = Util.getCityData(this);
		
		in_cityCode = city.getCode();
		
		// getExtras() must be non-null here. A missing int key reads as 0 and a missing string key
		// as null, so an absent "i_cx_code" becomes 0, not -10000.
		secretaryId = this.getIntent().getExtras().getInt("secretaryId");
		
		i_hd_code = this.getIntent().getExtras().getInt("i_hd_code");
		s_hd_text = this.getIntent().getExtras().getString("s_hd_text");
		
		i_qy_code = this.getIntent().getExtras().getInt("i_qy_code");
		s_qy_text = this.getIntent().getExtras().getString("s_qy_text");
		
		i_rs_code = this.getIntent().getExtras().getInt("i_rs_code");
		s_rs_text = this.getIntent().getExtras().getString("s_rs_text");
		
		i_cx_code = this.getIntent().getExtras().getInt("i_cx_code");
		s_cx_text = this.getIntent().getExtras().getString("s_cx_text");
		
		i_rjxf_start = this.getIntent().getExtras().getInt("i_rjxf_start");
		i_rjxf_end = this.getIntent().getExtras().getInt("i_rjxf_end");
		s_rjxf_text = this.getIntent().getExtras().getString("s_rjxf_text");
		
		str_gjz = this.getIntent().getExtras().getString("gjz");
		et_ss.setText(str_gjz);
		
		date = this.getIntent().getExtras().getString("date");
		time = this.getIntent().getExtras().getString("time");
		
		Log.i(TAG, "i_hd_code:" + i_hd_code + ",s_hd_text:" + s_hd_text);
		Log.i(TAG, "i_qy_code:" + i_qy_code + ",s_qy_text:" + s_qy_text);
		Log.i(TAG, "i_rs_code:" + i_rs_code + ",s_rs_text:" + s_rs_text);
		Log.i(TAG, "i_cx_code:" + i_cx_code + ",s_cx_text:" + s_cx_text);
		Log.i(TAG, "i_rjxf_start:" + i_rjxf_start + ",i_rjxf_end:" + i_rjxf_end + ",s_rjxf_text:" + s_rjxf_text);
		Log.i(TAG, "date:" + date + ",time:" + time);
		Log.i(TAG, "gjz:" + str_gjz);
		
		// The buttons show the filter labels passed in. btn_4 starts on the label that matches
		// str_px_id "1".
		btn_1.setText(s_qy_text);
		btn_2.setText(s_hd_text);
		btn_3.setText(s_rs_text);
		btn_4.setText("最近");

		// page is still 1 here, so the first request fetches the first page.
		initData();
		
		//点击进入门店详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//门店详情
				Shop shop = (Shop)parent.getItemAtPosition(position);
				// The footer row carries no shop.
				if (shop == null) {
					return;
				}
				
				// Builds the detail page address from secretaryId, the shop's id and shopHour,
				// date, time and i_rs_code, then opens it in CommonWebViewActivity.
				Intent intent = new Intent(ShopListActivity.this, CommonWebViewActivity.class);
				intent.putExtra("url", "https://api.booking-app.example/" + "/Pages/Shop/Index/" + secretaryId + "/" + shop.getShopId() + "?date=" + date + "&shopHour=" + shop.getShopHour() + "&arrivalTimeName=" + time + "&category=" + i_rs_code);
				startActivity(intent);
			}
		});
		
		tv_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer text is the paging state, so it must match the "更多" string set in
				// initData and moreInit exactly. Any other text is treated as the end of the list.
				if("更多".equals(tv_more.getText().toString().trim())) {
					Log.i(TAG, "gengduo!!!");
					// The footer is hidden while loading. Every outcome handled by moreInit makes
					// it visible again.
					tv_more_lay.setVisibility(View.GONE);
					moreInit();
				}else{
					Util.displayToast(ShopListActivity.this, "没有更多数据了");
				}
			}
		});
	}
	
	/**
	 * 搜索点击
	 * @param view
	 */
	public void ssClick(View view) {
		// Starts over at page 1 so the results for the new keyword replace the list. initData
		// reads the keyword from et_ss.
		page = 1;
		initData();
	}
	
	/**
	 * 返回点击
	 *
	 * @param view
	 */
	public void BackClick(View view) {
		finish();
	}
	
	/**
	 * 按钮区域点击
	 * 
	 * @param view
	 */
	public void btn1Click(View view) {
		// For example, a bar 1200 px tall with a 100 px linLayoutt gives a popup height of 1100
		// px.
		showPopSelectCity(linLayout.getWidth(), linLayout.getHeight() - linLayoutt.getHeight());
	}

	/**
	 * 按钮活动点击
	 * 
	 * @param view
	 */
	public void btn2Click(View view) {
		showPopSelectHuodong(linLayout.getWidth(), linLayout.getHeight() - linLayoutt.getHeight());
	}

	/**
	 * 按钮人数点击
	 * 
	 * @param view
	 */
	public void btn3Click(View view) {
		//筛选弹出
		showPop3(linLayout.getWidth(), linLayout.getHeight() - linLayoutt.getHeight());
	}

	/**
	 * 按钮筛选点击
	 * 
	 * @param view
	 */
	public void btn4Click(View view) {
		showPop4(linLayout.getWidth(), linLayout.getHeight() - linLayoutt.getHeight());
	}
	
	public void showPopSelectHuodong(int width, int height) {
		// A fresh layout is inflated on each open. The root list is filled at once, and the child
		// list is filled only when a root row is clicked.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_select_double, null);
		rootList = (ListView) layout.findViewById(R.id.listview1);
		sPopOneHd();
		flChild = (LinearLayout) layout.findViewById(R.id.child_lay);
		childList = (ListView) layout.findViewById(R.id.listview2);
		flChild.setVisibility(View.VISIBLE);
		
		// The popup is focusable, and the background drawable lets a touch outside it close it.
		mPopWin = new PopupWindow(layout, width, height, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(btn_2, 0, 4);
		mPopWin.update();
		
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "postion:" + position + ",in_pop_list_postion1:" + in_pop_list_postion9);
				// Picking a different root row rebuilds the root adapter so the highlight moves,
				// and clears the child highlight. Re-picking the same row keeps both. Either way
				// the activity code and label change and sPopTowHd builds the children, which may
				// reload the list at once.
				if(position != in_pop_list_postion9) {
					in_pop_list_postion9 = position;
					sPopOneHd();
					IdAndText idAndTextt = (IdAndText)parent.getItemAtPosition(position);
					Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText() + ",cid:" + idAndTextt.getTypeId());
					in_pop_list_postion8 = -1;
					// The id is the entry's "code" as a string. parseInt throws if it is not
					// numeric.
					i_hd_code = Integer.parseInt(idAndTextt.getId());
					i_cx_code = -10000;
					btn_2.setText(idAndTextt.getText());
					sPopTowHd(idAndTextt);
				}else{
					in_pop_list_postion9 = position;
					IdAndText idAndTextt = (IdAndText)parent.getItemAtPosition(position);
					Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText() + ",cid:" + idAndTextt.getTypeId());
					i_hd_code = Integer.parseInt(idAndTextt.getId());
					i_cx_code = -10000;
					btn_2.setText(idAndTextt.getText());
					sPopTowHd(idAndTextt);
				}
			}
		});
		
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only a child pick sets the category code. The activity code set by the root pick
				// stays, and the list reloads from page 1.
				in_pop_list_postion8 = position;
				IdAndText idAndText = (IdAndText)parent.getItemAtPosition(position);
				Log.i(TAG, "cityid:" + idAndText.getId() + ",text:" + idAndText.getText());
				layout.setVisibility(View.GONE);
				i_cx_code = Integer.parseInt(idAndText.getId());
				btn_2.setText(idAndText.getText());
				page = 1;
				closePopWin();
				initData();
			}
		});
	}
	
	/**
	 * Collects the level-2 activity entries whose "business" equals the root row's typeId, which
	 * sPopOneHd filled from "business". For example, a root with business 3 and one matching
	 * level-2 entry gives countt 1: the popup closes and the list reloads with no child pick.
	 * Three matches give countt 3, and the popup stays open waiting for a child.
	 */
	public void sPopTowHd(IdAndText idAndTextt) {
		List<IdAndText> quyuList = new ArrayList<IdAndText>();
		int countt = 0;
		try {
			JSONObject quyuAllJ = new JSONObject(Util.getHuodongData(this));
			JSONArray quyuAll = quyuAllJ.optJSONArray("list");
			// A JSONException from getJSONObject stops the loop but keeps the rows already
			// collected.
			for(int i=0;i<quyuAll.length();i++) {
				JSONObject quyuJson = quyuAll.getJSONObject(i);
				int business = Integer.parseInt(idAndTextt.getTypeId());
				Log.i(TAG, "business:" + business + ",ccc:" + quyuJson.optInt("business"));
				if(business == quyuJson.optInt("business") && 2 == quyuJson.optInt("level")) {//类型相同
					countt++;
					IdAndText idAndText = new IdAndText();
					idAndText.setId(quyuJson.optString("code"));
					idAndText.setText(quyuJson.optString("name"));
					// On child rows, typeId holds the entry's index in the full array, not its
					// business value.
					idAndText.setTypeId(i+"");
					Log.i(TAG, "区域：" + idAndText.getText());
					quyuList.add(idAndText);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "countt:" + countt);
		// Zero or one child counts as having no submenu. The child adapter is still set below,
		// empty or with its single row.
		if(countt <= 1) {
			btn_2.setText(idAndTextt.getText());
			closePopWin();
			i_hd_code = Integer.parseInt(idAndTextt.getId());
			
			page = 1;
			initData();
		}
		WashShopPopListAdapter quyu = new WashShopPopListAdapter(this, quyuList, false, in_pop_list_postion8);
		childList.setAdapter(quyu);
	}
	
	/**
	 * Root rows are the level-1 activity entries: id from "code", text from "name", and typeId
	 * from "business" for sPopTowHd to match.
	 */
	public void sPopOneHd() {
		Log.i(TAG, "in_cityCode" + in_cityCode + "\ncityData:" + Util.getHuodongData(this));
		List<IdAndText> huodongList = new ArrayList<IdAndText>();
		try {
			JSONObject jasonCang = new JSONObject(Util.getHuodongData(this));
			JSONArray huodongArray = jasonCang.optJSONArray("list");
			for(int i=0;i<huodongArray.length();i++) {
				JSONObject huodongJson = huodongArray.getJSONObject(i);
				int i_level = huodongJson.optInt("level");
				if(i_level == 1) {
					IdAndText idAndText = new IdAndText();
					idAndText.setId(huodongJson.optString("code"));
					idAndText.setText(huodongJson.optString("name"));
					idAndText.setTypeId(huodongJson.optString("business") + "");
					huodongList.add(idAndText);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WashShopPopListAdapter huodong = new WashShopPopListAdapter(this, huodongList, false, in_pop_list_postion9);
		rootList.setAdapter(huodong);
	}
	
	/**
	 * Builds the room-category list from Util.getRenshuData, only when that JSON has status 200.
	 * It keeps rows whose business is the current i_hd_code or 0. For example, with i_hd_code 2
	 * the rows for business 2 and the shared rows for business 0 are shown.
	 */
	public void showPop3(int width, int height) {
		shaixuanLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_select, null);
		popSelectList = (ListView) shaixuanLayout.findViewById(R.id.pop_select_listview);
		List<IdAndText> rsList = new ArrayList<IdAndText>();
		
		//人数数据
		String rsData = Util.getRenshuData(this);
		Log.i(TAG, "rsData:" + rsData);

		try {
			JSONObject rsDataJason = new JSONObject(rsData);
			int status = rsDataJason.optInt("status");
			rsDataJason.optString("message");
			
		if(200 == status) {
			JSONArray jasionArray = rsDataJason.optJSONArray("list");
			for(int i=0;i<jasionArray.length();i++) {
				JSONObject rsJson = jasionArray.getJSONObject(i);
				IdAndText idAndText = new IdAndText();

				// getInt throws JSONException when "business" is missing. That ends the loop, and
				// the rows gathered so far are still shown.
				int business = rsJson.getInt("business");
				Log.i(TAG, "business:"+business + ",i_hd_code:"+i_hd_code);
				if(business == i_hd_code || business == 0) {
					idAndText.setId(rsJson.optInt("code")+"");
					idAndText.setText(rsJson.optString("name"));
					idAndText.setTypeId(""+i);
					rsList.add(idAndText);
				}
			}
		}
			} catch (JSONException e) {
			e.printStackTrace();
		}
		WashShopPopListAdapter rs = new WashShopPopListAdapter(this, rsList, false, in_pop_list_postion3);
		popSelectList.setAdapter(rs);
		mPopWin = new PopupWindow(shaixuanLayout, width, height, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		// Anchored to linLayoutt, 1 px below it, unlike the two-level pickers, which drop from
		// their buttons.
		mPopWin.showAsDropDown(linLayoutt, 0, 1);
		mPopWin.update();
		
		popSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "arg2:" + position);
				in_pop_list_postion3 = position;
				IdAndText idAndTextt = (IdAndText)parent.getItemAtPosition(position);
				Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText());
				shaixuanLayout.setVisibility(View.GONE);
				closePopWin();
				btn_3.setText(idAndTextt.getText()+"");
				page = 1;
				// The id was written from optInt, so it always parses.
				i_rs_code = Integer.parseInt(idAndTextt.getId());
				initData();
			}
		});
	}
	
	/**
	 * Builds the four sort rows by pairing paixu and paixuzhi by index, with typeId set to that
	 * index.
	 */
	public void showPop4(int width, int height) {
		shaixuanLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_select, null);
		popSelectList = (ListView) shaixuanLayout.findViewById(R.id.pop_select_listview);
		List<IdAndText> pxList = new ArrayList<IdAndText>();
		
		for(int i=0;i<paixu.length;i++) {
			IdAndText idAndText = new IdAndText();
			idAndText.setId(paixuzhi[i]);
			idAndText.setText(paixu[i]);
			idAndText.setTypeId(i+"");
			pxList.add(idAndText);
		}
		WashShopPopListAdapter px = new WashShopPopListAdapter(this, pxList, false, in_pop_list_postion4);
		popSelectList.setAdapter(px);
		mPopWin = new PopupWindow(shaixuanLayout, width, height, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(linLayoutt, 0, 1);
		mPopWin.update();
		
		popSelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "arg2:" + position);
				in_pop_list_postion4 = position;
				IdAndText idAndTextt = (IdAndText)parent.getItemAtPosition(position);
				Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText());
				shaixuanLayout.setVisibility(View.GONE);
				closePopWin();
				btn_4.setText(idAndTextt.getText()+"");
				page = 1;
				// The chosen paixuzhi value is sent as "orderBy" by later requests, including
				// moreInit.
				str_px_id = idAndTextt.getId();
				initData();
			}
		});
	}
	
	/**
	 * Same layout and flow as the activity picker, using in_pop_list_postion1 for the root and
	 * in_pop_list_postion for the child. Clicking a root row sets no filter; only sPopTowQy or a
	 * child pick changes i_qy_code.
	 */
	public void showPopSelectCity(int width, int height) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_select_double, null);
		rootList = (ListView) layout.findViewById(R.id.listview1);
		sPopOneQy();
		flChild = (LinearLayout) layout.findViewById(R.id.child_lay);
		childList = (ListView) layout.findViewById(R.id.listview2);
		flChild.setVisibility(View.VISIBLE);
		
		mPopWin = new PopupWindow(layout, width, height, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(btn_1, 0, 4);
		mPopWin.update();
		
		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "postion:" + position + ",in_pop_list_postion1:" + in_pop_list_postion1);
				if(position != in_pop_list_postion1) {
					in_pop_list_postion1 = position;
					sPopOneQy();
					IdAndText idAndTextt = (IdAndText)parent.getItemAtPosition(position);
					Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText() + ",cid:" + idAndTextt.getTypeId());
					in_pop_list_postion = -1;
					sPopTowQy(idAndTextt);
				}else{
					in_pop_list_postion1 = position;
					IdAndText idAndTextt = (IdAndText)parent.getItemAtPosition(position);
					Log.i(TAG, "id:" + idAndTextt.getId() + ",text:" + idAndTextt.getText() + ",cid:" + idAndTextt.getTypeId());
					sPopTowQy(idAndTextt);
				}
			}
		});
		
		// A child pick sets the area code and label, then closes the popup and reloads from page
		// 1.
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				in_pop_list_postion = position;
				IdAndText idAndText = (IdAndText)parent.getItemAtPosition(position);
				Log.i(TAG, "cityid:" + idAndText.getId() + ",text:" + idAndText.getText());
				layout.setVisibility(View.GONE);
				i_qy_code = Integer.parseInt(idAndText.getId());
				btn_1.setText(idAndText.getText());
				page = 1;
				closePopWin();
				initData();
			}
		});
	}
	
	/**
	 * 第二级地区选择
	 * @param idAndTextt
	 */
	public void sPopTowQy(IdAndText idAndTextt) {
		// The municipal flag comes from sPopOneQy. A municipal root lists the entries whose
		// parentCode is the root's code and keeps the popup open, even when none match. Any other
		// root is itself the chosen area: the popup closes and the list reloads.
		Log.i(TAG, "municipal:" + idAndTextt.isMunicipal());
		if(idAndTextt.isMunicipal()) {
			List<IdAndText> quyuList = new ArrayList<IdAndText>();
			int countt = 0;
			try {
				JSONObject quyuAllJ = new JSONObject(cityData);
				JSONArray quyuAll = quyuAllJ.optJSONArray("list");
				for(int i=0;i<quyuAll.length();i++) {
					JSONObject quyuJson = quyuAll.getJSONObject(i);
					int code = Integer.parseInt(idAndTextt.getId());
					Log.i(TAG, "code:" + code + ",ccc:" + quyuJson.optInt("code"));
					if(code == quyuJson.optInt("parentCode")) {//上级相同
						countt++;
						IdAndText idAndText = new IdAndText();
						idAndText.setId(quyuJson.optString("code"));
						idAndText.setText(quyuJson.optString("shortName"));
						idAndText.setTypeId(i+"");
						Log.i(TAG, "区域：" + idAndText.getText());
						quyuList.add(idAndText);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "countt:" + countt +",municipal:" + idAndTextt.isMunicipal());
			WashShopPopListAdapter quyu = new WashShopPopListAdapter(this, quyuList, false, in_pop_list_postion);
			childList.setAdapter(quyu);
		}else{
			btn_1.setText(idAndTextt.getText());
			closePopWin();
			i_qy_code = Integer.parseInt(idAndTextt.getId());
			page = 1;
			initData();
		}
	}
	
	/**
	 * 第一级地区选择
	 */
	public void sPopOneQy() {
		// Root rows are the areas whose parentCode equals in_cityCode. For example, with
		// in_cityCode 100 only entries with parentCode 100 appear, each keeping its municipal
		// flag.
		Log.i(TAG, "in_cityCode" + in_cityCode + "\ncityData:" + cityData);
		List<IdAndText> cityLList = new ArrayList<IdAndText>();
		try {
			JSONObject jasonCang = new JSONObject(cityData);
			JSONArray cityArray = jasonCang.optJSONArray("list");
			for(int i=0;i<cityArray.length();i++) {
				JSONObject jasionCity = cityArray.getJSONObject(i);
				
				int i_parent = jasionCity.optInt("parentCode");
				if(i_parent == in_cityCode) {
					IdAndText idAndText = new IdAndText();
					idAndText.setId(jasionCity.optString("code"));
					idAndText.setText(jasionCity.optString("shortName"));
					idAndText.setTypeId(i+"");
					idAndText.setMunicipal(jasionCity.optBoolean("municipal"));
					cityLList.add(idAndText);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WashShopPopListAdapter city = new WashShopPopListAdapter(this, cityLList, false, in_pop_list_postion1);
		rootList.setAdapter(city);
	}
	
	/**
	 * 关闭pop
	 * 
	 * @param view
	 */
	public void closeClick(View view) {
		closePopWin();
	}

	private void closePopWin() {
		// mPopWin is null until a filter button is first pressed. The isShowing check lets paths
		// that have already closed the popup call this again.
		if (mPopWin != null && mPopWin.isShowing()) {
			mPopWin.dismiss();
		}
	}
	
	/**
	 * Every filter field is sent as text, including the unset values -1 and -10000. Callers reset
	 * page to 1 first, so this always loads a first page and replaces the rows.
	 */
	public void initData() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		
		String str_ss = et_ss.getText().toString().trim();
		
		RequestParams params = new RequestParams();
		params.put("area", i_qy_code+"");
		params.put("business", i_hd_code+"");
		params.put("shopCategory", i_cx_code+"");
		params.put("roomCategory", i_rs_code+"");
		params.put("spendStart", i_rjxf_start+"");
		params.put("spendEnd", i_rjxf_end+"");
		params.put("keyword", str_ss);
		// The coordinates come from CansTantString, not from this activity's latitude and
		// longitude fields.
		params.put("latitude", CansTantString.LATITUDE + "");
		params.put("longitude", CansTantString.LONTITUDE + "");
		params.put("orderBy", str_px_id);
		params.put("date", date);
		params.put("time", time);
		params.put("pageNo", page+"");// 页码
		params.put("pageSize", pageSize+"");// 页数
		
		Log.i(TAG, "area:" + i_qy_code);
		Log.i(TAG, "business:" + i_hd_code);
		Log.i(TAG, "shopCategory:" + i_cx_code);
		Log.i(TAG, "roomCategory:" + i_rs_code);
		Log.i(TAG, "spendStart:" + i_rjxf_start);
		Log.i(TAG, "spendEnd:" + i_rjxf_end);
		Log.i(TAG, "keyword:" + str_ss);
		Log.i(TAG, "latitude:" + CansTantString.LATITUDE);
		Log.i(TAG, "longitude:" + CansTantString.LONTITUDE);
		Log.i(TAG, "orderBy:" + str_px_id);
		Log.i(TAG, "date:" + date);
		Log.i(TAG, "time:" + time);
		Log.i(TAG, "pageNo:" + page);
		Log.i(TAG, "pageSize:" + pageSize);
		
		chlient.chlientPost("https://api.booking-app.example//api/shop/list", params, this, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "商家列表返回：" + content);
				dialogDismiss();
				
				try {
					JSONObject jasonObject = new JSONObject(content);
					int status = jasonObject.optInt("status");//状态
					String message = jasonObject.optString("message");
					// Cleared first, so any non-200 response leaves the total at 0.
					totalCount = 0;
					
					// The returned shops are mapped field by field into Shop objects, and "images"
					// is copied in order into the image list.
					if(status == 200){
						llay_n_data.setVisibility(View.GONE);
						dialogDismiss();
						totalCount = jasonObject.optInt("total");
						
						JSONArray jasonArray = jasonObject.optJSONArray("list");
						List<Shop> list = new ArrayList<Shop>();
						listView.setVisibility(View.VISIBLE);
						for(int i=0;i<jasonArray.length();i++) {
							JSONObject shopJson = jasonArray.getJSONObject(i);

							Shop shop = new Shop();
							shop.setShopId(shopJson.optInt("shopId"));
							shop.setName(shopJson.optString("name"));
							shop.setAvailableRoomCount(shopJson.optInt("availableRoomCount"));
							shop.setImage1(shopJson.optString("image1"));
							shop.setDistance(shopJson.optDouble("distance"));
							shop.setFavorite(shopJson.optInt("favorite"));
							shop.setAverageSpend(shopJson.optInt("averageSpend"));
							shop.setSetSalePrice(shopJson.optDouble("setSalePrice"));
							shop.setVoucherDiscount(shopJson.optInt("voucherDiscount"));
							shop.setAddress(shopJson.optString("address"));
							shop.setShopHour(shopJson.optInt("shopHour"));
							shop.setRoomInfo(shopJson.optString("roomInfo"));
							shop.setScore(shopJson.optDouble("score"));
							shop.setDiscount(shopJson.optDouble("discount"));
							
							JSONArray imageArr = shopJson.optJSONArray("images");
							List<String> imageList = new ArrayList<String>();
							for(int j=0;j<imageArr.length();j++) {
								Log.i(TAG, "image" + j + ":" + imageArr.getString(j));
								imageList.add(imageArr.getString(j));
							}
							shop.setImageList(imageList);
							
							list.add(shop);
						}
						
						// A new adapter replaces whatever rows were shown before.
						shopListAdapter = new ShopListAdapter(ShopListActivity.this, list, listView, true, true);
						listView.setAdapter(shopListAdapter);
						
						Log.i(TAG, "页码：" + page + " 页量：" + pageSize + " 总量：" + totalCount);
						// For example, with pageSize 10 and total 25, page 1 gives 10, which is
						// not above 25, so page becomes 2 and the footer reads "更多". On page 3, 30
						// exceeds 25, so page stays and the footer reads "没有更多数据了".
						if(page * pageSize > totalCount) {
							tv_more_lay.setVisibility(View.VISIBLE);
							tv_more.setText("没有更多数据了");
						}else{
							page++;
							tv_more_lay.setVisibility(View.VISIBLE);
							tv_more.setText("更多");
						}
					}else if(201 == status){
						llay_n_data.setVisibility(View.VISIBLE);
						
						List<Shop> list = new ArrayList<Shop>();
						shopListAdapter = new ShopListAdapter(ShopListActivity.this, list, listView, true, true);
						listView.setAdapter(shopListAdapter);
						
						listView.setVisibility(View.GONE);
						tv_more_lay.setVisibility(View.VISIBLE);
						tv_more.setText("没有更多数据了");
					}else{
						llay_n_data.setVisibility(View.VISIBLE);
						
						dialogDismiss();
						Util.displayToast(ShopListActivity.this, message);
						listView.setVisibility(View.GONE);

						List<Shop> list = new ArrayList<Shop>();
						shopListAdapter = new ShopListAdapter(ShopListActivity.this, list, listView, true, true);
						listView.setAdapter(shopListAdapter);

						tv_more_lay.setVisibility(View.VISIBLE);
						tv_more.setText("没有更多数据了");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(ShopListActivity.this, "数据格式有误!");
					dialogDismiss();
					llay_n_data.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "22服务器连接失败!" + error.toString()+"###"+content);
				Util.displayToast(ShopListActivity.this, R.string.netNull);
				llay_n_data.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Sends the same parameters as initData, but with the page that initData or an earlier
	 * moreInit already advanced. The footer reads "更多" only after a 200 response built
	 * shopListAdapter, so the adapter exists when new shops are appended to it.
	 */
	public void moreInit() {
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		
		String str_ss = et_ss.getText().toString().trim();
		
		RequestParams params = new RequestParams();
		params.put("area", i_qy_code+"");
		params.put("business", i_hd_code+"");
		params.put("shopCategory", i_cx_code+"");
		params.put("roomCategory", i_rs_code+"");
		params.put("spendStart", i_rjxf_start+"");
		params.put("spendEnd", i_rjxf_end+"");
		params.put("keyword", str_ss);
		params.put("latitude", CansTantString.LATITUDE + "");
		params.put("longitude", CansTantString.LONTITUDE + "");
		params.put("orderBy", str_px_id);
		params.put("date", date);
		params.put("time", time);
		params.put("pageNo", page+"");// 页码
		params.put("pageSize", pageSize+"");// 页数
		
		Log.i(TAG, "area:" + i_qy_code);
		Log.i(TAG, "business:" + i_hd_code);
		Log.i(TAG, "shopCategory:" + i_cx_code);
		Log.i(TAG, "roomCategory:" + i_rs_code);
		Log.i(TAG, "spendStart:" + i_rjxf_start);
		Log.i(TAG, "spendEnd:" + i_rjxf_end);
		Log.i(TAG, "keyword:" + str_ss);
		Log.i(TAG, "latitude:" + CansTantString.LATITUDE);
		Log.i(TAG, "longitude:" + CansTantString.LONTITUDE);
		Log.i(TAG, "orderBy:" + str_px_id);
		Log.i(TAG, "date:" + date);
		Log.i(TAG, "time:" + time);
		Log.i(TAG, "pageNo:" + page);
		Log.i(TAG, "pageSize:" + pageSize);
		
		chlient.chlientPost("https://api.booking-app.example//api/shop/list", params, this, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "更多文字版商家列表返回：" + content);
				dialogDismiss();
				
				try {
					JSONObject jasonObject = new JSONObject(content);
					int status = jasonObject.optInt("status");//状态
					String message = jasonObject.optString("message");
					if(status == 200){
						dialogDismiss();
						if(jasonObject == null || jasonObject.equals("")){
							
						}else{
							List<Shop> list = new ArrayList<Shop>();
							

							JSONArray jasonArray = jasonObject.optJSONArray("list");
							for(int i=0;i<jasonArray.length();i++) {
								JSONObject shopJson = jasonArray.getJSONObject(i);
								Shop shop = new Shop();
								shop.setShopId(shopJson.optInt("shopId"));
								shop.setName(shopJson.optString("name"));
								shop.setAvailableRoomCount(shopJson.optInt("availableRoomCount"));
								shop.setImage1(shopJson.optString("image1"));
								shop.setDistance(shopJson.optDouble("distance"));
								shop.setFavorite(shopJson.optInt("favorite"));
								shop.setAverageSpend(shopJson.optInt("averageSpend"));
								shop.setSetSalePrice(shopJson.optDouble("setSalePrice"));
								shop.setVoucherDiscount(shopJson.optInt("voucherDiscount"));
								shop.setAddress(shopJson.optString("address"));
								shop.setShopHour(shopJson.optInt("shopHour"));
								shop.setRoomInfo(shopJson.optString("roomInfo"));
								shop.setScore(shopJson.optDouble("score"));
								shop.setDiscount(shopJson.optDouble("discount"));
								
								
								JSONArray imageArr = shopJson.optJSONArray("images");
								List<String> imageList = new ArrayList<String>();
								for(int j=0;j<imageArr.length();j++) {
									Log.i(TAG, "image" + j + ":" + imageArr.getString(j));
									imageList.add(imageArr.getString(j));
								}
								shop.setImageList(imageList);

								list.add(shop);
								// Rows are appended to the existing adapter, so earlier pages stay
								// in the list.
								shopListAdapter.add(shop);
							}
							// Setting the adapter again refreshes the list and moves the scroll to
							// the top. The setSelection call below moves it back.
							listView.setAdapter(shopListAdapter);

							Log.i(TAG, "页码：" + page + " 页量：" + pageSize + " 总量：" + totalCount);
							// page still names the page just loaded, so this is the index of the
							// last row of the previous pages. For example, page 2 with pageSize 10
							// gives 9. setAdapter above resets the scroll, and this selection
							// returns the list to where the new rows begin.
							int select = (page-1)*pageSize-1;
							Log.i(TAG, "select：" + select);
							// Uses the same end test as initData. totalCount is not reread here,
							// so it keeps the value from the first page.
							if(page * pageSize > totalCount) {
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("没有更多数据了");
								listView.setSelection(select);
							}else{
								page++;
								tv_more_lay.setVisibility(View.VISIBLE);
								tv_more.setText("更多");
								listView.setSelection(select);
							}
						}
						
					}else if(201 == status){
						Util.displayToast(ShopListActivity.this, message);
						tv_more_lay.setVisibility(View.VISIBLE);
					}else{
						Util.displayToast(ShopListActivity.this, message);
						tv_more_lay.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Util.displayToast(ShopListActivity.this, "数据格式有误!");
					tv_more_lay.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				dialogDismiss();
				Log.e(TAG, "33服务器连接失败!" + error.toString()+"###"+content);
				Util.displayToast(ShopListActivity.this, R.string.netNull);
				tv_more_lay.setVisibility(View.VISIBLE);
			}
		});
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.shop_list_listview);
		
		// The footer is added before any adapter is set, which older Android versions require for
		// addFooterView.
		list_footer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.merchants_wordlist_footer, null);
		tv_more = (TextView) list_footer.findViewById(R.id.mc_wl_ft_tv_more);
		loading = (LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_loading);
		tv_more_lay = (LinearLayout) list_footer.findViewById(R.id.mc_wl_ft_tv);
		listView.addFooterView(list_footer);
		
		btn_1 = (Button)findViewById(R.id.shop_list_btn1);
		btn_2 = (Button)findViewById(R.id.shop_list_btn2);
		btn_3 = (Button)findViewById(R.id.shop_list_btn3);
		btn_4 = (Button)findViewById(R.id.shop_list_btn4);
		
		linLayout = (LinearLayout)findViewById(R.id.shop_list_lay);
		// linLayoutt anchors the room and sort popups and is subtracted from linLayout's height to
		// size every popup.
		linLayoutt = (LinearLayout)findViewById(R.id.shop_list_layy);
		
		llay_n_data = (LinearLayout)findViewById(R.id.shop_list_llay_nodata);
		
		et_ss = (EditText)findViewById(R.id.shop_list_et_sousuo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	  
		Log.i(TAG, "requestCode:" + requestCode+"  resultCode:" + resultCode);
		// Result code 100 for request 99 is passed up unchanged and this screen closes.
		if(99 == requestCode && 100 == resultCode) {
			setResult(100, null);
			finish();
		}else if(11 == requestCode && 11 == resultCode){
			
		}else if(100 == requestCode && 10 == resultCode){
			// The returned Shop is read as a Serializable extra, so data must be non-null with
			// extras in this branch. It is handed back with code 10 before finishing.
			Shop shop = (Shop)data.getExtras().getSerializable("shop");
			Log.i(TAG, "shopName:" + shop.getName());
			Intent intent = new Intent();
			intent.putExtra("shop", shop);
			setResult(10, intent);//回退到首页
			finish();
		}
		// super runs for every request code after the branches above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 关闭加载框
	 */
	public void dialogDismiss() {
		// initData's success path can call this twice. The isShowing check makes the second call
		// do nothing.
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}

	/**
	 * Both lifecycle overrides only call super. Filters, page and adapter stay in this activity's
	 * fields across pause and resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
