/*
 * ScrollView that handles touches itself: it intercepts every move, and every other event whenever
 * its first child is taller than its padded height. Its touch handling consumes events without
 * calling ScrollView's own scrolling; only touches within edgeWidth pixels of the right edge
 * scroll the view, mapping finger movement to content movement in proportion to child height over
 * view height.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class YmScrollView extends ScrollView {

	private float lastTouchY;// 最后触屏的纵坐标

	// 可滚动的右边缘
	protected int edgeWidth = 20;

	// 滚动视图的上一个滚动位置
	protected int lastScrollY = 0;

	public YmScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public YmScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 判断是否拦截消息
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_MOVE) {
			return true;
		}

		View childView = null;
		if (getChildCount() > 0) {
			childView = getChildAt(0);
		}
		boolean scrollable = false;
		if (childView != null) {
			int childHeight = childView.getHeight();
			scrollable = getHeight() < childHeight + getPaddingTop()
					+ getPaddingBottom();
		}

		if (!scrollable) {
			return false;
		} else {
			float cy = event.getRawY();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// This y is the reference for the first edge-strip move.
				lastTouchY = cy;

			default:
				break;
			}

			return true;

		}
	}

	// 是否进行触屏事件的处理
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = true;

		// A down on a screen edge is left unconsumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& event.getEdgeFlags() != 0) {
			consumed = false;
		} else {
			if (getChildCount() > 0) {
				lastScrollY = getScrollY();
			} else {
				if (event.getX() > getRight() - edgeWidth) {
					return true;
				}
			}

			// 获得滚动视图的高度
			int height = 0;
			if (getChildAt(0) != null) {
				height = getChildAt(0).getHeight();
			}

			// 判断是否在edge区域触屏，触屏的位置在右侧区域宽度edgeWidth之内
			if (event.getX() > getRight() - edgeWidth) {

				if (lastScrollY + event.getRawY() <= height) {
					// Example: a 2000-pixel child in a 500-pixel view turns a 10-pixel finger move
					// into a 40-pixel scroll.
					int adjust = height
							* ((int) (event.getRawY() - lastTouchY))
									/ getHeight();
					this.smoothScrollTo((int) event.getRawX(), adjust
							+ lastScrollY);
					lastTouchY = event.getRawY();
				}
				consumed = true;
			} else {
				consumed = true;
			}
		}

		return consumed;
	}
}
