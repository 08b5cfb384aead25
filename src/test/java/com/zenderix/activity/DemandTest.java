/*
 * Tests the demand form FaxuqiuActivity and the picker screens it starts for results. The first
 * test caches category and area lists from the server, runs each real picker through pick, and
 * checks the result intent and the demand the server stored. The second opens SelectDataActivity
 * directly for several flags and checks its title, rows and result. The third covers pickers that
 * fail on an unknown secretary or on the network. The last walks the form's checks in the order
 * the form makes them, feeding picker answers through answer. Toasts are reset before checks so
 * that only the latest one counts.
 */
package com.zenderix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gms.request.chlient;
import com.zenderix.bean.Dataa;
import com.zenderix.bean.Licha;
import com.zenderix.bean.Msfw;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Posting a demand through the real pickers; the pickers' filters and failures; the form's checks. */
public class DemandTest extends AppTest {

	@Test
	public void postDemandThroughThePickers() throws Exception {
		signIn();
		Context ctx = RuntimeEnvironment.getApplication();
		// Caches the activity and area lists before the form opens. The form fills the people and
		// spend lists itself, which the wait below checks.
		Util.setHuodongData(ctx, get("/api/category/list"));
		Util.setCityData(ctx, get("/api/area/list"));
		FaxuqiuActivity fx = openDemand();
		waitFor(() -> !Util.getRenshuData(ctx).isEmpty() && !Util.getRenjunxiaofeiData(ctx).isEmpty());
		// The month is 0-based as in DatePicker, so 0 is January and the field reads 2030年1月15日
		// 13:00.
		pickDate(fx, 2030, 0, 15, 13);
		assertEquals("2030年1月15日 13:00", text(fx, R.id.mywd_tv_date));
		// Picking 餐饮宴请 shows the cuisine row, which the later SelectCaixi pick needs.
		assertEquals(List.of("餐饮宴请", "品茶休闲", "棋牌娱乐", "商务会谈"), pick(fx, "SelectHuodong", 0));
		assertEquals(View.VISIBLE, fx.findViewById(R.id.mywd_llay_caixi).getVisibility());
		assertEquals(List.of("三里屯", "国贸", "中关村", "外滩"), pick(fx, "SelectQuyu", 0));
		// BfClick, MsClick and LcClick toggle the room, service and tea parts of the demand.
		click(fx, "BfClick");
		assertEquals(List.of("小包", "中包", "大包"), pick(fx, "SelectRenshu", 0));
		assertEquals(List.of("川菜", "粤菜", "本帮菜", "素食"), pick(fx, "SelectCaixi", 0));
		assertEquals(List.of("100元以下", "100-200元", "200-500元", "500元以上"), pick(fx, "SelectRenjunxiaofei", 1));
		click(fx, "MsClick");
		assertEquals(List.of("茶艺表演", "商务陪同"), pick(fx, "SelectService", 1));
		// The service count starts at 1, and zengjia raises it to 2, which gives 商务陪同 x2 in the
		// result.
		assertEquals("1", text(fx, R.id.ticket_order_input_et_bxSl));
		click(fx, "zengjia");
		click(fx, "LcClick");
		assertEquals(List.of("武夷大红袍", "正山小种", "西湖龙井", "云南普洱"), pick(fx, "SelectTea", 1));
		assertEquals("正山小种", text(fx, R.id.mywd_tv_tea));
		type(fx, R.id.add_txl_et_hm, "靠窗");
		click(fx, "TijiaoClick");
		waitFor(fx::isFinishing);

		// Result 101 carries the display fields plus the stored demand as JSON in data. The date
		// is reformatted to 2030-01-15 13:00, and the address joins city, district and the picked
		// area.
		assertEquals(101, shadowOf(fx).getResultCode());
		Intent r = shadowOf(fx).getResultIntent();
		assertEquals("2030-01-15 13:00", r.getStringExtra("bookTime"));
		assertEquals("餐饮宴请 川菜", r.getStringExtra("activityName"));
		assertEquals("小包(2-4人)", r.getStringExtra("roomCategoryName"));
		assertEquals("100-200元", r.getStringExtra("averageSpend"));
		assertEquals("商务陪同 x2", r.getStringExtra("service"));
		assertEquals("正山小种 x1", r.getStringExtra("product"));
		assertEquals("靠窗", r.getStringExtra("needRemark"));
		assertEquals("北京 朝阳区 三里屯", r.getStringExtra("address"));
		assertEquals("2", r.getStringExtra("DemandclickType"));
		// The stored demand splits date and start time and carries the name passed as nickName.
		JSONObject d = server.demands().get(0);
		assertEquals(d.getInt("id"), new JSONObject(r.getStringExtra("data")).getInt("id"));
		assertEquals("2030-01-15", d.getString("bookDate"));
		assertEquals("13:00", d.getString("bookStartTime"));
		assertEquals("秘书小美", d.getString("secretaryName"));
		assertEquals(1, d.getInt("userId"));
	}

