/*
 * Static helpers shared across screens: short toasts, a non-cancelable loading dialog, the app's
 * version name, navigation, and typed getters and setters over private SharedPreferences files.
 * Reads go through getString, which takes the file name and returns "" for a missing key. Writes
 * go through putString, which always targets the CansTantString.CACHE file. Date text uses
 * DATE_TIME_FORMAT with Locale.CHINA, the same pattern DateTimePickDialogUtil parses.
 */
package com.zenderix.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.zenderix.activity.R;
import com.zenderix.bean.City;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公共工具：提示、加载对话框、登录信息、缓存数据（CansTantString.CACHE 偏好）和页面跳转。
 */
public class Util {
	private static final String TAG = "Util";

	/** 日期时间的显示格式，如 "2013年9月3日 12:30"。 */
	public static final String DATE_TIME_FORMAT = "yyyy年M月d日 HH:mm";

	public static void displayToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void displayToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 加载中对话框，显示 msg；返回时尚未显示，由调用者 show()。
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		// The loading_dialog layout must contain a TextView with id loading_text; otherwise
		// findViewById returns null and setText throws.
		Dialog dialog = new Dialog(context, R.style.ImageTishi);
		dialog.setContentView(R.layout.loading_dialog);
		TextView text = (TextView) dialog.findViewById(R.id.loading_text);
		text.setText(msg);
		// Not cancelable, so the back key cannot close it; the caller must dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}

	// 登录信息（LoginActivity 写入 "login" 偏好）
	public static String getUser(Context context) {
		// Each login getter returns "" when the key has never been stored, never null.
		return getString(context, CansTantString.LOGIN, CansTantString.MOBILE);
	}

	public static String getPwd(Context context) {
		return getString(context, CansTantString.LOGIN, CansTantString.PWD);
	}

	public static String getImage(Context context) {
		return getString(context, CansTantString.LOGIN, CansTantString.IMAGE);
	}

	/** 清单中的版本名，取不到时为 ""。 */
	public static String getVerName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			// versionName can be null when the manifest declares none; that case is mapped to "".
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "getVerName: " + e);
			return "";
		}
	}

	// 缓存数据：活动类型
	public static String getHuodongData(Context context) {
		// Each get/set pair reads and writes the same key in the CACHE file, so a setter's value
		// is visible to the matching getter.
		return getString(context, CansTantString.CACHE, CansTantString.HUODONG);
	}

	public static void setHuodongData(Context context, String data) {
		putString(context, CansTantString.HUODONG, data);
	}

	// 缓存数据：城市区域
	public static String getCityData(Context context) {
		return getString(context, CansTantString.CACHE, CansTantString.CITY);
	}

	public static void setCityData(Context context, String data) {
		putString(context, CansTantString.CITY, data);
	}

	// 缓存数据：人数
	public static String getRenshuData(Context context) {
		return getString(context, CansTantString.CACHE, CansTantString.RENSHU);
	}

	public static void setRenshuData(Context context, String data) {
		putString(context, CansTantString.RENSHU, data);
	}

	// 缓存数据：人均消费
	public static String getRenjunxiaofeiData(Context context) {
		return getString(context, CansTantString.CACHE, CansTantString.RENJUNXIAOFEI);
	}

	public static void setRenjunxiaofeiData(Context context, String data) {
		putString(context, CansTantString.RENJUNXIAOFEI, data);
	}

	/**
	 * 当前城市，存为 JSON（{"id":..,"shortName":"..","code":..}）；没有存时返回 code 为 0 的 City。
	 */
	public static City getCitySingle(Context context) {
		// Starts as a default City, so a missing or unreadable value yields id 0, code 0 and
		// whatever shortName City holds by default.
		City city = new City();
		String json = getString(context, CansTantString.CACHE, CansTantString.CITYSINGLE);
		// getString never returns null, so a length check is enough; a malformed string is logged,
		// and missing keys fall back to 0 or "" through optInt and optString.
		if (json.length() > 0) {
			try {
				JSONObject o = new JSONObject(json);
				city.setId(o.optInt("id"));
				city.setShortName(o.optString("shortName"));
				city.setCode(o.optInt("code"));
			} catch (JSONException e) {
				Log.w(TAG, "citySingle: " + e);
			}
		}
		return city;
	}

	/** 当前时间，如 "2013年9月3日 12:30"。 */
	public static String getNowDateTime() {
		// M and d are not padded while HH and mm are, so 3 Sep 2013 09:05 gives "2013年9月3日 09:05".
		return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA).format(new Date());
	}

	/** 设置目标页面并打开。 */
	public static void goEvent(Intent intent, Context context, Class<?> cls) {
		// setClass replaces any component the intent already had, while extras already put on it
		// travel with it.
		intent.setClass(context, cls);
		context.startActivity(intent);
	}

	private static String getString(Context context, String prefs, String key) {
		SharedPreferences sp = context.getSharedPreferences(prefs, Context.MODE_PRIVATE);
		// MODE_PRIVATE keeps the file readable only by this app; "" is the fallback for a missing
		// key.
		return sp.getString(key, "");
	}

	private static void putString(Context context, String key, String value) {
		// commit() writes synchronously on the calling thread and blocks until the file is saved.
		context.getSharedPreferences(CansTantString.CACHE, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}
}
