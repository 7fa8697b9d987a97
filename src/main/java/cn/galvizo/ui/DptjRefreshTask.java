/*
 * Runnable that finishes a DPTJ refresh: it dismisses the owner's progress dialog, updates the
 * title, then relayouts and redraws the block.
 */
package cn.galvizo.ui;

import cn.galvizo.config.result.TickSnapshot;
import cn.galvizo.cache.Cache;
import cn.galvizo.cache.codec.SerializableCodec;

final class DptjRefreshTask implements Runnable {
   final CBlockDPTJ owner;

   DptjRefreshTask(CBlockDPTJ owner) {
      this.owner = owner;
   }

   public final void run() {
      if(this.owner.progressDialog != null) {
         this.owner.progressDialog.dismiss();
      }

      this.owner.updateTitle();
      this.owner.requestLayout();
      this.owner.invalidate();
      Cache cache = this.owner.getCache();
      // Without a cache nothing is stored; otherwise goodsInfo and values are saved as a
      // TickSnapshot under the block's cache key.
      if(cache != null) {
         TickSnapshot snapshot = new TickSnapshot(this.owner.goodsInfo, this.owner.values);
         cache.put(this.owner.getCacheKey(), snapshot, SerializableCodec.getInstance());
      }

   }
}
