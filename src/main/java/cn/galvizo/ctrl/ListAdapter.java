/*
 * A SimpleAdapter over a list of maps that inflates a fixed row layout and then restyles the row's
 * three text views. Colours come from optional Integer entries r_row1_color, r_row2_color and
 * r_row3_color, falling back to StockUtil defaults. Text sizes are derived from
 * StockUtil.textSize. Rows 1 and 2 share a gravity that can be changed, while row 3 is always
 * right-aligned.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

import java.util.List;
import java.util.Map;

public final class ListAdapter extends SimpleAdapter
{

	public ListAdapter(Context context, List list, String from[], int to[])
	{
		super(context, list, R.layout.cinfotitle_list, from, to);
		// 17 is Gravity.CENTER. setGravity switches this to 3, which is Gravity.LEFT, for every
		// row drawn afterwards.
		gravity = 17;
		items = null;
		items = list;
	}

	public final void setGravity()
	{
		gravity = 3;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		int size = items.size();
		Map map = null;
		// A position outside the list leaves map null.
		if (i >= 0 && i < size)
			map = (Map)items.get(i);
		ViewGroup rowGroup = (ViewGroup)super.getView(i, view, viewgroup);
		TextView row1View = (TextView)rowGroup.findViewById(R.id.r_row1);
		if (map != null)
		{
			Object row2Text = map.get("r_row2");
			// When the map has no second-line text, row 1 gets a 10 px left inset.
			if (row2Text == null || row2Text.toString().length() == 0)
				row1View.setPadding(10, 0, 0, 0);
		}
		row1View.setGravity(gravity);
		Object row1Color = map.get("r_row1_color");
		if (row1Color != null)
			row1View.setTextColor(((Integer)row1Color).intValue());
		else
			row1View.setTextColor(StockUtil.defaultRow1Color);
		row1View.setTextSize(StockUtil.textSize);
		TextView row2View = (TextView)rowGroup.findViewById(R.id.r_row2);
		row2View.setGravity(gravity);
		Object row2Color = map.get("r_row2_color");
		if (row2Color != null)
			row2View.setTextColor(((Integer)row2Color).intValue());
		else
			row2View.setTextColor(StockUtil.defaultRow2Color);
		// An absent or empty second line shrinks to size 2 so that it takes almost no height.
		// Otherwise it is four smaller than row 1, so 18 becomes 14.
		if (map != null && (map.get("r_row2") == null || map.get("r_row2").toString().length() == 0))
			row2View.setTextSize(2.0F);
		else
			row2View.setTextSize(StockUtil.textSize - 4);
		TextView row3View = (TextView)rowGroup.findViewById(R.id.r_row3);
		row3View.setGravity(Gravity.RIGHT);
		Object row3Color = map.get("r_row3_color");
		if (row3Color != null)
			row3View.setTextColor(((Integer)row3Color).intValue());
		else
			row3View.setTextColor(StockUtil.defaultRow3Color);
		// Row 3 follows the same rule, but its normal size is six smaller than row 1.
		if (map != null && (map.get("r_row3") == null || map.get("r_row3").toString().length() == 0))
			row3View.setTextSize(2.0F);
		else
			row3View.setTextSize(StockUtil.textSize - 6);
		return rowGroup;
	}

	protected int gravity;
	protected List items;
}
