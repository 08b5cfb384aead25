/*
 * Drives booking against the backend server the base class starts for each test.
 * MsfwShiduanActivity picks a time slot, which lands in CansTantString.DBFSJ.
 * SelectBaofangActivity lists shop 1's room sizes and rooms and submits a booking for that slot
 * and today's date. The first test books, then reopens the rooms screen with the returned booking
 * id and name to rebook. The second covers submit refusals, a room taken by another screen, an
 * unknown shop and a network failure. The slot and date are static CansTantString fields, so each
 * test sets or empties them before opening the rooms screen.
 */
package com.zenderix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenderix.stub.BackendServer;
import com.zenderix.utils.CansTantString;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The time slot picked is the hour the room is booked for; rebooking; refusals. */
public class BookingTest extends AppTest {

	@Test
	public void pickedSlotIsTheHourTheRoomIsBookedFor() {
		signIn();
		MsfwShiduanActivity slots = Robolectric.buildActivity(MsfwShiduanActivity.class).setup().get();
		GridView hours = slots.findViewById(R.id.select_shiduan_dbf_gridview);
		waitFor(() -> hours.getAdapter() != null);
		assertEquals(List.of("10:00", "13:00", "16:00", "19:00", "21:00"), texts(hours, R.id.name));
		// tap idles the looper and checks that every cell has a view before clicking, so position
		// 1 is the 13:00 cell.
		tap(hours, 1);
		// Passing true rebinds fresh rows from the adapter, so this checks the adapter's own
		// record of the pick, not only the tapped view.
		assertEquals(List.of(false, true, false, false, false), highlighted(hours, true));
		click(slots, "ClearClick");
		assertEquals("", CansTantString.DBFSJ);
		// ClearClick must reset both the cells on screen (false) and the adapter's state (true),
		// so a fresh row does not come back highlighted.
		assertEquals(List.of(false, false, false, false, false), highlighted(hours, false));
		assertEquals(List.of(false, false, false, false, false), highlighted(hours, true));
		tap(hours, 1);
		click(slots, "QuedingClick");
		// Result code 11 with the activity finishing is how the slot screen confirms. The picked
		// 13:00 stays in the static fields that the rooms screen reads.
		assertEquals(11, shadowOf(slots).getResultCode());
		assertTrue(slots.isFinishing());

		// With SELECTDATE emptied, the booking is expected for today's date, as the name built
		// below and the server check show.
		CansTantString.SELECTDATE = "";
		String today = LocalDate.now().toString();
		SelectBaofangActivity rooms = openRooms(0, "");
		assertEquals("茶韵轩", text(rooms, R.id.select_bf_tv_shopname));
		assertEquals("总剩3个", text(rooms, R.id.select_bf_tv_sybfs));
		assertEquals("已选：", text(rooms, R.id.select_bf_tv_xz));
		// The shop's image strip holds two images inside its first child.
		assertEquals(2, ((ViewGroup) ((ViewGroup) rooms.findViewById(R.id.select_bf_scrollimage)).getChildAt(0)).getChildCount());
		assertEquals(List.of("小包(2-4人)", "中包(5-8人)"), texts(rooms.findViewById(R.id.select_bf_gridview), R.id.tvCity));
		assertEquals("小包(2-4人)", text(rooms, R.id.select_bf_tv_jrbf));
		// strip reads each room tile's number text in select_bf_movielay, formatted as the number,
		// two spaces, then the name.
		assertEquals(List.of("1  听雨", "2  观山"), strip(rooms));
		assertEquals("剩余2个", text(rooms, R.id.select_bf_tv_s_sybfs));
		pickRoom(rooms, 0);
		assertEquals("已选：小包 听雨", text(rooms, R.id.select_bf_tv_xz));
		click(rooms, "TijiaoClick");
		waitFor(rooms::isFinishing);
		assertEquals(20, shadowOf(rooms).getResultCode());
		Intent booked = shadowOf(rooms).getResultIntent();
		// Expected name: shop, room number with 号 plus room name, date, then slot, for example 茶韵轩
		// 1号听雨, today, 13:00.
		String name = "茶韵轩 1号听雨 " + today + " 13:00";
		assertEquals(name, booked.getStringExtra("name"));
		BackendServer.Booking b = server.bookings().get(0);
		assertEquals(b.id, booked.getIntExtra("result", 0));
		// Slot code 2 goes with 13:00, the second slot, just as the other test pairs 10:00 with
		// code 1.
		assertTrue(server.booked(101, today, 2));

		// 带着上次的订单重选：已订的包房不再列出，新订单取代旧订单
		SelectBaofangActivity again = openRooms(b.id, name);
		assertEquals("已选：" + name, text(again, R.id.select_bf_tv_xz));
		assertEquals("总剩2个", text(again, R.id.select_bf_tv_sybfs));
		assertEquals(List.of("2  观山"), strip(again));
		assertEquals("剩余1个", text(again, R.id.select_bf_tv_s_sybfs));
		pickRoom(again, 0);
		click(again, "TijiaoClick");
		waitFor(again::isFinishing);
		assertEquals(20, shadowOf(again).getResultCode());
		// The server keeps a single booking. The new one for room 102 replaces the old, and 101 is
		// free again on today's date.
		assertEquals(1, server.bookings().size());
		assertEquals(102, server.bookings().get(0).roomId);
		assertFalse(server.booked(101, today, 2));
	}

