package cn.galvizo.level2;

import android.content.DialogInterface;

import cn.galvizo.StockUtil;

/**
 * When the download dialog closes during a forced update, the old version cannot go on: the app
 * exits.
 */
final class ExitOnDismissListener implements DialogInterface.OnDismissListener
{
	final CStock stock;

	ExitOnDismissListener(CStock stock)
	{
		this.stock = stock;
	}

	public final void onDismiss(DialogInterface dialog)
	{
		if (StockUtil.forceUpdate)
		{
			CStock.exitApp();
		}
	}
}