	@Test
	public void listPickersFilterAndLoad() throws Exception {
		signIn();
		String rooms = get("/api/room/listCategories");
		String cats = get("/api/category/list");
		String prices = get("/api/price/list");
		// {flag, data, hdcode, categoryId, title, rows}
		Object[][] cases = {
				{ 3, rooms, 40, null, "选择人数", List.of("小包", "中包", "大包", "会议室") },
				{ 4, cats, 20, null, "选择菜系", List.of("茶馆") },
				{ 5, prices, 0, null, "选择人均消费", List.of("100元以下", "100-200元", "200-500元", "500元以上") },
				{ 6, "", 0, "1", null, List.of("武夷大红袍", "正山小种") },
				{ 1, "", 0, null, "选择活动", List.of() } };
		// Each case opens the picker with a flag and its data. With hdcode 40 the room list
		// includes 会议室, and with 20 the categories narrow to 茶馆. Flag 6 loads category 1's teas
		// from the server, and flag 1 with empty data gives no rows.
		for (Object[] c : cases) {
			int flag = (Integer) c[0];
			Intent in = new Intent(RuntimeEnvironment.getApplication(), SelectDataActivity.class)
					.putExtra("data", (String) c[1]).putExtra("flag", flag).putExtra("hdcode", (Integer) c[2]);
			if (c[3] != null) {
				in.putExtra("categoryId", (String) c[3]);
			}
			// Resets the toasts so that one from an earlier case is not read as this one's.
			ShadowToast.reset();
			Activity picker = Robolectric.buildActivity(SelectDataActivity.class, in).setup().get();
			ListView list = picker.findViewById(R.id.select_data_listview);
			waitFor(() -> list.getAdapter() != null);
			if (c[4] != null) {
				assertEquals(c[4], text(picker, R.id.select_data_title));
			}
			assertEquals(c[5], rows(list));
			// An empty list counts as a format error: the toast shows and the picker stays open
			// with nothing to pick.
			if (list.getCount() == 0) {
				assertEquals("数据格式有误!", ShadowToast.getTextOfLatestToast());
				assertFalse(picker.isFinishing());
				continue;
			}
			// The tapped row comes back with the flag as result code and a Dataa extra. Examples:
			// code 1 for the first tea, spend end 100 for 100元以下.
			list.performItemClick(null, 0, 0);
			assertEquals(flag, shadowOf(picker).getResultCode());
			Dataa got = (Dataa) shadowOf(picker).getResultIntent().getSerializableExtra("data");
			assertEquals(((List<?>) c[5]).get(0), got.getShortName());
			if (flag == 6) {
				assertEquals(1, got.getCode());
			}
			if (flag == 5) {
				assertEquals(100, got.getSpendEnd());
			}
		}
	}

