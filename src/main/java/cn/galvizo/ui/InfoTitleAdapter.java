/*
 * Adapter for info title rows that styles the three text fields of each row after SimpleAdapter
 * fills them from the map at that position. The second and third fields shrink to size 2 when
 * their map value is missing or empty. The first field gets a left inset of 10 when the second
 * value is empty. The first two fields are centred by default and can be switched to left
 * alignment.
 */
package cn.galvizo.ui;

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

public final class InfoTitleAdapter  extends SimpleAdapter {

	final CBlockListInfo owner;
	
	/**
	 * Applied to the first two fields only; the third is always right-aligned.
	 */
	protected int gravity = Gravity.CENTER;

	/**
	 * The same list handed to SimpleAdapter, kept so each row's map can be read.
	 */
	protected List  items  = null;

	public InfoTitleAdapter(CBlockListInfo parent, Context context,
			List      fillMaps, String[] from, int[] to) {
		super(context,  fillMaps, R.layout.cinfotitle_list, from,  to);
		owner = parent;
		items = fillMaps;
	}

	public final void setGravityLeft() {
		gravity = Gravity.LEFT;
	}

	public final android.view.View getView(int position, View view,
			ViewGroup group) {
		Map map = null;
		// Out-of-range positions leave map null, which selects the non-empty styling: no inset and
		// the larger text sizes.
		int    hachCode = items.size();
		if ((position >= 0) && (position < hachCode))
			map = (Map) items.get(position);

		 ViewGroup row = (ViewGroup) super.getView(position, view, group);

		TextView row1 = (TextView) row.findViewById(R.id.r_row1);
		if (map != null
				&& (map.get("r_row2") == null || map.get("r_row2").toString()
						.length() == 0))
			row1.setPadding(10, 0, 0, 0);
		else
			row1.setPadding(0, 0, 0, 0);
		row1.setGravity(gravity);
		row1.setTextColor(StockUtil.titleTextColor);
		row1.setTextSize(StockUtil.textSize);

		TextView row2 = (TextView) row.findViewById(R.id.r_row2);
		row2.setGravity(gravity);
		row2.setTextColor(StockUtil.secondaryTextColor);
		// For example, with textSize 17, a row that has a second value shows it at 13 and a third
		// value at 11.
		if (map != null
				&& (map.get("r_row2") == null || map.get("r_row2").toString()
						.length() == 0))
			row2.setTextSize(2);
		else
			row2.setTextSize(StockUtil.textSize - 4);

		TextView row3 = (TextView) row.findViewById(R.id.r_row3);
		row3.setGravity(Gravity.RIGHT);
		row3.setTextColor(StockUtil.secondaryTextColor);
		if (map != null
				&& (map.get("r_row3") == null || map.get("r_row3").toString()
						.length() == 0))
			row3.setTextSize(2);
		else
			row3.setTextSize(StockUtil.textSize - 6);

		return row;
	}
}
