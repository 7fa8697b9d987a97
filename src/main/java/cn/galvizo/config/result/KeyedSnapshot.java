/*
 * Keeps a quote reduced to code and name, a copied HashMap and a short code. getMap returns
 * another copy, so callers cannot change the stored map, though keys and values are shared.
 */
package cn.galvizo.config.result;

import cn.galvizo.model.StockQuote;
import java.util.HashMap;

public final class KeyedSnapshot extends BaseRecord
{

	public KeyedSnapshot()
	{
		quote = null;
		map = null;
		code = 0;
	}

	public KeyedSnapshot(StockQuote stockquote, HashMap hashmap, short code)
	{
		quote = null;
		map = null;
		this.code = 0;
		if(stockquote != null)
			quote = new StockQuote(stockquote.code, stockquote.stockName);
		else
			quote = new StockQuote();
		// The HashMap copy constructor throws NullPointerException on null, so hashmap must be
		// non-null.
		map = new HashMap(hashmap);
		this.code = code;
	}

	public final short getCode()
	{
		return code;
	}

	public final StockQuote getQuote()
	{
		StockQuote stockquote = new StockQuote(quote.code, quote.stockName);
		return stockquote;
	}

	public final HashMap getMap()
	{
		HashMap hashmap = new HashMap(map);
		return hashmap;
	}

	private StockQuote quote;
	private HashMap map;
	private short code;
}
