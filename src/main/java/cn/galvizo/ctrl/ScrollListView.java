/*
 * Lays out a fixed header row and a horizontally scrollable strip of column labels above a
 * pull-to-refresh list. setLabels builds the whole tree and must run before setters, touch
 * handling or scrolling use contentLayout, listView or pullToRefreshList. Horizontal drags are
 * intercepted from children and turned into Scroller moves; computeScroll applies each offset to
 * contentLayout and, through syncMovableViews, to each attached row's list_movable_view, then
 * snaps to a whole column once the scroller settles and no drag is active.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

/**
 * 
 * 带固定列的listview
 * 
 */
public class ScrollListView extends RelativeLayout {
	final protected static String tag = ScrollListView.class.getSimpleName();
	/**
	 * Drives the horizontal offset for drags, flings and page snaps; computeScroll reads it and
	 * applies the result.
	 */
	private Scroller scroller; // 主剖析的Scroller
	private Context context;
	/**
	 * Obtained on the first touch event and recycled on ACTION_UP, so each gesture starts with a
	 * fresh tracker.
	 */
	private VelocityTracker velocityTracker; // 跟踪速度的类
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Its scrollX is the shared horizontal offset that list rows copy; each child label is one
	 * page of width columnWidth.
	 */
	private LinearLayout contentLayout;
	private LinearLayout headerLayout;
	private LinearLayout headerContainer;
	private PullToRefreshListLayout pullToRefreshList;
	private ListView listView;
	ScrollListener listener = null; // header 上按钮回调函数
	private int rowHeight = 30; // 行高
	private int columnWidth = 60; // 每一列的宽度
	private String[] contentLabels = new String[] { "--", "--", "--", "--",
			"--", "--", "--", "--", "--", "--", "--", "--", "--", "--", "--",
			"--" };
	private String[] headerLabels = new String[] { "--", "--" };

	private int touchSlop;
	protected GestureDetector gestureDetector = null;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLL = 1;
	/**
	 * Becomes TOUCH_STATE_SCROLL once a horizontal drag is recognised; computeTargetPage only
	 * snaps while it is at rest.
	 */
	private int dragState = TOUCH_STATE_REST;
	private int scrollOffset = 0;
	/**
	 * Last page chosen by scrollToPage; snapping is skipped when the target equals it.
	 */
	private int currentPage = 0;

	public boolean pullToRefreshEnabled = false;

	public ScrollListView(Context context) {
		this(context, null);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		rowHeight = getResources().getDimensionPixelOffset(R.dimen.d27);
		columnWidth = getResources().getDimensionPixelOffset(R.dimen.d60);

		scroller = new Scroller(context, new DecelerateInterpolator(0.5f));
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

	}

