/*
 * Runnable that closes the chart's progress dialog and refreshes its title, drawing and layout. If
 * findView returns a CBlockPager, it also asks that pager to refresh its quote. If the chart has a
 * cache, it stores a FlagSnapshot of the chart's current flags and data under the chart's cache
 * key.
 */
package cn.galvizo.ui;

import cn.galvizo.cache.Cache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.FlagSnapshot;
import cn.galvizo.hy.main.R;

/**
 * 数据到达后刷新即时图并写入缓存.
 * 
 */
final class CurRefreshRunnable implements Runnable {
	final CBlockPicCur cur; // 用于展示即时图的视
	private final int revision;
	
	CurRefreshRunnable(CBlockPicCur blockPicCur, int revision) {
		cur = blockPicCur;
		this.revision = revision;
	}

	public final void run() {
		if (cur.progressDialog != null) {
			cur.progressDialog.dismiss();
		}
		
		cur.updateTitle();
		// postInvalidate can be called from any thread to ask for a redraw.
		cur.postInvalidate();
		cur.requestLayout();
		CBlock parent = (CBlock)cur.findView(R.id.c_block);
		if (parent != null && (parent instanceof CBlockPager)) {
			((CBlockPager)parent).refreshQuote();
		}
		Cache cache = cur.getCache();
		if (cache != null) {
			FlagSnapshot snapshot = new FlagSnapshot(cur.goodsInfo, cur.records, cur.barMode, cur.subMode, cur.scrolling);
			// The snapshot stores the revision given at construction, along with the
			// current flag state.
			snapshot.revision = revision;
			snapshot.setState(cur.positionMode);
			// The snapshot is written with the shared SerializableCodec under the key from
			// getCacheKey, so each run stores the chart's state at that moment.
			cache.put(cur.getCacheKey(), snapshot, SerializableCodec.getInstance());
		}
	}
}
