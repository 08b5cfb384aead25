/*
 * Robolectric tests for the account screens: registration, login password and pay password reset,
 * choosing a nickname by shaking, creation of the app folder, and the login screen's refusals and
 * for-result mode. Each flow drives real activities through handlers named by string and reads
 * toasts from ShadowToast. The outcome is checked on the server object from AppTest and in the
 * "login" preferences. Refusal tests run the form checks first, then server refusals, and then set
 * the System property api.base to port 1 on loopback, after which the NET_NULL toast is expected.
 * Time passes only by idling the main looper for fixed durations.
 */
package com.zenderix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.zenderix.utils.CansTantString;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Register, reset login / pay password, nickname by shaking, app folder; login rules. */
public class AccountTest extends AppTest {
	private static final String NEW_PHONE = "13800000009";
	/**
	 * The ids are listed in the order the form is filled, so fill and check match values to fields
	 * by position.
	 */
	private static final int[] REG = { R.id.reg_new_et_phone, R.id.reg_new_et_yanzhengma, R.id.reg_new_et_xingshi,
			R.id.reg_new_et_pwd, R.id.reg_new_et_pwd2 };
	private static final int[] FIND = { R.id.find_pwd_et_phone, R.id.find_pwd_et_yanzhengma, R.id.find_pwd_et_pwd,
			R.id.find_pwd_et_pwd2 };
	private static final int[] FIND_PAY = { R.id.find_pay_pwd_et_phone, R.id.find_pay_pwd_et_yanzhengma,
			R.id.find_pay_pwd_et_pwd, R.id.find_pay_pwd_et_pwd2 };

