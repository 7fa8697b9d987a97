/*
 * When run, calls showMemo with the code given at construction and an empty text.
 */
package cn.galvizo.ui;

final class PicHisLoadCodeRunnable implements Runnable {
	final CBlockPicHis his;
	private final int code;

	PicHisLoadCodeRunnable(final CBlockPicHis his, final int code) {
		this.his = his;
		this.code = code;
	}

	@Override
	public final void run() {
		his.showMemo(code, "");
	}
}
