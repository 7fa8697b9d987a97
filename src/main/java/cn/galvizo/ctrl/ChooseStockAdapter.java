/*
 * Supplies list rows for a list of NewsItem objects, each row showing a title and a date in two
 * text columns of an inflated layout. getView inflates a row only when no recycled view is given.
 * It caches the row's inner group in a ChooseRowHolder tag and reuses that holder for recycled
 * views. Text size comes from columnTextSize, set through setColumnTextSize and read on every
 * bind.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvizo.hy.main.R;
import cn.galvizo.model.NewsItem;

import java.util.List;

public final class ChooseStockAdapter extends BaseAdapter
{

	public ChooseStockAdapter(Context context, List stocks)
	{
		this.context = null;
		this.stocks = null;
		defaultTextSize = 19;
		rowLayoutId = R.layout.cstock_special_list;
		columnTextSize = 15;
		this.context = context;
		this.stocks = stocks;
		rowLayoutId = R.layout.cstock_special_list;
	}

	public final void setColumnTextSize(int i)
	{
		columnTextSize = i;
	}

	@Override
	public final int getCount()
	{
		int count;
		// A null list counts as empty, so the list shows no rows.
		if(stocks == null)
			count = 0;
		else
			count = stocks.size();
		return count;
	}

	@Override
	public final Object getItem(int i)
	{
		Object item;
		if(stocks == null)
			item = null;
		else
			item = (NewsItem)stocks.get(i);
		return item;
	}

	@Override
	public final long getItemId(int i)
	{
		return (long)i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		ChooseRowHolder holder;
		View rowView;
		// A null view means nothing is recycled, so a row is inflated and tagged once; otherwise
		// the tag set by that earlier inflate supplies the cached group.
		if(view == null)
		{
			ChooseRowHolder newHolder = new ChooseRowHolder(this);
			rowView = LayoutInflater.from(context).inflate(rowLayoutId, null);
			newHolder.rowView = (ViewGroup)rowView.findViewById(R.id.choose_row);
			rowView.setTag(newHolder);
			holder = newHolder;
		} else
		{
			ChooseRowHolder existingHolder = (ChooseRowHolder)view.getTag();
			rowView = view;
			holder = existingHolder;
		}
		ViewGroup row = holder.rowView;
		NewsItem item = (NewsItem)getItem(i);
		if(item != null)
		{
			TextView titleView = (TextView)row.findViewById(R.id.choose_stock_column1);
			if(titleView != null)
			{
				titleView.setTextColor(0xff000000);
				titleView.setText(item.getTitle());
				titleView.setTextSize(columnTextSize);
			}
			TextView dateView = (TextView)row.findViewById(R.id.choose_stock_column2);
			if(dateView != null)
			{
				dateView.setTextColor(0xff888888);
				dateView.setText(item.getDate());
				// The date column is two points smaller than the title: with the default 15, the
				// title is 15 and the date 13.
				dateView.setTextSize(columnTextSize - 2);
			}
		}
		return rowView;
	}

	protected Context context;
	protected List stocks;
	protected int defaultTextSize;
	protected int rowLayoutId;
	protected int columnTextSize;
}
