/*
 * Holds one time point of the intraday chart, with equality keyed only on time so lookups match by
 * minute whatever the prices.
 */
package cn.galvizo.ui;

import cn.galvizo.model.NoticeEntry;

/**
 * 分时图（CBlockCurChart）一个时间点的数据：时间、价格、均价、成交量、资金净流与四档资金，
 * 多空标志及该时间点的公告。levels 总有四格，notice 未设置时为 null。
 */
final class ChartEntry {
	short time;
	int price;
	int avgPrice;
	long volume;
	long netFlow;
	long[] levels;
	int flag;
	NoticeEntry notice;
	final CBlockCurChart chart;

	ChartEntry(CBlockCurChart chart) {
		this.chart = chart;
		levels = new long[4];
		notice = null;
	}

	/**
	 * 只比较时间：同一时间点的数据相等，所以 indexOf 找到已有的时间点就在原处替换或合并。
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ChartEntry))
			return false;
		return time == ((ChartEntry) obj).time;
	}

	public int hashCode() {
		// The short time widens to int, so the hash is the time value itself.
		return time;
	}
}
