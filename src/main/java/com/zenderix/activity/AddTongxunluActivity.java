/*
 * Fills the shared activity_plain layout with this page's title, and BackClick closes it.
 * requestWindowFeature has to run before setContentView, or Android throws when the content is
 * added.
 */
package com.zenderix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 添加通讯录页面：只有标题和返回按钮。
 */
public class AddTongxunluActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.plain_title)).setText("添加通讯录");
	}

	public void BackClick(View view) {
		finish();
	}
}
