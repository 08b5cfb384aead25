/*
 * A horizontal pager built on a plain ViewGroup: every child is forced to the view's own size and
 * laid side by side, and paging is done only with scrollTo. currentScreen is the only page state.
 * A drag follows the finger, and releasing it snaps through setToScreen, which clamps the index
 * and informs the callback only when the page really changes.
 */
package selritra.edu.cn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

//横向分屏滑动控件：子控件并排，每屏宽度等于控件自身宽度，一次显示一屏
public class ImageScrollView extends ViewGroup {
	private int currentScreen = 0;
	private float downX;
	private ScrollToScreenCallback scrollToScreenCallback;

	public ImageScrollView(Context context) {
		super(context);
	}

	public ImageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured EXACTLY at this view's size, so their own layout params have no
		// effect on their dimensions.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans x from i*width to (i+1)*width; with width 480, child 2 covers 960 to
			// 1440.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Re-applying the scroll after every layout keeps the current screen in view when the
		// width changes.
		scrollTo(currentScreen * width, 0);
	}

	// 跳到第 n 屏（越界时取最近的一屏），屏号变化时通知回调
	public void setToScreen(int n) {
		if (getChildCount() == 0) {
			currentScreen = 0;
			scrollTo(0, 0);
			return;
		}
		// With 3 children, n = 5 becomes 2 and n = -1 becomes 0.
		n = Math.max(0, Math.min(n, getChildCount() - 1));
		boolean changed = n != currentScreen;
		currentScreen = n;
		scrollTo(n * getWidth(), 0);
		if (changed && scrollToScreenCallback != null) {
			scrollToScreenCallback.callback(n);
		}
	}

	public int getCurrentScreenIndex() {
		return currentScreen;
	}

	public void setScrollToScreenCallback(ScrollToScreenCallback callback) {
		this.scrollToScreenCallback = callback;
	}

	// 手指拖动跟随，抬起时超过四分之一屏宽则翻到相邻一屏，否则回到当前屏
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left raises the scroll offset and reveals the next screen; the
			// drag itself is not bounded, so it can show empty space past either end.
			scrollTo(currentScreen * getWidth() + (int) (downX - event.getX()), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = event.getX() - downX;
			// With width 480, a release more than 120 px to the right goes back one screen, and
			// more than 120 px to the left goes forward; setToScreen clamps at both ends.
			if (dx > getWidth() / 4f) {
				setToScreen(currentScreen - 1);
			} else if (-dx > getWidth() / 4f) {
				setToScreen(currentScreen + 1);
			} else {
				setToScreen(currentScreen);
			}
			break;
		}
		// Always consuming the event keeps the following MOVE and UP events coming to this view.
		return true;
	}

	public interface ScrollToScreenCallback {
		void callback(int currentIndex);
	}
}
