package cn.galvizo.ui;

final class PostInvalidateRunnable implements Runnable {
	final CBlockPicCur cur;

	PostInvalidateRunnable(CBlockPicCur blockPicCur) {
		cur = blockPicCur;
	}

	/**
	 * Requests field 214 with an empty argument.
	 */
	public final void run() {
		cur.requestFields(214, "");
	}
}
