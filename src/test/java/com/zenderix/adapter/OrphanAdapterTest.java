/*
 * Builds adapters and DialogUtil's dialogs directly on an opened SelectMsfwActivity and checks
 * what they produce: texts derived from bean fields, the background that marks a chosen item,
 * recycled rows rebound to their new item, and the intents, static fields and listener calls that
 * button clicks cause. The bean helpers give fixed values, so each expected string can be traced
 * back to them. Several checks depend on static fields of SelectMsfwActivity, DialogUtil and
 * HximCans, so the tests set those first rather than rely on earlier state.
 */
package com.zenderix.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.loveplusplus.demo.image.ImagePagerActivity;
import com.zenderix.activity.AppTest;
import com.zenderix.activity.CommonWebViewActivity;
import com.zenderix.activity.R;
import com.zenderix.activity.SelectDataActivity;
import com.zenderix.activity.SelectMsfwActivity;
import com.zenderix.bean.Licha;
import com.zenderix.bean.Msfw;
import com.zenderix.bean.Tcq;
import com.zenderix.bean.Xjq;
import com.zenderix.bean.Yewu;
import com.zenderix.utils.DialogUtil;
import com.zenderix.utils.HximCans;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The adapters no screen creates, and DialogUtil's two pickers, used from a plain screen. */
public class OrphanAdapterTest extends AppTest {

