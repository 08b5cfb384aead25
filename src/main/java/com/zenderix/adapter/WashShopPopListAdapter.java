/*
 * Shows IdAndText entries in a popup list, each row with the entry's text, a hidden count field,
 * its id and an optional child icon. The name of the selected row is colored differently from the
 * rest. Every getView call inflates a fresh row, so each row reflects the list at that moment.
 */
package com.zenderix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.activity.R;
import com.zenderix.bean.IdAndText;

import java.util.List;

/**
 * Popup list. showChildIcon shows the haschild icon on every row, and in_postin is the highlighted position,
 * with -1 meaning none.
 */
public class WashShopPopListAdapter extends BaseAdapter {
	private Context context;
	private List<IdAndText> itemList;
	private int i_postion;
	private Boolean showChildIcon;
	/**
	 * showChildIcon applies to every row alike. in_postin is compared with the row position, not
	 * with an entry id.
	 */
	public WashShopPopListAdapter(Context context, List<IdAndText> item,boolean showChildIcon,int in_postin) {
		this.context = context;
		this.itemList = item;
		this.showChildIcon=showChildIcon;
		this.i_postion=in_postin;
	}

	@Override
	public int getCount() {
		// itemList must be non-null, and its size is read on each call.
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused: each call makes a new view and holder, and the holder is
		// not stored, so it lives only for this bind.
		Datalist data = new Datalist();
		View view = LayoutInflater.from(context).inflate(
				R.layout.wash_shop_pop_item, null);

		data.mNameTextView = (TextView) view.findViewById(R.id.name);
		data.countTextView = (TextView) view.findViewById(R.id.count);
		data.id=(TextView) view.findViewById(R.id.id);
		data.mImage = (ImageView) view.findViewById(R.id.haschild);
		data.mNameTextView.setText(itemList.get(position).getText());
		// The count text is filled from the type id and then hidden below, so it never shows.
		data.countTextView.setText(itemList.get(position).getTypeId()); 
		data.id.setText(itemList.get(position).getId());
		// showChildIcon is always set from a primitive in the constructor, so unboxing it here
		// cannot meet null.
		if(showChildIcon){
			data.mImage.setVisibility(View.VISIBLE);
		}else{
			data.mImage.setVisibility(View.GONE);
		}
		data.countTextView.setVisibility(View.GONE);
	
		// With -1, every name uses text_two. Otherwise only the row at i_postion uses text_one,
		// e.g. an i_postion of 2 colors the third row.
		if(i_postion==-1){
			data.mNameTextView.setTextColor(context.getResources()
					.getColor(R.color.text_two));
		}else if(position==i_postion){
			data.mNameTextView.setTextColor(context.getResources()
					.getColor(R.color.text_one));
		}else{
			data.mNameTextView.setTextColor(context.getResources()
					.getColor(R.color.text_two));
		}
		
		
		return view;
	}

	private class Datalist {
		public TextView countTextView;
		public TextView mNameTextView;
		public TextView id;
		public ImageView mImage;
	}
	

}
