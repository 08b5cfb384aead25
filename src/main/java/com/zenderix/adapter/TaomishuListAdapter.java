/*
 * Binds each Msfw to a row showing image, star level, popularity, experience and skill scores,
 * nickname, distance and starting price. Row views are reused through a Holder kept in the view
 * tag. Tapping the image opens ImagePagerActivity on that item's image list, starting at the first
 * picture. The adapter only reads the list and never changes it.
 */
package com.zenderix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.UserUtils;
import com.zenderix.activity.R;
import com.zenderix.bean.Msfw;
import com.zenderix.utils.AsyncImageLoader;
import com.loveplusplus.demo.image.ImagePagerActivity;

import java.util.List;

public class TaomishuListAdapter extends ArrayAdapter<Msfw>{



	private static final String TAG = TaomishuListAdapter.class.getSimpleName();

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private LayoutInflater inflater;
	private Context context;

	public TaomishuListAdapter(Activity activity,
			List<Msfw> imageAndTexts, ListView listView,boolean bool,boolean boolbtn) {
		// getView inflates item_taomishu_list_new itself, so the 0 resource passed here is unused
		// for rows.
		super(activity, 0, imageAndTexts);
		this.inflater = activity.getLayoutInflater();
		this.listView = listView;
		this.context = activity;
		this.msfws = imageAndTexts;

	}
	List<Msfw> msfws = null;
	private ListView listView;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The position is captured per bind; the image listener is replaced on each bind, so
		// recycled rows open the right item.
		final int index = position;
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_taomishu_list_new, null);
			holder = new Holder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_tms_list_img);
			holder.tv_msxj = (TextView) convertView
					.findViewById(R.id.item_tms_list_tv_msxj);
			holder.tv_rqz = (TextView) convertView
					.findViewById(R.id.item_tms_list_tv_rqz);
			holder.tv_jyz = (TextView) convertView
					.findViewById(R.id.item_tms_list_tv_jyz);
			holder.tv_zyz = (TextView) convertView
					.findViewById(R.id.item_tms_list_tv_zyz);
			holder.tv_amount = (TextView) convertView
					.findViewById(R.id.item_tms_list_tv_amount);
			holder.tv_msname = (TextView) convertView
					.findViewById(R.id.item_tms_list_tv_msname);
			holder.tv_jl = (TextView) convertView
					.findViewById(R.id.item_tms_list_tv_jl);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		Msfw msfw = getItem(position);
		
		String imUrl = msfw.getImage();
		UserUtils.setUserAvatarrr(context, imUrl, holder.img,
				R.drawable.details_car);
		
		// The level is wrapped in text, e.g. a level of 4 shows as "4星级秘书".
		holder.tv_msxj.setText(msfw.getLevel()+"星级秘书");
		holder.tv_rqz.setText("人气值："+msfw.getPopularity()+"分");
		holder.tv_jyz.setText("经验值："+msfw.getExperience()+"分");
		holder.tv_zyz.setText("专业值："+msfw.getSkill()+"分");
		
		holder.tv_msname.setText(msfw.getNickname());
		Double jl = msfw.getDistance();
		// %.2f keeps two decimals, e.g. a distance of 1.236 shows as "1.24km".
		holder.tv_jl.setText((String.format("%.2f", jl) + "km"));
		
		Double amount = msfw.getStartPrice();
		// %.0f rounds to whole yuan, e.g. a start price of 99.6 shows as "100元".
		holder.tv_amount.setText(String.format("%.0f", amount)+"元");
		
		holder.img.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				final Msfw msfw = getItem(index);
				
				Intent intent = new Intent(context, ImagePagerActivity.class);

				// The image list must be non-null. An empty list passes an empty array.
				List<String> imageList = msfw.getImageList();
				int size = imageList.size();
				String[] imageUrls = imageList.toArray(new String[size]);
				intent.putExtra("image_urls", imageUrls);
				intent.putExtra("image_index", 0);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Caches one inflated row's child views; it is stored as that row's tag.
	 */
	static class Holder {
		ImageView img;
		TextView tv_msxj; // 秘书星级
		TextView tv_rqz; // 人气值
		TextView tv_jyz; // 经验值
		TextView tv_zyz; // 专业值
		TextView tv_amount; // 价格
		TextView tv_msname; // 昵称
		TextView tv_jl; // 距离
	}

}