	/**
	 * The drawable resource the view's background was created from, as recorded by Robolectric's
	 * shadow, so tests compare R.drawable ids rather than Drawable objects.
	 */
	private static int bg(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Market price 100, sale price 85 and discount 8.5 are what the info line
	 * "原价100.0元,现价85.0元,8.5折优惠。" is built from; only the id and name vary between rows.
	 */
	private static Tcq tcq(int id, String name) {
		Tcq t = new Tcq();
		t.setId(id);
		t.setName(name);
		t.setMarketPrice(100);
		t.setSalePrice(85);
		t.setDiscount(8.5);
		return t;
	}

	/**
	 * The name is "现金券" plus the id, so rows can be told apart; face value 30 and sale price 25.5
	 * feed the info line in the same way the Tcq prices do.
	 */
	private static Xjq xjq(int id) {
		Xjq x = new Xjq();
		x.setId(id);
		x.setName("现金券" + id);
		x.setFaceValue(30);
		x.setSalePrice(25.5);
		x.setDiscount(8.5);
		return x;
	}

	/**
	 * Secretary id 7 and the item id become the last two path parts of the shop URL checked for
	 * MywdGdlcListAdapter; for example, 7 and 42 give .../List/7/42.
	 */
	private static Licha licha(int id) {
		Licha l = new Licha();
		l.setId(id);
		l.setSecretaryId(7);
		l.setName("礼茶" + id);
		l.setProductName("龙井");
		l.setOrigin("杭州");
		l.setDj("特级");
		l.setJg("¥120");
		l.setZk("9折");
		l.setDescription("送货上门");
		return l;
	}

	@Test
	public void couponRowsShowPricesAndMarkTheChosenOne() {
		Activity a = open(SelectMsfwActivity.class);
		ListView list = new ListView(a);
		// The last argument is the chosen item's id, so only the row for id 9 should get the tcq_b
		// background.
		TcqAdapter tcqs = new TcqAdapter(a, Arrays.asList(tcq(4, "4人"), tcq(9, "9人")), list, 9);
		View first = tcqs.getView(0, null, list);
		assertEquals("4人", text(first, R.id.item_tcq_list_tv_rs));
		assertEquals("原价100.0元,现价85.0元,8.5折优惠。", text(first, R.id.item_tcq_list_tv_info));
		assertEquals(R.drawable.tcq_a, bg(first));
		// the chosen id is matched on the item, also in a recycled row
		assertSame(first, tcqs.getView(1, first, list));
		assertEquals("9人", text(first, R.id.item_tcq_list_tv_rs));
		assertEquals(R.drawable.tcq_b, bg(first));
		// -1: nothing chosen, every row keeps the plain look
		assertEquals(R.drawable.tcq_a, bg(new TcqAdapter(a, Arrays.asList(tcq(9, "9人")), list, -1).getView(0, null, list)));

		// Here id 1 is chosen, so row 0 gets xjq_b and row 1 keeps xjq_a; the Xjq rows reuse the
		// Tcq row's view ids.
		XjqAdapter xjqs = new XjqAdapter(a, Arrays.asList(xjq(1), xjq(2)), list, 1);
		View x = xjqs.getView(0, null, list);
		assertEquals("现金券1", text(x, R.id.item_tcq_list_tv_rs));
		assertEquals("原价30.0元,现价25.5元,8.5折优惠。", text(x, R.id.item_tcq_list_tv_info));
		assertEquals(R.drawable.xjq_b, bg(x));
		assertEquals(R.drawable.xjq_a, bg(xjqs.getView(1, null, list)));

		Yewu y = new Yewu();
		y.setName("商务茶会");
		GridView grid = new GridView(a);
		View cell = new WashMainGridAdapter(a, Arrays.asList(y), grid).getView(0, null, grid);
		assertEquals("商务茶会", text(cell, R.id.item_washmain_grid_text));
	}

	@Test
	public void secretaryRowsShowTheServiceAndTheirButtonsAct() {
		SelectMsfwActivity a = open(SelectMsfwActivity.class);
		ShadowActivity shadow = shadowOf(a);
		ListView list = new ListView(a);
		Msfw m = new Msfw();
		m.setServiceId(11);
		m.setName("陪同品茶");
		m.setNickname("小雅");
		m.setImage("");
		m.setImageList(Arrays.asList("http://img.example/1.jpg", "http://img.example/2.jpg"));
		m.setLevel(3);
		m.setPopularity(80);
		m.setExperience(60);
		m.setSkill(70);
		m.setDistance(1.236);
		m.setStartPrice(99.5);
		m.setExtraPrice(20);
		m.setStartHours(3);
		m.setDescription("茶艺讲解");
		m.setPromotion("送茶点");

		View t = new TaomishuListAdapter(a, Arrays.asList(m), list, false, false).getView(0, null, list);
		assertEquals("小雅", text(t, R.id.item_tms_list_tv_msname));
		assertEquals("3星级秘书", text(t, R.id.item_tms_list_tv_msxj));
		assertEquals("人气值：80分", text(t, R.id.item_tms_list_tv_rqz));
		assertEquals("经验值：60分", text(t, R.id.item_tms_list_tv_jyz));
		assertEquals("专业值：70分", text(t, R.id.item_tms_list_tv_zyz));
		// The distance 1.236 is shown rounded to two decimals.
		assertEquals("1.24km", text(t, R.id.item_tms_list_tv_jl));
		// The start price 99.5 appears here as the whole number 100.
		assertEquals("100元", text(t, R.id.item_tms_list_tv_amount));
		// The single image is empty but the image list holds two URLs; a tap must open the pager
		// with the whole list, starting at index 0.
		t.findViewById(R.id.item_tms_list_img).performClick();
		Intent pager = next(a, ImagePagerActivity.class);
		assertArrayEquals(new String[] { "http://img.example/1.jpg", "http://img.example/2.jpg" },
				pager.getStringArrayExtra("image_urls"));
		assertEquals(0, pager.getIntExtra("image_index", -1));

		View c = new MscpListAdapter(a, Arrays.asList(m), list).getView(0, null, list);
		assertEquals("陪同品茶", text(c, R.id.item_ms_cp_tv_name));
		// The price is shown with two decimals, and the included start hours appear as "[含3小时]".
		assertEquals("¥99.50", text(c, R.id.item_ms_cp_tv_price));
		assertEquals("[含3小时]", text(c, R.id.item_ms_cp_tv_sj_sl));
		assertEquals("茶艺讲解", text(c, R.id.item_ms_cp_tv_bzfw));
		assertEquals("送茶点", text(c, R.id.item_ms_cp_tv_zs));
		// 5 hours: the start price plus the extra price times the 2 hours beyond 3
		SelectMsfwActivity.i_hours = 5;
		c.findViewById(R.id.item_ms_cp_btn_gm).performClick();
		// The buy button copies the service id, name and prices into SelectMsfwActivity's static
		// fields and writes the total to its select_msfw_item text.
		assertEquals(11, SelectMsfwActivity.productId);
		assertEquals("陪同品茶", SelectMsfwActivity.productName);
		assertEquals(20, SelectMsfwActivity.d_extraPrice, 0);
		assertEquals(99.5, SelectMsfwActivity.d_price_d, 0);
		assertEquals(139.5, SelectMsfwActivity.d_price_js, 0);
		assertEquals("金额：¥139.5", text(a, R.id.select_msfw_item));
		// At the 3 included hours nothing extra is charged: 99.5 + 20 × 0 = 99.5.
		SelectMsfwActivity.i_hours = 3;
		c.findViewById(R.id.item_ms_cp_btn_gm).performClick();
		assertEquals(99.5, SelectMsfwActivity.d_price_js, 0);
		assertEquals("金额：¥99.5", text(a, R.id.select_msfw_item));
		// A row recycled for a service without an image drops the old image's address, so a late download skips it.
		Msfw pictured = new Msfw();
		pictured.setImage("http://img.example/3.jpg");
		MscpListAdapter recycled = new MscpListAdapter(a, Arrays.asList(pictured, m), list);
		View r = recycled.getView(0, null, list);
		assertNull(recycled.getView(1, r, list).findViewById(R.id.item_ms_cp_img).getTag());

		FxqGdlcAdapter fxq = new FxqGdlcAdapter(a, Arrays.asList(licha(5), licha(6)), list);
		View f = fxq.getView(0, null, list);
		assertEquals("礼茶5", text(f, R.id.item_mywd_gdlc_tv_name));
		assertEquals("龙井", text(f, R.id.item_mywd_gdlc_tv_pm));
		assertEquals("杭州", text(f, R.id.item_mywd_gdlc_tv_cd));
		assertEquals("特级", text(f, R.id.item_mywd_gdlc_tv_dj));
		assertEquals("¥120", text(f, R.id.item_mywd_gdlc_tv_jg));
		assertEquals("9折", text(f, R.id.item_mywd_gdlc_tv_zk));
		assertEquals("送货上门", text(f, R.id.item_mywd_gdlc_tv_fwnr));
		// a recycled row buys the item it now shows
		fxq.getView(1, f, list).findViewById(R.id.item_mywd_gdlc_btn_buy).performClick();
		// The buy button starts SelectDataActivity for a result, so its intent is read from the
		// for-result queue instead of through next().
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(6, pick.requestCode);
		assertEquals(SelectDataActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(6, pick.intent.getIntExtra("flag", 0));
		assertEquals("6", pick.intent.getStringExtra("categoryId"));
		assertEquals("", pick.intent.getStringExtra("data"));

		View w = new MywdGdlcListAdapter(a, Arrays.asList(licha(42)), list).getView(0, null, list);
		assertEquals("礼茶42", text(w, R.id.item_mywd_gdlc_tv_name));
		w.findViewById(R.id.item_mywd_gdlc_btn_buy).performClick();
		Intent web = next(a, CommonWebViewActivity.class);
		// The shop address is followed by secretary id 7 and item id 42, both taken from
		// licha(42).
		assertEquals("https://api.shop.example//Pages/Product/List/7/42", web.getStringExtra("url"));
	}

	@Test
	public void dialogsTextOrCallAndPickAGroup() {
		Activity a = open(SelectMsfwActivity.class);
		ShadowActivity shadow = shadowOf(a);
		// The SMS body includes this account, which shows up below as "秘聊zx1001，"; because it is
		// static, it is set here.
		HximCans.chatAccount = "zx1001";
		Dialog fs = DialogUtil.showSelectFsDialog(a, "联系茶友", true, "13800000002");
		fs.show();
		assertEquals("联系茶友", text(fs.getWindow().getDecorView(), R.id.custem_dialog_title));
		// Each of the three rows dismisses the dialog, so it is shown again before the next row is
		// tried: hyq sends an SMS, khq places a call and msq starts nothing.
		fs.findViewById(R.id.se_fz_dig_rlay_hyq_select).performClick();
		Intent sms = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000002", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("秘聊zx1001，"));
		assertFalse(fs.isShowing());

		fs.show();
		fs.findViewById(R.id.se_fz_dig_rlay_khq_select).performClick();
		Intent call = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
		assertFalse(fs.isShowing());
		fs.show();
		fs.findViewById(R.id.se_fz_dig_rlay_msq_select).performClick();
		assertNull(shadow.getNextStartedActivity());
		assertFalse(fs.isShowing());

		// selectedCategory is static, so it is reset to 0 before the picker opens.
		DialogUtil.selectedCategory = 0;
		final int[] clicks = { 0, 0 };
		Dialog fz = DialogUtil.showSelectFzDialog(a, "选择分组", "确定", "取消", true,
				v -> clicks[0]++, v -> clicks[1]++);
		fz.show();
		View msq = fz.findViewById(R.id.se_fz_dig_msq_select);
		View hyq = fz.findViewById(R.id.se_fz_dig_hyq_select);
		View khq = fz.findViewById(R.id.se_fz_dig_khq_select);
		// Each row stores its own number (hyq 2, khq 1, msq 3) and moves the fxk_a background from
		// the previously chosen row to itself, which leaves that row with fxk_b.
		fz.findViewById(R.id.se_fz_dig_rlay_hyq_select).performClick();
		assertEquals(2, DialogUtil.selectedCategory);
		assertEquals(R.drawable.fxk_a, bg(hyq));
		fz.findViewById(R.id.se_fz_dig_rlay_khq_select).performClick();
		assertEquals(1, DialogUtil.selectedCategory);
		assertEquals(R.drawable.fxk_a, bg(khq));
		assertEquals(R.drawable.fxk_b, bg(hyq));
		fz.findViewById(R.id.se_fz_dig_rlay_msq_select).performClick();
		assertEquals(3, DialogUtil.selectedCategory);
		assertEquals(R.drawable.fxk_a, bg(msq));
		assertEquals(R.drawable.fxk_b, bg(khq));
		// Each button calls only its own listener, once per click, as the {1, 1} count shows.
		fz.findViewById(R.id.custem_dialog_confirm).performClick();
		fz.findViewById(R.id.custem_dialog_cancel).performClick();
		assertArrayEquals(new int[] { 1, 1 }, clicks);
		assertEquals("确定", text(fz.getWindow().getDecorView(), R.id.custem_dialog_confirm));
		// without a cancel listener there is no cancel button
		Dialog noCancel = DialogUtil.showSelectFzDialog(a, "选择分组", null, null, false, null, null);
		assertEquals(View.GONE, noCancel.findViewById(R.id.custem_dialog_cancel).getVisibility());
		assertEquals("", text(noCancel.getWindow().getDecorView(), R.id.custem_dialog_confirm));
	}
}
