package cn.galvizo.ui;

import cn.galvizo.model.NoticeEntry;

/**
 * values always starts with four slots; dataSource is null until assigned.
 */
final class PicDataKey {
	long timeStamp;
	int xValue;
	int yValue;
	long[] values;
	int flags;
	short type;
	long extra;
	NoticeEntry dataSource;
	final CBlockPicCur pic;  //图形

	PicDataKey(CBlockPicCur cbPic) {
		pic = cbPic;
		values = new long[4];
		dataSource = null;
	}

	/**
	 * Equality compares only type, so keys with different times or values but the same type are
	 * equal. hashCode is not overridden.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PicDataKey))
			return false;
		return type == ((PicDataKey) obj).type;
	}
}
