/*
 * Renders award list rows from a fixed row layout. The base adapter binds the text, and this class
 * then styles three columns. Each column takes its color from a per-row map in the owner's items
 * list, stored under a key named after that column, and falls back to the shared default text
 * color. Each column takes its size from the shared font size.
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

import java.util.HashMap;
import java.util.List;

public final class AwardListAdapter extends SimpleAdapter {
    /**
     * Applied to all three columns of every row.
     */
    protected int gravity = Gravity.LEFT;

    protected int textColor = StockUtil.textColor;

    public AwardListAdapter(CBlockQueryAward queryAward, Context context, List list, String[] strings,
            int[] is) {
        super(context, list, R.layout.cquery_award, strings, is);
        owner = queryAward;
    }

    final CBlockQueryAward owner;

    public View getView(int position, View convertView, ViewGroup parent) {

        View v = super.getView(position, convertView, parent);

        // Stays null when the owner has no items, or fewer items than this position; each column's
        // color is then left as the view already had it.
        HashMap index = null;
        if (owner.items != null && owner.items.size() > position)
            index = (HashMap) owner.items.get(position);

        TextView tv = (TextView) v.findViewById(R.id.caward_column1);
        tv.setGravity(gravity);
        if (index != null) {
            Integer color = (Integer) index.get("caward_column1_color");
            if (color != null)
                tv.setTextColor((color.intValue()));
            else
                tv.setTextColor(StockUtil.textColor);
        }
        // The size is set whether or not a row map was found; a fontSize of 18 gives 15 here and
        // in the second column.
        tv.setTextSize(StockUtil.fontSize - 3);

        tv = (TextView) v.findViewById(R.id.caward_column2);
        tv.setGravity(gravity);
        if (index != null) {
            Integer color = (Integer) index.get("caward_column2_color");
            if (color != null)
                tv.setTextColor((color.intValue()));
            else
                tv.setTextColor(StockUtil.textColor);
        }
        tv.setTextSize(StockUtil.fontSize - 3);

        tv = (TextView) v.findViewById(R.id.caward_column3);
        tv.setGravity(gravity);
        if (index != null) {
            Integer color = (Integer) index.get("caward_column3_color");
            if (color != null)
                tv.setTextColor((color.intValue()));
            else
                tv.setTextColor(StockUtil.textColor);
        }
        // The third column is three points smaller again, so a fontSize of 18 gives 12.
        tv.setTextSize(StockUtil.fontSize - 6);
        return v;
    }

}
