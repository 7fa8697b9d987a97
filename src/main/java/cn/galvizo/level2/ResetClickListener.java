package cn.galvizo.level2;

import android.view.View;

/**
 * Cancel button of the network alert: closes the alert so that it can be shown again later.
 */
final class ResetClickListener implements View.OnClickListener
{
	final CStock stock;

	ResetClickListener(CStock stock)
	{
		this.stock = stock;
	}

	public final void onClick(View view)
	{
		if (stock.messageDialog != null)
		{
			stock.messageDialog.dismiss();
		}
		stock.messageShown = false;
		CStock.clearMessageDialog(stock);
	}
}
