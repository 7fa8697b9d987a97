/*
 * Finishes a data load on the chart. It dismisses the progress dialog, recomputes the visible
 * range, refreshes the indicator and picture areas, updates the title and invalidates the view. It
 * then stores a snapshot of the loaded records and chart settings in the cache, under the chart's
 * cache key.
 */
package cn.galvizo.ui;

import cn.galvizo.cache.Cache;
import cn.galvizo.cache.codec.SerializableCodec;
import cn.galvizo.config.result.ConfigSnapshot;

final class PicHisReloadRunnable implements Runnable {
	final CBlockPicHis his;
	/**
	 * Saved as the revision of the cached snapshot.
	 */
	private final int requestCode;
	/** The indicator the answer was read for (a tab tapped since then shows another). */
	private final byte indicatorType;

	PicHisReloadRunnable(final CBlockPicHis his, final int requestCode) {
		this.his = his;
		this.requestCode = requestCode;
		this.indicatorType = his.indicatorType;
	}

	@Override
	public final void run() {
		if (his.progressDialog != null) {
			his.progressDialog.dismiss();
		}
		// Runs before the two area refreshes, which both take minX.
		his.computeVisibleRange();
		CBlockPicHis.callUpdateIndicatorAreas(his, his.minX);
		CBlockPicHis.callRefreshPicArea(his, his.minX);
		his.updateTitle();
		his.invalidate();
		Cache cache = his.getCache();
		// The answer is not kept under an indicator tapped since: that one is asked for afresh.
		if (cache != null && his.indicatorType == indicatorType) {
			ConfigSnapshot configSnapshot =
				new ConfigSnapshot(his.goodsInfo,
					his.copyItems(his.dataList),
					his.chartMode, his.period,
					his.indicatorType, his.mainIndicatorParam);
			// The three parameter groups, the bar and sub modes, the data range and two flags are
			// stored alongside the records.
			configSnapshot.setCols(his.group3Values);
			configSnapshot.setRows(his.group2Values);
			configSnapshot.setIds(his.group1Values);
			configSnapshot.setMode(his.barMode);
			configSnapshot.setFlag(his.subMode);
			configSnapshot.setTop(his.minDataValue);
			configSnapshot.setBottom(his.maxDataValue);
			configSnapshot.setReady(his.markFlag);
			configSnapshot.setEnabled(his.fundFlag);
			configSnapshot.revision = requestCode;
			cache.put(his.getCacheKey(), configSnapshot,
					SerializableCodec.getInstance());
		}
	}
}
