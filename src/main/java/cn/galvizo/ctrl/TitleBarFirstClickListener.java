/*
 * Forwards each click to onTitleBarFirstClick on the block that CStockManager.instance currently
 * holds.
 */
package cn.galvizo.ctrl;

import android.view.View;

import cn.galvizo.CStockManager;

final class TitleBarFirstClickListener
	implements View.OnClickListener
{

	TitleBarFirstClickListener(CTitleBar ctitlebar)
	{
		super();
		titleBar = ctitlebar;
	}

	@Override
	public final void onClick(View view)
	{
		CStockManager.instance.currentBlock.onTitleBarFirstClick();
	}

	final CTitleBar titleBar;
}
