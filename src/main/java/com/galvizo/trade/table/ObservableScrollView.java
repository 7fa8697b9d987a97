/*
 * A ScrollView that reports each scroll change to one optional listener with the new vertical
 * offset. It also calls onScrollViewReady whenever the scroll position reaches the bottom of the
 * last child.
 */
package com.galvizo.trade.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的ScrollView, 滚动到底部时通知onScrollViewReady(加载更多)
 */
public class ObservableScrollView extends ScrollView {

	private OnScrollChangedListener scrollListener = null;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setScrollListener(OnScrollChangedListener listener) {
		this.scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollListener != null) {
			scrollListener.onVerticalScrolled(this, y);
			// With the last child's bottom at 1000 and a view height of 400, onScrollViewReady
			// fires on every scroll change where y is 600 or more.
			View child = getChildAt(getChildCount() - 1);
			// 滚动到底部
			if (child != null && child.getBottom() - (getHeight() + y) <= 0) {
				scrollListener.onScrollViewReady(this);
			}
		}
	}
}
