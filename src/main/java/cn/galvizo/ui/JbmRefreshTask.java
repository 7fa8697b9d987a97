/*
 * Runnable that finishes a CBlockJBM load. It dismisses any progress dialog, redraws the block and
 * drops queued copies of itself from the block's handler. When a cache exists, it stores the
 * block's goods, values and dividends as one PriceGroup under the block's cache key.
 */
package cn.galvizo.ui;

import cn.galvizo.cache.Cache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.PriceGroup;

final class JbmRefreshTask implements Runnable {
   final CBlockJBM jbm;

   JbmRefreshTask(CBlockJBM jbm) {
      this.jbm = jbm;
   }

   public final void run() {
      if(this.jbm.progressDialog != null) {
         this.jbm.progressDialog.dismiss();
      }

      this.jbm.updateTitle();
      this.jbm.requestLayout();
      this.jbm.invalidate();
      if(this.jbm.handler != null) {
         this.jbm.handler.removeCallbacks(this);
      }

      Cache cache = this.jbm.getCache();
      if(cache != null) {
         PriceGroup group = new PriceGroup(this.jbm.goodsInfo, this.jbm.values, this.jbm.dividends);
         cache.put(this.jbm.getCacheKey(), group, SerializableCodec.getInstance());
      }

   }
}
