/*
 * When run, calls showMemo with the fixed code 209 and an empty text.
 */
package cn.galvizo.ui;

final class PicHisLoadRunnable implements Runnable {
	final CBlockPicHis his;

	PicHisLoadRunnable(final CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void run() {
		his.showMemo(209, "");
	}
}
