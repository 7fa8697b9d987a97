/*
 * Dismisses the dialog passed to onCancel whenever that dialog is cancelled, for example with the
 * back key.
 */
package cn.galvizo.level2;

import android.content.DialogInterface;

/**
 * Cancelling the download dialog closes it.
 */
final class StockCancelListener implements DialogInterface.OnCancelListener
{
	final CStock stock;

	StockCancelListener(CStock stock)
	{
		this.stock = stock;
	}

	public final void onCancel(DialogInterface dialog)
	{
		dialog.dismiss();
	}
}