	/**
	 * Only rows currently attached to the list are moved; the list is found by android.R.id.list
	 * in this view's tree, and children that are not ViewGroups or lack a list_movable_view are
	 * skipped.
	 */
	private void syncMovableViews(int offset) {
		ListView listView = (ListView) findViewById(android.R.id.list);
		if (listView == null)
			return;
		int count = listView.getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = listView.getChildAt(i);
			if (childView instanceof ViewGroup) {
				ViewGroup itemView = (ViewGroup) childView;
				// also scroll if child view is concrete
				View movableView = itemView
						.findViewById(R.id.list_movable_view);
				if (movableView != null) {
					movableView.scrollTo(offset, 0);
				}
			}
		}
	}

	/**
	 * Clamps the page to 0..childCount-1, using the first label's width as page width, then jumps
	 * there and stops any animation if it is more than a page away, or animates at 2 ms per pixel.
	 * Example: page width 60 and scrollX 100, page 2 targets 120, a 20-pixel move over 40 ms; page
	 * 5 from scrollX 0 is 300 pixels away, so it jumps.
	 */
	private void scrollToPage(int whichPage) {
		int pageWidth = contentLayout.getChildAt(0).getWidth();
		int limit = contentLayout.getChildCount() - 1;
		whichPage = Math.max(0, Math.min(whichPage, limit));
		currentPage = whichPage;
		if (Math.abs(whichPage * pageWidth - contentLayout.getScrollX()) > pageWidth) {
			int moveX = pageWidth * whichPage;
			if (moveX >= 0) {
				contentLayout.scrollTo(moveX, 0);
				syncMovableViews(moveX);
			}

			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

		} else {
			if (contentLayout.getScrollX() != whichPage * pageWidth) {
				final int delta = whichPage * pageWidth
						- contentLayout.getScrollX();
				scroller.startScroll(contentLayout.getScrollX(), 0, delta, 0,
						Math.abs(delta) * 2);
				invalidate(); // force a call to computeScroll
			}
		}
	}

	/**
	 * One centered TextView per header label, each columnWidth by rowHeight, with a click listener
	 * carrying its index; the row is also kept in headerLayout.
	 */
	private LinearLayout createHeaderRow() {
		LinearLayout ll = new LinearLayout(context);

		int width = columnWidth;
		for (int i = 0; i < headerLabels.length; i++) {
			TextView text = new TextView(context);
			text.setText(headerLabels[i]);
			text.setGravity(Gravity.CENTER);
			text.setTextColor(StockUtil.textColor);
			text.setOnClickListener(new HeaderClickListener(this, i));
			ll.addView(text, i, new RelativeLayout.LayoutParams(width,
					rowHeight));
		}

		ll.setBackgroundColor(getResources().getColor(
				R.color.tabviewLeftHeader_bg));
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Leaves a small gap between the fixed header and the scrollable strip.
		p.rightMargin = getResources().getDimensionPixelOffset(R.dimen.d1);
		ll.setLayoutParams(p);
		headerLayout = ll;
		return ll;
	}

	/**
	 * Builds the scrollable strip the same way from contentLabels and keeps it in contentLayout,
	 * which scrolling, paging and setAdapter use.
	 */
	private LinearLayout createContentColumn() {

		LinearLayout ll = new LinearLayout(context);
		int width = columnWidth;
		for (int i = 0; i < contentLabels.length; i++) {
			TextView text = new TextView(context);
			text.setText(contentLabels[i]);
			text.setGravity(Gravity.CENTER);
			text.setTextColor(StockUtil.textColor);
			text.setOnClickListener(new ContentClickListener(this, i));
			ll.addView(text, width, rowHeight);
		}
		ll.setBackgroundColor(getResources().getColor(
				R.color.tabviewLeftHeader_bg));
		contentLayout = ll;
		return ll;
	}

	public final LinearLayout getHeaderLayout() {
		return headerLayout;
	}

	public final LinearLayout getContentLayout() {
		return contentLayout;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			int currX = scroller.getCurrX();
			int pageWidth = contentLayout.getChildAt(0).getWidth();
			int pageCount = contentLayout.getChildCount();
			// maxScroll is the strip's full width minus its visible width, e.g. 16 labels of 60
			// pixels in a 300-pixel view give 960 - 300 = 660.
			int maxScroll = (pageCount * pageWidth - contentLayout.getWidth());

			// cap the x value, so that we dont show "gutter" areas at left & right
			if (currX < 0) {
				currX = 0;
			} else if (currX > maxScroll) {
				currX = maxScroll;
			}

			// When the strip fits inside its view maxScroll is negative, so the clamped value is
			// negative and nothing moves.
			if (currX >= 0) {
				contentLayout.scrollTo(currX, 0);
				syncMovableViews(currX);
			}

			// is scrolling to the specified point completed (should be)
			if (scroller.isFinished()
					|| Math.abs(scroller.getCurrX() - scroller.getFinalX()) <= 3) {

				// computeTargetPage gives -1 during a drag or when there is nothing to scroll; a
				// scroller within 3 pixels of its end already counts as settled.
				int targetPage = computeTargetPage();
				if (targetPage >= 0) {

					if (targetPage != currentPage) {
						scrollToPage(targetPage);
					}
				}
			}
		} else {
			// With the scroller idle, each computeScroll still checks whether the offset rests
			// between pages and snaps it.
			int targetPage = computeTargetPage();
			if (targetPage >= 0) {

				if (targetPage != currentPage) {
					scrollToPage(targetPage);
				}
			}
		}
	}

	/**
	 * Only labels built by a later setLabels use the new width.
	 */
	public final void setColumnWidth(int w) {
		columnWidth = w;
	}

	/**
	 * Rebuilds everything: old children are removed, the header row and content strip are placed
	 * side by side above a new PullToRefreshListLayout, and listView is replaced by that layout's
	 * refreshable view, so an adapter, footer or click listener set earlier must be set again.
	 */
	public final void setLabels(String[] headers, String[] labels) {

		this.headerLabels = headers;
		this.contentLabels = labels;

		this.removeAllViews();

		// setup the container
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// 创建布局
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);

		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(createHeaderRow());

		LayoutParams contentLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		headerRow.addView(createContentColumn(), contentLayoutParams);
		headerContainer = headerRow;
		container.addView(headerContainer);

		// 创建listview的布局
		LinearLayout listViewContainer = new LinearLayout(context);
		pullToRefreshList = new PullToRefreshListLayout(getContext());
		LayoutParams listViewParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		pullToRefreshList.setLayoutParams(listViewParams);
		pullToRefreshList.setLabelColor(StockUtil.textColor);
		pullToRefreshList.setPullLabels(this.getResources().getString(R.string.pull_to_refresh_pull_headerlabel1),
				this.getResources().getString(R.string.pull_to_refresh_pull_footerlabel1));
		listView = (ListView) pullToRefreshList.getRefreshableView();
		if (listView != null) {
			listView.setBackgroundColor(StockUtil.listBackgroundColor);
			// A zero cache color hint keeps the list's background visible while it scrolls.
			listView.setCacheColorHint(0);
		}
		listViewContainer.addView(pullToRefreshList);
		listViewContainer.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		container.addView(listViewContainer);
		container.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		container.setLayoutParams(p);
		addView(container, 0);
	}

	public final void removeFooterView(View view) {
		if (listView != null) {
			listView.removeFooterView(view);
		}
	}

	/**
	 * Removing first means the same footer is never added twice.
	 */
	public final void addFooterView(View fv) {
		if (listView != null) {
			listView.removeFooterView(fv);
			listView.addFooterView(fv);
		}

	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (listView != null) {
			listView.setOnItemClickListener(listener);
		}
	}

	public final void setAdapter(BaseAdapter adapter) {
		if (listView != null) {
			listView.setAdapter(adapter);
		}

		if (adapter instanceof QuoteListAdapter) {
			QuoteListAdapter qla = (QuoteListAdapter) adapter;
			qla.setSyncScrollView(contentLayout);
		}
	}

	/**
	 * pullToRefreshList is created by setLabels, which must run first.
	 */
	public final void setPullToRefreshEnabled(boolean en) {
		pullToRefreshEnabled = en;
		pullToRefreshList.setPullToRefreshEnabled(pullToRefreshEnabled);
	}

	public final PullToRefreshListLayout getPullToRefreshList() {
		return this.pullToRefreshList;
	}

	/**
	 * True only when pull-to-refresh is enabled as well as the list showing its first row.
	 */
	public final boolean isListAtTop() {
		if (listView != null && listView.getFirstVisiblePosition() == 0 && pullToRefreshEnabled) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when the list has at least one attached child and its last visible position is its
	 * final position, footers included; an empty list gives false.
	 */
	public final boolean isListAtBottom() {
		if (listView != null) {
			int n = listView.getChildCount();
			if (n > 0) {
				int on = listView.getChildAt(0).getHeight();
				if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Takes events from children only while a horizontal drag is in progress. Example: with a
	 * touch slop of 16, a move of 20 pixels across and 5 down starts a drag, while 20 across and
	 * 30 down leaves it to the list.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		boolean intercept = false;
		final int action = e.getAction();
		if ((action == MotionEvent.ACTION_MOVE)
				&& (dragState != TOUCH_STATE_REST)) {
			intercept = true;
		} else {
			final float x = e.getX();
			final float y = e.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = x;
				lastTouchY = y;
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				// abortAnimation has just finished the scroller, so a down always leaves the drag
				// at rest and is not intercepted.
				dragState = scroller.isFinished() ? TOUCH_STATE_REST
						: TOUCH_STATE_SCROLL;
				break;
			case MotionEvent.ACTION_MOVE: {
				int xDiff = (int) Math.abs(lastTouchX - x);
				int yDiff = (int) Math.abs(lastTouchY - y);
				if (xDiff > yDiff && xDiff > touchSlop) {
					dragState = TOUCH_STATE_SCROLL;
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				dragState = TOUCH_STATE_REST;
				break;
			}

			intercept = (dragState != TOUCH_STATE_REST);
		}
		return intercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * Always consumes the event. Moves shift the strip by the finger delta; on release a fling
	 * bounded to 0..max(0, maxScroll) starts with the negated velocity in pixels per second, and
	 * computeScroll snaps to a column once it settles.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(e);
		final int action = e.getAction();
		final float x = e.getX();
		final float y = e.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastTouchX = x;
			break;
		// deltaX is positive when the finger moves left, which increases scrollX; the
		// zero-duration startScroll lets the next computeScroll apply it at once with clamping.
		case MotionEvent.ACTION_MOVE:
			// 根据移动的点的位置的改变调用invalidate()函数
			int deltaX = (int) (lastTouchX - x);
			float distX = lastTouchX;
			lastTouchX = x;

			scroller.startScroll(contentLayout.getScrollX(), 0, deltaX, 0, 0);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();

			int pageWidth = contentLayout.getChildAt(0).getWidth();
			int pageCount = contentLayout.getChildCount();
			int maxScroll = (pageCount * pageWidth - contentLayout.getWidth());
			scroller.fling(contentLayout.getScrollX(), 0, -velocityX, 0, 0,
					Math.max(0, maxScroll), 0, 0);
			invalidate();
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}

			dragState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	/**
	 * Returns the page nearest the scroller's current x while no drag is active, else -1; also -1
	 * when maxScroll and the clamped x are both 0. Example: page width 60, x 100 gives (100 + 30)
	 * / 60 = 2; x 80 gives 1.
	 */
	private int computeTargetPage() {
		int selectedPage = -1;

		if (dragState == TOUCH_STATE_REST) {
			int pageWidth = contentLayout.getChildAt(0).getWidth();
			int pageCount = contentLayout.getChildCount();
			int scrollX = scroller.getCurrX();
			int maxScroll = (pageCount * pageWidth - contentLayout.getWidth());

			if (scrollX < 0) {
				scrollX = 0;
			} else if (scrollX > maxScroll) {
				scrollX = maxScroll;
			}

			if (scrollX == 0 && scrollX == maxScroll) {
				selectedPage = -1;
			} else {
				int pageNumber = (scrollX + (pageWidth / 2)) / pageWidth;
				selectedPage = pageNumber;
			}

		}

		return selectedPage;

	}
}
