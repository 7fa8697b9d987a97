/*
 * Saves the list's first visible position into owner.selectedIndex.
 */
package cn.galvizo.ui;

import android.widget.AbsListView;

/**
 * 自选股列表滚动监听器
 * 滚动状态改变时保存第一个可见项的位置
 */
final class AddZxgScrollListener implements AbsListView.OnScrollListener {
    final CBlockAddZXG owner;

    AddZxgScrollListener(CBlockAddZXG owner) {
        this.owner = owner;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // onScroll is empty, so the saved position changes only when the scroll state changes, not
        // on every scrolled pixel.
        owner.selectedIndex = view.getFirstVisiblePosition();
    }
}
