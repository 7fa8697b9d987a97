/*
 * Holds a quote reduced to code and name, a table of PackedNumber prices and a list of names.
 * Prices are rebuilt from their bits both when stored and when read, so no PackedNumber object is
 * shared. Names are copied into new Vectors, with the strings shared.
 */
package cn.galvizo.config.result;

import cn.galvizo.bitstream.PackedNumber;
import cn.galvizo.model.StockQuote;
import java.util.Vector;

public final class PriceGroup extends BaseRecord
{

	public PriceGroup()
	{
		quote = null;
		prices = new PackedNumber[13];
		names = new Vector();
	}

	public PriceGroup(StockQuote stockquote, PackedNumber numbers[], Vector vector)
	{
		quote = null;
		prices = new PackedNumber[13];
		names = new Vector();
		if(stockquote != null)
			quote = new StockQuote(stockquote.code, stockquote.stockName);
		else
			quote = new StockQuote();
		copyPrices(numbers);
		copyNames(vector);
	}

	private void copyNames(Vector vector)
	{
		// The cast requires every element to be a String, otherwise ClassCastException is thrown.
		int i = vector != null ? vector.size() : 0;
		names = new Vector();
		for(int j = 0; j < i; j++)
			names.addElement((String)vector.elementAt(j));

	}

	// Always copies the first 13 entries
	private void copyPrices(PackedNumber numbers[])
	{
		// The array takes the input's length, but the loop runs over indexes 0 to 12, so numbers
		// needs at least 13 non-null entries. With 20 entries, slots 13 to 19 stay null.
		int i = numbers != null ? numbers.length : 0;
		prices = new PackedNumber[i];
		for(int j = 0; j < 13; j++)
		{
			prices[j] = new PackedNumber(0L);
			prices[j].setBits(numbers[j].getBits());
		}

	}

	public final StockQuote getQuote()
	{
		StockQuote stockquote = new StockQuote(quote.code, quote.stockName);
		return stockquote;
	}

	/**
	 * Follows the same rule: the copy has the stored length, and only its first 13 slots are
	 * filled.
	 */
	public final PackedNumber[] getPrices()
	{
		int i = prices != null ? prices.length : 0;
		PackedNumber copy[] = new PackedNumber[i];
		for(int j = 0; j < 13; j++)
		{
			copy[j] = new PackedNumber(0L);
			copy[j].setBits(prices[j].getBits());
		}

		return copy;
	}

	public final Vector getNames()
	{
		int i = names != null ? names.size() : 0;
		Vector vector = new Vector();
		for(int j = 0; j < i; j++)
			vector.addElement((String)names.elementAt(j));

		return vector;
	}

	private StockQuote quote;
	private PackedNumber prices[];
	private Vector names;
}
