/*
 * Holds a quote reduced to code and name and an array of long values. The array is copied on
 * construction and again on each getValues call, so neither side can change the other's copy. A
 * null source becomes an empty array.
 */
package cn.galvizo.config.result;

import cn.galvizo.model.StockQuote;

public final class TickSnapshot extends BaseRecord
{

	public TickSnapshot()
	{
		values = null;
		quote = null;
	}

	public TickSnapshot(StockQuote stockquote, long source[])
	{
		values = null;
		quote = null;
		if(stockquote != null)
			quote = new StockQuote(stockquote.code, stockquote.stockName);
		else
			quote = new StockQuote();
		int i = source != null ? source.length : 0;
		values = new long[i];
		for(int j = 0; j < i; j++)
			values[j] = source[j];

	}

	public final long[] getValues()
	{
		int i = values != null ? values.length : 0;
		long copy[] = new long[i];
		for(int j = 0; j < i; j++)
			copy[j] = values[j];

		return copy;
	}

	public final StockQuote getQuote()
	{
		StockQuote stockquote = new StockQuote(quote.code, quote.stockName);
		return stockquote;
	}

	private long values[];
	private StockQuote quote;
}
