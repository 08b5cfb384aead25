/*
 * Loads the page named in the "url" extra into a JavaScript-enabled WebView, and lets BackClick
 * step back through the WebView history before closing.
 */
package com.zenderix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 通用网页：在 WebView 中打开 "url" 参数指定的页面。
 */
public class CommonWebViewActivity extends Activity {
	private static final String TAG = "CommonWebViewActivity";

	/**
	 * Kept as a field because BackClick needs its history after onCreate returns.
	 */
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_common_web_view);
		webView = (WebView) findViewById(R.id.common_web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页面打开
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		Log.i(TAG, "url:" + url);
		// With no "url" extra the WebView stays blank, and nothing else reports it.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	/**
	 * 返回：网页能后退则后退，否则关闭页面
	 */
	public void BackClick(View view) {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
