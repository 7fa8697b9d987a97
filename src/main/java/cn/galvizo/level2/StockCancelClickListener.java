package cn.galvizo.level2;

import android.content.DialogInterface;

/**
 * Dialog button listener whose click calls the static CStock.exitApp, whichever button index is
 * passed.
 */
final class StockCancelClickListener implements android.content.DialogInterface.OnClickListener
{
	final CStock stock;

	StockCancelClickListener(CStock localCStock)
	{
		stock = localCStock;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
		CStock.exitApp();
	}
}
