/*
 * Cancels the list's progress dialog when one exists, then refreshes its views.
 */
package cn.galvizo.ui;

final class StopTimerRunnable implements Runnable {
	final CBlockListInfo owner;

	StopTimerRunnable(CBlockListInfo parent) {
		owner = parent;
	}

	@Override
	public final void run() {
		if(owner.progressDialog !=null)
			owner.progressDialog.cancel();
		owner.refreshViews();
	}

}
