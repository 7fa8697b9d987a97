package cn.galvizo.level2;

import android.content.DialogInterface;

/**
 * Dialog button listener whose click calls the static CStock.exitApp, whichever button index is
 * passed.
 */
final class StockOkClickListener implements android.content.DialogInterface.OnClickListener
{
	final CStock stock;
	
	StockOkClickListener(CStock localCStock)
	{
		stock = localCStock;
	}
	
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		CStock.exitApp();
	}
}
