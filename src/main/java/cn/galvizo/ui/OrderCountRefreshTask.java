/*
 * Runnable that dismisses any progress dialog and redraws a CBlockOrderCount. When the block has a
 * cache, it stores the block's counts, amounts, volumes and order count as a PeriodData record
 * under the block's cache key, with the constructor's value as its revision, using
 * SerializableCodec.
 */
package cn.galvizo.ui;

import cn.galvizo.cache.Cache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.BaseRecord;
import cn.galvizo.config.result.PeriodData;

final class OrderCountRefreshTask implements Runnable {
    final CBlockOrderCount counter;
    private final int value;

    OrderCountRefreshTask(CBlockOrderCount countBlock, int value) {
        counter = countBlock;
        this.value = value;
    }

    @Override
    public final void run() {
        if (counter.progressDialog != null)
            counter.progressDialog.dismiss();
        counter.refreshViews();
        counter.requestLayout();
        counter.invalidate();
        Cache cache = counter.getCache();
        if (cache != null) {
            BaseRecord periodaata = new PeriodData(counter.goodsInfo, counter.sellCount,
                    counter.buyCount, counter.sellAmount, counter.buyAmount, counter.sellVolumes,
                    counter.buyVolumes, counter.orderCount);
            periodaata.revision = value;
            cache.put(counter.getCacheKey(), periodaata, SerializableCodec.getInstance());
        }
    }
}
