/*
 * Robolectric tests drive the signed-in user's screens and check them against the backend object
 * `server`. They cover the main screen's caches and navigation, the bill list, assets, the
 * personal centre, the wallet, transfers, a web page and `WXEntryActivity`. Most tests call
 * `signIn`, open a screen, poll with `waitFor` until its background load shows, then check the
 * shown text and the Intent that `next` reports for each handler. Transfer tests read balances
 * back from `server`. The offline test points the `api.base` system property at port 1 on the
 * loopback address, so each screen reports `NET_NULL`.
 */
package com.zenderix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.zenderix.activity.wxapi.WXEntryActivity;
import com.zenderix.bean.Miliao;
import com.zenderix.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Main screen, bills, assets, personal centre, wallet, transfer, web pages, WXEntry. */
public class MeTest extends AppTest {
	/**
	 * Answers the picker that `SelectClick` starts with result code 10 and a `Miliao` holding the
	 * given friend id and name, the same code the contacts list returns when a row is tapped.
	 */
	private static void payee(Activity zz, int friendId, String name) {
		Miliao m = new Miliao();
		m.setFriendId(friendId);
		m.setName(name);
		answer(zz, "SelectClick", 10, new Intent().putExtra("miliao", m));
	}

	@Test
	public void mainFillsCachesAndOpensEveryScreen() {
		signIn();
		MainActivity main = open(MainActivity.class);
		// The static `instance` must point at the activity just created.
		assertEquals(main, MainActivity.instance);
		// Both lists arrive in the background, so the test polls until both `Util` caches are
		// non-empty before checking one known entry in each.
		waitFor(() -> Util.getHuodongData(main).length() > 0 && Util.getCityData(main).length() > 0);
		assertTrue(Util.getHuodongData(main).contains("品茶休闲"));
		assertTrue(Util.getCityData(main).contains("朝阳区"));

		// `handlers` and `screens` are parallel arrays: handler i must open screen i, so both must
		// keep the same length and order.
		String[] handlers = { "PercenCenterClick", "MyZichanClick", "MiliaoClick", "HaoyouQingqiuClick", "MaidanClick", "ShakeClick" };
		Class<?>[] screens = { PercenCenterActivity.class, MyZichanActivity.class, MiliaoMainActivity.class,
				HaoyouQingqiuActivity.class, MaidanListActivity.class, ShakeActivity.class };
		for (int i = 0; i < handlers.length; i++) {
			click(main, handlers[i]);
			next(main, screens[i]);
		}
	}

