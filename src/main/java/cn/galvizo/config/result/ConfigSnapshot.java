/*
 * Stores a reduced quote, a list of items, three int arrays and several codes, flags and bounds
 * for one configuration result. Arrays go through copyArray on every set and get, so the snapshot
 * and its callers never share an array. The items Vector is copied element by element in setItems
 * and getItems, but the elements themselves are shared. The quote keeps only code, name, volume,
 * amountValue, lastClose and levels, assigned by reference.
 */
package cn.galvizo.config.result;

import cn.galvizo.model.StockQuote;
import java.util.Vector;

public final class ConfigSnapshot extends BaseRecord
{

	public ConfigSnapshot()
	{
		quote = new StockQuote();
		items = new Vector();
		size = 0;
		kindCode = 0;
		levelCode = 0;
		code = 0;
		ids = null;
		rows = null;
		cols = null;
		mode = 1;
		flag = 0;
		enabled = false;
		ready = false;
		top = 0;
		bottom = 0;
	}

	/**
	 * Quote data beyond those four fields and code and name is dropped. size, kind, level and code
	 * are stored as given, while mode, flag, the two booleans and the bounds keep their defaults.
	 */
	public ConfigSnapshot(StockQuote stockquote, Vector vector, int size, byte kindCode, byte levelCode, int code)
	{
		quote = new StockQuote();
		items = new Vector();
		this.size = 0;
		this.kindCode = 0;
		this.levelCode = 0;
		this.code = 0;
		ids = null;
		rows = null;
		cols = null;
		mode = 1;
		flag = 0;
		enabled = false;
		ready = false;
		top = 0;
		bottom = 0;
		if(stockquote != null)
		{
			quote = new StockQuote(stockquote.code, stockquote.stockName);
			quote.volume = stockquote.volume;
			quote.amountValue = stockquote.amountValue;
			quote.lastClose = stockquote.lastClose;
			quote.levels = stockquote.levels;
		} else
		{
			quote = new StockQuote();
		}
		setItems(vector);
		this.size = size;
		this.kindCode = kindCode;
		this.levelCode = levelCode;
		this.code = code;
	}

	/**
	 * Returns a new array of the same length, or an empty one when source is null. For example,
	 * null gives length 0 and {3, 5} gives a separate {3, 5}.
	 */
	private static int[] copyArray(int source[])
	{
		int i = source != null ? source.length : 0;
		int copy[] = new int[i];
		for(int j = 0; j < i; j++)
			copy[j] = source[j];

		return copy;
	}

	public final void setMode(byte mode)
	{
		this.mode = mode;
	}

	public final void setTop(int top)
	{
		this.top = top;
	}

	/**
	 * A null vector leaves an empty list. The old Vector is emptied before being replaced; since
	 * getItems hands out separate vectors, this clears only the internal list.
	 */
	public final void setItems(Vector vector)
	{
		int i = vector != null ? vector.size() : 0;
		if(items != null)
			items.removeAllElements();
		items = new Vector();
		for(int j = 0; j < i; j++)
			items.addElement(vector.elementAt(j));

	}

	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public final void setIds(int ids[])
	{
		this.ids = copyArray(ids);
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	public final void setFlag(byte flag)
	{
		this.flag = flag;
	}

	public final void setBottom(int bottom)
	{
		this.bottom = bottom;
	}

	public final void setReady(boolean ready)
	{
		this.ready = ready;
	}

	public final void setRows(int rows[])
	{
		this.rows = copyArray(rows);
	}

	public final boolean isReady()
	{
		return ready;
	}

	public final byte getMode()
	{
		return mode;
	}

	public final void setCols(int cols[])
	{
		this.cols = copyArray(cols);
	}

	public final byte getFlag()
	{
		return flag;
	}

	public final int getTop()
	{
		return top;
	}

	public final int getBottom()
	{
		return bottom;
	}

	public final int getCode()
	{
		return code;
	}

	public final int[] getIds()
	{
		return copyArray(ids);
	}

	public final int[] getRows()
	{
		return copyArray(rows);
	}

	public final int[] getCols()
	{
		return copyArray(cols);
	}

	public final byte getKindCode()
	{
		return kindCode;
	}

	public final byte getLevelCode()
	{
		return levelCode;
	}

	public final int getSize()
	{
		return size;
	}

	/**
	 * The copy shares volume, amountValue and levels with the stored quote, so changes made
	 * through those objects show in both.
	 */
	public final StockQuote getQuote()
	{
		StockQuote stockquote = new StockQuote(quote.code, quote.stockName);
		stockquote.volume = quote.volume;
		stockquote.amountValue = quote.amountValue;
		stockquote.lastClose = quote.lastClose;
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

	private StockQuote quote;
	private Vector items;
	private int size;
	private byte kindCode;
	private byte levelCode;
	private int code;
	private int ids[];
	private int rows[];
	private int cols[];
	private byte mode;
	private byte flag;
	private boolean enabled;
	private boolean ready;
	private int top;
	private int bottom;
}
