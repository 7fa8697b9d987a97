/*
 * Finishes a quote update on the UI side. It closes the progress dialog and pushes the stock name
 * to the manager's current block. It then refreshes and redraws the quote views, notifies the
 * listener and caches a snapshot of the quote's display state.
 */
package cn.galvizo.ui;

import cn.galvizo.CStockManager;
import cn.galvizo.cache.Cache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.BaseSnapshot;

final class QuoteRefreshTask implements Runnable {
    QuoteRefreshTask(CBlockQuote quote) {
        this.quote = quote;
    }

    final CBlockQuote quote;
    public final void run() {
        if(quote.progressDialog != null){
           quote.progressDialog.dismiss();
        }
        if (CStockManager.instance != null
                && CStockManager.instance.currentBlock != null) {
            CStockManager.instance.currentBlock.updateStockName(quote.goodsInfo);
        }
        quote.refreshViews();
        quote.requestLayout();
        if (quote.getParent() != null)   quote.invalidate();
        quote.notifyListener();

        // Removes any further queued posts of this same task from the handler, so a duplicate
        // refresh does not run later.
        quote.handler.removeCallbacks(this);
        Cache cache = quote.getCache();
        if (cache != null) {
            BaseSnapshot snapshot = new BaseSnapshot(
                    quote.goodsInfo, quote.offset, quote.isCompact,
                    quote.hasExtended, quote.isOption, quote.hasExtraData);
            cache.put(quote.getCacheKey(), snapshot,
                    SerializableCodec.getInstance());
        }

    }

}