	@Test
	public void billsListTheUsersUnpaidOrders() {
		signIn();
		MaidanListActivity bills = open(MaidanListActivity.class);
		// The adapter is set only once the bill request answers, so its absence means the load is
		// not done yet.
		ListView list = (ListView) bills.findViewById(R.id.maidan_list_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is rendered with a null `convertView` so its fields can be read without a laid-out
		// list.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("静心茶舍", text(row, R.id.item_maidan_list_tv_shopname));
		assertEquals("小包 2小时", text(row, R.id.item_maidan_list_tv_description));
		// The time cell holds two timestamps joined by a single space.
		assertEquals("2024-05-03 10:20 2024-05-04 10:20", text(row, R.id.item_maidan_list_tv_time));
		assertEquals("¥168.00", text(row, R.id.item_maidan_list_tv_amount));
	}

	@Test
	public void assetsShowBalancesAndOpenTheirPages() {
		signIn();
		MyZichanActivity assets = open(MyZichanActivity.class);
		// Polling on the gold balance marks the load as finished before the other labels are read.
		waitFor(() -> text(assets, R.id.percen_center_tv_yue).equals("500个金币"));
		assertEquals("200个秘币", text(assets, R.id.percen_center_tv_msb));
		assertEquals("2张代金券 1张套餐券 ", text(assets, R.id.percen_center_tv_qbname));

		click(assets, "MyQianbaoClick");
		// `0` is the default for a missing `d_yue`, so 500.0 proves the fetched balance was passed
		// on.
		assertEquals(500.0, next(assets, MyqianbaoActivity.class).getDoubleExtra("d_yue", 0), 0.001);
		click(assets, "MyJifenClick");
		assertEquals("https://api.app.example//Pages/Point/Index", next(assets, CommonWebViewActivity.class).getStringExtra("url"));
		click(assets, "MyShopClick");
		// Only the request code 100 of the started activity is checked.
		assertEquals(100, shadowOf(assets).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void personalCentreShowsDetailsAndNavigates() {
		signIn();
		PercenCenterActivity centre = open(PercenCenterActivity.class);
		waitFor(() -> text(centre, R.id.percen_center_tv_nikename).equals("茶友小李"));
		assertEquals("100001", text(centre, R.id.percen_center_tv_mlh));
		assertEquals("¥500.00", text(centre, R.id.percen_center_tv_yue));
		assertEquals("200个秘书币", text(centre, R.id.percen_center_tv_msb));
		assertEquals("120分", text(centre, R.id.percen_center_tv_my_jifen));
		assertEquals("已收藏2个商家", text(centre, R.id.percen_center_tv_sc_sj_count));
		assertEquals("3条", text(centre, R.id.percen_center_tv_my_pingjia));
		assertEquals("2张代金券 1张套餐券 ", text(centre, R.id.percen_center_tv_qbname));
		// The unpaid marker is expected to be visible for this user.
		assertEquals(View.VISIBLE, centre.findViewById(R.id.percen_center_img_wfk).getVisibility());

		click(centre, "SqkdClick");
		assertEquals("https://api.app.example//Pages/Join/JoinWD", next(centre, CommonWebViewActivity.class).getStringExtra("url"));
		click(centre, "BianjiClick");
		next(centre, UpdateInfoActivity.class);
		click(centre, "MyQianbaoClick");
		assertEquals(500.0, next(centre, MyqianbaoActivity.class).getDoubleExtra("d_yue", 0), 0.001);
		click(centre, "KfzxClick");
		// The consult screen gets the assigned secretary's id, nickname, flag and phone as string
		// extras; the photo address only has to be non-empty.
		Intent consult = next(centre, YyzxActivity.class);
		assertEquals("3", consult.getStringExtra("userId"));
		assertEquals("秘书小美", consult.getStringExtra("nickName"));
		assertEquals("1", consult.getStringExtra("acceptIssecretary"));
		assertEquals("13900000001", consult.getStringExtra("phone"));
		assertTrue(consult.getStringExtra("acceptphoto").length() > 0);
	}

	@Test
	public void exitClosesMainAndOpensLogin() {
		signIn();
		MainActivity main = open(MainActivity.class);
		PercenCenterActivity centre = open(PercenCenterActivity.class);
		click(centre, "ExitClick");
		assertTrue(centre.isFinishing());
		assertTrue(main.isFinishing());
		// The default `true` makes this fail if `bool_where` is missing, not only if it is `true`.
		assertFalse(next(centre, LoginActivity.class).getBooleanExtra("bool_where", true));
	}

	@Test
	public void walletShowsPassedThenFetchedBalance() {
		signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyqianbaoActivity.class).putExtra("d_yue", 123.0);
		// Only `create` runs here, so the label must already show the passed extra: 123.0 is
		// displayed as "123".
		ActivityController<MyqianbaoActivity> c = Robolectric.buildActivity(MyqianbaoActivity.class, intent).create();
		MyqianbaoActivity wallet = c.get();
		assertEquals("123", text(wallet, R.id.my_qb_tv_ye));
		// After start and resume the fetched balance 500 replaces the passed 123.
		c.start().resume().visible();
		waitFor(() -> text(wallet, R.id.my_qb_tv_ye).equals("500"));
		click(wallet, "ZhuanzhangClick");
		next(wallet, ZhuanzhangActivity.class);
	}

	@Test
	public void transferToPickedContactMovesBalances() {
		signIn();
		ZhuanzhangActivity zz = open(ZhuanzhangActivity.class);
		click(zz, "SelectClick");
		IntentForResult pick = shadowOf(zz).getNextStartedActivityForResult();
		// `SelectClick` asks for a contact with request code 10 and `flag` false.
		assertEquals(10, pick.requestCode);
		assertFalse(pick.intent.getBooleanExtra("flag", true));

		// The contacts screen is opened with the exact Intent the transfer screen sent, so it sees
		// the same `flag`.
		MiliaoMainActivity contacts = open(MiliaoMainActivity.class, pick.intent);
		ListView list = (ListView) contacts.findViewById(R.id.miliao_main_listview);
		waitFor(() -> list.getAdapter() != null);
		int i = shadowOf(list).findIndexOfItemContainingText("茶友小王");
		assertTrue(i >= 0);
		// A tap in picker mode finishes the contacts screen with result code 10; the result is
		// then handed back to the transfer screen by hand.
		shadowOf(list).performItemClick(i);
		assertTrue(contacts.isFinishing());
		assertEquals(10, shadowOf(contacts).getResultCode());
		shadowOf(zz).receiveResult(pick.intent, 10, shadowOf(contacts).getResultIntent());
		assertEquals("茶友小王", text(zz, R.id.zz_et_nikename));

		type(zz, R.id.zz_et_jine, "50");
		click(zz, "DefineClick");
		pay(PAY_PASSWORD);
		waitFor(() -> zz.isFinishing());
		assertEquals("转账成功", ShadowToast.getTextOfLatestToast());
		// 500 − 50 leaves the user 450, and the payee's 100 (see the refusal test) becomes 150.
		assertEquals(450.0, server.balance(DEMO_PHONE), 0.001);
		assertEquals(150.0, server.balance("13800000002"), 0.001);
	}

	@Test
	public void transferFormChecksAndRefusals() {
		signIn();
		ZhuanzhangActivity zz = open(ZhuanzhangActivity.class);
		click(zz, "DefineClick");
		assertEquals("请选择转收款人", ShadowToast.getTextOfLatestToast());
		// a cancelled picker leaves no payee
		answer(zz, "SelectClick", Activity.RESULT_CANCELED, null);
		click(zz, "DefineClick");
		assertEquals("请选择转收款人", ShadowToast.getTextOfLatestToast());

		payee(zz, 2, "茶友小王");
		click(zz, "DefineClick");
		assertEquals("请输入转账金额", ShadowToast.getTextOfLatestToast());
		type(zz, R.id.zz_et_jine, "007");
		// The amount field shows "7" after "007" is typed.
		assertEquals("7", text(zz, R.id.zz_et_jine));

		click(zz, "DefineClick");
		// A password of spaces only raises a toast and keeps the password dialog open.
		pay("  ");
		assertEquals("请输入支付密码！", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		click(zz, "DefineClick");
		pay("111111");
		waitForToast("支付密码错误");
		// 600 exceeds the 500 balance, so the server refuses; neither balance moves and the screen
		// stays open.
		type(zz, R.id.zz_et_jine, "600");
		click(zz, "DefineClick");
		pay(PAY_PASSWORD);
		waitForToast("余额不足");
		assertFalse(zz.isFinishing());
		assertEquals(500.0, server.balance(DEMO_PHONE), 0.001);
		assertEquals(100.0, server.balance("13800000002"), 0.001);
	}

	@Test
	public void billsShowTheRefusalWithoutSession() {
		// Without `signIn` the server demands a login, and the list stays hidden.
		MaidanListActivity bills = open(MaidanListActivity.class);
		waitForToast("请先登录");
		assertEquals(View.GONE, bills.findViewById(R.id.maidan_list_listview).getVisibility());
	}

	@Test
	public void networkFailureShowsNetNull() {
		// Every request then fails to connect; all screens but the bill list and transfer close
		// after their toast.
		System.setProperty("api.base", "http://127.0.0.1:1");
		MyZichanActivity assets = open(MyZichanActivity.class);
		waitFor(() -> assets.isFinishing());
		assertEquals(NET_NULL, ShadowToast.getTextOfLatestToast());
		// Toasts are reset between screens so each check reads the toast of the screen just
		// opened.
		ShadowToast.reset();
		PercenCenterActivity centre = open(PercenCenterActivity.class);
		waitFor(() -> centre.isFinishing());
		assertEquals(NET_NULL, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		MyqianbaoActivity wallet = open(MyqianbaoActivity.class);
		waitFor(() -> wallet.isFinishing());
		assertEquals(NET_NULL, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		MaidanListActivity bills = open(MaidanListActivity.class);
		waitForToast(NET_NULL);
		assertEquals(View.GONE, bills.findViewById(R.id.maidan_list_listview).getVisibility());
		ShadowToast.reset();
		ZhuanzhangActivity zz = open(ZhuanzhangActivity.class);
		payee(zz, 2, "茶友小王");
		type(zz, R.id.zz_et_jine, "5");
		click(zz, "DefineClick");
		pay(PAY_PASSWORD);
		waitForToast(NET_NULL);
		// A failed transfer keeps the form open so it can be retried.
		assertFalse(zz.isFinishing());
	}

	@Test
	public void webPageLoadsUrlAndBackGoesBackThenCloses() {
		String url = server.baseUrl() + "/Pages/Feedback";
		CommonWebViewActivity web = open(CommonWebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class).putExtra("url", url));
		WebView view = (WebView) web.findViewById(R.id.common_web_view);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// `BackClick` steps back in the page history while the WebView can go back, and finishes
		// the screen only when it cannot.
		shadowOf(view).setCanGoBack(true);
		click(web, "BackClick");
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertFalse(web.isFinishing());
		shadowOf(view).setCanGoBack(false);
		click(web, "BackClick");
		assertTrue(web.isFinishing());
	}

	@Test
	public void wxEntryFinishesAtOnce() {
		// The screen finishes within its own setup.
		assertTrue(open(WXEntryActivity.class).isFinishing());
	}
}
