/*
 * Holds its own copy of a stock quote plus a count and four display flags, and serves as a base
 * for other snapshots. The quote passes through copyQuote when the constructor or setQuote stores
 * it, and again when getQuote reads it, so callers never hold the stored instance. PackedNumber
 * fields get fresh objects, while the rest are assigned directly. selected and expanded have no
 * setter and are set only by the full constructor.
 */
package cn.galvizo.config.result;

import cn.galvizo.bitstream.PackedNumber;
import cn.galvizo.model.StockQuote;

public class BaseSnapshot extends BaseRecord
{

	public BaseSnapshot()
	{
		quote = new StockQuote();
		count = 0;
		visible = false;
		active = false;
		selected = false;
		expanded = false;
	}

	/**
	 * A null stockquote keeps the empty default quote because setQuote ignores null.
	 */
	public BaseSnapshot(StockQuote stockquote, int count, boolean visible, boolean active, boolean selected, boolean expanded)
	{
		quote = new StockQuote();
		this.count = 0;
		this.visible = false;
		this.active = false;
		this.selected = false;
		this.expanded = false;
		setQuote(stockquote);
		this.count = count;
		this.visible = visible;
		this.active = active;
		this.selected = selected;
		this.expanded = expanded;
	}

	// Copies the quote fields onto target, duplicating the packed numbers
	public static void copyQuote(StockQuote target, StockQuote source)
	{
		// A null on either side makes the call a no-op.
		if(target != null && source != null)
		{
			target.stockName = source.stockName;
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
			// Each PackedNumber is rebuilt from its bits, so source.volume, amountValue,
			// sellVolume and openInterest must be non-null.
			target.volume = new PackedNumber();
			target.volume.setBits(source.volume.getBits());
			target.amountValue = new PackedNumber();
			target.amountValue.setBits(source.amountValue.getBits());
			target.upFlag = source.upFlag;
			target.tranAmount = source.tranAmount;
			target.speed5Min = source.speed5Min;
			target.cacheInts = source.cacheInts;
			// target.cacheQuantities must be at least as long as the source array. A null source
			// array copies nothing, and a null source entry leaves a fresh no-argument
			// PackedNumber in its slot.
			int i = source.cacheQuantities != null ? source.cacheQuantities.length : 0;
			int j = 0;
			do
			{
				if(j >= i)
					break;
				target.cacheQuantities[j] = new PackedNumber();
				if(source != null && source.cacheQuantities[j] != null)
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

	public final void setCount(int count)
	{
		this.count = count;
	}

	public final void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public final void setActive(boolean active)
	{
		this.active = active;
	}

	public final void setQuote(StockQuote stockquote)
	{
		if(stockquote != null)
		{
			quote = new StockQuote(stockquote.code, stockquote.stockName);
			copyQuote(quote, stockquote);
		}
	}

	/**
	 * Returns a new StockQuote on each call, so reassigning fields on the result leaves this
	 * snapshot unchanged.
	 */
	public final StockQuote getQuote()
	{
		StockQuote stockquote = new StockQuote(quote.code, quote.stockName);
		copyQuote(stockquote, quote);
		return stockquote;
	}

	public final int getCount()
	{
		return count;
	}

	public final boolean isVisible()
	{
		return visible;
	}

	public final boolean isActive()
	{
		return active;
	}

	public final boolean isSelected()
	{
		return selected;
	}

	public final boolean isExpanded()
	{
		return expanded;
	}

	/**
	 * Never null: the constructors create an empty quote, and setQuote replaces it only with a
	 * non-null copy.
	 */
	private StockQuote quote;
	private int count;
	private boolean visible;
	private boolean active;
	private boolean selected;
	private boolean expanded;
}
