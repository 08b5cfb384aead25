/*
 * Shows each RoomCategories entry as a row whose image is loaded through AsyncImageLoader, with
 * number and name in one text view. The image view is tagged with its URL before loading. The load
 * callback then looks the view up by that tag in the MovieLayout, so an image that arrives late
 * lands only on a row still showing that URL. If loadDrawable returns a drawable it is shown at
 * once; otherwise the details_car drawable is shown in the meantime.
 */
package com.zenderix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.activity.MovieLayout;
import com.zenderix.activity.R;
import com.zenderix.bean.RoomCategories;
import com.zenderix.utils.AsyncImageLoader;

import java.util.List;

public class SelectBffjAdapter extends ArrayAdapter<RoomCategories> {
	
	private static final String TAG = "SelectBffjAdapter";
	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader; //异步图片加载
	private Context context;
	private MovieLayout listView;
	/**
	 * Display width in pixels, read once in the constructor from the activity's default display.
	 */
	int mScreenWidth;

	public SelectBffjAdapter(Activity activity, List<RoomCategories> imageAndTexts,MovieLayout listView) {
		super(activity, 0, imageAndTexts);
		this.listView = listView;
		mScreenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		// A single loader per adapter, shared by every row this adapter binds.
		asyncImageLoader = new AsyncImageLoader();
		this.inflater = activity.getLayoutInflater();
		this.context = activity;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if( convertView ==null){
			convertView = inflater.inflate(R.layout.item_select_bf_fj,null );
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_select_bf_fj_img);
			holder.tv_tc = (TextView) convertView.findViewById(R.id.item_select_bf_tv_tc);			
			holder.tv_yh = (TextView) convertView.findViewById(R.id.item_select_bf_tv_yh);
			holder.tv_zk = (TextView) convertView.findViewById(R.id.item_select_bf_tv_zk);
			holder.tv_fj = (TextView) convertView.findViewById(R.id.item_select_bf_tv_fjh);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		RoomCategories baoyang = getItem(position);
		
		String imageUrl=baoyang.getImage();
		Log.i(TAG, "打印："+imageUrl);
		// The tag must be set before loadDrawable. A recycled row gets its new URL here, so a
		// callback for the old URL no longer finds this view.
		holder.img.setTag(imageUrl);
		Drawable cachedImage = asyncImageLoader
				.loadDrawable(context, imageUrl,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded( Drawable imageDrawable,
					String imageUrl) {
						// findViewWithTag searches the MovieLayout passed to the constructor, so
						// only rows attached under it and still tagged with this URL are updated.
						// Both null checks skip the update when the row has moved on or no
						// drawable came back.
						ImageView imageViewByTag = (ImageView) listView
						.findViewWithTag(imageUrl);
						Log.i(TAG,"Drawable cachedImage = asyncImageLoader.loadDrawable( )-->");
						if( imageViewByTag !=null && imageDrawable !=null){
							imageViewByTag.setImageDrawable( imageDrawable);
						}
					}
				});
				// A null return means no image is ready yet, so the placeholder resource replaces
				// whatever picture a recycled row still shows.
				if( cachedImage ==null){
					holder.img.setImageResource( R.drawable.details_car);
					Log.i(TAG, "aaaaaaaaaaaaaa");
				}else{
					holder.img.setImageDrawable( cachedImage);
					Log.i(TAG, "bbbbbbbbbbbbbb");
				}
		
		// Number and name are joined by two spaces. For example, number 101 and name Deluxe show
		// as "101  Deluxe".
		holder.tv_fj.setText(baoyang.getNumber()+"  "+baoyang.getName());
	
		return convertView;
	}
	static class Holder{
		ImageView img;
		TextView tv_tc;
		TextView tv_yh;
		TextView tv_zk;
		TextView tv_fj;
	}

}
