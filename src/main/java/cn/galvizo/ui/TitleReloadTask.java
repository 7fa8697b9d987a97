package cn.galvizo.ui;

import cn.galvizo.cache.Cache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.DetailSnapshot;

/**
 * Runs when title data arrives: closes the progress dialog, rebuilds the view and caches the
 * result.
 */
final class TitleReloadTask implements Runnable {
   final CBlockInfoTitle title;

   TitleReloadTask(CBlockInfoTitle title) {
      this.title = title;
   }

   public final void run() {
      if(this.title.progressDialog != null) {
         this.title.progressDialog.cancel();
      }

      this.title.onRefreshData();
      Cache cache = this.title.getCache();
      // With no cache available, the view is still rebuilt and only the snapshot is skipped.
      if(cache != null) {
         // The snapshot captures the stock, goods list, type and current channel together, so a restore
         // matches the shown list.
         DetailSnapshot snapshot = new DetailSnapshot(this.title.goodsInfo, this.title.goodsList, this.title.type, this.title.currentRequest);
         cache.put(this.title.getCacheKey(), snapshot, SerializableCodec.getInstance());
      }

   }
}
