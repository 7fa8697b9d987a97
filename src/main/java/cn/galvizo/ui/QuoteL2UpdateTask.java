/*
 * Posted work for the L2 quote block: it closes the progress dialog, refreshes and redraws the
 * views, then stores a snapshot of the current range state in the block's cache.
 */
package cn.galvizo.ui;

import cn.galvizo.cache.Cache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.BaseRecord;
import cn.galvizo.config.result.RangeSnapshot;

final class QuoteL2UpdateTask implements Runnable {
    private final int code;

    QuoteL2UpdateTask(CBlockQuoteL2 quoteL2, int code) {
        owner = quoteL2;
        this.code = code;
    }

    final CBlockQuoteL2 owner;

    public final void run() {
        if(owner.progressDialog != null)
            owner.progressDialog.dismiss();
        owner.refreshViews();
        owner.requestLayout();
        owner.invalidate();
        Cache cache = owner.getCache();
        if (cache != null) {
            // Built after the refresh, so the snapshot records the values current when this task
            // runs; the whole step is skipped when the block has no cache.
            BaseRecord snapshot = new RangeSnapshot(
                    owner.goodsInfo, owner.scrollOffset,
                    owner.isCached, owner.hasExtraData, owner.count1, owner.count2,
                    owner.values1, owner.values2);
            snapshot.revision = code;
            cache.put(owner.getCacheKey(), snapshot,
                    SerializableCodec.getInstance());
        }

    }

}
