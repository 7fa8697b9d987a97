/*
 * Adapter for the menubar's popup grid, built from HashMaps keyed item_id, item_name and
 * item_listener. Each cell is freshly inflated. Its TextView takes the item id as its view id, so
 * click handlers can find the item from the view. An icon whose resource name is icon_ plus the id
 * is placed above the text when one is found. The cell's bottom and right grid lines are hidden
 * according to the menubar's columnCount.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.main.CTrade;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *弹出菜单配置缺省Adapter
 */
public final class PopupMenuAdapter extends BaseAdapter {
	final EmClassMenubar menubar;
	LayoutInflater inflater = null;
	Context context = null;
	protected ArrayList items = null;

	public PopupMenuAdapter(EmClassMenubar emclassmenubar, Context context,
			ArrayList items) {
		this.menubar = emclassmenubar;
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(CTrade.instance.getContext());
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the item id as a boxed Integer, not the map itself.
		return ((Integer) ((HashMap) this.items.get(position)).get("item_id")).intValue();
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (position >= this.items.size())
			return null;
		HashMap item = (HashMap) this.items.get(position);
		// convertView is never reused; each call inflates a new cell.
		convertView = this.inflater.inflate(R.layout.item_popmenu, null);
		TextView textView = (TextView) convertView
				.findViewById(R.id.item_text);
		textView.setId(((Integer) item.get("item_id")).intValue());
		/**
		 * 文字上方的图标，资源名称为 icon_ + 菜单编号
		 */
		int resID = EmMethod.getDrawableId(this.menubar.getContext(),
				"icon_" + (Integer) item.get("item_id"));
		
		// When getDrawableId returns 0, the cell shows text only.
		if (resID != 0) {
			Drawable drawable = this.context.getResources()
					.getDrawable(resID);
			if (textView != null)
				textView.setCompoundDrawablesWithIntrinsicBounds(null,
						drawable, null, null);
		}
		/**
		 * 设置文字样式
		 */
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(13.0F);
		textView.setText((String) item.get("item_name"));
		textView.setPadding(0, 10, 0, 10);

		Object listener = item.get("item_listener");
		if (listener != null)
			textView.setOnClickListener((View.OnClickListener) listener);
		// Bottom lines stay only on the first row, and only when there is more than one row. For
		// example, columnCount 4 with 6 items keeps them on positions 0 to 3, and with 4 items on
		// none.
		if (getCount() <= this.menubar.columnCount)
			convertView.findViewById(R.id.item_line_bottom).setVisibility(View.INVISIBLE);
		if (position + 1 > this.menubar.columnCount)
			convertView.findViewById(R.id.item_line_bottom).setVisibility(View.INVISIBLE);
		// The last cell of each row loses its right line; columnCount must not be 0, or this
		// modulo throws ArithmeticException.
		if ((position + 1) % this.menubar.columnCount == 0)
			convertView.findViewById(R.id.item_line_right).setVisibility(View.INVISIBLE);
		return convertView;
	}
}
