/*
 * Adapts the pull-to-refresh base to list views. The AbsListView that subclasses create is wrapped
 * in a FrameLayout so an empty view can lie over it, and pulls start only when the list shows its
 * first or last row fully. The constructors register this object as the list's scroll listener,
 * and each scroll call is passed on to externalScrollListener when one is set.
 * createRefreshableView must therefore return an AbsListView, or the casts here fail.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshAdapterViewBase extends PullToRefreshBase implements AbsListView.OnScrollListener {
    /**
     * Set by addRefreshableView while the super constructor runs; with no initializer, that value
     * survives the field setup that follows.
     */
    private FrameLayout listContainer;
    private View emptyView;
    private Marker loadMoreListener;
    private int lastItemCount = -1;
    private AbsListView.OnScrollListener externalScrollListener;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        ((AbsListView) refreshableView).setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((AbsListView) refreshableView).setOnScrollListener(this);
    }

    @Override
    protected final void addRefreshableView(Context context, View refreshableView) {
        AbsListView lv = (AbsListView) refreshableView;

        listContainer = new FrameLayout(context);
        listContainer.addView(lv, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

        // Weight 1 with zero height lets the container take the space beside the header and
        // footer.
        addView(listContainer, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 0, 1.0f));
    }

    public final void setEmptyView(View child) {
        // A previous empty view is removed first, so only one sits in the container at a time.
        if (emptyView != null) {
            listContainer.removeView(emptyView);
        }
        if (child != null) {
            // A view can have only one parent, so the child is detached from any other ViewGroup
            // before it is added.
            ViewParent viewparent = child.getParent();
            if (viewparent != null && (viewparent instanceof ViewGroup))
                ((ViewGroup) viewparent).removeView(child);
            listContainer.addView(child, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        }

        // Lists implementing EmptyViewSetter get the view through applyEmptyView instead of
        // setEmptyView.
        if (refreshableView instanceof EmptyViewSetter) {
            EmptyViewSetter emptyViewSetter = (EmptyViewSetter) refreshableView;
            emptyViewSetter.applyEmptyView(child);
        } else {
            ((AbsListView) refreshableView).setEmptyView(child);
        }
        emptyView = child;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // An empty list is always ready; otherwise the first row must be adapter position 0 and
        // its top must not lie above the list's top.
        if (((AbsListView) refreshableView).getCount() == 0) {
            return true;
        } else if (((AbsListView) refreshableView).getFirstVisiblePosition() == 0) {
            final View firstVisibleChild = ((AbsListView) refreshableView).getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() >= ((AbsListView) refreshableView).getTop();
            }
        }
        return false;
    }

    @Override
    protected final boolean isReadyForPullEnd() {
        final int count = ((AbsListView) refreshableView).getCount();
        final int lastVisiblePosition = ((AbsListView) refreshableView).getLastVisiblePosition();

        if (count == 0) {
            return true;
        } else if (lastVisiblePosition == count - 1) {
            // Adapter positions map to child indexes by subtracting the first visible position:
            // with rows 5 to 9 visible, the last row is child 4.
            final int childIndex = lastVisiblePosition - ((AbsListView) refreshableView).getFirstVisiblePosition();
            final View lastVisibleChild = ((AbsListView) refreshableView).getChildAt(childIndex);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= ((AbsListView) refreshableView).getBottom();
            }
        }
        return false;
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {
        // When the list's last item is on screen, lastItemCount records the first visible
        // position, changing only when that position differs from the one recorded before.
        if (null != this.loadMoreListener && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount == totalItemCount) {
            if (firstVisibleItem != this.lastItemCount) {
                this.lastItemCount = firstVisibleItem;
                Marker listener = this.loadMoreListener;
            }
        }

        if (null != externalScrollListener) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        if (null != externalScrollListener) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
