/*
 * A slideshow frame: an ImageScrollView fills the frame, and a bottom row holds a title TextView
 * and a PageControlView, which is registered as the pager's page-change callback. setBitmapList
 * rebuilds the pages and resets the indicator. start schedules nextRunnable on a Handler; each run
 * advances one page and reschedules itself, until the view is detached.
 */
package selritra.edu.cn;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.activity.R;
import com.zenderix.utils.AsyncImageLoader;

import java.util.List;

//图片轮播：ImageScrollView 显示图片，底部 PageControlView 显示圆点与标题
public class ScrollImage extends FrameLayout {
	private ImageScrollView imageScrollView;
	private PageControlView pageControlView;
	private TextView txtTitle;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * A Handler created with no looper argument binds to the constructing thread's looper, so the
	 * slideshow's runnable runs on that thread.
	 */
	private Handler handler = new Handler();
	private int interval;

	private Runnable nextRunnable = new Runnable() {
		public void run() {
			int count = imageScrollView.getChildCount();
			if (count > 0) {
				// 到最后一张后回到第一张
				imageScrollView.setToScreen((imageScrollView.getCurrentScreenIndex() + 1) % count);
			}
			// It reschedules even when there are no pages, so the loop keeps running until
			// removeCallbacks.
			handler.postDelayed(this, interval);
		}
	};

	public ScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageScrollView = new ImageScrollView(context);
		addView(imageScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout bottom = new LinearLayout(context);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		bottom.setGravity(Gravity.CENTER_VERTICAL);
		txtTitle = new TextView(context);
		txtTitle.setTextColor(Color.WHITE);
		bottom.addView(txtTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		pageControlView = new PageControlView(context, null);
		bottom.addView(pageControlView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		// From here on, the pager sends each changed screen index to pageControlView.
		imageScrollView.setScrollToScreenCallback(pageControlView);
	}

	// 每个地址一张图片，空地址显示默认图
	public void setBitmapList(List<String> urls, List<String> titles) {
		imageScrollView.removeAllViews();
		// With no children left, this sets screen 0 without firing the callback, so the rebuilt
		// pages start at the first image.
		imageScrollView.setToScreen(0);
		for (String url : urls) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(R.drawable.details_car);
			// A null url also passes this check; loadDrawable returns null for it without calling
			// back, so the placeholder stays, as it does when a download fails.
			if (!"".equals(url)) {
				final ImageView target = iv;
				Drawable cached = asyncImageLoader.loadDrawable(getContext(), url, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imageDrawable != null) {
							target.setImageDrawable(imageDrawable);
						}
					}
				});
				// A cache hit arrives synchronously and replaces the placeholder at once; on a
				// miss, the callback swaps it later on the main thread.
				if (cached != null) {
					iv.setImageDrawable(cached);
				}
			}
			imageScrollView.addView(iv);
		}
		// 标题少于图片时不显示标题，以免按屏号取标题越界
		boolean hasTitles = titles != null && titles.size() >= urls.size() && !urls.isEmpty();
		// For example, 3 urls with 2 titles pass null; an empty url list passes null as well.
		pageControlView.setPicTitle(txtTitle, hasTitles ? titles : null);
		pageControlView.setCount(urls.size());
		pageControlView.generatePageControl(0);
	}

	// 每隔 ms 毫秒切换到下一张；重复调用只保留一个定时
	public void start(int ms) {
		// nextRunnable reads interval on every run, so calling start again changes the period.
		interval = ms;
		handler.removeCallbacks(nextRunnable);
		handler.postDelayed(nextRunnable, ms);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending runnable stops the self-rescheduling loop; it does not resume on
		// reattach unless start is called again.
		handler.removeCallbacks(nextRunnable);
		super.onDetachedFromWindow();
	}
}
