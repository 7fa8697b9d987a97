/*
 * Adapter that turns CBlockMenu2's menuItems list into TextView cells for an AbsListView. Each
 * entry is a HashMap holding an "item_id" Integer and an "item_name" String. getItem returns the
 * id, getItemId returns the position, and getView builds a text cell from the two values.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

import java.util.HashMap;

public final class MenuGridAdapter extends BaseAdapter {
    final CBlockMenu2 menu;
    Context context = null;

    public MenuGridAdapter(CBlockMenu2 menuBlock, Context ctx) {
        super();
        menu = menuBlock;
        context = ctx;
    }

    @Override
    public final int getCount() {
        return menu.menuItems.size();
    }

    @Override
    public final Object getItem(int position) {
        return ((Integer) ((HashMap) menu.menuItems.get(position)).get("item_id")).intValue();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Positions past the end of menuItems return null instead of reaching the list lookup.
        if (position >= menu.menuItems.size()) return null;
        // Each call builds a new view; convertView is not reused.
        View view = null;
        TextView textview = null;
        HashMap hashmap = (HashMap) menu.menuItems.get(position);
        Integer itemId = (Integer) hashmap.get("item_id");
        String itemName = (String) hashmap.get("item_name");
        Context mContext = context;
        Activity activity = null;
        // Inflating menutext needs an Activity's LayoutInflater, so any other Context gets a plain
        // TextView instead.
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        if (activity != null)
        {
            LayoutInflater inflate = activity.getLayoutInflater();
            view = inflate.inflate(R.layout.menutext, null);
            // The cast requires the menutext layout's root to be a TextView.
            textview = (TextView) view;
        } else {
            textview = new TextView(mContext);
        }
        // -2 is LayoutParams.WRAP_CONTENT, for both width and height.
        AbsListView.LayoutParams params3 = new AbsListView.LayoutParams(
                -2, -2);
        textview.setLayoutParams(params3);
        // The item id doubles as the drawable resource shown above the label
        textview.setCompoundDrawablesWithIntrinsicBounds(0, itemId
                .intValue(), 0, 0);
        textview.setId(itemId.intValue());
        textview.setTextSize(15);
        textview.setText(itemName);
        textview
                .setTextColor(StockUtil.textColor);
        return textview;
    }

}
