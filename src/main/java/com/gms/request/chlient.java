/*
 * Each chlientPost call starts its own thread, which opens an HttpURLConnection to the rewritten
 * URL, writes the form body and reads the reply with read. The worker never calls the handler
 * itself. It posts one Runnable to the main Looper, which calls onSuccess for a 2xx status and
 * onFailure for any other status or any Throwable, passing the error body when one was read. Calls
 * do not wait for each other, so replies can arrive in any order.
 */
package com.gms.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求：表单 POST（UTF-8），在后台线程发送，结果在主线程交给 handler。
 * 所有请求共用一个 CookieManager，登录后的会话 cookie 会带到之后的请求。
 * 设置了系统属性 api.base（如 http://127.0.0.1:8080）时，URL 的协议和主机换成它，路径不变。
 */
public class chlient {
	private static final String TAG = "chlient";
	/**
	 * The static block below installs this when the class loads, which happens before the first
	 * chlientPost can run, so cookies from the very first request are kept.
	 */
	private static final CookieManager COOKIES = new CookieManager();

	static {
		CookieHandler.setDefault(COOKIES);
	}

	public static void chlientPost(final String url, final RequestParams params, Context context,
			final AsyncHttpResponseHandler handler) {
		final String target = rewrite(url);
		// A null params object sends an empty body with Content-Length 0 rather than failing.
		final String body = params == null ? "" : params.getParamString();
		Log.i(TAG, "POST " + target + " " + body);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text = null;
				Throwable error = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(target).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					byte[] data = body.getBytes("UTF-8");
					// Fixed-length mode sends a Content-Length header and streams without
					// buffering. The length is the UTF-8 byte count, not body.length(), since
					// non-ASCII characters take two to four bytes each.
					conn.setFixedLengthStreamingMode(data.length);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
					int code = conn.getResponseCode();
					if (code >= 200 && code < 300) {
						text = read(conn.getInputStream());
					} else {
						// getErrorStream can return null when the server sent no body; read then
						// returns null, so onFailure may receive a null content.
						text = read(conn.getErrorStream());
						error = new IOException("HTTP " + code);
					}
				} catch (Throwable e) {
					error = e;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final String content = text;
				final Throwable failure = error;
				if (failure != null) {
					Log.w(TAG, "请求失败 " + target + ": " + failure);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (handler == null) {
							return;
						}
						if (failure == null) {
							handler.onSuccess(content);
						} else {
							handler.onFailure(failure, content);
						}
					}
				});
			}
		}).start();
	}

	/** 有 api.base 时替换协议和主机，保留原路径（包括 "//api/..." 的双斜杠）。 */
	private static String rewrite(String url) {
		String base = System.getProperty("api.base");
		if (base == null || base.length() == 0 || url == null) {
			return url;
		}
		int scheme = url.indexOf("://");
		if (scheme < 0) {
			return url;
		}
		int path = url.indexOf('/', scheme + 3);
		String rest = path < 0 ? "" : url.substring(path);
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + rest;
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