	@Test
	public void pickerFailures() {
		signIn();
		Activity unknown = Robolectric.buildActivity(SelectFxqMsfwActivity.class,
				new Intent().putExtra("secretaryId", "9")).setup().get();
		// An unknown secretary leaves the service list empty with a toast, and the screen stays
		// open.
		waitForToast("秘书不存在");
		assertEquals(0, ((ListView) unknown.findViewById(R.id.select_data_listview)).getCount());
		assertFalse(unknown.isFinishing());

		// 网络失败：服务与茶（flag 6）列表关闭页面，礼茶页留着空列表
		System.setProperty("api.base", "http://127.0.0.1:1");
		Intent[] sent = { new Intent().putExtra("secretaryId", "1"), new Intent(),
				new Intent().putExtra("flag", 6).putExtra("data", "").putExtra("categoryId", "1") };
		List<Class<? extends Activity>> screens = List.of(SelectFxqMsfwActivity.class, SelectFxqLcActivity.class,
				SelectDataActivity.class);
		for (int i = 0; i < sent.length; i++) {
			ShadowToast.reset();
			Activity a = Robolectric.buildActivity(screens.get(i), sent[i]).setup().get();
			// waitFor stops at the first toast of any text, and the assertion then requires it to
			// be NET_NULL.
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(NET_NULL, ShadowToast.getTextOfLatestToast());
			assertEquals(i != 1, a.isFinishing());
		}
	}

	@Test
	public void demandChecksInOrder() throws Exception {
		signIn();
		FaxuqiuActivity fx = openDemand();
		// Each submit stops at the first missing field: time, activity, area, a part, then each
		// part's own fields.
		submit(fx, "请选择时间");
		pickDate(fx, 2030, 5, 1, 10);
		submit(fx, "请选择活动");
		// 餐饮宴请 (code 10) shows the cuisine row, and 品茶休闲 (code 20) hides it again.
		answer(fx, "SelectHuodong", 1, data(10, "餐饮宴请"));
		assertEquals(View.VISIBLE, fx.findViewById(R.id.mywd_llay_caixi).getVisibility());
		answer(fx, "SelectHuodong", 1, data(20, "品茶休闲"));
		assertEquals(View.GONE, fx.findViewById(R.id.mywd_llay_caixi).getVisibility());
		submit(fx, "请选择区域");
		answer(fx, "SelectQuyu", 2, data(11010501, "三里屯"));
		// With no part switched on, the form asks for a demand item. BfClick turns the room part
		// on, which then needs a size.
		submit(fx, "请选择需求项目");
		click(fx, "BfClick");
		submit(fx, "请选择人数");
		// Spend is given but size is not. BfClick then switches the room part off, so this spend
		// is later dropped.
		answer(fx, "SelectRenjunxiaofei", 5, data(0, "100-200元"));
		click(fx, "BfClick");

		click(fx, "MsClick");
		submit(fx, "请选择服务");
		Msfw service = new Msfw();
		service.setServiceId(2);
		service.setName("商务陪同");
		answer(fx, "SelectService", 11, new Intent().putExtra("data", service));
		assertEquals("商务陪同", text(fx, R.id.mywd_tv_service));
		// Two decrements take the count from 1 to 0, which submit refuses.
		click(fx, "jianshao");
		click(fx, "jianshao");
		assertEquals("0", text(fx, R.id.ticket_order_input_et_bxSl));
		submit(fx, "服务数量不能小于1");
		// An emptied count reads as 0.
		type(fx, R.id.ticket_order_input_et_bxSl, "");
		submit(fx, "服务数量不能小于1");
		click(fx, "zengjia");
		assertEquals("1", text(fx, R.id.ticket_order_input_et_bxSl));
		// Toggling the service part off clears the picked service.
		click(fx, "MsClick");
		assertEquals("", text(fx, R.id.mywd_tv_service));

		click(fx, "LcClick");
		submit(fx, "请选择礼茶");
		Licha tea = new Licha();
		tea.setId(99);
		tea.setName("假茶");
		// A tea id unknown to the server gets as far as the request and is refused with 礼茶不存在, so
		// no demand is stored.
		answer(fx, "SelectTea", 12, new Intent().putExtra("data", tea));
		// The tea count goes 1 → 0, which is refused, then back to 1.
		click(fx, "jianshao1");
		submit(fx, "礼茶数量不能小于1");
		click(fx, "zengjia1");
		click(fx, "TijiaoClick");
		waitForToast("礼茶不存在");
		assertFalse(fx.isFinishing());
		assertTrue(server.demands().isEmpty());
		// The same submit with the network failing shows NET_NULL and keeps the form open.
		System.setProperty("api.base", "http://127.0.0.1:1");
		click(fx, "TijiaoClick");
		waitForToast(NET_NULL);

		// The spend picked before 部分 was switched off is not sent.
		System.setProperty("api.base", server.baseUrl());
		// An existing tea id lets the submit through.
		tea.setId(2);
		answer(fx, "SelectTea", 12, new Intent().putExtra("data", tea));
		click(fx, "TijiaoClick");
		waitFor(fx::isFinishing);
		assertEquals("", server.demands().get(0).getString("averageSpend"));
	}

