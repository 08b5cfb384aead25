/*
 * Robolectric tests cover a secretary's page (`MyWeidianActivity`), the shop search it starts
 * (`ShopListActivity`) and the favourite shop list, all checked against the backend object
 * `server`. `owner` opens a page and waits for the nickname to load. `ownerWithCaches` first runs
 * `MainActivity` so the activity and area caches in `Util` exist before the page builds its
 * default filter. The filter travels as Intent extras from `TijiaoClick` into `ShopListActivity`,
 * where each popup choice, sort or search reloads the list and `loaded` polls until the latest
 * dialog has closed. A `@Before` hook zeroes the static location in `CansTantString`, which later
 * appears as `lat=0.0&lon=0.0` in the favourite detail address.
 */
package com.zenderix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.loveplusplus.demo.image.ImagePagerActivity;
import com.zenderix.adapter.MywdGdlcListAdapterNew;
import com.zenderix.adapter.MywdSrmsListAdapter;
import com.zenderix.adapter.ShopListAdapter;
import com.zenderix.bean.Shop;
import com.zenderix.stub.BackendServer;
import com.zenderix.utils.CansTantString;
import com.zenderix.utils.Util;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop owner's page, the shop list it searches, and the favourite shops. */
public class ShopTest extends AppTest {
	/**
	 * Used to build Intents and to read the `Util` caches.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void noLocation() {
		// The coordinates are static and shared by all tests, so zeroing them keeps addresses that
		// embed them fixed.
		CansTantString.LATITUDE = 0;
		CansTantString.LONTITUDE = 0;
	}

	@Test
	public void ownerPageShowsProfileTabsChatAndFriendRequest() {
		signIn();
		// A flag of 0 adds no `i_flag`, so the page opens on its default tab.
		MyWeidianActivity owner = owner("2", 0);
		assertEquals("56", text(owner, R.id.mywd_tv_dd_count));
		assertEquals("41", text(owner, R.id.mywd_tv_hp_count));
		assertEquals("4", text(owner, R.id.mywd_tv_zyjb));
		assertEquals("红茶品鉴", text(owner, R.id.mywd_tv_mytc));
		assertEquals("茶如人生，细品方知", text(owner, R.id.mywd_tv_mygy));
		// The add-friend button shows because secretary 2 is not yet a friend.
		assertEquals(View.VISIBLE, owner.findViewById(R.id.top_shoucang).getVisibility());

		ListView list = owner.findViewById(R.id.my_weidian_listview);
		click(owner, "btn2Click");
		// `btn2Click` loads the service list; polling on the adapter class waits for that swap.
		waitFor(() -> list.getAdapter() instanceof MywdSrmsListAdapter);
		assertEquals(Arrays.asList("品茶讲解", "宴会策划"), texts(list, R.id.item_mywd_srms_tv_name));
		View row = row(list, 0);
		assertEquals("[含1小时]", text(row, R.id.item_mywd_srms_tv_hours));
		// The buy button on the first service opens the order web page whose address ends in
		// "/2/3".
		row.findViewById(R.id.item_mywd_srms_btn_buy).performClick();
		assertTrue(url(owner).endsWith("/Pages/ServiceOrder/AddOrder/2/3"));

		click(owner, "btn3Click");
		// `btn3Click` swaps in the tea adapter; the third row's detail button opens the product
		// page.
		waitFor(() -> list.getAdapter() instanceof MywdGdlcListAdapterNew);
		assertEquals(Arrays.asList("武夷大红袍", "正山小种", "西湖龙井", "云南普洱"), texts(list, R.id.item_mywd_gdlc_tv_name));
		assertEquals("本月好茶推荐", text(owner, R.id.mywd_mfc_tv_name));
		row(list, 2).findViewById(R.id.item_mywd_gdlc_btn_detail).performClick();
		assertTrue(url(owner).endsWith("/Pages/Product/Detail/2/3"));

		click(owner, "MiliaoClick");
		Intent chat = next(owner, ChatActivity.class);
		// `MiliaoClick` opens chat with the secretary record for this page: id 4, its nickname,
		// flag and photo.
		assertEquals("4", chat.getStringExtra("userId"));
		assertEquals("秘书小雅", chat.getStringExtra("nickName"));
		assertEquals("1", chat.getStringExtra("acceptIssecretary"));
		assertTrue(chat.getStringExtra("acceptphoto").endsWith("/img/sec2.png"));

		click(owner, "ShoucangClick");
		waitForToast("好友请求已发送");
		BackendServer.FriendRequest sent = server.requests().get(server.requests().size() - 1);
		// Source, target, category and status are compared as one list: from user 1 to user 4,
		// category 3, status 0.
		assertEquals(Arrays.asList(1, 4, 3, 0), Arrays.asList(sent.sourceId, sent.targetId, sent.category, sent.status));
	}

	@Test
	public void ownerPageRules() {
		signIn();
		// Opening on the tea tab; an owner who is already a friend has no add button; a second request is refused.
		MyWeidianActivity friend = owner("1", 3);
		ListView list = friend.findViewById(R.id.my_weidian_listview);
		waitFor(() -> list.getAdapter() instanceof MywdGdlcListAdapterNew);
		assertEquals(View.GONE, friend.findViewById(R.id.top_shoucang).getVisibility());
		// `LcClick` opens a web page whose address ends with this page's secretary id 1.
		click(friend, "LcClick");
		assertEquals("https://api.teahouse.example/Pages/Tea/Lvcha/1", url(friend));

		MyWeidianActivity other = owner("2", 0);
		click(other, "ShoucangClick");
		waitForToast("好友请求已发送");
		// The request count is stored before the second tap, so the refused duplicate must leave
		// it unchanged.
		int count = server.requests().size();
		click(other, "ShoucangClick");
		waitForToast("已发送过请求，请等待对方回应");
		assertEquals(count, server.requests().size());

		Activity unknown = Robolectric.buildActivity(MyWeidianActivity.class,
				new Intent(app, MyWeidianActivity.class).putExtra("secretaryId", "99")).setup().get();
		waitFor(unknown::isFinishing);
		assertEquals("秘书不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownerPageOfflineClosesAndChecksFilters() {
		// Each request fails to connect, so the page closes with `NET_NULL`.
		System.setProperty("api.base", "http://127.0.0.1:1");
		MyWeidianActivity owner = Robolectric.buildActivity(MyWeidianActivity.class,
				new Intent(app, MyWeidianActivity.class).putExtra("secretaryId", "2")).setup().get();
		waitFor(owner::isFinishing);
		assertEquals(NET_NULL, ShadowToast.getTextOfLatestToast());
		// With the caches unfilled no activity is chosen, so `TijiaoClick` only toasts and starts
		// nothing.
		click(owner, "TijiaoClick");
		assertEquals("请选择活动", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(owner).getNextStartedActivity());
	}

	@Test
	public void ownerDefaultsAndPickerFeedTheShopSearch() {
		MyWeidianActivity owner = ownerWithCaches();
		// The default date is read from the system clock: tomorrow at 10:00.
		String tomorrow = LocalDate.now().plusDays(1).toString();
		assertEquals(tomorrow + " 10:00", text(owner, R.id.mywd_tv_date));
		assertEquals("餐饮宴请", text(owner, R.id.mywd_tv_huodong));
		assertEquals("三里屯", text(owner, R.id.mywd_tv_quyu));
		assertEquals("小包(2-4人)", text(owner, R.id.mywd_tv_renshu));
		assertEquals("100元以下", text(owner, R.id.mywd_tv_renjunxiaofei));

		// The picker uses request code 1. Row 0 shows the extra `mywd_llay_caixi` row, and row 1
		// (品茶休闲) hides it again.
		pick(owner, "SelectHuodong", 0, 1);
		assertEquals(View.VISIBLE, owner.findViewById(R.id.mywd_llay_caixi).getVisibility());
		pick(owner, "SelectHuodong", 1, 1);
		assertEquals("品茶休闲", text(owner, R.id.mywd_tv_huodong));
		assertEquals(View.GONE, owner.findViewById(R.id.mywd_llay_caixi).getVisibility());
		// A cancelled picker keeps the choice.
		click(owner, "SelectQuyu");
		// The area picker uses request code 2; handing back `RESULT_CANCELED` with no data keeps
		// 三里屯.
		IntentForResult quyu = shadowOf(owner).getNextStartedActivityForResult();
		assertEquals(2, quyu.requestCode);
		shadowOf(owner).receiveResult(quyu.intent, Activity.RESULT_CANCELED, null);
		assertEquals("三里屯", text(owner, R.id.mywd_tv_quyu));

		// The keyword is trimmed, so "  茶 " is sent as "茶".
		type(owner, R.id.mywd_et_gjz, "  茶 ");
		click(owner, "TijiaoClick");
		Intent search = next(owner, ShopListActivity.class);
		// The extras carry codes rather than labels: activity 20, area 11010501, size 1, and a
		// price ceiling of 100 from "100元以下". `i_cx_code` is -10000 once the choice that showed
		// `mywd_llay_caixi` is replaced; the default choice sends 1001 in the next test.
		assertEquals(2, search.getIntExtra("secretaryId", 0));
		assertEquals(20, search.getIntExtra("i_hd_code", 0));
		assertEquals("品茶休闲", search.getStringExtra("s_hd_text"));
		assertEquals(-10000, search.getIntExtra("i_cx_code", 0));
		assertEquals(11010501, search.getIntExtra("i_qy_code", 0));
		assertEquals(1, search.getIntExtra("i_rs_code", 0));
		assertEquals(100, search.getIntExtra("i_rjxf_end", 0));
		assertEquals(tomorrow, search.getStringExtra("date"));
		assertEquals("10:00", search.getStringExtra("time"));
		assertEquals("茶", search.getStringExtra("gjz"));
	}

	@Test
	public void shopListFromOwnerSearchFiltersWithPopups() {
		MyWeidianActivity owner = ownerWithCaches();
		click(owner, "TijiaoClick");
		Intent search = shadowOf(owner).getNextStartedActivity();
		assertEquals(1001, search.getIntExtra("i_cx_code", 0));
		// The search screen is built from the exact Intent the owner page sent.
		ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class, search).setup().get();
		ListView list = shops.findViewById(R.id.shop_list_listview);
		loaded();
		// 餐饮宴请 in 三里屯 for ≤100元 matches nothing: the stand-in answers 201.
		assertNoData(shops, list);

		click(shops, "btn2Click");
		// `btn2Click` opens a one-level popup of activities; row 1 reloads with 品茶休闲, which still
		// matches nothing.
		ListView root = popup(R.id.listview1);
		assertEquals(Arrays.asList("餐饮宴请", "品茶休闲", "棋牌娱乐", "商务会谈"), texts(root, R.id.name));
		root.performItemClick(null, 1, 1);
		loaded();
		assertEquals("品茶休闲", text(shops, R.id.shop_list_btn2));
		assertNoData(shops, list);

		click(shops, "btn1Click");
		root = popup(R.id.listview1);
		assertEquals(Arrays.asList("北京", "上海"), texts(root, R.id.name));
		// The area popup has two levels: row 0 (北京) fills `listview2`, and its row 1 (海淀区)
		// triggers the reload.
		root.performItemClick(null, 0, 0);
		ListView child = popup(R.id.listview2);
		assertEquals(Arrays.asList("朝阳区", "海淀区"), texts(child, R.id.name));
		child.performItemClick(null, 1, 1);
		loaded();
		assertEquals("海淀区", text(shops, R.id.shop_list_btn1));
		assertEquals(View.GONE, shops.findViewById(R.id.shop_list_llay_nodata).getVisibility());
		assertEquals(Arrays.asList("静心茶舍"), texts(list, R.id.item_shop_list_tv_shopname));

		list.performItemClick(row(list, 0), 0, 0);
		String url = url(shops);
		// The shop address carries tomorrow's date, hour 1, arrival time 10:00 and category 1 from
		// the owner's filter.
		assertTrue(url, url.contains("/Pages/Shop/Index/2/4?date=" + LocalDate.now().plusDays(1) + "&shopHour=1&arrivalTimeName=10:00&category=1"));
		// A tap on the footer row beside 更多 opens nothing.
		list.performItemClick(shadowOf(list).getFooterViews().get(0), list.getCount() - 1, 0);
		assertNull(shadowOf(shops).getNextStartedActivity());

		click(shops, "btn3Click");
		// `btn3Click` opens the size popup; row 1 selects 中包, which matches nothing.
		ListView sizes = popup(R.id.pop_select_listview);
		assertEquals(Arrays.asList("小包", "中包", "大包"), texts(sizes, R.id.name));
		sizes.performItemClick(null, 1, 1);
		loaded();
		assertEquals("中包", text(shops, R.id.shop_list_btn3));
		assertNoData(shops, list);
	}

	@Test
	public void shopListSortsPagesFiltersByKeywordAndTogglesFavourites() throws Exception {
		signIn();
		// The search starts with every filter zeroed, so all six shops come back in the server's
		// default order.
		ShopListActivity shops = Robolectric.buildActivity(ShopListActivity.class, openSearch()).setup().get();
		ListView list = shops.findViewById(R.id.shop_list_listview);
		loaded();
		assertEquals(Arrays.asList("茶韵轩", "云海商务会所", "蜀香阁", "静心茶舍", "粤海轩", "外滩本帮馆"),
				texts(list, R.id.item_shop_list_tv_shopname));
		// All six fit in the first page, so the footer already says there is no more.
		TextView more = shadowOf(list).getFooterViews().get(0).findViewById(R.id.mc_wl_ft_tv_more);
		assertEquals("没有更多数据了", more.getText().toString());

		// Favourite button: 茶韵轩 is a favourite; the first tap removes it, the second adds it back.
		row(list, 0).findViewById(R.id.item_shop_list_btn_shoucang).performClick();
		// Each tap waits on both the server's favourite set and the row's `Shop` flag, since the
		// two update separately.
		waitFor(() -> !server.favorites(DEMO_PHONE).contains(1));
		waitFor(() -> shop(list, 0).getFavorite() == 0);
		row(list, 0).findViewById(R.id.item_shop_list_btn_shoucang).performClick();
		waitFor(() -> server.favorites(DEMO_PHONE).contains(1));
		waitFor(() -> shop(list, 0).getFavorite() == 1);

		row(list, 0).findViewById(R.id.item_shop_list_img).performClick();
		Intent pager = next(shops, ImagePagerActivity.class);
		String[] urls = pager.getStringArrayExtra("image_urls");
		assertEquals(2, urls.length);
		assertTrue(urls[1].endsWith("/img/shop1b.png"));
		// The pager gets both shop images and starts at index 0.
		assertEquals(0, pager.getIntExtra("image_index", -1));

		click(shops, "btn4Click");
		// Row 1 of the sort popup orders by sales and reloads.
		popup(R.id.pop_select_listview).performItemClick(null, 1, 1);
		loaded();
		assertEquals("销量最好", text(shops, R.id.shop_list_btn4));
		assertEquals(Arrays.asList("蜀香阁", "外滩本帮馆", "粤海轩", "茶韵轩", "静心茶舍", "云海商务会所"),
				texts(list, R.id.item_shop_list_tv_shopname));

		// Paging: six shops in pages of four.
		java.lang.reflect.Field size = ShopListActivity.class.getDeclaredField("pageSize");
		size.setAccessible(true);
		size.setInt(shops, 4);
		click(shops, "ssClick");
		loaded();
		assertEquals(4, texts(list, R.id.item_shop_list_tv_shopname).size());
		assertEquals("更多", more.getText().toString());
		more.performClick();
		loaded();
		assertEquals(Arrays.asList("蜀香阁", "外滩本帮馆", "粤海轩", "茶韵轩", "静心茶舍", "云海商务会所"),
				texts(list, R.id.item_shop_list_tv_shopname));
		assertEquals("没有更多数据了", more.getText().toString());
		more.performClick();
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		type(shops, R.id.shop_list_et_sousuo, "茶");
		click(shops, "ssClick");
		loaded();
		// Only the two names containing 茶 remain, still in sales order.
		assertEquals(Arrays.asList("茶韵轩", "静心茶舍"), texts(list, R.id.item_shop_list_tv_shopname));
	}

	@Test
	public void favouriteShopsListUnfavouriteAndDetail() {
		signIn();
		ShopScListActivity fav = Robolectric.buildActivity(ShopScListActivity.class).setup().get();
		ListView list = fav.findViewById(R.id.shop_sc_list_listview);
		waitFor(() -> list.getAdapter() != null);
		// The header shows the favourite count: "共2个" for two shops.
		assertEquals("共2个", text(fav, R.id.top_right));
		assertEquals(Arrays.asList("茶韵轩", "粤海轩"), texts(list, R.id.item_shop_list_tv_shopname));

		row(list, 0).findViewById(R.id.item_shop_list_btn_shoucang).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Unfavouriting 茶韵轩 (id 1) leaves only id 3; both sides go into `TreeSet`s so only the
		// members are compared.
		assertEquals(new TreeSet<>(Arrays.asList(3)), new TreeSet<>(server.favorites(DEMO_PHONE)));
		assertEquals(Arrays.asList("粤海轩"), texts(list, R.id.item_shop_list_tv_shopname));

		list.performItemClick(row(list, 0), 0, 0);
		IntentForResult detail = shadowOf(fav).getNextStartedActivityForResult();
		// The detail page is started for result with request code 99, using the zeroed
		// coordinates.
		assertEquals(99, detail.requestCode);
		assertEquals("https://api.service.example//Pages/Shop/Details/3?lat=0.0&lon=0.0", detail.intent.getStringExtra("url"));

		// With no favourites left the stand-in answers 201: the screen stays empty, without a toast.
		row(list, 0).findViewById(R.id.item_shop_list_btn_shoucang).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		Set<Integer> none = server.favorites(DEMO_PHONE);
		assertTrue(none.isEmpty());
		ShopScListActivity empty = Robolectric.buildActivity(ShopScListActivity.class).setup().get();
		// With no favourites the adapter is never set and the header stays empty.
		loaded();
		assertNull(((ListView) empty.findViewById(R.id.shop_sc_list_listview)).getAdapter());
		assertEquals("", text(empty, R.id.top_right));
		assertNull(ShadowToast.getTextOfLatestToast());

		// Two rows unfavourited before either answer: each answer removes its own shop.
		server.user(DEMO_PHONE).favorites.addAll(Arrays.asList(1, 3));
		ShopScListActivity two = Robolectric.buildActivity(ShopScListActivity.class).setup().get();
		ListView both = two.findViewById(R.id.shop_sc_list_listview);
		waitFor(() -> both.getAdapter() != null);
		row(both, 0).findViewById(R.id.item_shop_list_btn_shoucang).performClick();
		row(both, 1).findViewById(R.id.item_shop_list_btn_shoucang).performClick();
		waitFor(() -> server.favorites(DEMO_PHONE).isEmpty());
		waitFor(() -> both.getAdapter().getCount() == 0);
	}

	/** Signs in, lets MainActivity cache the activity and area lists, opens secretary 2's page. */
	private MyWeidianActivity ownerWithCaches() {
		signIn();
		// Running `MainActivity` fills the activity and area caches that the owner page's defaults
		// read.
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> !Util.getHuodongData(app).isEmpty() && !Util.getCityData(app).isEmpty());
		MyWeidianActivity owner = owner("2", 0);
		// The size cache and the price default load after the nickname, so they need their own
		// wait.
		waitFor(() -> !Util.getRenshuData(app).isEmpty() && !text(owner, R.id.mywd_tv_renjunxiaofei).isEmpty());
		return owner;
	}

	private MyWeidianActivity owner(String secretaryId, int flag) {
		Intent intent = new Intent(app, MyWeidianActivity.class).putExtra("secretaryId", secretaryId);
		// `i_flag` is added only when positive, so 0 leaves the extra absent.
		if (flag > 0) {
			intent.putExtra("i_flag", flag);
		}
		MyWeidianActivity owner = Robolectric.buildActivity(MyWeidianActivity.class, intent).setup().get();
		// Only ids "1" and "2" have known nicknames; any other id waits for 秘书小雅.
		String name = secretaryId.equals("1") ? "秘书小美" : "秘书小雅";
		waitFor(() -> name.equals(text(owner, R.id.mywd_tv_my_nickname)));
		return owner;
	}

	/** Runs the picker the handler opens, taps its row, and hands the result back. */
	private static void pick(Activity caller, String handler, int position, int code) {
		click(caller, handler);
		IntentForResult sent = shadowOf(caller).getNextStartedActivityForResult();
		// The request code tells which filter the picker fills.
		assertEquals(code, sent.requestCode);
		Activity picker = Robolectric.buildActivity(SelectDataActivity.class, sent.intent).setup().get();
		((ListView) picker.findViewById(R.id.select_data_listview)).performItemClick(null, position, position);
		assertTrue(picker.isFinishing());
		// The picker's result code and data are handed back to the caller by hand.
		shadowOf(caller).receiveResult(sent.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The Intent MyWeidianActivity.TijiaoClick sends, with no filter set. */
	private Intent openSearch() {
		Intent intent = new Intent(app, ShopListActivity.class).putExtra("secretaryId", 2).putExtra("gjz", "")
				.putExtra("date", "").putExtra("time", "");
		// Builds `i_hd_code`/`s_hd_text` through `i_cx_code`/`s_cx_text`, each set to 0 and "".
		for (String key : new String[] { "hd", "qy", "rs", "cx" }) {
			intent.putExtra("i_" + key + "_code", 0).putExtra("s_" + key + "_text", "");
		}
		return intent.putExtra("i_rjxf_start", 0).putExtra("i_rjxf_end", 0).putExtra("s_rjxf_text", "");
	}

	private static void loaded() {
		// Polls until the most recent dialog is no longer showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static void assertNoData(Activity shops, ListView list) {
		// The empty state shows the no-data panel, hides the list and leaves the adapter with no
		// rows.
		assertEquals(View.VISIBLE, shops.findViewById(R.id.shop_list_llay_nodata).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(0, adapter(list).getCount());
	}

	private static ListView popup(int id) {
		// Reads the view from the content of the most recently shown popup window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static String url(Activity activity) {
		// Returns the `url` extra of the next `CommonWebViewActivity` that the activity started.
		return next(activity, CommonWebViewActivity.class).getStringExtra("url");
	}

	private static Shop shop(ListView list, int position) {
		// Reads the row's `Shop` through `ShopListAdapter` to check its favourite flag.
		return ((ShopListAdapter) adapter(list)).getItem(position);
	}
}
