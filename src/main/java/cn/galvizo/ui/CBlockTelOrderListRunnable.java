package cn.galvizo.ui;

/**
 * Runnable that finishes loading the broker list of CBlockTelOrder: it
 * dismisses the progress dialog, shows the list dialog if needed, then
 * reloads the list when {@code count} is positive or closes the dialog
 * with an "列表为空" alert otherwise.
 */
final class CBlockTelOrderListRunnable implements Runnable {
	final CBlockTelOrder order;

	private final int count;

	CBlockTelOrderListRunnable(CBlockTelOrder order, int count) {
		this.order = order;
		this.count = count;
	}

	@Override
	public final void run() {
		if(order.progressDialog != null)
			order.progressDialog.dismiss();
		// The list dialog is shown even when the list is empty, then dismissed below.
		if(order.dialog != null && !order.dialog.isShowing())
			order.dialog.show();
		if(count > 0){
			order.refreshViews();
		}else{
			// order.dialog is dismissed with the same null check as the show step above.
			if(order.parentBlock != null)
				order.parentBlock.showAlert("", order.title + "列表为空", "确定");
			if(order.dialog != null)
				order.dialog.dismiss();
		}
	}
}
