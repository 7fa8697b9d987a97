/*
 * Posted to show a message as a plain alert with a confirm button; unlike the order's message
 * runnable, it leaves any progress dialog open.
 */
package cn.galvizo.ui;

/**
 * Runnable that shows the supplied message on CBlockTelOrderManager.
 */
final class CBlockTelOrderManagerMessageRunnable implements Runnable {
	final CBlockTelOrderManager manager;

	private final String message;

	CBlockTelOrderManagerMessageRunnable(CBlockTelOrderManager manager, String message) {
		this.manager = manager;
		this.message = message;
	}

	@Override
	public final void run() {
		manager.showAlert("", message, "确定");
	}
}
