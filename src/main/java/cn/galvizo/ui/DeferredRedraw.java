/*
 * Closes the chart's progress dialog and refreshes its title, drawing and layout. Then, if the
 * chart has a cache, it stores a FlagSnapshot of goods info, entries and display modes under the
 * chart's cache key.
 */
package cn.galvizo.ui;

import cn.galvizo.cache.Cache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.FlagSnapshot;

/**
 * 分时图（CBlockCurChart）数据到达后在界面线程刷新，并把数据写入缓存；
 * 快照的 revision 记下应答给出的刷新码。
 */
final class DeferredRedraw implements Runnable {
	final CBlockCurChart chart;
	private final int refreshDelay;

	DeferredRedraw(CBlockCurChart chart, int refreshDelay) {
		this.chart = chart;
		this.refreshDelay = refreshDelay;
	}

	public final void run() {
		if (chart.progressDialog != null) {
			chart.progressDialog.dismiss();
		}
		chart.updateTitle();
		chart.postInvalidate();
		chart.requestLayout();
		Cache cache = chart.getCache();
		// Without a cache the chart still redraws; only storing the snapshot is skipped.
		if (cache != null) {
			FlagSnapshot snapshot = new FlagSnapshot(chart.goodsInfo, chart.entries, chart.barMode, chart.subMode,
					chart.scrolling);
			snapshot.revision = refreshDelay;
			cache.put(chart.getCacheKey(), snapshot, SerializableCodec.getInstance());
		}
	}
}
