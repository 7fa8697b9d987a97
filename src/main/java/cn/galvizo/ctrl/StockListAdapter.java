/*
 * A BaseAdapter whose items are lists of BlockItem, one list per row of the stock-choose layout.
 * Entries 0 to 3 fill four fixed columns with their own colour and text at textSize. A fifth
 * entry, if present, fills a further column that is shown; otherwise that column is hidden. Rows
 * are recycled through a StockChooseViewHolder stored as the view's tag, so the inner row group is
 * looked up only once per inflated view.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvizo.hy.main.R;
import cn.galvizo.widget.block.BlockItem;

import java.util.List;

public final class StockListAdapter extends BaseAdapter
{

	public StockListAdapter(Context context1, List list)
	{
		context = null;
		items = null;
		// 17 is Gravity.CENTER. textSize is passed to TextView.setTextSize, which reads it as
		// scaled pixels.
		gravity = 17;
		layoutRes = R.layout.cstock_choose_list;
		textSize = 15;
		context = context1;
		items = list;
		layoutRes = R.layout.cstock_choose_list;
	}

	@Override
	public final int getCount()
	{
		// A null list is treated as empty.
		if (items == null)
			return 0;
		else
			return items.size();
	}

	@Override
	public final Object getItem(int i)
	{
		if (items == null)
			return null;
		else
			return (List)items.get(i);
	}

	@Override
	public final long getItemId(int i)
	{
		return (long)i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		StockChooseViewHolder stockchooseviewholder;
		// A fresh row is inflated without a parent and given a holder. A recycled row returns the
		// holder set when it was first inflated.
		if (view == null)
		{
			stockchooseviewholder = new StockChooseViewHolder(this);
			view = LayoutInflater.from(context).inflate(layoutRes, null);
			stockchooseviewholder.rowView = (ViewGroup)view.findViewById(R.id.choose_row);
			view.setTag(stockchooseviewholder);
		} else
		{
			stockchooseviewholder = (StockChooseViewHolder)view.getTag();
		}
		ViewGroup rowView = stockchooseviewholder.rowView;
		List list = (List)getItem(i);
		if (list != null)
		{
			int size = list.size();
			BlockItem blockitem = (BlockItem)list.get(0);
			TextView textview = (TextView)rowView.findViewById(R.id.choose_stock_column0_one);
			if (textview != null)
			{
				textview.setTextColor(blockitem.getColor());
				textview.setText(blockitem.getText());
				textview.setTextSize(textSize);
			}
			blockitem = (BlockItem)list.get(1);
			textview = (TextView)rowView.findViewById(R.id.choose_stock_column0_two);
			if (textview != null)
			{
				textview.setTextColor(blockitem.getColor());
				textview.setText(blockitem.getText());
				textview.setTextSize(textSize);
			}
			blockitem = (BlockItem)list.get(2);
			textview = (TextView)rowView.findViewById(R.id.choose_stock_column1);
			if (textview != null)
			{
				textview.setTextColor(blockitem.getColor());
				textview.setText(blockitem.getText());
				textview.setTextSize(textSize);
			}
			blockitem = (BlockItem)list.get(3);
			textview = (TextView)rowView.findViewById(R.id.choose_stock_column2);
			if (textview != null)
			{
				textview.setTextColor(blockitem.getColor());
				textview.setText(blockitem.getText());
				textview.setTextSize(textSize);
			}
			// Because views are recycled, column 3 must be made visible again here or hidden
			// explicitly below. Otherwise a state left over from another row would carry across.
			if (size > 4)
			{
				blockitem = (BlockItem)list.get(4);
				textview = (TextView)rowView.findViewById(R.id.choose_stock_column3);
				if (textview != null)
				{
					textview.setVisibility(View.VISIBLE);
					textview.setTextColor(blockitem.getColor());
					textview.setText(blockitem.getText());
					textview.setTextSize(textSize);
				}
			} else
			{
				textview = (TextView)rowView.findViewById(R.id.choose_stock_column3);
				if (textview != null)
					textview.setVisibility(View.GONE);
			}
		}
		return view;
	}

	protected Context context;
	protected List items;
	protected int gravity;
	protected int layoutRes;
	protected int textSize;
}
