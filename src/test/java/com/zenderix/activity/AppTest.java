package com.zenderix.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gms.request.chlient;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.stub.BackendServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: a fresh backend stand-in per test, the app pointed at it through api.base,
 * and the few steps every test takes (wait for answers, click a handler wired in a layout, sign in).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String DEMO_PHONE = "13800000001";
	protected static final String PASSWORD = "123456";
	protected static final String PAY_PASSWORD = "654321";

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
}
