package com.loveplusplus.demo.image;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.UserUtils;

/**
 * Stand-in for the image pager library's ImagePagerActivity: shows the images of the extra
 * EXTRA_IMAGE_URLS one at a time from EXTRA_IMAGE_INDEX, with "n/total"; a tap on the image shows the next.
 */
public class ImagePagerActivity extends Activity {
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private String[] urls;
	private int index;
	private ImageView image;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		if (urls == null) {
			urls = new String[0];
		}
		index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		if (index < 0 || index >= urls.length) {
			index = 0;
		}

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (urls.length > 0) {
					index = (index + 1) % urls.length;
					show();
				}
			}
		});
		root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		indicator = new TextView(this);
		indicator.setTextColor(Color.WHITE);
		indicator.setPadding(20, 20, 20, 20);
		root.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);
		show();
	}

	private void show() {
		indicator.setText((urls.length == 0 ? 0 : index + 1) + "/" + urls.length);
		UserUtils.setUserAvatarrr(this, urls.length == 0 ? null : urls[index], image, 0);
	}

	/** The image view (taps move to the next image) and the "n/total" text, for tests. */
	public ImageView getImageView() {
		return image;
	}

	public TextView getIndicator() {
		return indicator;
	}
}
