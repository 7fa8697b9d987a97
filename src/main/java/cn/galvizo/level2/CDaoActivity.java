package cn.galvizo.level2;

import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;

/**
 * Entry used by the widget and push notifications; their intents are handled by CStock. In an app
 * that is already running (its home menu is up) the intent's block opens at once; a new process
 * starts from the welcome screen.
 */
public class CDaoActivity extends CStock
{
	@Override
	public void onResume()
	{
		if (CStockManager.instance != null && CStockManager.instance.menuBlock != null)
		{
			StockUtil.keyNavigation = true;
		}
		super.onResume();
	}
}
