/*
 * A HorizontalScrollView that passes each scroll change to one optional listener with the new
 * horizontal offset, after the base class has handled the change.
 */
package com.galvizo.trade.table;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可监听水平滚动位置的HorizontalScrollView
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

	private OnHorizontalScrollListener scrollListener = null;

	public ObservableHorizontalScrollView(Context context) {
		super(context);
	}

	public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setScrollListener(OnHorizontalScrollListener listener) {
		// Only one listener is kept: setting another replaces it, and setting null stops the
		// callbacks.
		this.scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollListener != null) {
			scrollListener.onHorizontalScrolled(this, x);
		}
	}
}
