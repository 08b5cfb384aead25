/*
 * Renders a list of Xjq items as rows. getView inflates item_xjq_list only when it gets no
 * recycled row, stores that row's two TextViews in a Holder through setTag, and then fills them
 * from getItem(position). The selected id passed to the constructor stays fixed for the adapter's
 * life and decides each row's background.
 */
package com.zenderix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.activity.R;
import com.zenderix.bean.Xjq;

import java.util.List;

public class XjqAdapter extends ArrayAdapter<Xjq>  {
	private LayoutInflater inflater;
	private static final String TAG = "XjqAdapter";
	private Context context;
	private ListView listView;
	/**
	 * Id of the row to highlight; -1 turns highlighting off, and then no row background is set at
	 * all.
	 */
	private int i_selected_id;
	 public XjqAdapter(Activity context, List<Xjq> imageAndTexts,
			ListView listView,int i_selected_id) {
		super(context, 0, imageAndTexts);
		//获取一个LayoutInflater,有了LayoutInflater才能传递来自xml的代码
		inflater =  context.getLayoutInflater();
		this.listView = listView;
		this.context = context;
		this.i_selected_id = i_selected_id;
		
	}

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	  /**   
			  * position  行索引  
			  * convertView  行模板  
			  * parent  ListView,GridView,Spinner或Gallery   View
			  */
	        Holder holder;
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.item_xjq_list,
	                    null);
	            holder = new Holder();
	            holder.tv_rs = (TextView) convertView
	                    .findViewById(R.id.item_tcq_list_tv_rs);
	            holder.tv_info = (TextView) convertView
	                    .findViewById(R.id.item_tcq_list_tv_info);
	            convertView.setTag(holder);
	        } else {
	            holder = (Holder) convertView.getTag();
	        }
	      
	        Xjq xjq = getItem(position);
	        
	        holder.tv_rs.setText(xjq.getName());
	        
	        // Each value is shown with one decimal in the default locale; for example face 100,
	        // sale 80 and discount 8 give 原价100.0元,现价80.0元,8.0折优惠。
	        holder.tv_info.setText("原价"+String.format("%.1f", xjq.getFaceValue())+"元,现价"+String.format("%.1f", xjq.getSalePrice())+"元,"+String.format("%.1f",xjq.getDiscount()) +"折优惠。");
	       
	        // Both branches set a background, so a recycled row never keeps the highlight of the
	        // item it showed before.
	        if(i_selected_id!=-1){
				 if(xjq.getId()==i_selected_id){
					 convertView.setBackgroundResource(R.drawable.xjq_b);
				 }else{
					 convertView.setBackgroundResource(R.drawable.xjq_a); 
				 }
			 
		 }
	       
	        return convertView;
	    }
	
	static class Holder {
		
		TextView tv_rs;
		TextView tv_info;

	}
}
