/*
 * Runs on a background thread and takes a snapshot of the grid's list state into a ResultBundle:
 * items, counts, type, title, page ids, offset, version, sort settings, page width and total rows.
 * The snapshot is stored under the grid's cache key with the serializable codec. Nothing is
 * written when the grid has no cache.
 */
package cn.galvizo.ui;

import cn.galvizo.cache.Cache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.BaseRecord;
import cn.galvizo.config.result.ResultBundle;

final class DataRequestThread extends Thread {
    final CBlockGrid grid;
    private final int index;

    DataRequestThread(CBlockGrid gridBlock, int index) {
        this.grid = gridBlock;
        this.index = index;
    }

    @Override
    public final void run() {
        Cache mCache = this.grid.getCache();
        if (mCache != null) {
            BaseRecord record = new ResultBundle(this.grid.items, this.grid.itemCount, this.grid.blockType, this.grid.title,
                    this.grid.pageIds, this.grid.offset, this.grid.version, this.grid.sortKey, this.grid.sortTableIndex, this.grid.pageWidth,
                    this.grid.totalRows);
            // The index given to the constructor becomes the record's revision.
            record.revision = this.index;
            mCache.put(this.grid.getCacheKey(), record, SerializableCodec.getInstance());
        }
    }
}
