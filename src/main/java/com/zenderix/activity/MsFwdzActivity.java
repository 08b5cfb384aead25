/*
 * Collects a service address typed by the user and hands it back to the calling activity. Confirm
 * checks that the trimmed text is not empty, then returns it under the extra "text" with result
 * code 100 and finishes. Back finishes with no result set, so the caller receives RESULT_CANCELED.
 */
package com.zenderix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.zenderix.utils.Util;

public class MsFwdzActivity extends Activity {
	private static final String TAG="MsFwdzActivity";
	private Dialog dialog = null;
	private EditText et_fwdz;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ms_fwdz);
		initView();
	}
	protected void initView(){
		et_fwdz=(EditText) findViewById(R.id.ms_fwdz_et_fwdz);
	}
/**非空验证*/	
public boolean checkNull(){
		boolean b=true;
		// Whitespace-only input counts as empty because the text is trimmed before the check.
		if(et_fwdz.getText().toString().trim().equals("")){
			Util.displayToast(this, "请输服务入地址");
			b=false;
		}
		return b;
	}
/**确定************************************************************************************************************************/
	public void QuedingClick(View v){
		if(checkNull()){
			Intent it=new Intent();
			it.putExtra("text", et_fwdz.getText().toString().trim());
			// The caller recognises this reply by result code 100 and reads the trimmed address
			// from "text".
			setResult(100, it);
			finish();
		}
	}
/**返回上一级页面************************************************************************************************************************/
	public void BackClick(View v){
		finish();
	}
/**
     * 提示框是否结束
     */
	public void dialogDismiss(){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
