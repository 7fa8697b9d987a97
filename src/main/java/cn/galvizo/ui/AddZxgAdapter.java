/*
 * Binds each row of the add-to-watchlist list. For each position it reads the map's "zxg_goods"
 * entry as a Choice and shows its formatted code and its name. It copies the Choice's selected
 * flag into a checkbox and wires a check listener and a row click listener back to the owning
 * CBlockAddZXG. The checked array mirrors each row's check state by position. It is reallocated to
 * items.size() on construction and on every notifyDataSetChanged, then refilled as rows render.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.Choice;
import cn.galvizo.model.StockQuote;

import java.util.HashMap;
import java.util.List;

/**
 * 自选股列表适配器
 * 显示自选股代码、名称和复选框
 */
public final class AddZxgAdapter extends SimpleAdapter {
    protected int gravity = 17;
    protected List items = null;
    /**
     * Check state per row position, read by AddZxgCheckListener when it decides whether every row
     * is ticked.
     */
    protected boolean[] checked;
    protected int color = StockUtil.textColor;

    final CBlockAddZXG owner;

    public AddZxgAdapter(CBlockAddZXG owner, Context context, List items, String[] strings, int[] num)
    {
        super(context, items, R.layout.czxg_list, strings, num);
        this.owner = owner;
        this.items = items;
        // Sized once from the list given here, so its length matches the positions getView will
        // index.
        checked = new boolean[this.items.size()];
        return;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup) {
        Context context = owner.getContext();
        // When the owner's context is an Activity, a fresh row is inflated on every call and any
        // recycled view is discarded. Otherwise the passed view is used, and a view that is not a
        // LinearLayout is returned unbound.
        if (context instanceof Activity)
            view = ((Activity)context).getLayoutInflater().inflate(R.layout.czxg_list, viewgroup, false);
        Object obj;
        if (view instanceof LinearLayout) {
            LinearLayout linearlayout = (LinearLayout)view;
            String name = null;
            int id = -1;
            Choice choice;
            CheckBox checkbox;
            TextView textview;
            // A position past the end of the list, or a null list, leaves obj null, so the row is
            // returned without data or listeners.
            if (items != null && items.size() > position) {
                obj = (HashMap)items.get(position);
            } else {
                obj = null;
            }
            if (obj != null) {
                choice = (Choice)((HashMap) (obj)).get("zxg_goods");
                name = choice.name;
                id = choice.id;
                // The code text goes through a throwaway StockQuote whose code is the Choice id.
                // The value for field type -2 is read into a QuoteCell, and its getText supplies
                // the displayed string.
                StockQuote zquote = new StockQuote();
                QuoteCell codeCell = new QuoteCell(null);
                zquote.code = id;
                codeCell.type = -2;
                codeCell.value = zquote.getValue(codeCell.type);
                textview = (TextView)linearlayout.findViewById(R.id.zxg_code);
                textview.setTextColor(StockUtil.codeColor);
                textview.setTextSize(StockUtil.textSize);
                textview.setText(codeCell.getText());
                textview = (TextView)linearlayout.findViewById(R.id.zxg_name);
                textview.setTextColor(StockUtil.textColor);
                textview.setTextSize(StockUtil.textSize);
                textview.setText(name);
                checkbox = (CheckBox)view.findViewById(R.id.addzxg_radio);
                checkbox.setChecked(choice.selected);
                // Records the rendered state so the all-checked scan in AddZxgCheckListener covers
                // this row.
                checked[position] = checkbox.isChecked();
                if (checkbox != null) {
                    // The listener keeps both the Choice and the position, so one toggle updates
                    // the model flag and checked[position] together.
                    checkbox.setOnCheckedChangeListener(new AddZxgCheckListener(this, choice, position));

                }
                linearlayout.setOnClickListener(new AddZxgItemClickListener(this, Integer.valueOf(id), name, linearlayout));
            }
            obj = linearlayout;
        } else {
            obj = view;
        }
        return ((View) (obj));
    }

    @Override
    public final void notifyDataSetChanged() {
        // A new all-false array of the current size replaces the old one. Entries become true
        // again only as rows are re-rendered from choice.selected.
        checked = new boolean[items.size()];
        super.notifyDataSetChanged();
    }
}
