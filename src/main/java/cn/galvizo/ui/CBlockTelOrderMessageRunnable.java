package cn.galvizo.ui;

/**
 * Runnable that dismisses CBlockTelOrder's progress dialog and shows the
 * supplied message.
 */
final class CBlockTelOrderMessageRunnable implements Runnable {
	final CBlockTelOrder order;

	private final String message;

	CBlockTelOrderMessageRunnable(CBlockTelOrder order, String message) {
		this.order = order;
		this.message = message;
	}

	@Override
	public final void run() {
		// The progress dialog may be null; the message is shown either way.
		if(order.progressDialog != null)
			order.progressDialog.dismiss();
		// Shows an alert with an empty title and the captured message.
		order.showAlert("", message, "确定");
	}
}
