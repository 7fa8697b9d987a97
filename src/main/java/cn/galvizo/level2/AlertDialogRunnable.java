/*
 * Each run builds and shows a new AlertDialog, using the CStock activity as its context. Only the
 * buttons whose labels are non-null are added, and each one gets a StockNoopClickListener.
 */
package cn.galvizo.level2;

import android.app.AlertDialog;

/**
 * Shows an alert on the UI thread.
 */
final class AlertDialogRunnable implements Runnable
{
	final CStock stock;
	private final String message;
	private final String title;
	private final String positiveLabel;
	private final String negativeLabel;

	AlertDialogRunnable(CStock stock, String message, String title, String positiveLabel, String negativeLabel)
	{
		this.stock = stock;
		this.message = message;
		this.title = title;
		this.positiveLabel = positiveLabel;
		this.negativeLabel = negativeLabel;
	}

	public final void run()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(stock).setTitle(title).setMessage(message);
		// If both labels are null, the dialog is shown with no buttons.
		if (positiveLabel != null)
		{
			builder.setPositiveButton(positiveLabel, new StockNoopClickListener(stock));
		}
		if (negativeLabel != null)
		{
			builder.setNegativeButton(negativeLabel, new StockNoopClickListener(stock));
		}
		builder.create().show();
	}
}
