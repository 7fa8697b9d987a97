/*
 * Keeps a full copy of a quote, an item list, and kind, count, active, index and code values. The
 * constructor and getQuote both go through the private copyQuote, so each returned quote is new
 * and its PackedNumber fields are rebuilt from bits rather than shared; other object fields stay
 * shared. Items are copied into a new Vector on entry and on every getItems call.
 */
package cn.galvizo.config.result;

import cn.galvizo.bitstream.PackedNumber;
import cn.galvizo.model.StockQuote;
import java.util.Vector;

public final class QuoteSnapshot extends BaseRecord
{

	/**
	 * kind defaults to 1; every other value starts at zero or false.
	 */
	public QuoteSnapshot()
	{
		this.quote = new StockQuote();
		this.items = new Vector();
		this.kind = 1;
		this.count = 0;
		this.active = false;
		this.index = 0;
		this.code = 0;
	}

	public QuoteSnapshot(StockQuote stockquote, Vector vector, byte kind, int count, boolean active, int index, short code)
	{
		this.quote = new StockQuote();
		this.items = new Vector();
		this.kind = 1;
		this.count = 0;
		this.active = false;
		this.index = 0;
		this.code = 0;
		if(stockquote != null)
		{
			// Code and name come through the StockQuote constructor because copyQuote skips them.
			quote = new StockQuote(stockquote.code, stockquote.stockName);
			copyQuote(quote, stockquote);
		} else
		{
			quote = new StockQuote();
		}
		copyItems(vector);
		this.kind = kind;
		this.count = count;
		this.active = active;
		this.index = index;
		this.code = code;
	}

	// Copies the quote fields onto target (code and name excluded), duplicating the packed numbers
	private static void copyQuote(StockQuote target, StockQuote source)
	{
		// A null target or source makes the call do nothing.
		if(target != null && source != null)
		{
			target.lastClose = source.lastClose;
			target.baseVolume = source.baseVolume;
			target.baseAmount = source.baseAmount;
			target.sumBuyOpen = source.sumBuyOpen;
			target.singleLevel = source.singleLevel;
			target.lowerLevels = source.lowerLevels;
			target.upperLevels = source.upperLevels;
			target.prevClose = source.prevClose;
			target.upLimit = source.upLimit;
			target.lowPrice = source.lowPrice;
			target.decimalDigits = source.decimalDigits;
			target.averagePrice = source.averagePrice;
			target.dayOpen = source.dayOpen;
			target.dayHigh = source.dayHigh;
			target.dayLow = source.dayLow;
			target.newPrice = source.newPrice;
			// source.volume, amountValue, sellVolume and openInterest must be non-null, since
			// getBits is called on each.
			target.volume = new PackedNumber();
			target.volume.setBits(source.volume.getBits());
			target.amountValue = new PackedNumber();
			target.amountValue.setBits(source.amountValue.getBits());
			target.upFlag = source.upFlag;
			target.tranAmount = source.tranAmount;
			target.speed5Min = source.speed5Min;
			target.cacheInts = source.cacheInts;
			// target.cacheQuantities must be at least as long as the source array, and every
			// source entry must be non-null because getBits is called without a check. A null
			// source array copies nothing.
			int i = source.cacheQuantities != null ? source.cacheQuantities.length : 0;
			int j = 0;
			do
			{
				if(j >= i)
					break;
				target.cacheQuantities[j] = new PackedNumber();
				target.cacheQuantities[j].setBits(source.cacheQuantities[j].getBits());
				j++;
			} while(true);
			target.eventFlag = source.eventFlag;
			target.dayRank = source.dayRank;
			target.sellVolume = new PackedNumber();
			target.sellVolume.setBits(source.sellVolume.getBits());
			target.openInterest = new PackedNumber();
			target.openInterest.setBits(source.openInterest.getBits());
			target.buyPrice = source.buyPrice;
			target.lastPrice = source.lastPrice;
			target.openPrice = source.openPrice;
			target.highPrice = source.highPrice;
			target.outerVolume = source.outerVolume;
			target.totalAmount = source.totalAmount;
			target.time = source.time;
		}
	}

	/**
	 * A null vector gives an empty list; the previous Vector is replaced rather than cleared.
	 */
	private void copyItems(Vector vector)
	{
		int i = vector != null ? vector.size() : 0;
		items = new Vector();
		for(int j = 0; j < i; j++)
			items.addElement(vector.elementAt(j));

	}

	public final int getIndex()
	{
		return index;
	}

	public final boolean isActive()
	{
		return active;
	}

	public final int getCount()
	{
		return count;
	}

	public final byte getKind()
	{
		return kind;
	}

	public final StockQuote getQuote()
	{
		StockQuote stockquote = new StockQuote(quote.code, quote.stockName);
		copyQuote(stockquote, quote);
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

	public final short getCode()
	{
		return code;
	}

	private StockQuote quote;
	private Vector items;
	private byte kind;
	private int count;
	/**
	 * active and index have package access, so other classes in this package can change them
	 * directly.
	 */
	boolean active;
	int index;
	private short code;
}