	private static FaxuqiuActivity openDemand() {
		return Robolectric.buildActivity(FaxuqiuActivity.class,
				new Intent().putExtra("secretaryId", "1").putExtra("nickName", "秘书小美")).setup().get();
	}

	private static void submit(Activity fx, String toast) {
		ShadowToast.reset();
		click(fx, "TijiaoClick");
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Sets the date dialog to the given day and hour and confirms it. */
	private static void pickDate(Activity fx, int year, int month, int day, int hour) {
		click(fx, "SelectDate");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View root = dialog.getWindow().getDecorView();
		((DatePicker) find(root, DatePicker.class)).updateDate(year, month, day);
		TimePicker time = (TimePicker) find(root, TimePicker.class);
		time.setHour(hour);
		time.setMinute(0);
		// The positive button's callback posts work to the main looper, and idling drains it so
		// the date field is set when this returns.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search that returns the first view of the type, the given view included.
	 */
	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the picker the handler starts, taps row (or its buy button), hands the result back; returns the rows. */
	private static List<String> pick(Activity caller, String handler, int row) {
		click(caller, handler);
		// The intent the handler started for a result. The picker is built from it, and its result
		// is handed back to the caller as the picker left it.
		ShadowActivity.IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();
		Activity picker;
		try {
			picker = Robolectric.buildActivity(Class.forName(sent.intent.getComponent().getClassName())
					.asSubclass(Activity.class), sent.intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		ListView list = picker.findViewById(R.id.select_data_listview);
		waitFor(() -> list.getAdapter() != null);
		List<String> shown = rows(list);
		// SelectDataActivity answers on a row tap, while the service and tea pickers answer
		// through a buy button in a freshly made row.
		if (picker instanceof SelectDataActivity) {
			list.performItemClick(null, row, row);
		} else {
			View v = list.getAdapter().getView(row, null, list);
			v.findViewById(picker instanceof SelectFxqLcActivity ? R.id.item_mywd_gdlc_btn_buy
					: R.id.item_mywd_srms_btn_buy).performClick();
		}
		assertTrue(picker.isFinishing());
		// receiveResult runs the caller's onActivityResult with the picker's code and intent.
		shadowOf(caller).receiveResult(sent.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return shown;
	}

	/** A picker's answer: the Dataa with this code and name. */
	private static Intent data(int code, String name) {
		Dataa d = new Dataa();
		d.setCode(code);
		d.setShortName(name);
		return new Intent().putExtra("data", d);
	}

	/** The first text of each row, as the list shows it. */
	private static List<String> rows(ListView list) {
		Adapter a = list.getAdapter();
		List<String> l = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			// Takes the first TextView in each fresh row, in depth-first order.
			l.add(((TextView) find(a.getView(i, null, list), TextView.class)).getText().toString());
		}
		return l;
	}

	/** What MainActivity caches: a list the stand-in answers. */
	private String get(String path) {
		// A one-element array lets the callback hand back the body, which waitFor polls. It stays
		// null until an answer arrives, so a failed request times out after 10 s.
		String[] body = { null };
		chlient.chlientPost(server.baseUrl() + path, new RequestParams(), null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				body[0] = content;
			}
		});
		waitFor(() -> body[0] != null);
		return body[0];
	}
}
