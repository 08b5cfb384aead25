/*
 * Tests the contact list, friend requests, the service address form, and gifts and coin rewards to
 * a secretary. The base class's backend server serves each test, and the chat manager is used for
 * greetings. Screens are driven through their layout onClick handlers and list taps. Results are
 * checked through the rows on screen, the activity's result, and the server's records of contacts,
 * requests and coins. shownRow forces a 480×4000 layout so that each row of these short lists
 * becomes a child view, and row texts and buttons are read from those children. Payments go
 * through pay, which types the password into the latest dialog and confirms.
 */
package com.zenderix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.sun.net.httpserver.HttpServer;
import com.zenderix.stub.BackendServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contacts, friend requests, service address, gifts and coin rewards to a secretary. */
public class ContactsTest extends AppTest {

	/** Picking a contact for the transfer screen (flag=false, result 10) is MeTest.transferToPickedContactMovesBalances. */
	@Test
	public void contactsListAndCategoryTabs() {
		signIn();
		Activity ml = Robolectric.buildActivity(MiliaoMainActivity.class).setup().get();
		ListView list = ml.findViewById(R.id.miliao_main_listview);
		waitFor(() -> list.getAdapter() != null);
		// Both contacts show on the default tab, and row 1's second line shows the 秘聊号 prefix and
		// the number.
		assertEquals(List.of("茶友小王", "秘书小美"), shownTexts(list, R.id.item_ml_main_list_tv_name));
		assertEquals("秘聊号：200001", text(shownRow(list, 1), R.id.item_ml_main_list_tv_phone));
		// btn2, btn3 and btn4 narrow the list to the secretary, to nobody, then to the tea friend.
		// btn1 shows both again.
		click(ml, "btn2Click");
		assertEquals(List.of("秘书小美"), shownTexts(list, R.id.item_ml_main_list_tv_name));
		click(ml, "btn3Click");
		assertEquals(List.of(), shownTexts(list, R.id.item_ml_main_list_tv_name));
		click(ml, "btn4Click");
		assertEquals(List.of("茶友小王"), shownTexts(list, R.id.item_ml_main_list_tv_name));
		click(ml, "btn1Click");
		assertEquals(2, shownTexts(list, R.id.item_ml_main_list_tv_name).size());
		// The search text is trimmed before matching: ' 小王 ' finds 茶友小王, and 200001 finds the
		// contact whose row shows that number.
		type(ml, R.id.miliao_main_et_sousuo, " 小王 ");
		click(ml, "SousuoClick");
		assertEquals(List.of("茶友小王"), shownTexts(list, R.id.item_ml_main_list_tv_name));
		type(ml, R.id.miliao_main_et_sousuo, "200001");
		click(ml, "SousuoClick");
		assertEquals(List.of("秘书小美"), shownTexts(list, R.id.item_ml_main_list_tv_name));
	}

