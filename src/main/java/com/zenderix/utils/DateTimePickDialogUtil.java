/*
 * Builds and shows the picker dialog with no state kept between calls beyond the constructor's
 * activity and initial text. The date and time pickers are created in code inside a vertical
 * LinearLayout. The positive button's listener reads them back directly when it is clicked.
 */
package com.zenderix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框：日期和时间选择器，初始值取自 initDateTime（如 "2013年9月3日 12:30"）。
 * 确定后把所选时间按同样格式写入 TextView，并设置 CansTantString.MYWDSELECTDATE（yyyy-MM-dd）和
 * MYWDSELECTTIME（HH:mm）；取消时不作改动。
 */
public class DateTimePickDialogUtil {
	private static final String TAG = "DateTimePickDialogUtil";
	private Activity activity;
	private String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		Calendar calendar = Calendar.getInstance();
		// A null or empty initial text, or one that fails to parse, leaves calendar at the current
		// time.
		if (initDateTime != null && initDateTime.length() > 0) {
			try {
				calendar.setTime(new SimpleDateFormat(Util.DATE_TIME_FORMAT, Locale.CHINA)
						.parse(initDateTime));
			} catch (ParseException e) {
				// A parse failure is only logged; the dialog still opens with the current time.
				Log.w(TAG, "初始时间格式有误：" + initDateTime);
			}
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		// Calendar.MONTH is zero-based, as DatePicker expects, so September is passed as 8; no
		// date-change listener is attached.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		// The pickers take HOUR_OF_DAY (0–23) because the view is set to 24-hour mode above.
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);

		// The title shows the initial text as given, not the picked value; show() is called here,
		// so the returned dialog is already visible.
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle(initDateTime)
				.setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Seconds are set to 0, but milliseconds keep whatever the current time
						// had; none of the formats below print them.
						Calendar c = Calendar.getInstance();
						c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getHour(), timePicker.getMinute(), 0);
						inputDate.setText(new SimpleDateFormat(Util.DATE_TIME_FORMAT, Locale.CHINA)
								.format(c.getTime()));
						// All three strings come from the same Calendar; for 3 Sep 2013 12:30 the
						// fields get "2013-09-03" and "12:30".
						CansTantString.MYWDSELECTDATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
								.format(c.getTime());
						CansTantString.MYWDSELECTTIME = new SimpleDateFormat("HH:mm", Locale.CHINA)
								.format(c.getTime());
					}
				})
				.setNegativeButton("取消", null)
				.show();
		return dialog;
	}
}
