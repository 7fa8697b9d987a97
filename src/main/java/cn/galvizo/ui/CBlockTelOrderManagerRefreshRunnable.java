package cn.galvizo.ui;

/**
 * Runnable that cancels CBlockTelOrderManager's progress dialog and
 * reloads the broker list.
 */
final class CBlockTelOrderManagerRefreshRunnable implements Runnable {
	final CBlockTelOrderManager manager;

	CBlockTelOrderManagerRefreshRunnable(CBlockTelOrderManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		// The progress dialog may be null; the list is reloaded either way.
		if(manager.progressDialog != null)
			manager.progressDialog.cancel();
		manager.refreshViews();
	}
}
