/*
 * Runnable that completes a goods-info load: it dismisses the owner's progress dialog, marks it
 * ready, refreshes and relayouts, then caches the result.
 */
package cn.galvizo.ui;

import cn.galvizo.config.result.KeyedSnapshot;
import cn.galvizo.cache.Cache;
import cn.galvizo.cache.codec.SerializableCodec;

final class GoodsInfoLoadTask implements Runnable {
   final CBlockGoodsInfo owner;

   GoodsInfoLoadTask(CBlockGoodsInfo owner) {
      this.owner = owner;
   }

   public final void run() {
      if(this.owner.progressDialog != null) {
         this.owner.progressDialog.dismiss();
      }

      this.owner.markReady();
      this.owner.onRefreshData();
      this.owner.requestLayout();
      Cache cache = this.owner.getCache();
      // When a cache exists, goodsInfo, the owner's cache field and type are stored as a
      // KeyedSnapshot under the block's cache key.
      if(cache != null) {
         KeyedSnapshot snapshot = new KeyedSnapshot(this.owner.goodsInfo, this.owner.cache, this.owner.type);
         cache.put(this.owner.getCacheKey(), snapshot, SerializableCodec.getInstance());
      }

   }
}
