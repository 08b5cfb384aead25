package com.zenderix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.gms.request.chlient;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.stub.BackendServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: a fresh backend stand-in per test, the app pointed at it through api.base,
 * and the few steps every test takes (wait for answers, click a handler wired in a layout, sign in).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String DEMO_PHONE = "13800000001";
	protected static final String PASSWORD = "123456";
	protected static final String PAY_PASSWORD = "654321";
	protected static final String NET_NULL = "网络连接失败，请稍后再试";

	protected BackendServer server;

	@Before
	public void startServer() {
		server = BackendServer.start(0);
		System.setProperty("api.base", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens a session for the demo account, as LoginActivity's post does. */
	protected void signIn() {
		final boolean[] done = { false };
		RequestParams params = new RequestParams();
		params.put("phone", DEMO_PHONE);
		params.put("password", PASSWORD);
		chlient.chlientPost(server.baseUrl() + "//api/user/signIn", params, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
	}

	/** Clicks the view that the layout wires with android:onClick="handler". */
	protected static void click(Activity activity, String handler) {
		View view = findHandler(activity.getWindow().getDecorView(), handler);
		assertTrue("no view wired to " + handler, view != null);
		view.performClick();
	}

	private static View findHandler(View view, String handler) {
		if (handler.equals(handlerOf(view))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findHandler(group.getChildAt(i), handler);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String handlerOf(View view) {
		try {
			Field info = View.class.getDeclaredField("mListenerInfo");
			info.setAccessible(true);
			Object listeners = info.get(view);
			if (listeners == null) {
				return null;
			}
			Field click = listeners.getClass().getDeclaredField("mOnClickListener");
			click.setAccessible(true);
			Object listener = click.get(listeners);
			if (listener == null || !listener.getClass().getName().endsWith("DeclaredOnClickListener")) {
				return null;
			}
			Field name = listener.getClass().getDeclaredField("mMethodName");
			name.setAccessible(true);
			return (String) name.get(listener);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/** The text of the view with this id inside a row, a cell or a window. */
	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Builds the activity with the intent and takes it to resumed and visible. */
	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The same with a plain intent for the activity, as Robolectric makes when given none. */
	protected static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The next activity the given one started, checked to be of the expected class. */
	protected static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Runs the main looper until the latest toast shows the text. */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Types into the latest pay_dialog and confirms (null: leave it open untouched). */
	protected static Dialog pay(String password) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		if (password != null) {
			((TextView) dialog.findViewById(R.id.custem_dialog_et_text)).setText(password);
			dialog.findViewById(R.id.custem_dialog_confirm).performClick();
		}
		return dialog;
	}

	/** Clicks the handler that starts a picker and hands this result back without running the picker. */
	protected static void answer(Activity caller, String handler, int resultCode, Intent data) {
		click(caller, handler);
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent, resultCode, data);
	}

	/** The list's own adapter, without the wrapper that header and footer views add. */
	protected static Adapter adapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** A fresh view of the row at position, as the adapter makes it. */
	protected static View row(AdapterView<?> list, int position) {
		return adapter(list).getView(position, null, list);
	}

	/** The text of the view with this id in every row the adapter makes. */
	protected static List<String> texts(AdapterView<?> list, int id) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			l.add(text(row(list, i), id));
		}
		return l;
	}
}
