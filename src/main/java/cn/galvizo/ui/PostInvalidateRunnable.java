package cn.galvizo.ui;

final class PostInvalidateRunnable implements Runnable {
	final CBlockPicCur cur;

	PostInvalidateRunnable(CBlockPicCur blockPicCur) {
		cur = blockPicCur;
	}

	/**
	 * Shows memo page 214 (subscription notice) with an empty argument.
	 */
	public final void run() {
		cur.showMemo(214, "");
	}
}
