/*
 * All selection state lives in public static fields, so it outlives this activity and is shared by
 * every instance. onCreate only inflates the layout and points tv_select_item at the new TextView.
 */
package com.zenderix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 选择美食服务：MscpListAdapter 的购买按钮把所选服务写入这些静态字段并更新金额文字。
 */
public class SelectMsfwActivity extends Activity {

	public static int productId = 0;
	public static String productName = "";
	public static double d_extraPrice = 0;
	public static double d_price_d = 0;	// 时间最短定价
	public static double d_price_js = 0;	// 计算后的金额
	public static int i_hours = 0;	// 服务小时数
	public static TextView tv_select_item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_msfw);
		// Each onCreate replaces the static reference, so writers update the most recently created
		// page's TextView.
		tv_select_item = (TextView) findViewById(R.id.select_msfw_item);
	}

	public void BackClick(View view) {
		finish();
	}
}
