/*
 * Bundles a quote reduced to code and name with period, window, mode, amount, a timestamp and two
 * long arrays for prices and volumes. Unlike most snapshots here, the arrays are stored and
 * returned by reference, so changing an element through getPrices or getVolumes changes this
 * object too.
 */
package cn.galvizo.config.result;

import cn.galvizo.model.StockQuote;

public final class PeriodData extends BaseRecord
{

	/**
	 * The default arrays have four slots each. The full constructor replaces them with whatever
	 * arrays it is given, including null or arrays of other lengths.
	 */
	public PeriodData()
	{
		quote = new StockQuote();
		period = 0;
		window = 0;
		stamp = 0L;
		volumes = new long[4];
		mode = 0;
		amount = 0L;
		prices = new long[4];
	}

	public PeriodData(StockQuote stockquote, int mode, int window, long amount, long stamp, long prices[], long volumes[], 
			int period)
	{
		quote = new StockQuote();
		this.period = 0;
		this.window = 0;
		this.stamp = 0L;
		this.volumes = new long[4];
		this.mode = 0;
		this.amount = 0L;
		this.prices = new long[4];
		if(stockquote != null)
			quote = new StockQuote(stockquote.code, stockquote.stockName);
		else
			quote = new StockQuote();
		this.mode = mode;
		this.window = window;
		this.amount = amount;
		this.stamp = stamp;
		this.prices = prices;
		this.volumes = volumes;
		this.period = period;
	}

	public final int getPeriod()
	{
		return period;
	}

	public final int getWindow()
	{
		return window;
	}

	public final long getStamp()
	{
		return stamp;
	}

	public final long[] getVolumes()
	{
		return volumes;
	}

	public final int getMode()
	{
		return mode;
	}

	public final long getAmount()
	{
		return amount;
	}

	public final long[] getPrices()
	{
		return prices;
	}

	public final StockQuote getQuote()
	{
		StockQuote stockquote = new StockQuote(quote.code, quote.stockName);
		return stockquote;
	}

	private StockQuote quote;
	private int period;
	private int window;
	private long stamp;
	private long volumes[];
	private int mode;
	private long amount;
	private long prices[];
}
