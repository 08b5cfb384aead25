/*
 * Loads images by URL from a map of soft references. A cache hit is returned at once. A miss
 * starts a new thread that downloads and decodes the image, stores it, and posts the result to the
 * main looper for the callback. The map is shared between callers and download threads, so every
 * read and write of it synchronizes on the map itself.
 */
package com.zenderix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步图片加载：已缓存的图片直接返回，否则在后台线程下载，完成后在主线程回调。
 */
public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";
	/**
	 * Soft references let the runtime reclaim cached drawables under memory pressure; a cleared
	 * reference counts as a miss and triggers a new download.
	 */
	private final Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * 返回缓存中的图片；没有时返回 null 并开始下载，下载结束后调用 callback（失败时图片为 null）。
	 * 空地址直接返回 null，不下载。
	 */
	public Drawable loadDrawable(final Context context, final String imageUrl,
			final ImageCallback callback) {
		// Blank addresses return before any thread starts, so the callback is never invoked for
		// them.
		if (imageUrl == null || imageUrl.trim().length() == 0) {
			return null;
		}
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		// The handler is bound to the main looper, so the callback runs on the UI thread whichever
		// thread called loadDrawable.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = null;
				try {
					InputStream in = new URL(imageUrl).openStream();
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					// decodeStream returns null for data it cannot decode; nothing is cached then,
					// and the callback receives null.
					if (bitmap != null) {
						drawable = new BitmapDrawable(context.getResources(), bitmap);
						synchronized (imageCache) {
							imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						}
					}
				} catch (Exception e) {
					Log.w(TAG, "图片加载失败 " + imageUrl + ": " + e);
				}
				final Drawable result = drawable;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.imageLoaded(result, imageUrl);
						}
					}
				});
			}
		}).start();
		// Any miss returns null, and the image arrives only through the callback; two calls for
		// the same URL before the first finishes each start their own download.
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
