/*
 * Forwards each click to onTitleBarSecondClick on the block that CStockManager.instance currently
 * holds.
 */
package cn.galvizo.ctrl;

import android.view.View;

import cn.galvizo.CStockManager;

final class TitleBarSecondClickListener
	implements View.OnClickListener
{

	TitleBarSecondClickListener(CTitleBar ctitlebar)
	{
		super();
		titleBar = ctitlebar;
	}

	@Override
	public final void onClick(View view)
	{
		CStockManager.instance.currentBlock.onTitleBarSecondClick();
	}

	final CTitleBar titleBar;
}
