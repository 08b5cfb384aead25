package com.easemob.chatuidemo.utils;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

/**
 * Stand-in for the Easemob UI demo's UserUtils: shows an avatar (or any image) from a URL in an
 * ImageView, loaded in the background.
 */
public class UserUtils {
	private static final String TAG = "UserUtils";

	/** Daemon threads, so loads never keep the process alive. */
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, r -> {
		Thread thread = new Thread(r, TAG);
		thread.setDaemon(true);
		return thread;
	});
	/** The last URL asked for each view (main thread only), so a late image never replaces a newer one. */
	private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();

	/**
	 * Shows defaultRes (0 = no image) at once, then, for a non-empty url, the image read from it.
	 * A failed load leaves the default. Call on the main thread.
	 */
	public static void setUserAvatarrr(Context context, final String url, final ImageView imageView, int defaultRes) {
		imageView.setImageResource(defaultRes);
		WANTED.put(imageView, url);
		if (url == null || url.length() == 0) {
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		LOADER.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap;
				try {
					InputStream in = new URL(url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					Log.e(TAG, "图片加载失败: " + url + " " + e);
					return;
				}
				if (bitmap == null) {
					Log.e(TAG, "图片无法解码: " + url);
					return;
				}
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(WANTED.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
