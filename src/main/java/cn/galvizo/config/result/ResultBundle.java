/*
 * Carries an array of quotes with a tag, type, title, id array, rank, size, flag, level, offset
 * and limit. Every field is stored exactly as passed and returned by reference, with no copying.
 * The fields have package access, so code in this package can change them directly.
 */
package cn.galvizo.config.result;

import cn.galvizo.model.StockQuote;

public final class ResultBundle extends BaseRecord
{

	/**
	 * Defaults are an empty title and empty arrays rather than null.
	 */
	public ResultBundle()
	{
		rank = 0;
		type = 0;
		title = "";
		size = 0;
		level = 0;
		flag = 0;
		offset = 0;
		limit = 0;
		ids = new int[0];
		tag = 0;
		quotes = new StockQuote[0];
	}

	public ResultBundle(StockQuote quotes[], int tag, short type, String title, int ids[], int rank, int size, short flag, byte level, 
			int offset, int limit)
	{
		// These defaults are all overwritten below, so a null title or array argument is stored as
		// null.
		this.rank = 0;
		this.type = 0;
		this.title = "";
		this.size = 0;
		this.level = 0;
		this.flag = 0;
		this.offset = 0;
		this.limit = 0;
		this.ids = new int[0];
		this.tag = 0;
		this.quotes = new StockQuote[0];
		this.quotes = quotes;
		this.type = type;
		this.title = title;
		this.rank = rank;
		this.size = size;
		this.ids = ids;
		this.level = level;
		this.flag = flag;
		this.tag = tag;
		this.offset = offset;
		this.limit = limit;
	}

	public final int getLimit()
	{
		return limit;
	}

	public final int getRank()
	{
		return rank;
	}

	public final short getType()
	{
		return type;
	}

	public final String getTitle()
	{
		return title;
	}

	public final int getSize()
	{
		return size;
	}

	public final byte getLevel()
	{
		return level;
	}

	public final short getFlag()
	{
		return flag;
	}

	public final int getOffset()
	{
		return offset;
	}

	public final int[] getIds()
	{
		return ids;
	}

	public final int getTag()
	{
		return tag;
	}

	public final StockQuote[] getQuotes()
	{
		return quotes;
	}

	int rank;
	short type;
	String title;
	int size;
	byte level;
	short flag;
	int offset;
	int limit;
	int ids[];
	int tag;
	StockQuote quotes[];
}
