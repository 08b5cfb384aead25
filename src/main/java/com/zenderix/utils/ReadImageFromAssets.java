/*
 * Opens a named asset and decodes it to a Bitmap, returning null when the asset cannot be opened,
 * and closes any stream it opened.
 */
package com.zenderix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从 assets 读取图片。
 */
public class ReadImageFromAssets {
	private static final String TAG = "ReadImageFromAssets";

	/** assets 中 fileName 解码成的 Bitmap，读不到时为 null。 */
	public static Bitmap getFromAssetsImag(String fileName, Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.w(TAG, "读取失败 " + fileName + ": " + e);
			return null;
		} finally {
			// in stays null when open() throws, so only a stream that was opened is closed; a
			// failure while closing is swallowed and the decoded bitmap is still returned.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// 忽略
				}
			}
		}
	}
}
