/*
 * Dismisses the progress dialog if one exists, then calls onRefreshData on the image info block.
 * When a cache exists, it stores a DetailSnapshot of the goods info, items, block type and channel
 * under the block's cache key, using the serializable codec. The refresh runs before the cache
 * write.
 */
package cn.galvizo.ui;

import cn.galvizo.cache.Cache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.DetailSnapshot;

final class ImageInfoLoadRunnable implements Runnable {
    final CBlockImageInfo imageInfo;

    ImageInfoLoadRunnable(CBlockImageInfo cBlockImageInfo) {
        this.imageInfo = cBlockImageInfo;
    }

    @Override
    public final void run() {
        if (this.imageInfo.progressDialog != null) {
            this.imageInfo.progressDialog.dismiss();
        }
        this.imageInfo.onRefreshData();
        Cache mCache = this.imageInfo.getCache();
        if (mCache != null) {
            DetailSnapshot snapshot = new DetailSnapshot(this.imageInfo.goodsInfo, this.imageInfo.items,
                    this.imageInfo.blockType, this.imageInfo.channel);
            mCache.put(this.imageInfo.getCacheKey(), snapshot, SerializableCodec.getInstance());
        }
    }
}
