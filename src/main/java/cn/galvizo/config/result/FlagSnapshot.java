/*
 * Pairs a partial quote with an item list, kind and level codes, an enabled flag and a state byte
 * that only setState changes. Every getQuote call builds a new StockQuote with the same field
 * selection as the constructor. Items are copied into a fresh Vector on entry and on each getItems
 * call, while the elements are shared.
 */
package cn.galvizo.config.result;

import cn.galvizo.model.StockQuote;
import java.util.Vector;

/**
 * Keeps only the code, name, volume, amount, inner volume, day high and low, last close, latest
 * price and notices of the quote. Those fields are assigned by reference, not copied.
 */
public final class FlagSnapshot extends BaseRecord
{

	public FlagSnapshot()
	{
		// kind defaults to 1 and level to 0; the full constructor overwrites both.
		quote = new StockQuote();
		items = new Vector();
		kind = 1;
		level = 0;
		enabled = false;
		pageSize = 0;
		pageIndex = 0;
	}

	public FlagSnapshot(StockQuote stockquote, Vector vector, byte kind, byte level, boolean enabled)
	{
		quote = new StockQuote();
		items = new Vector();
		this.kind = 1;
		this.level = 0;
		this.enabled = false;
		pageSize = 0;
		pageIndex = 0;
		// A null stockquote leaves an empty quote with none of the listed fields set.
		if(stockquote != null)
		{
			quote = new StockQuote(stockquote.code, stockquote.stockName);
			quote.volume = stockquote.volume;
			quote.amountValue = stockquote.amountValue;
			quote.innerVolume = stockquote.innerVolume;
			quote.dayHigh = stockquote.dayHigh;
			quote.dayLow = stockquote.dayLow;
			quote.lastClose = stockquote.lastClose;
			quote.newPrice = stockquote.newPrice;
			quote.levels = stockquote.levels;
		} else
		{
			quote = new StockQuote();
		}
		copyItems(vector);
		this.kind = kind;
		this.enabled = enabled;
		this.level = level;
	}

	/**
	 * A null vector leaves an empty list; the previous items Vector is replaced, not cleared.
	 */
	private void copyItems(Vector vector)
	{
		int i = vector != null ? vector.size() : 0;
		items = new Vector();
		for(int j = 0; j < i; j++)
			items.addElement(vector.elementAt(j));

	}

	public final byte getState()
	{
		return state;
	}

	public final void setState(byte state)
	{
		this.state = state;
	}

	public final byte getKind()
	{
		return kind;
	}

	public final byte getLevel()
	{
		return level;
	}

	public final StockQuote getQuote()
	{
		StockQuote stockquote = new StockQuote(quote.code, quote.stockName);
		stockquote.volume = quote.volume;
		stockquote.amountValue = quote.amountValue;
		stockquote.innerVolume = quote.innerVolume;
		stockquote.dayHigh = quote.dayHigh;
		stockquote.dayLow = quote.dayLow;
		stockquote.lastClose = quote.lastClose;
		stockquote.newPrice = quote.newPrice;
		stockquote.levels = quote.levels;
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

	/**
	 * Neither constructor touches this field, so it reads 0 until setState is called.
	 */
	private byte state;
	private StockQuote quote;
	private Vector items;
	private byte kind;
	private byte level;
	private boolean enabled;
	private int pageSize;
	private int pageIndex;
}
