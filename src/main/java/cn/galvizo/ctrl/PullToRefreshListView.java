package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

/**
 * ListView with a pull-to-refresh header as its first row. At rest the header is scrolled out of
 * sight (selection 1); pulling it down past its own height and releasing starts a refresh, and a
 * tap on the header does the same. The owner ends the refresh with onRefreshComplete.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Interface definition for a callback to be invoked when the list should be refreshed.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	static final int TAP_TO_REFRESH = 1;
	static final int PULL_TO_REFRESH = 2;
	static final int RELEASE_TO_REFRESH = 3;
	static final int REFRESHING = 4;

	private OnRefreshListener onRefreshListener;
	private AbsListView.OnScrollListener externalScrollListener;

	private ViewGroup headerView;
	private TextView headerText;
	private ImageView headerImage;
	private ProgressBar headerProgress;
	private TextView lastUpdatedText;

	int refreshState;
	private int currentScrollState;
	private int headerOriginalHeight;
	private int headerOriginalTopPadding;
	private float lastMotionY;

	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The arrow turns over in 250 ms when the pull passes the release point, and back when it
		// drops below it.
		flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);
		reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(250);
		reverseFlipAnimation.setFillAfter(true);

		headerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this,
				false);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		headerImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		lastUpdatedText = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);

		headerImage.setMinimumHeight(50);
		headerView.setOnClickListener(new RefreshClickListener(this, (byte) 0));
		headerOriginalTopPadding = headerView.getPaddingTop();

		refreshState = TAP_TO_REFRESH;

		addHeaderView(headerView);
		super.setOnScrollListener(this);

		measureView(headerView);
		headerOriginalHeight = headerView.getMeasuredHeight();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setSelection(1);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		setSelection(1);
	}

	/**
	 * The list is its own scroll listener; the listener given here gets every event passed on.
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		externalScrollListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public final void setHeaderTextColor(int color) {
		headerText.setTextColor(color);
		if (lastUpdatedText != null) {
			lastUpdatedText.setTextColor(color);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (!isVerticalScrollBarEnabled()) {
				setVerticalScrollBarEnabled(true);
			}
			if (getFirstVisiblePosition() == 0 && refreshState != REFRESHING) {
				if ((headerView.getBottom() >= headerOriginalHeight || headerView.getTop() >= 0)
						&& refreshState == RELEASE_TO_REFRESH) {
					// released past the header height: refresh
					prepareForRefresh();
					refresh();
				} else if (headerView.getBottom() < headerOriginalHeight || headerView.getTop() <= 0) {
					// released early: hide the header again
					resetHeader();
					setSelection(1);
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			lastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			applyHeaderPadding(event);
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * While the header is past the release point, the top padding follows the finger (damped by
	 * 1.7) so the header stretches with the pull.
	 */
	private void applyHeaderPadding(MotionEvent ev) {
		int pointerCount = ev.getHistorySize();
		for (int p = 0; p < pointerCount; p++) {
			if (refreshState == RELEASE_TO_REFRESH) {
				if (isVerticalFadingEdgeEnabled()) {
					setVerticalScrollBarEnabled(false);
				}
				int historicalY = (int) ev.getHistoricalY(p);
				int topPadding = (int) (((historicalY - lastMotionY) - headerOriginalHeight) / 1.7);
				headerView.setPadding(headerView.getPaddingLeft(), topPadding, headerView.getPaddingRight(),
						headerView.getPaddingBottom());
			}
		}
	}

	private void resetHeaderPadding() {
		headerView.setPadding(headerView.getPaddingLeft(), headerOriginalTopPadding, headerView.getPaddingRight(),
				headerView.getPaddingBottom());
	}

	private void resetHeader() {
		if (refreshState != TAP_TO_REFRESH) {
			refreshState = TAP_TO_REFRESH;
			resetHeaderPadding();
			headerText.setText(R.string.pull_to_refresh_tap_label);
			headerImage.clearAnimation();
			headerImage.setVisibility(View.GONE);
			headerProgress.setVisibility(View.GONE);
		}
	}

	private static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// While the user drags with the header in view, the state follows how far the header is
		// shown: 20 px past its height means release-to-refresh.
		if (currentScrollState == SCROLL_STATE_TOUCH_SCROLL && refreshState != REFRESHING) {
			if (firstVisibleItem == 0) {
				headerImage.setVisibility(View.VISIBLE);
				if ((headerView.getBottom() >= headerOriginalHeight + 20 || headerView.getTop() >= 0)
						&& refreshState != RELEASE_TO_REFRESH) {
					headerText.setText(R.string.pull_to_refresh_release_label);
					headerImage.clearAnimation();
					headerImage.startAnimation(flipAnimation);
					refreshState = RELEASE_TO_REFRESH;
				} else if (headerView.getBottom() < headerOriginalHeight + 20 && refreshState != PULL_TO_REFRESH) {
					headerText.setText(R.string.pull_to_refresh_pull_label);
					if (refreshState != TAP_TO_REFRESH) {
						headerImage.clearAnimation();
						headerImage.startAnimation(reverseFlipAnimation);
					}
					refreshState = PULL_TO_REFRESH;
				}
			} else {
				headerImage.setVisibility(View.GONE);
				resetHeader();
			}
		} else if (currentScrollState == SCROLL_STATE_FLING && firstVisibleItem == 0
				&& refreshState != REFRESHING) {
			// a fling never uncovers the header
			setSelection(1);
		}

		if (externalScrollListener != null) {
			externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		currentScrollState = scrollState;
		if (externalScrollListener != null) {
			externalScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Shows the header in its refreshing look (progress instead of the arrow).
	 */
	public void prepareForRefresh() {
		resetHeaderPadding();
		headerImage.setVisibility(View.GONE);
		headerImage.clearAnimation();
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		refreshState = REFRESHING;
	}

	/**
	 * Asks the listener to refresh.
	 */
	public void refresh() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/**
	 * Ends a refresh: the header goes back to rest and is scrolled out of sight if shown.
	 */
	public void onRefreshComplete() {
		resetHeader();
		if (headerView.getBottom() > 0) {
			invalidateViews();
			setSelection(1);
		}
	}
}
