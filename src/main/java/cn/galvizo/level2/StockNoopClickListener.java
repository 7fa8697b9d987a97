package cn.galvizo.level2;

import android.content.DialogInterface;

/**
 * Dialog button listener whose click does nothing, so the dialog's default dismissal is all that
 * happens.
 */
final class StockNoopClickListener implements android.content.DialogInterface.OnClickListener
{
	final CStock stock;
	
	StockNoopClickListener(CStock localCStock)
	{
		stock = localCStock;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{}
}
