package cn.galvizo.ui;

import cn.galvizo.model.NoticeEntry;

/**
 * levels always starts with four slots; notice is null until assigned.
 */
final class PicCurEntry {
	long volume;
	int price;
	int avgPrice;
	long[] levels;
	int flag;
	short time;
	long netFlow;
	NoticeEntry notice;
	final CBlockPicCur pic;  //图形

	PicCurEntry(CBlockPicCur cbPic) {
		pic = cbPic;
		levels = new long[4];
		notice = null;
	}

	/**
	 * Equality compares only time, so entries of the same time are equal whatever their other
	 * values. hashCode is not overridden.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PicCurEntry))
			return false;
		return time == ((PicCurEntry) obj).time;
	}
}
