/*
 * Builds search result rows on top of the base adapter's text binding. It wires and paints an
 * optional radio image from the owner's stocks array. It then styles the name column left-aligned
 * and the value column right-aligned, both at the shared font size.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

import java.util.List;

public final class SearchListAdapter extends SimpleAdapter {
    protected int gravity = Gravity.CENTER;

    protected int textColor = StockUtil.colorName;

    /**
     * Holds the same list reference that is passed to the base adapter.
     */
    protected List items = null;
    public SearchListAdapter(CBlockSearch search, Context context, List data,
                             int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        owner = search;
        items = data;
    }

    final CBlockSearch owner;
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewGroup v = (ViewGroup) super.getView(position, convertView, parent);


        ImageView check = (ImageView) v.findViewById(R.id.csearch_selectedimg);
        // Rows whose layout has no check image skip this. Each render attaches a new listener
        // carrying this row's current position, which matters when row views are recycled.
        if (check != null) {
            check.setOnClickListener(new SearchCheckClickListener(this, position, check));
            int drawableid = R.drawable.btn_radio_off;
            if (owner.stocks[position].checked) {
                drawableid = R.drawable.btn_radio_on;
            }

            Drawable drawable = owner.getResources().getDrawable(drawableid);
            check.setBackgroundDrawable(drawable);
        }
        TextView tv = (TextView) v.findViewById(R.id.csearch_column0);
        tv.setGravity(Gravity.LEFT);
        tv.setTextColor(StockUtil.colorName);
        tv.setTextSize(StockUtil.fontSize);

        tv = (TextView) v.findViewById(R.id.csearch_column1);
        tv.setGravity(Gravity.RIGHT);
        tv.setTextSize(StockUtil.fontSize);
        tv.setTextColor(StockUtil.valueColor);

        return v;
    }

}
