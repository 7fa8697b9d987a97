/*
 * Cached on each inflated stock-choose row so that a recycled row reuses its row group.
 */
package cn.galvizo.ctrl;

import android.view.ViewGroup;

final class StockChooseViewHolder
{

	StockChooseViewHolder(StockListAdapter stocklistadapter)
	{
		super();
		adapter = stocklistadapter;
	}

	final StockListAdapter adapter;
	ViewGroup rowView;
}