	@Test
	public void friendRequestAcceptSendsGreetingRejectDoesNot() {
		signIn();
		// Logs the chat manager in so that accepting a request can send its greeting. Callback
		// ignores the outcome.
		EMChatManager.getInstance().login("u1", "x", new Callback());
		// Message counts taken before any action, so the checks below count only what accepting or
		// rejecting adds.
		int toLaozhang = messages("5").size(), toXiaoya = messages("4").size();
		Activity hy = Robolectric.buildActivity(HaoyouQingqiuActivity.class).setup().get();
		ListView list = hy.findViewById(R.id.hyqq_list_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(List.of("茶友老张", "秘书小雅", "茶友小王"), shownTexts(list, R.id.item_hyqq_list_tv_name));
		// Row 2 is already accepted, so its info line shows in place of the buttons.
		assertEquals("已同意请求", info(list, 2));

		// Accepting row 0 (request 1) sets its status to 2 and sends a greeting to user 5. Each
		// side also gains the other as a contact, with category 2 on the demo account's side.
		shownRow(list, 0).findViewById(R.id.item_hyqq_list_btn_js).performClick();
		waitFor(() -> request(1).status == 2);
		waitFor(() -> messages("5").size() == toLaozhang + 1);
		EMMessage hello = messages("5").get(toLaozhang);
		assertEquals("你们已经是好友了，快聊天吧！", hello.getBody().getMessage());
		assertTrue(hello.isSent());
		assertTrue(server.contacts(DEMO_PHONE).stream().anyMatch(c -> c.friendId == 5 && c.category == 2));
		assertTrue(server.contacts("13800000003").stream().anyMatch(c -> c.friendId == 1));
		waitFor(() -> "已同意请求".equals(info(list, 0)));

		// Reject opens a confirm dialog first. Only confirm sends it, which sets status -1 with no
		// greeting and no contact added.
		shownRow(list, 1).findViewById(R.id.item_hyqq_list_btn_jj).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确认拒绝么？", dialogText(confirm, R.id.custem_dialog_text));
		// 白底对话框上的字是深色的
		assertTrue(Color.red(((TextView) confirm.findViewById(R.id.custem_dialog_text)).getCurrentTextColor()) < 0x80);
		confirm.findViewById(R.id.custem_dialog_confirm).performClick();
		assertFalse(confirm.isShowing());
		waitFor(() -> request(2).status == -1);
		waitFor(() -> "已拒绝请求".equals(info(list, 1)));
		assertEquals(toXiaoya, messages("4").size());
		assertFalse(server.contacts(DEMO_PHONE).stream().anyMatch(c -> c.friendId == 4));
	}

	@Test
	public void serviceAddressReturnsTrimmedText() {
		Activity fw = Robolectric.buildActivity(MsFwdzActivity.class).setup().get();
		// Leading and trailing spaces are trimmed, and the address comes back as the text extra
		// with result code 100.
		type(fw, R.id.ms_fwdz_et_fwdz, "  西湖区龙井路8号 ");
		click(fw, "QuedingClick");
		assertTrue(fw.isFinishing());
		assertEquals(100, shadowOf(fw).getResultCode());
		assertEquals("西湖区龙井路8号", shadowOf(fw).getResultIntent().getStringExtra("text"));
	}

	@Test
	public void giftToSecretaryPaysAndReturnsCode() {
		signIn();
		Activity ms = Robolectric.buildActivity(MsImageActivity.class, secretary("1")).setup().get();
		GridView grid = ms.findViewById(R.id.ms_image_gridview);
		waitFor(() -> grid.getAdapter() != null);
		// Six gifts, each with a bitmap loaded into its on-screen cell.
		assertEquals(6, grid.getAdapter().getCount());
		View cell = shownRow(grid, 2);
		assertEquals("50秘币", text(cell, R.id.item_ms_tv));
		for (int i = 0; i < 6; i++) {
			ImageView image = shownRow(grid, i).findViewById(R.id.item_ms_image);
			assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		}

		// Gift 2 costs 50 coins, taking the user from 200 to 150 while the secretary gains 50.
		// Result 401 carries the image code 3.
		grid.performItemClick(cell, 2, 2);
		pay(PAY_PASSWORD);
		waitFor(() -> ms.isFinishing());
		assertEquals(401, shadowOf(ms).getResultCode());
		assertEquals("3", shadowOf(ms).getResultIntent().getStringExtra("image"));
		assertEquals(150, server.user(DEMO_PHONE).coins);
		assertEquals(50, server.secretaryCoins(1));
	}

	@Test
	public void rewardCoinsToSecretary() {
		signIn();
		Activity rw = Robolectric.buildActivity(RewardActivity.class, secretary("2")).setup().get();
		// The coin label follows the typed count at once. After paying, 200 − 30 = 170 coins
		// remain, and result 301 returns the amount as a string.
		type(rw, R.id.reward_et_msb, "30");
		assertEquals("30个", text(rw, R.id.reward_tv_msb));
		click(rw, "AddClick");
		pay(PAY_PASSWORD);
		waitFor(() -> rw.isFinishing());
		assertEquals(301, shadowOf(rw).getResultCode());
		assertEquals("30", shadowOf(rw).getResultIntent().getStringExtra("secretaryCurrency"));
		assertEquals(170, server.user(DEMO_PHONE).coins);
		assertEquals(30, server.secretaryCoins(2));
	}

	@Test
	public void contactsRules() {
		signIn();
		Activity ml = Robolectric.buildActivity(MiliaoMainActivity.class).setup().get();
		ListView list = ml.findViewById(R.id.miliao_main_listview);
		waitFor(() -> list.getAdapter() != null);
		// Default flag: a row tap neither returns nor opens anything.
		list.performItemClick(shownRow(list, 1), 1, 1);
		assertFalse(ml.isFinishing());
		assertNull(shadowOf(ml).getNextStartedActivity());
		// An empty search is refused with a toast, and the full list of two stays.
		click(ml, "SousuoClick");
		assertEquals("请输入搜索条件", ShadowToast.getTextOfLatestToast());
		assertEquals(2, shownTexts(list, R.id.item_ml_main_list_tv_name).size());
		// Port 1 makes the load fail, so a new contacts screen shows the NET_NULL toast.
		System.setProperty("api.base", "http://127.0.0.1:1");
		open(MiliaoMainActivity.class);
		waitForToast(NET_NULL);
	}

	@Test
	public void friendRequestRejectCancelledAndStaleAnswerRefused() throws Exception {
		signIn();
		Activity first = Robolectric.buildActivity(HaoyouQingqiuActivity.class).setup().get();
		// Two screens load the same requests. The second keeps its rows unchanged after the first
		// answers, which sets up the stale answer below.
		Activity second = Robolectric.buildActivity(HaoyouQingqiuActivity.class).setup().get();
		ListView a = first.findViewById(R.id.hyqq_list_listview), b = second.findViewById(R.id.hyqq_list_listview);
		waitFor(() -> a.getAdapter() != null && b.getAdapter() != null);

		shownRow(a, 0).findViewById(R.id.item_hyqq_list_btn_jj).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Cancel closes the dialog and sends nothing, so request 1 stays at status 0.
		confirm.findViewById(R.id.custem_dialog_cancel).performClick();
		assertFalse(confirm.isShowing());
		// Accepting request 2 adds the secretary with category 3 on the demo account's side.
		shownRow(a, 1).findViewById(R.id.item_hyqq_list_btn_js).performClick();
		waitFor(() -> request(2).status == 2);
		assertEquals(0, request(1).status);
		assertTrue(server.contacts(DEMO_PHONE).stream().anyMatch(c -> c.friendId == 4 && c.category == 3));

		// b still shows request 2 as open. Answering it again is refused with 该请求已处理, and the row
		// keeps its buttons.
		shownRow(b, 1).findViewById(R.id.item_hyqq_list_btn_js).performClick();
		waitForToast("该请求已处理");
		assertEquals(View.VISIBLE, shownRow(b, 1).findViewById(R.id.item_hyqq_list_llay_btn).getVisibility());

		// A 200 answer that leaves the list out, as for no requests, shows an empty list.
		HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bare.createContext("/", ex -> {
			byte[] body = "{\"status\":200,\"message\":\"查询成功\",\"count\":0}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		bare.start();
		System.setProperty("api.base", "http://127.0.0.1:" + bare.getAddress().getPort());
		Activity none = Robolectric.buildActivity(HaoyouQingqiuActivity.class).setup().get();
		ListView empty = none.findViewById(R.id.hyqq_list_listview);
		waitFor(() -> empty.getAdapter() != null);
		// The server is stopped only after the list has loaded, so the screen has already received
		// its answer.
		bare.stop(0);
		assertEquals(0, empty.getAdapter().getCount());
		assertFalse(none.isFinishing());
	}

	@Test
	public void serviceAddressRequired() {
		Activity fw = Robolectric.buildActivity(MsFwdzActivity.class).setup().get();
		// Spaces alone count as empty: the toast shows and the screen stays open.
		type(fw, R.id.ms_fwdz_et_fwdz, "   ");
		click(fw, "QuedingClick");
		assertEquals("请输服务入地址", ShadowToast.getTextOfLatestToast());
		assertFalse(fw.isFinishing());
	}

	@Test
	public void rewardChecksAndRefusals() {
		signIn();
		Activity rw = Robolectric.buildActivity(RewardActivity.class, secretary("1")).setup().get();
		// A blank coin count is refused before any password dialog opens.
		type(rw, R.id.reward_et_msb, "  ");
		click(rw, "AddClick");
		assertEquals("请输入秘书币个数", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		type(rw, R.id.reward_et_msb, "20");
		click(rw, "AddClick");
		// A blank password keeps the dialog open with a toast, and cancel then closes it.
		Dialog dialog = pay(" ");
		assertEquals("请输入支付密码！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.custem_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());

		click(rw, "AddClick");
		// The server refuses a wrong password, and 201 coins is more than the 200 the user holds.
		// Both refusals leave the balances as they were.
		pay("111111");
		waitForToast("支付密码错误");
		type(rw, R.id.reward_et_msb, "201");
		click(rw, "AddClick");
		pay(PAY_PASSWORD);
		waitForToast("秘书币余额不足");
		assertFalse(rw.isFinishing());
		assertEquals(200, server.user(DEMO_PHONE).coins);
		assertEquals(0, server.secretaryCoins(1));
	}

	@Test
	public void giftRefusedWithoutEnoughCoinsOrWrongPassword() {
		signIn();
		Activity ms = Robolectric.buildActivity(MsImageActivity.class, secretary("1")).setup().get();
		GridView grid = ms.findViewById(R.id.ms_image_gridview);
		waitFor(() -> grid.getAdapter() != null);
		// No gift picked until a cell is tapped: cancelling the password dialog sends nothing.
		grid.performItemClick(shownRow(grid, 0), 0, 0);
		pay(null).findViewById(R.id.custem_dialog_cancel).performClick();
		grid.performItemClick(shownRow(grid, 0), 0, 0);
		pay("111111");
		waitForToast("支付密码错误");
		// The last gift is refused for lack of coins, and the balances stay at 200 and 0.
		grid.performItemClick(shownRow(grid, 5), 5, 5);
		pay(PAY_PASSWORD);
		waitForToast("秘书币余额不足");
		assertFalse(ms.isFinishing());
		assertEquals(200, server.user(DEMO_PHONE).coins);
		assertEquals(0, server.secretaryCoins(1));
	}

	@Test
	public void giftListNetworkFailureClosesScreen() {
		// When the gift list fails to load, the screen closes after the NET_NULL toast.
		System.setProperty("api.base", "http://127.0.0.1:1");
		Activity ms = Robolectric.buildActivity(MsImageActivity.class, secretary("1")).setup().get();
		waitFor(() -> ms.isFinishing());
		assertEquals(NET_NULL, ShadowToast.getTextOfLatestToast());
	}

	private static Intent secretary(String id) {
		return new Intent().putExtra("secretaryId", id);
	}

	/**
	 * Optional.get throws NoSuchElementException when the server has no request with this id.
	 */
	private BackendServer.FriendRequest request(int id) {
		return server.requests().stream().filter(r -> r.id == id).findFirst().get();
	}

	private static List<EMMessage> messages(String user) {
		return EMChatManager.getInstance().getConversation(user).getAllMessages();
	}

	private static String dialogText(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when the row's info panel is hidden, which means the request still shows its
	 * buttons.
	 */
	private static String info(ListView list, int pos) {
		View row = shownRow(list, pos);
		return row.findViewById(R.id.item_hyqq_list_llay_info).getVisibility() == View.VISIBLE
				? text(row, R.id.item_hyqq_list_tv_info) : null;
	}

	/** The on-screen row at pos, after a layout pass large enough to hold every row. */
	private static View shownRow(AbsListView list, int pos) {
		// 4000 px is tall enough for every row here to get a child. Children are numbered from the
		// first visible row, hence the offset.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	private static List<String> shownTexts(ListView list, int id) {
		// Called only for its layout pass, so getChildCount then covers every row.
		shownRow(list, 0);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			l.add(text(list.getChildAt(i), id));
		}
		return l;
	}

	/**
	 * Empty callback. The login result is not checked here; the greeting check shows whether
	 * sending worked.
	 */
	private static class Callback implements EMCallBack {
		public void onSuccess() {
		}

		public void onError(int code, String message) {
		}

		public void onProgress(int progress, String status) {
		}
	}
}
