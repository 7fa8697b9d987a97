/*
 * Finishes a data load for the owner. It closes any popup, rebuilds rows, ends the list's refresh
 * state, updates the title and views, and requests layout and a redraw. It then stores a
 * QuoteSnapshot of the current state in the owner's cache under its cache key.
 */
package cn.galvizo.ui;

import cn.galvizo.cache.Cache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.BaseRecord;
import cn.galvizo.config.result.QuoteSnapshot;

final class BargainRefreshTask implements Runnable{
    final CBlockBargain owner;

    private final int index;

    BargainRefreshTask(CBlockBargain owner, int index){
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        if (owner.popupWindow != null) {
            owner.popupWindow.dismiss();
        }

        // Rows are rebuilt before the views refresh, so the refresh reads the new rows.
        owner.rebuildRows();

        if (owner.refreshListView != null) {
            owner.refreshListView.onRefreshComplete();
        }

        owner.updateTitle();
        owner.refreshViews();

        //重新排列布局
        owner.requestLayout();
        //发起重绘
        owner.invalidate();
        // Caching is skipped entirely when the owner has no cache.
        Cache cache = owner.getCache();
        if (cache != null) {
            BaseRecord record = new QuoteSnapshot(owner.goodsInfo, owner.items, owner.sortMode, owner.start, owner.isFutures,owner.total, owner.sortKey);
            // The stored revision is the index given when this task was created.
            record.revision = this.index;
            cache.put(owner.getCacheKey(), record, SerializableCodec.getInstance());
        }
    }
}
