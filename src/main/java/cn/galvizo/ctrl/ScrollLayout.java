package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each as wide as this layout, showing one page at a time. showNext and
 * showPrevious scroll smoothly to the neighbouring page; pages may be added at any time.
 */
public class ScrollLayout extends ViewGroup {
	private final Scroller scroller;
	private int currentPage = 0;

	public ScrollLayout(Context context) {
		super(context);
		scroller = new Scroller(context);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		// The current page stays in view when the width changes (not while a scroll runs).
		if (scroller.isFinished()) {
			scrollTo(currentPage * width, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Scrolls to the given page; an index outside the pages is clamped to the first or last one.
	 */
	public final void snapToPage(int page) {
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int delta = page * getWidth() - getScrollX();
		if (delta != 0) {
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		}
		currentPage = page;
		invalidate();
	}

	public final void showNext() {
		snapToPage(currentPage + 1);
	}

	public final void showPrevious() {
		snapToPage(currentPage - 1);
	}

	/**
	 * Lays the pages out again after pages were added or shown.
	 */
	public final void refreshLayout() {
		requestLayout();
		invalidate();
	}
}
