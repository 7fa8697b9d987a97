package cn.galvizo.ui;

import cn.galvizo.cache.Cache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.ListSnapshot;

/**
 * Refreshes the tip block's views and stores its data in the cache
 */
final class RefreshDataTask implements Runnable {
    final CBlockTip owner;
    
    /**
     * Constructor
     * @param owner the parent CBlockTip
     */
    RefreshDataTask(CBlockTip owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Dismiss progress dialog if present
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.dismiss();
        }
        
        // Views are rebuilt before requestLayout and invalidate, so the new layout and drawing
        // reflect the fresh data.
        this.owner.updateTitle();
        
        // Trigger layout and rendering
        this.owner.requestLayout();
        this.owner.invalidate();
        
        // Store the current data in the cache
        Cache cache = this.owner.getCache();
        // Without a cache the views are still refreshed; only the storing step is skipped.
        if (cache != null) {
            // The snapshot holds the stock code, the item list and the kline type; it is stored
            // under the block's cache key through the serializable codec.
            ListSnapshot snapshot = new ListSnapshot(
                this.owner.goodsInfo,
                this.owner.items,
                this.owner.klineType
            );
            
            // Store in cache with the block's key and serializable codec
            cache.put(this.owner.getCacheKey(), snapshot, SerializableCodec.getInstance());
        }
    }
}
