package cn.galvizo.level2;

/**
 * Passes screen-state callbacks on to the CStock instance.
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
		CStock.access$1800(stock);
	}
	
	public final void onUpdate()
	{
		CStock.access$1700(stock);
	}
}
