/*
 * Builds the cells of a popup menu grid from maps that hold item_id (an Integer drawable id),
 * item_name (the label) and, optionally, item_listener (a click handler). Each cell shows its icon
 * above its label. Bottom and right divider lines are hidden by position, so only the inner lines
 * of a StockUtil.popupColumns-wide grid remain.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;

import java.util.ArrayList;
import java.util.HashMap;

public final class PopupMenuAdapter extends BaseAdapter {
	
	final CBlock owner;
    LayoutInflater inflater = null;

    Context context = null;
    protected ArrayList items = null;//菜单项 Hashmap列表

    public PopupMenuAdapter(CBlock cblock, Context context, ArrayList itemlist) {
    	owner = cblock;
    	this.context = context;
        items = itemlist;
        // The inflater is taken from CStock.instance, not from the context argument; the context
        // is used only to load drawables.
        inflater = LayoutInflater.from(CStock.instance);
    }

    @Override
	public final int getCount() {
        return items.size();
    }

    @Override
	public final Object getItem(int position) {
        final HashMap item = (HashMap) items.get(position);
        // Returns the item's drawable id as an Integer rather than the map, and throws if item_id
        // is missing.
        return ((Integer)item.get("item_id")).intValue();
    }

    @Override
	public final long getItemId(int position) {
        return position;
    }

    @Override
	public final View getView(int position, View convertView,
                              ViewGroup parent) {
        // Positions past the end of the list give null instead of a view.
        if (position >= items.size())
            return null;
        final HashMap<String,?> item = (HashMap<String,?>) items.get(position);
        // A new row is inflated each time; convertView is not reused.
        convertView = inflater.inflate(R.layout.item_popmenu, null);
        TextView popup = (TextView) convertView.findViewById(R.id.item_text);

        Drawable d = context.getResources().getDrawable(((Integer) item.get("item_id")).intValue());
        if (popup != null) {
            popup.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        }

        popup.setTextColor(Color.WHITE);
        popup.setGravity(Gravity.CENTER);
        popup.setTextSize(12);
        popup.setText((String) item.get("item_name"));
        popup.setPadding(0, 10, 0, 10);
        final Object v = item.get("item_listener");
        
        if(v!=null){
        	popup.setOnClickListener((View.OnClickListener) v);
        }
        // A bottom line stays visible only on first-row cells, and only when the items fill more
        // than one row.
        if (items.size() <= StockUtil.popupColumns || getCount() <= StockUtil.popupColumns)
            convertView.findViewById(R.id.item_line_bottom).setVisibility(View.INVISIBLE);
        // With 4 columns and 10 items, positions 4 to 9 hide their bottom line.
        if (position + 1 > StockUtil.popupColumns)
            convertView.findViewById(R.id.item_line_bottom).setVisibility(View.INVISIBLE);
        // With 4 columns, positions 3 and 7 end a row and hide their right line. popupColumns must
        // be positive, or the modulo throws.
        if ((position + 1) % StockUtil.popupColumns == 0)
            convertView.findViewById(R.id.item_line_right).setVisibility(View.INVISIBLE);
        return convertView;
    }
}
