/*
 * Dialog button handler that closes the dialog, then may dial codeData through StockUtil.
 */
package cn.galvizo.level2;

import android.content.DialogInterface;

import cn.galvizo.StockUtil;
import cn.galvizo.ui.CBlock;

/**
 * Positive button of an information alert: dials the number the message carries.
 */
final class BlockClickListener implements DialogInterface.OnClickListener
{
	final CStock stock;
	private final int codeCategory;
	private final String codeData;
	private final CBlock block;

	BlockClickListener(CStock stock, int codeCategory, String codeData, CBlock block)
	{
		this.stock = stock;
		this.codeCategory = codeCategory;
		this.codeData = codeData;
		this.block = block;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		// The dialog closes whatever happens next.
		dialog.dismiss();
		// Dialing happens only when codeCategory is positive and codeData passes
		// StockUtil.isDigits.
		if (codeCategory > 0 && StockUtil.isDigits(codeData))
		{
			StockUtil.dialNumber(codeData);
		}
	}
}
