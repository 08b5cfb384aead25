/*
 * A horizontal LinearLayout that builds one child view per item of a SelectBffjAdapter instead of
 * scrolling or recycling views. Tapping a child paints every child white, highlights the tapped
 * one, and writes the chosen room category into static fields of SelectBaofangActivity: the tv_xz
 * label, str_id and name. Those static members are state shared with that activity, so tv_xz must
 * already be set when a tap happens.
 */
package com.zenderix.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zenderix.adapter.SelectBffjAdapter;
import com.zenderix.bean.RoomCategories;

public class MovieLayout extends LinearLayout {

	private Context context;  
	private SelectBffjAdapter adapter;
	private final static String TAG="MovieLayout";
	
	public MovieLayout(Context context,AttributeSet attrs) {
		super(context, attrs);  
		this.context = context;
	}
	
    public void setAdapter(final SelectBffjAdapter adapter){  
    	this.adapter=adapter;
		// Clearing first makes repeated calls replace rather than append, keeping child index
		// equal to adapter position.
		removeAllViews();  
		for (int i = 0; i < adapter.getCount(); i++) {
			final RoomCategories roomCategories=adapter.getItem(i);
			// No convertView or parent is passed, so the adapter creates a new view for every
			// item.
			View view = adapter.getView(i, null, null);
			view .setPadding(15, 15, 15, 15);		
			view.setOnClickListener(new OnClickListener() {//item点击事件
				@Override
				public void onClick(View v) {
					Log.i(TAG, "adapter.getCount:"+adapter.getCount());
					// Resets children by adapter count, which relies on the child count matching
					// it as set up by the loop above.
					for (int i = 0; i < adapter.getCount(); i++) {
						MovieLayout.this .getChildAt(i).setBackgroundResource(R.color.white);
					}
					v.setBackgroundResource(R.color.main_ml);
					SelectBaofangActivity.tv_xz.setText("已选："+roomCategories.getDescription());
					Log.i(TAG, "id"+roomCategories.getId()+",name:"+roomCategories.getName());
					// The id is stored as text, for example id 12 becomes "12".
					SelectBaofangActivity.str_id=roomCategories.getId()+"";
					SelectBaofangActivity.name=roomCategories.getDescription();
				}
			});
			setOrientation(LinearLayout.HORIZONTAL);
			addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
		}
	}  
}