	@Test
	public void bookingChecksAndRefusals() {
		signIn();
		CansTantString.SELECTDATE = "";
		// Sets the slot directly instead of going through the slot screen, with code 1 for 10:00.
		CansTantString.DBFSJ = "10:00";
		CansTantString.DBFSJcode = 1;
		SelectBaofangActivity stale = openRooms(0, "");
		click(stale, "TijiaoClick");
		// Submitting before any room tile is picked is refused with a toast, and nothing is sent.
		assertEquals("请选择包房！", ShadowToast.getTextOfLatestToast());
		// 换了大小，已选的包房作废
		pickRoom(stale, 0);
		// Switching to the second size reloads the strip to just 松风 and drops the room picked for
		// the first size, so submit is refused again.
		tap(stale.findViewById(R.id.select_bf_gridview), 1);
		waitFor(() -> strip(stale).equals(List.of("3  松风")));
		click(stale, "TijiaoClick");
		assertEquals("请选择包房！", ShadowToast.getTextOfLatestToast());

		tap(stale.findViewById(R.id.select_bf_gridview), 0);
		waitFor(() -> strip(stale).equals(List.of("1  听雨", "2  观山")));

		// 另一页面先订走听雨，这页再订被拒
		SelectBaofangActivity other = openRooms(0, "");
		pickRoom(other, 0);
		click(other, "TijiaoClick");
		waitFor(other::isFinishing);
		// 新页面不沿用上一页选的包房
		Activity fresh = Robolectric.buildActivity(SelectBaofangActivity.class, roomsIntent("1", 0, "")).setup().get();
		// Resets the toasts so the assertion sees this screen's toast and not one left from
		// earlier.
		ShadowToast.reset();
		click(fresh, "TijiaoClick");
		assertEquals("请选择包房！", ShadowToast.getTextOfLatestToast());
		// stale still lists 听雨 from its earlier load. The server refuses it as already booked, the
		// screen stays open, and the server still holds one booking.
		pickRoom(stale, 0);
		click(stale, "TijiaoClick");
		waitForToast("该包房已被预订，请选择其他包房");
		assertFalse(stale.isFinishing());
		assertEquals(1, server.bookings().size());

		// 商家不存在与网络失败都关闭页面
		Activity none = Robolectric.buildActivity(SelectBaofangActivity.class, roomsIntent("99", 0, "")).setup().get();
		waitFor(none::isFinishing);
		assertEquals("商家不存在", ShadowToast.getTextOfLatestToast());
		// Points api.base at port 1 on localhost so the requests fail. Both screens are then
		// expected to show NET_NULL and close.
		System.setProperty("api.base", "http://127.0.0.1:1");
		for (Activity a : new Activity[] { Robolectric.buildActivity(MsfwShiduanActivity.class).setup().get(),
				Robolectric.buildActivity(SelectBaofangActivity.class, roomsIntent("1", 0, "")).setup().get() }) {
			waitFor(a::isFinishing);
			assertEquals(NET_NULL, ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Extras the rooms screen reads: shop id, contact name and phone, and the previous booking id
	 * and name (0 and empty for none).
	 */
	private static Intent roomsIntent(String shop, int result, String resultName) {
		return new Intent().putExtra("id", shop).putExtra("name", "李").putExtra("phone", DEMO_PHONE)
				.putExtra("result", result).putExtra("resultname", resultName);
	}

	/** Opens shop 1's rooms and taps the first room size. */
	private static SelectBaofangActivity openRooms(int result, String resultName) {
		// Waits for the sizes to load, taps the first size, then waits until the room panel
		// select_bf_llay_fj is visible, when the strip has rooms to pick.
		SelectBaofangActivity a = Robolectric.buildActivity(SelectBaofangActivity.class, roomsIntent("1", result, resultName))
				.setup().get();
		GridView sizes = a.findViewById(R.id.select_bf_gridview);
		waitFor(() -> sizes.getAdapter() != null);
		tap(sizes, 0);
		waitFor(() -> a.findViewById(R.id.select_bf_llay_fj).getVisibility() == View.VISIBLE);
		return a;
	}

	private static void pickRoom(Activity a, int i) {
		((ViewGroup) a.findViewById(R.id.select_bf_movielay)).getChildAt(i).performClick();
	}

	private static List<String> strip(Activity a) {
		ViewGroup strip = a.findViewById(R.id.select_bf_movielay);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			l.add(text(strip.getChildAt(i), R.id.item_select_bf_tv_fjh));
		}
		return l;
	}

	/** Which cells show the picked colour: fresh rows from the adapter, or the cells on screen. */
	private static List<Boolean> highlighted(GridView grid, boolean rebind) {
		// The colour of a picked cell, and any other colour counts as not picked. Every cell needs
		// a ColorDrawable background or the cast below fails.
		int picked = grid.getResources().getColor(R.color.main_ml, null);
		List<Boolean> l = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++) {
			View cell = rebind ? row(grid, i) : grid.getChildAt(i);
			l.add(((ColorDrawable) cell.getBackground()).getColor() == picked);
		}
		return l;
	}

	private static void tap(AdapterView<?> grid, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// Every adapter row must already have a view on screen, or getChildAt(position) could miss
		// the cell meant.
		assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
		grid.performItemClick(grid.getChildAt(position), position, position);
	}
}
