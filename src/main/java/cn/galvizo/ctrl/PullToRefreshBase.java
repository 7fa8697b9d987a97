/*
 * A vertical LinearLayout that stacks an optional header, the subclass's refreshable view and an
 * optional footer, hiding header and footer behind negative padding of headerHeight.
 * onInterceptTouchEvent watches for a vertical drag past the touch slop while the content sits at
 * an edge, then sets isPulling. onTouchEvent then scrolls the layout by half the finger's travel,
 * moving state between STATE_NONE and STATE_RELEASE_TO_REFRESH as the offset crosses headerHeight.
 * Letting go in the release state calls setRefreshing and the listener, otherwise the layout
 * springs back; onRefreshComplete springs it back after a refresh. Subclasses supply
 * createRefreshableView, which runs inside this constructor before their own fields are set.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.galvizo.hy.main.R;

abstract public class PullToRefreshBase extends LinearLayout {
    /**
     * True from the moment a drag is taken as a pull until the finger lifts or the header resets.
     */
    private boolean isPulling = false;
    private boolean scrollingWhileRefreshingEnabled;
    /**
     * Where the pull's touch went down; onTouchEvent measures the scroll from this point, so the
     * slop distance counts toward the offset.
     */
    private float initialMotionY;
    private float initialMotionX;
    private float lastMotionY;
    private int touchSlop;
    /**
     * Measured height of the header, or of the footer when one is built; both the distance past
     * which a release refreshes and the size of the hiding padding.
     */
    private int headerHeight;
    private boolean touchEnabled;

    View refreshableView;
    private int mode = MODE_PULL_DOWN_TO_REFRESH;
    /**
     * Direction of the current pull, one of the MODE constants; fixed to mode unless mode is
     * MODE_BOTH, where each pull sets it.
     */
    private int pullDirection;

    private static final int MODE_PULL_DOWN_TO_REFRESH = 1;
    private static final int MODE_PULL_UP_TO_REFRESH = 2;
    private static final int MODE_BOTH = 3;

    private static final int STATE_NONE = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_MANUAL_REFRESHING = 3;
    private int state = STATE_NONE;

    private OnRefreshListener onRefreshListener;
    private SmoothScrollRunnable smoothScrollRunnable;
    private PullToRefreshHeader headerLayout, footerLayout;
    private String headerLabel, footerLabel;
    /**
     * Bound to the thread that builds the view, normally the UI thread, so the scroll steps run
     * there.
     */
    private final Handler handler = new Handler();

    public PullToRefreshBase(Context context) {
        super(context);
        touchEnabled = true;
        scrollingWhileRefreshingEnabled = true;
        initViews(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchEnabled = true;
        scrollingWhileRefreshingEnabled = true;
        initViews(context, attrs);
    }

    /**
     * 度量视图
     */
    private static void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null)
            p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        // A zero parent spec is passed, so no real layout width plays a part; height is exact for
        // a positive layout height and unspecified otherwise, letting the header report its
        // natural height before any layout pass.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 初始化视图
     */
    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);

        // 触摸滑动阈值
        touchSlop = ViewConfiguration.getTouchSlop();

        // Style indexes used below: 3 the mode, 2 the label color, 1 this layout's background, 0
        // the refreshable view's background.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pullToRefresh);

        // 拉去方式
        if (a.hasValue(3)) {
            mode = a.getInteger(3, MODE_PULL_DOWN_TO_REFRESH);
        }

        // 刷新视图
        refreshableView = createRefreshableView(context, attrs);
        addRefreshableView(context, refreshableView);

        String releaseRefreshText = null;
        String refreshingText = null;

        // 获得文本
        refreshingText = context.getString(R.string.pull_to_refresh_refreshing_label);
        releaseRefreshText = context.getString(R.string.pull_to_refresh_release_label);

        if (mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) {
            // headerLabel and footerLabel are still null here; setPullLabels passes labels to the
            // layouts later.
            headerLayout = new PullToRefreshHeader(context, MODE_PULL_DOWN_TO_REFRESH, releaseRefreshText, headerLabel,
                    refreshingText);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addView(headerLayout, 0, lp);
            measureView(headerLayout);
            headerHeight = headerLayout.getMeasuredHeight();
        }

        if (mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) {
            footerLayout = new PullToRefreshHeader(context, MODE_PULL_UP_TO_REFRESH, releaseRefreshText, footerLabel,
                    refreshingText);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addView(footerLayout, lp);
            measureView(footerLayout);
            // In MODE_BOTH this overwrites the header's height, so one value serves both ends.
            headerHeight = footerLayout.getMeasuredHeight();
        }

        if (a.hasValue(2)) {
            final int color = a.getColor(2, Color.BLACK);
            if (headerLayout != null) {
                headerLayout.setTextColor(color);
            }
            if (footerLayout != null) {
                footerLayout.setTextColor(color);
            }
        }

        if (a.hasValue(1)) {
            this.setBackgroundResource(a.getResourceId(1, -1));
        }

        if (a.hasValue(0)) {
            refreshableView.setBackgroundResource(a.getResourceId(0, -1));
        }

        a.recycle();

        // Negative padding of headerHeight pushes the header above the top edge and the footer
        // below the bottom; with an 80-pixel header the top padding is -80.
        switch (mode) {
            case MODE_PULL_UP_TO_REFRESH:
                setPadding(0, 0, 0, -headerHeight);
                break;

            case MODE_BOTH:
                setPadding(0, -headerHeight, 0, -headerHeight);
                break;

            case MODE_PULL_DOWN_TO_REFRESH:
            default:
                setPadding(0, -headerHeight, 0, 0);
                break;
        }

        // 方向
        if (mode != MODE_BOTH) {
            pullDirection = mode;
        }
    }

    private boolean isRefreshing() {
        return state == STATE_REFRESHING || state == STATE_MANUAL_REFRESHING;
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case MODE_PULL_DOWN_TO_REFRESH:
                return isReadyForPullStart();
            case MODE_PULL_UP_TO_REFRESH:

                return isReadyForPullEnd();
            case MODE_BOTH:
                // In MODE_BOTH either edge makes the view ready.
                return isReadyForPullEnd() || isReadyForPullStart();
        }
        return false;

    }

    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    protected final void setHeaderScroll(int y) {
        scrollTo(0, y);
    }

    public final void setLoadingLayoutOffsets(final int upOffest, final int downOffset) {
        if (null != headerLayout) {
            this.headerLayout.setTextColor(upOffest);
        }

        if (null != footerLayout) {
            this.footerLayout.setTextColor(downOffset);
        }
    }

    protected void addRefreshableView(Context context, View view) {
        addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f));
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public final void setPullLabels(final String upText, final String downText) {
        footerLabel = downText;
        headerLabel = upText;

        if (null != headerLayout) {
            this.headerLayout.setPullText(headerLabel);
        }
        if (null != footerLayout) {
            this.footerLayout.setPullText(footerLabel);
        }
    }

    protected void setRefreshing(boolean doScroll) {
        state = STATE_REFRESHING;
        if (headerLayout != null)
            headerLayout.showRefreshing();
        if (footerLayout != null)
            footerLayout.showRefreshing();

        if (doScroll) {
            // A negative scroll reveals what lies above the top, so a pull down scrolls to
            // -headerHeight to show the whole header, and a pull up to +headerHeight to show the
            // footer.
            smoothScrollTo(pullDirection == MODE_PULL_DOWN_TO_REFRESH ? -headerHeight : headerHeight);
        }
    }

    protected abstract boolean isReadyForPullStart();

    protected final void smoothScrollTo(int y) {
        // Any running animation is stopped first so two never move the view at once; when already
        // at y, nothing new starts.
        if (smoothScrollRunnable != null) {
            smoothScrollRunnable.stop();
        }

        if (this.getScrollY() != y) {
            smoothScrollRunnable = new SmoothScrollRunnable(this, handler, this.getScrollY(), y);
            handler.post(smoothScrollRunnable);
        }
    }

    protected abstract boolean isReadyForPullEnd();

    public final View getRefreshableView() {
        return refreshableView;
    }

    public final void disableScrollingWhileRefreshing() {
        scrollingWhileRefreshingEnabled = false;
    }

    /**
     * With pulling disabled, touches pass straight to the refreshable view.
     */
    public final void setPullToRefreshEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public final void onRefreshComplete() {
        // Only a view that is pulling or refreshing resets, so a repeat call does not restart the
        // scroll back.
        if (state != STATE_NONE) {
            resetHeader();
        }
    }

    protected final int getPullDirection() {
        return pullDirection;
    }

    protected final PullToRefreshHeader getFooterLayout() {
        return footerLayout;
    }

    protected final PullToRefreshHeader getHeaderLayout() {
        return headerLayout;
    }

    protected final int getHeaderHeight() {
        return headerHeight;
    }

    protected final int getMode() {
        return mode;
    }

    protected void resetHeader() {
        // Clears the state and pull flag, returns both layouts to their pull look, then animates
        // back to offset 0.
        state = STATE_NONE;
        isPulling = false;

        if (null != headerLayout) {
            headerLayout.resetState();
        }
        if (null != footerLayout) {
            footerLayout.resetState();
        }

        smoothScrollTo(0);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // With touch disabled nothing is intercepted, and the child gets every event.
        if (!touchEnabled) {
            return false;
        }

        // 如果该对象正在刷新并且该对象不可以滚动
        if (isRefreshing() && !scrollingWhileRefreshingEnabled) {
            // Refreshing with scrolling disabled takes every event, so the content cannot move
            // until the refresh ends.
            return true;
        }

        final int action = event.getAction();

        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isPulling = false;
            return false;
        }

        // Once a pull has begun, every later event except a new down is taken from the child.
        if (action != MotionEvent.ACTION_DOWN && isPulling) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // initialMotionX is recorded only here, on a down while an edge is reached; each
                // later move checks readiness again.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    initialMotionX = event.getX();
                    isPulling = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    final float y = event.getY(), dy = y - lastMotionY;
                    final float yDiff = Math.abs(dy);
                    final float xDiff = Math.abs(event.getX() - initialMotionX);

                    // A move counts as a pull only when the vertical travel since lastMotionY
                    // passes the slop and beats the horizontal travel since the down point. With a
                    // slop of 16, a move 20 pixels down and 5 sideways at the top edge starts a
                    // pull down; the reverse at the bottom edge starts a pull up.
                    if (yDiff > touchSlop && yDiff > xDiff) {
                        if ((mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH) && dy >= 0.0001f
                                && isReadyForPullStart()) {
                            lastMotionY = y;
                            isPulling = true;
                            if (mode == MODE_BOTH) {
                                pullDirection = MODE_PULL_DOWN_TO_REFRESH;
                            }
                        } else if ((mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH) && dy <= 0.0001f
                                && isReadyForPullEnd()) {
                            lastMotionY = y;
                            isPulling = true;
                            if (mode == MODE_BOTH) {
                                pullDirection = MODE_PULL_UP_TO_REFRESH;
                            }
                        }
                    }
                }
                break;
        }

        return isPulling;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }

        // 刷新
        if (isRefreshing() && !scrollingWhileRefreshingEnabled) {
            return true;
        }

        // A down flagged as touching a screen edge is ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isPulling) {
                    isPulling = false;

                    // Release in the release state with a listener set keeps the header showing
                    // and starts the refresh; otherwise the view scrolls back to 0 and the pull
                    // ends.
                    if (state == STATE_RELEASE_TO_REFRESH && null != onRefreshListener) {
                        setRefreshing(true);
                        onRefreshListener.onRefresh();

                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Claims the down only when an edge is reached, so the moves that follow come to
                // this method.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isPulling) {
                    lastMotionY = event.getY();
                    int newScrollValue = 0;
                    final int scrollY = getScrollY();

                    switch (pullDirection) {
                        case MODE_PULL_UP_TO_REFRESH:
                            // Half the finger travel, clamped to one sign: a pull up gives 0 or
                            // more, a pull down 0 or less, so dragging back past the start never
                            // scrolls the other way. A down at y 100 and a move to 300 give
                            // min(-200, 0) / 2 = -100.
                            newScrollValue = Math.round(Math.max(initialMotionY - lastMotionY, 0) / 2);
                            break;

                        case MODE_PULL_DOWN_TO_REFRESH:
                        default:
                            newScrollValue = Math.round(Math.min(initialMotionY - lastMotionY, 0) / 2);
                            break;
                    }

                    scrollTo(0, newScrollValue);

                    // 滚动的相应处理
                    if (newScrollValue != 0) {
                        // The state flips only when the offset crosses headerHeight: with an
                        // 80-pixel header the -100 above switches to release, and coming back to
                        // 80 or less returns to the pulling look.
                        if (state == STATE_NONE && headerHeight < Math.abs(newScrollValue)) {
                            state = STATE_RELEASE_TO_REFRESH;
                            switch (pullDirection) {
                                case MODE_PULL_DOWN_TO_REFRESH:
                                    headerLayout.showReleaseState();
                                    break;
                                case MODE_PULL_UP_TO_REFRESH:
                                    footerLayout.showReleaseState();
                                    break;
                            }
                        } else if (state == STATE_RELEASE_TO_REFRESH && headerHeight >= Math.abs(newScrollValue)) {
                            state = STATE_NONE;
                            switch (pullDirection) {
                                case MODE_PULL_DOWN_TO_REFRESH:
                                    headerLayout.showPullingState();
                                    break;
                                case MODE_PULL_UP_TO_REFRESH:
                                    footerLayout.showPullingState();
                                    break;
                            }
                        }
                    }
                    return true;
                }
                break;
        }

        return false;
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        // Long clicks are set on the refreshable view, not on this layout.
        getRefreshableView().setLongClickable(longClickable);
    }
}
