/*
 * Builds three kinds of custom Dialog from layouts: a contact chooser, a three-way choice with
 * confirm and cancel buttons, and a plain message box. Each method only creates and wires the
 * dialog and returns it unshown, so the caller must call show(). The choice dialog reports its
 * pick through the static selectedCategory, which outlives the dialog and is the only place the
 * pick is stored.
 */
package com.zenderix.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.activity.R;

public class DialogUtil {
	private static final String TAG = "Util";
	
	/**
	 * Process-wide and shared by every choice dialog; it starts at 0, and within this class it is
	 * only set to 3, 2 or 1 when the first, second or third row is clicked.
	 */
	public static int selectedCategory = 0;

//显示服务对话框
	public static Dialog showSelectFsDialog(final Context context,
			final String title,Boolean cancelable,final String phone) {
		// 自定义Dialog
		final Dialog dialog = new Dialog(context, R.style.ImageTishi);
		// Row one only closes the dialog; rows two and three use phone, so a null phone becomes
		// the text null in the URI.
		dialog.setContentView(R.layout.selectfsdialog);
		TextView custem_dialog_title = (TextView) dialog
				.findViewById(R.id.custem_dialog_title);// 标题
		
		final RelativeLayout  rlay_msq= (RelativeLayout) dialog.findViewById(R.id.se_fz_dig_rlay_msq_select);
		final RelativeLayout  rlay_hyq=(RelativeLayout) dialog.findViewById(R.id.se_fz_dig_rlay_hyq_select);
		final RelativeLayout  rlay_khq=(RelativeLayout) dialog.findViewById(R.id.se_fz_dig_rlay_khq_select);
		
		custem_dialog_title.setText(title);
		
		rlay_msq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		
		rlay_hyq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Uri uri = Uri.parse("smsto:"+phone);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				// The message text is built at click time, so it uses whatever
				// HximCans.chatAccount holds then.
				it.putExtra("sms_body", "推荐个商务助理服务平台，以后商务活动就轻松了，装好加我秘聊"+HximCans.chatAccount+"，了解一下星辰助理http://short.example/app");
				context.startActivity(it);
				dialog.dismiss();
			}
		});
		
		rlay_khq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// ACTION_CALL places the call at once instead of opening the dialer, and Android
				// throws a SecurityException if the app lacks the CALL_PHONE permission.
				Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)); 
				  context.startActivity(mIntent);
				dialog.dismiss();
			}
		});
		// cancelable is a Boolean and is unboxed here, so passing null throws a
		// NullPointerException.
		dialog.setCancelable(cancelable);
		return dialog;
	}
	
	
	//订单对话框
	public static Dialog showSelectFzDialog(final Context context,
			final String title, final String confirmBtn, String cancelBtn,
			Boolean cancelable, View.OnClickListener confirm,
			View.OnClickListener cancel) {
		// 自定义Dialog
		final Dialog dialog = new Dialog(context, R.style.ImageTishi);
		// Uses the same title and button wiring as showDialog, plus three rows whose clicks change
		// only backgrounds and selectedCategory; none of the rows closes the dialog.
		dialog.setContentView(R.layout.selectfzdialog);
		TextView custem_dialog_title = (TextView) dialog
				.findViewById(R.id.custem_dialog_title);// 标题
		
		final RelativeLayout  rlay_msq= (RelativeLayout) dialog.findViewById(R.id.se_fz_dig_rlay_msq_select);
		final RelativeLayout  rlay_hyq=(RelativeLayout) dialog.findViewById(R.id.se_fz_dig_rlay_hyq_select);
		final RelativeLayout  rlay_khq=(RelativeLayout) dialog.findViewById(R.id.se_fz_dig_rlay_khq_select);
		final LinearLayout   llay_msq= (LinearLayout) dialog.findViewById(R.id.se_fz_dig_msq_select);
		final LinearLayout   llay_hyq=(LinearLayout) dialog.findViewById(R.id.se_fz_dig_hyq_select);
		final LinearLayout   llay_khq=(LinearLayout) dialog.findViewById(R.id.se_fz_dig_khq_select);
		
		// Neither button closes the dialog by itself; the listeners passed in must call dismiss.
		Button custem_dialog_confirm = (Button) dialog
				.findViewById(R.id.custem_dialog_confirm);
		Button custem_dialog_cancel = (Button) dialog
				.findViewById(R.id.custem_dialog_cancel);
		custem_dialog_title.setText(title);
		
		// 确认
		custem_dialog_confirm.setText(confirmBtn == null ? ""
				: confirmBtn);
		// 取消
		custem_dialog_cancel.setText(cancelBtn  == null ? ""
						: cancelBtn);
		// Without a cancel listener the cancel button is hidden. The confirm button stays visible
		// even when confirm is null, and then a click on it does nothing.
		if (cancel == null)
			custem_dialog_cancel.setVisibility(View.GONE);
		
		
		
		// The three rows act as one choice: the clicked row gets fxk_a, the others fxk_b, and
		// selectedCategory records the pick. It is not reset here, so until a row is clicked it
		// holds the earlier value.
		rlay_msq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				llay_msq.setBackgroundResource(R.drawable.fxk_a);
				llay_hyq.setBackgroundResource(R.drawable.fxk_b);
				llay_khq.setBackgroundResource(R.drawable.fxk_b);
				DialogUtil.selectedCategory = 3;
			}
		});
		
		rlay_hyq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				llay_msq.setBackgroundResource(R.drawable.fxk_b);
				llay_hyq.setBackgroundResource(R.drawable.fxk_a);
				llay_khq.setBackgroundResource(R.drawable.fxk_b);
				DialogUtil.selectedCategory = 2;
			}
		});
		
		rlay_khq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				llay_msq.setBackgroundResource(R.drawable.fxk_b);
				llay_hyq.setBackgroundResource(R.drawable.fxk_b);
				llay_khq.setBackgroundResource(R.drawable.fxk_a);
				DialogUtil.selectedCategory = 1;
			}
		});
		
		// 确认
		custem_dialog_confirm.setOnClickListener(confirm);
		// 取消
		custem_dialog_cancel.setOnClickListener(cancel);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * Message dialog with a title, body text and up to two buttons; a null button label shows as
	 * empty text.
	 */
	public static Dialog showDialog(Context context, String title,
			String result, String confirmBtn, String cancelBtn,
			Boolean cancelable, View.OnClickListener confirm, View.OnClickListener cancel) {
		// 自定义Dialog
		Dialog dialog = new Dialog(context, R.style.ImageTishi);
		dialog.setContentView(R.layout.custem_dialog);
		TextView custem_dialog_title = (TextView) dialog
				.findViewById(R.id.custem_dialog_title);
		TextView custem_dialog_text = (TextView) dialog
				.findViewById(R.id.custem_dialog_text);
		Button custem_dialog_confirm = (Button) dialog
				.findViewById(R.id.custem_dialog_confirm);
		Button custem_dialog_cancel = (Button) dialog
				.findViewById(R.id.custem_dialog_cancel);
		custem_dialog_title.setText(title);
		// 消息栏
		custem_dialog_text.setText(result);
		// 确认
		custem_dialog_confirm.setText(confirmBtn == null ? ""
				: confirmBtn);
		// 取消
		custem_dialog_cancel.setText(cancelBtn  == null ? ""
						: cancelBtn);
		// Same rule as in the choice dialog: a null cancel hides that button, so passing only
		// confirm gives a one-button dialog.
		if (cancel == null)
			custem_dialog_cancel.setVisibility(View.GONE);
		// 确认
		custem_dialog_confirm.setOnClickListener(confirm);
		// 取消
		custem_dialog_cancel.setOnClickListener(cancel);
		// As in the other methods, cancelable must not be null.
		dialog.setCancelable(cancelable);
		return dialog;
	}
	

}
