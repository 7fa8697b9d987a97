/*
 * Holds a quote reduced to code and name, an item list and a public short code. Items are copied
 * into a new Vector on construction and on every getItems call, while the elements stay shared.
 */
package cn.galvizo.config.result;

import cn.galvizo.model.StockQuote;
import java.util.Vector;

public final class ListSnapshot extends BaseRecord
{

	/**
	 * Leaves quote null; only the full constructor sets it.
	 */
	public ListSnapshot()
	{
		quote = null;
		items = new Vector();
	}

	public ListSnapshot(StockQuote stockquote, Vector vector, short code)
	{
		quote = null;
		items = new Vector();
		if(stockquote != null)
			quote = new StockQuote(stockquote.code, stockquote.stockName);
		else
			quote = new StockQuote();
		this.code = code;
		copyItems(vector);
	}

	/**
	 * A null vector gives an empty list.
	 */
	private void copyItems(Vector vector)
	{
		int i = vector != null ? vector.size() : 0;
		items = new Vector();
		for(int j = 0; j < i; j++)
			items.addElement(vector.elementAt(j));

	}

	public final StockQuote getQuote()
	{
		StockQuote stockquote = new StockQuote(quote.code, quote.stockName);
		return stockquote;
	}

	public final Vector getItems()
	{
		int i = items != null ? items.size() : 0;
		Vector vector = new Vector();
		for(int j = 0; j < i; j++)
			vector.addElement(items.elementAt(j));

		return vector;
	}

	private StockQuote quote;
	private Vector items;
	public short code;
}
