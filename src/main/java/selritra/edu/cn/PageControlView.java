/*
 * Shows a row of dot icons for an image carousel, rebuilt on each screen change reported through
 * callback, with the dot at the current index highlighted and, once setPicTitle is called, that
 * index's title shown; setCount must be set first or no dots appear.
 */
package selritra.edu.cn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.activity.R;

import java.util.List;

//图片轮播控制类
public class PageControlView extends LinearLayout implements ImageScrollView.ScrollToScreenCallback {
	private int count;// 圆点数量，相当于图片数量
	private List<String> listTitle = null;
	private TextView txtTitleTextView;
	private Context context;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void callback(int currentIndex) {
		generatePageControl(currentIndex);
	}

	public void generatePageControl(int currentIndex) {
		// Clears the previous dots so each call rebuilds the row instead of appending to it.
		removeAllViews();
		if (listTitle != null) {
			// currentIndex must be within the title list's size.
			txtTitleTextView.setText(listTitle.get(currentIndex));
		}
		// 当前图片位置时当前图标高亮
		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(context);// 为圆点图标设置图片
			if (currentIndex == i) {
				iv.setImageResource(R.drawable.page_now);
			} else
				iv.setImageResource(R.drawable.page);
			iv.setLayoutParams(new LayoutParams(1, 0));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, so adjacent dots sit 16 apart.
			layoutParams.leftMargin = 8;
			layoutParams.rightMargin = 8;
			iv.setLayoutParams(layoutParams);
			addView(iv);// 添加圆点图标
		}
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setPicTitle(TextView txttitle, List<String> list) {
		this.txtTitleTextView = txttitle;
		this.listTitle = list;
	}
}
