/*
 * Holds a quote reduced to code and name, an array of notice entries, a short code and an optional
 * channel. The entry array is copied on the way in and on every getDetails call, though the
 * entries themselves are shared. getMeta and getQuote return freshly built objects.
 */
package cn.galvizo.config.result;

import cn.galvizo.model.Channel;
import cn.galvizo.model.NoticeEntry;
import cn.galvizo.model.StockQuote;

public final class DetailSnapshot extends BaseRecord
{

	public DetailSnapshot()
	{
		quote = null;
		details = null;
		code = 0;
		meta = null;
	}

	public DetailSnapshot(StockQuote stockquote, NoticeEntry entries[], short code, Channel channel)
	{
		quote = null;
		details = null;
		this.code = 0;
		meta = null;
		if(stockquote != null)
			quote = new StockQuote(stockquote.code, stockquote.stockName);
		else
			quote = new StockQuote();
		int i = entries != null ? entries.length : 0;
		details = new NoticeEntry[i];
		for(int j = 0; j < i; j++)
			details[j] = entries[j];

		// Without a channel, meta stays null.
		if(channel != null)
		{
			meta = new Channel(channel.getName(), channel.getUrl());
		}
		this.code = code;
	}

	public final Channel getMeta()
	{
		Channel copy = new Channel(meta.getName(), meta.getUrl());
		return copy;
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

	public final NoticeEntry[] getDetails()
	{
		int i = details != null ? details.length : 0;
		NoticeEntry copy[] = new NoticeEntry[i];
		for(int j = 0; j < i; j++)
			copy[j] = details[j];

		return copy;
	}

	private StockQuote quote;
	private NoticeEntry details[];
	private short code;
	private Channel meta;
}
