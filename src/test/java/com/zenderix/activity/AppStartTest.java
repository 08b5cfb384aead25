/*
 * Opens the activity the manifest marks as launcher, signs in with the demo phone and password
 * through the login form, and checks that the screen finishes and hands over to MainActivity. It
 * then checks what the sign-in left behind: the login preferences, the user id kept in HximCans
 * and the current chat user.
 */
package com.zenderix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.zenderix.utils.HximCans;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens, and signing in with the demo account opens MainActivity. */
public class AppStartTest extends AppTest {

	@Test
	public void launcherSignsInAndOpensMain() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof JmwdApplication);
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(launcher, launch).setup().get();

		type(login, R.id.login_phone, DEMO_PHONE);
		type(login, R.id.login_pwd, PASSWORD);
		click(login, "login");

		// The sign-in answer arrives asynchronously. waitFor runs the main looper until the login
		// screen finishes, for at most 10 s.
		waitFor(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The password is not kept in plain text.
		assertEquals("", context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("pwd", null));
		assertEquals(DEMO_PHONE, context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("mobile", null));
		assertEquals("1", HximCans.userId);
		assertEquals("u100001", EMChatManager.getInstance().getCurrentUser());
	}
}
