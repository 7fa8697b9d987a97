package cn.galvizo.level2;

/**
 * Routes onRefresh (screen off) to CStock.handleScreenOff and onUpdate (screen on) to
 * CStock.handleScreenOn for the held CStock.
 */
final class StockCallbackImpl implements StockCallback
{
	final CStock stock;
	
	StockCallbackImpl(CStock localCStock)
	{
		stock = localCStock;
	}
	
	public final void onRefresh()
	{
		CStock.handleScreenOff(stock);
	}
	
	public final void onUpdate()
	{
		CStock.handleScreenOn(stock);
	}
}