	@Test
	public void registerWithSmsCode() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, "RegUser");
		// LoginActivity opens registration for a result with request code 0, and the captured
		// intent launches RegActivity.
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		Activity reg = Robolectric.buildActivity(RegActivity.class, started.intent).setup().get();
		type(reg, R.id.reg_new_et_phone, NEW_PHONE);
		click(reg, "getYZM");
		waitForToast("验证码已发送");
		// Once the code is sent, the button must count down and stay disabled until the countdown
		// ends.
		assertCountdown(reg, R.id.reg_new_btn_yzm);

		// server.lastCode supplies the code the server issued for this phone, so the form passes
		// verification.
		fill(reg, REG, NEW_PHONE, server.lastCode(NEW_PHONE), "张", "abc123", "abc123");
		// Choosing the woman radio button must reach the server as gender 1.
		reg.findViewById(R.id.reg_rb_woman).performClick();
		click(reg, "msgRegDefine");
		// The screen finishes only after the server replies, so the test polls instead of
		// asserting at once.
		waitFor(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("abc123", server.user(NEW_PHONE).password);
		assertEquals("张", server.user(NEW_PHONE).familyName);
		assertEquals(1, server.user(NEW_PHONE).gender);
	}

	@Test
	public void resetLoginPasswordClearsSavedAndLoginField() {
		// The saved mobile, password and login record make the login screen open with the password
		// already filled in.
		prefs().edit().putString("mobile", DEMO_PHONE).putString("pwd", PASSWORD).putString("loginScuess", "{}").commit();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(PASSWORD, text(login, R.id.login_pwd));
		click(login, "findPwd");
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		// Password reset is started with request code 1, which the result delivered below refers
		// back to.
		assertEquals(1, started.requestCode);
		Activity find = Robolectric.buildActivity(FindPwdActivity.class, started.intent).setup().get();
		type(find, R.id.find_pwd_et_phone, DEMO_PHONE);
		click(find, "findPwdGetYZM");
		waitForToast("验证码已发送");
		// One second of looper time moves the countdown from its start to "59秒".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒", text(find, R.id.find_pwd_btn_getYzm));

		fill(find, FIND, DEMO_PHONE, server.lastCode(DEMO_PHONE), "abc123", "abc123");
		click(find, "define");
		waitFor(find::isFinishing);
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		// Result code 1 reports the change; the saved pwd and loginScuess are set to "" rather
		// than removed, since getString with a null default returns "".
		assertEquals(1, shadowOf(find).getResultCode());
		assertEquals("", prefs().getString("pwd", null));
		assertEquals("", prefs().getString("loginScuess", null));
		assertEquals("abc123", server.user(DEMO_PHONE).password);

		// Handing result 1 back to the login screen must clear its password field and keep the
		// phone number.
		shadowOf(login).receiveResult(started.intent, 1, null);
		assertEquals("", text(login, R.id.login_pwd));
		assertEquals(DEMO_PHONE, text(login, R.id.login_phone));
	}

	@Test
	public void resetPayPassword() {
		signIn();
		MainActivity main = open(MainActivity.class);
		click(main, "FindPayPwdClick");
		Activity find = open(FindPayPwdActivity.class, next(main, FindPayPwdActivity.class));
		type(find, R.id.find_pay_pwd_et_phone, DEMO_PHONE);
		click(find, "findPwdGetYZM");
		waitForToast("验证码已发送");
		assertCountdown(find, R.id.find_pay_pwd_btn_getYzm);

		fill(find, FIND_PAY, DEMO_PHONE, server.lastCode(DEMO_PHONE), "112233", "112233");
		click(find, "define");
		waitFor(find::isFinishing);
		assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
		// Only the server copy of the pay password is checked after the reset.
		assertEquals("112233", server.user(DEMO_PHONE).payPassword);
	}

	@Test
	public void shakeShowsNicknamesToPick() throws Exception {
		signIn();
		ShakeActivity shake = startShake().get();
		// The first reading at rest is not a shake; a jump of 20 on x from there is.
		assertFalse(shakeTo(shake, 0, 0, 9.8f));
		assertTrue(shakeTo(shake, 20, 0, 9.8f));
		GridView grid = shake.findViewById(R.id.shake_gridview);
		// The adapter is set once nicknames load, and then the text and wait panels are hidden
		// behind the grid.
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, shake.findViewById(R.id.shake_llay_text).getVisibility());
		assertEquals(View.GONE, shake.findViewById(R.id.shake_rlay_jz).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		// Position 1 is the second nickname, and clicking it copies it into the nickname field.
		assertTrue(shadowOf(grid).performItemClick(1));
		assertEquals("茶香满径", text(shake, R.id.shake_et_nickname));

		click(shake, "QuedingClick");
		waitFor(shake::isFinishing);
		assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("茶香满径", server.user(DEMO_PHONE).nickname);
	}

	@Test
	public void appStartCreatesFolderOnlyOnMountedStorage() {
		File dir = new File(Environment.getExternalStorageDirectory() + CansTantString.CACHEPATH);
		// The folder must be absent at first; after storage is marked mounted and the
		// application's onCreate runs again, it must exist as a directory.
		assertFalse(dir.exists());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(dir.isDirectory());
	}

	@Test
	public void registerChecksAndRefusals() {
		Activity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		// Each check fills only as many fields as values it is given, so later fields keep earlier
		// text; "" here tests an empty phone.
		check(reg, "getYZM", REG, "请输入手机号", "");
		// A leading 2 fails the prefix check, and ten digits fail the length check.
		check(reg, "getYZM", REG, "请输入正确的手机号段", "23800000009");
		check(reg, "getYZM", REG, "请输入正确的手机号码", "1380000000");
		check(reg, "msgRegDefine", REG, "请输入验证码", NEW_PHONE, "");
		check(reg, "msgRegDefine", REG, "请输入您的姓氏", NEW_PHONE, "1", "");
		check(reg, "msgRegDefine", REG, "请设置登陆密码", NEW_PHONE, "1", "张", "");
		check(reg, "msgRegDefine", REG, "请再次输入登陆密码", NEW_PHONE, "1", "张", "abc", "");
		check(reg, "msgRegDefine", REG, "两次密码输入不一致", NEW_PHONE, "1", "张", "abc", "abd");

		// DEMO_PHONE already has an account, so the code request is refused and no countdown
		// starts.
		type(reg, R.id.reg_new_et_phone, DEMO_PHONE);
		click(reg, "getYZM");
		waitForToast("该手机号已注册");
		assertNoCountdown(reg, R.id.reg_new_btn_yzm);
		// A wrong code keeps the screen open and creates no account for NEW_PHONE.
		fill(reg, REG, NEW_PHONE, "000000", "张", "abc", "abc");
		click(reg, "msgRegDefine");
		waitForToast("验证码错误");
		assertFalse(reg.isFinishing());
		assertNull(server.user(NEW_PHONE));

		// Clicking getYZM now fails on the network, and the button must stay without a countdown.
		System.setProperty("api.base", "http://127.0.0.1:1");
		click(reg, "getYZM");
		waitForToast(NET_NULL);
		assertNoCountdown(reg, R.id.reg_new_btn_yzm);
	}

	@Test
	public void resetLoginPasswordChecksAndRefusals() {
		// The saved pwd must survive the refused reset; it is checked again below.
		prefs().edit().putString("pwd", PASSWORD).commit();
		Activity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		check(find, "findPwdGetYZM", FIND, "请输入手机号码", "");
		check(find, "findPwdGetYZM", FIND, "请输入正确的手机号段", "23800000001");
		check(find, "findPwdGetYZM", FIND, "请输入正确的手机号码", "1380000000");
		check(find, "define", FIND, "请输入验证码", DEMO_PHONE, "");
		check(find, "define", FIND, "请设置新密码", DEMO_PHONE, "1", "");
		check(find, "define", FIND, "请再次输入新密码", DEMO_PHONE, "1", "abc", "");
		check(find, "define", FIND, "两次新密码输入不一致", DEMO_PHONE, "1", "abc", "abd");

		// NEW_PHONE has no account, so the reset refuses to send a code.
		type(find, R.id.find_pwd_et_phone, NEW_PHONE);
		click(find, "findPwdGetYZM");
		waitForToast("该手机号未注册");
		assertNoCountdown(find, R.id.find_pwd_btn_getYzm);
		fill(find, FIND, DEMO_PHONE, "000000", "abc", "abc");
		click(find, "define");
		waitForToast("验证码错误");
		assertFalse(find.isFinishing());
		assertEquals(PASSWORD, prefs().getString("pwd", null));
		assertEquals(PASSWORD, server.user(DEMO_PHONE).password);

		System.setProperty("api.base", "http://127.0.0.1:1");
		// The fields still hold the earlier values, so define passes the form checks and fails
		// only on the network, leaving the screen open.
		click(find, "define");
		waitForToast(NET_NULL);
		assertFalse(find.isFinishing());
	}

	@Test
	public void resetPayPasswordChecksAndRefusals() {
		signIn();
		Activity find = Robolectric.buildActivity(FindPayPwdActivity.class).setup().get();
		// This screen's messages end with a full-width "！", unlike the other two forms.
		check(find, "findPwdGetYZM", FIND_PAY, "请输入手机号码！", "");
		check(find, "findPwdGetYZM", FIND_PAY, "请输入正确的手机号段！", "23800000001");
		check(find, "findPwdGetYZM", FIND_PAY, "请输入正确的手机号码！", "1380000000");
		check(find, "define", FIND_PAY, "请输入验证码", DEMO_PHONE, "");
		check(find, "define", FIND_PAY, "请输入密码", DEMO_PHONE, "1", "");
		check(find, "define", FIND_PAY, "请再次输入密码", DEMO_PHONE, "1", "abc", "");
		check(find, "define", FIND_PAY, "两次密码输入不一致", DEMO_PHONE, "1", "abc", "abd");

		// A phone other than the signed-in account's is refused with a prompt to use the bound
		// number.
		type(find, R.id.find_pay_pwd_et_phone, "13800000002");
		click(find, "findPwdGetYZM");
		waitForToast("请输入当前账号绑定的手机号");
		assertNoCountdown(find, R.id.find_pay_pwd_btn_getYzm);
		fill(find, FIND_PAY, DEMO_PHONE, "000000", "112233", "112233");
		click(find, "define");
		waitForToast("验证码错误");
		assertFalse(find.isFinishing());
		// PAY_PASSWORD from AppTest must remain on the server after the wrong code.
		assertEquals(PAY_PASSWORD, server.user(DEMO_PHONE).payPassword);

		System.setProperty("api.base", "http://127.0.0.1:1");
		click(find, "define");
		waitForToast(NET_NULL);
	}

	@Test
	public void shakeRules() throws Exception {
		signIn();
		ActivityController<ShakeActivity> controller = startShake();
		ShakeActivity shake = controller.get();
		// An empty nickname is refused at once, before any request.
		click(shake, "QuedingClick");
		assertEquals("请输入或选择昵称", ShadowToast.getTextOfLatestToast());
		type(shake, R.id.shake_et_nickname, "茶友小王");
		click(shake, "QuedingClick");
		// A nickname already taken must leave the user's current nickname unchanged on the server.
		waitForToast("该昵称已被使用");
		assertFalse(shake.isFinishing());
		assertEquals("茶友小李", server.user(DEMO_PHONE).nickname);

		// the first reading only records; a change of exactly 15 is not a shake
		assertFalse(shakeTo(shake, 20, 0, 9.8f));
		// From (20, 0, 9.8) to (10, 5, 9.8) the axes move by 10, 5 and 0, which sum to 15.
		assertFalse(shakeTo(shake, 10, 5, 9.8f));

		// Leaving within the 2 s after a shake: the listener stays off until the screen resumes.
		SensorManager sensors = (SensorManager) shake.getSystemService(Context.SENSOR_SERVICE);
		// A reading of 30 shakes and unregisters the listener; pausing must not re-register it
		// once the 2 s pass, and only resume does.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 30, 0, 9.8f }).build());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		controller.resume();
		// After resume, the first reading only records again.
		assertFalse(shakeTo(shake, 0, 0, 9.8f));

		System.setProperty("api.base", "http://127.0.0.1:1");
		// A shake with no network still finishes the screen after the NET_NULL toast.
		assertTrue(shakeTo(shake, 30, 0, 9.8f));
		waitForToast(NET_NULL);
		assertTrue(shake.isFinishing());
	}

	@Test
	public void loginRefusals() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, "login");
		assertEquals("请输入您的电话号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_phone, DEMO_PHONE);
		click(login, "login");
		assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_pwd, "654321");
		click(login, "login");
		waitForToast("手机号或密码错误");
		assertFalse(login.isFinishing());
		// A failed login stores nothing, so the pwd key is absent and getString returns its null
		// default.
		assertNull(prefs().getString("pwd", null));

		System.setProperty("api.base", "http://127.0.0.1:1");
		type(login, R.id.login_pwd, PASSWORD);
		click(login, "login");
		waitForToast(NET_NULL);
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginForResultReturnsOneInsteadOfOpeningMain() {
		// With bool_where set to true, a successful login finishes with result 1 and starts no
		// other activity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("bool_where", true);
		Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(login, R.id.login_phone, DEMO_PHONE);
		type(login, R.id.login_pwd, PASSWORD);
		click(login, "login");
		waitFor(login::isFinishing);
		assertEquals(1, shadowOf(login).getResultCode());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/**
	 * The "login" file holds mobile, pwd and loginScuess as these tests set and read them.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	/**
	 * Fields past values.length are left untouched, and more values than ids would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void fill(Activity a, int[] ids, String... values) {
		for (int i = 0; i < values.length; i++) {
			type(a, ids[i], values[i]);
		}
	}

	/** A form check: the toast comes at once, before any request. */
	private static void check(Activity a, String handler, int[] ids, String toast, String... values) {
		// The toast is read right after the click with no waiting, so the check must run before
		// any request.
		fill(a, ids, values);
		click(a, handler);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * After 1 s the button shows "59秒" and is disabled; 61 more seconds go past the end of a
	 * 60-second countdown, which must restore the label and clickability.
	 */
	private static void assertCountdown(Activity a, int button) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒", text(a, button));
		assertFalse(a.findViewById(button).isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", text(a, button));
		assertTrue(a.findViewById(button).isClickable());
	}

	/**
	 * After one second the label is still the initial one, so no countdown started.
	 */
	private static void assertNoCountdown(Activity a, int button) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("获取验证码", text(a, button));
	}

	/** Opens ShakeActivity as MainActivity does, on a device with an accelerometer, once its sounds are loaded. */
	private static ActivityController<ShakeActivity> startShake() throws Exception {
		// An accelerometer is added before the activity starts, so it has a sensor to register
		// with.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<ShakeActivity> shake = Robolectric.buildActivity(ShakeActivity.class).setup();
		// soundPoolMap is read by reflection, and waiting for two entries makes both sounds ready
		// before any shake.
		Field f = ShakeActivity.class.getDeclaredField("soundPoolMap");
		f.setAccessible(true);
		Map<?, ?> sounds = (Map<?, ?>) f.get(shake.get());
		waitFor(() -> sounds.size() == 2);
		return shake;
	}

	/** One accelerometer reading, then the 2 s before nicknames load; true if it was a shake (listening stops meanwhile). */
	private static boolean shakeTo(Activity a, float x, float y, float z) {
		SensorManager sensors = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { x, y, z }).build());
		// An empty listener list right after the event shows the activity unregistered, which is
		// how a shake is detected here.
		boolean shook = shadowOf(sensors).getListeners().isEmpty();
		// The 2 s idle lets the post-shake delay run out before the caller continues.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shook;
	}
}
