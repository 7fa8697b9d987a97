/*
 * When run, creates a HintMemo for the login block, sets it up with code 208 and requests its
 * data.
 */
package cn.galvizo.ui;

final class MemoRunnable implements Runnable {
	
	final CBlockLogin owner;

	MemoRunnable(CBlockLogin parent) {
		owner= parent;
	}
	@Override
	public final void run() {
		CBlockMemo memo = new HintMemo(this, owner.getContext());
		memo.setupBlock(owner, 208, 0, "");
		memo.requestData();
	}
		
}
