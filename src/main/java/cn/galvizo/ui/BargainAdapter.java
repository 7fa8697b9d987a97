/*
 * Adds per-row styling on top of SimpleAdapter binding, taken from owner.rows. ZD1 and ZD2 values
 * of "1" or "-1" colour text1 and text2 with colorGreater or colorLess and put the bargain_z or
 * bargain_d drawable on mValue or mAmount. Since rows are recycled, each call first restores
 * default colours and clears drawables. In futures mode it also appends extra TextViews to the
 * itmes container up to owner.extendedColumnKeys.length, and outside futures mode it removes two
 * of them.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

import java.util.HashMap;
import java.util.List;

final class BargainAdapter extends SimpleAdapter {

    final CBlockBargain owner;

    /**
     * Binding target ids given to SimpleAdapter. Their count is the base child count that tells
     * whether extra columns are present.
     */
    private int ids[];

    /**
     * Default text colours captured from a freshly inflated row and used to undo up or down
     * colours left on recycled rows.
     */
    private ColorStateList defColor1, defColor2, defColor5;

    public BargainAdapter(CBlockBargain blockbargain, Context context, List list, String s[], int ai[])
    {
        super(context, list, R.layout.cstock_bargain_listitem, s, ai);
        owner = blockbargain;
        ids = ai;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // Must be read before super.getView, which supplies a view when none was passed.
        boolean fresh = view == null;
        view = super.getView(i, view, viewgroup);
        if(view != null)
        {
            LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.itmes);
            // A child count equal to ids.length means no extra columns have been added to this row
            // yet.
            if(ids.length == linearlayout.getChildCount()) {
                if(owner.isFutures) {
                    // The condition tracks the child count, not j. For example, four base children
                    // and six keys run the loop for j = 0 and 1, then stop at six children.
                    for(int j = 0; linearlayout.getChildCount() < owner.extendedColumnKeys.length; j++)
                    {
                        TextView textview = new TextView(owner.getContext());
                        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutparams.gravity = 17;
                        textview.setLayoutParams(layoutparams);
                        // Each added view gets a consecutive id counted up from a fixed base by j.
                        textview.setId(0x7f0800ae + j);
                        linearlayout.addView(textview);
                    }

                }
            } else if(!owner.isFutures && linearlayout.getChildCount() > ids.length)
            {
                // Index 5 is removed first so that index 4 still refers to the same original child
                // on the second call.
                linearlayout.removeViewAt(5);
                linearlayout.removeViewAt(4);
            }
            TextView textview5 = (TextView)linearlayout.findViewById(R.id.text1);
            TextView textview6 = (TextView)linearlayout.findViewById(R.id.text2);
            // Colours are captured only from a freshly inflated row, so they are layout defaults
            // rather than colours set on a recycled row.
            if(fresh && defColor1 == null)
            {
                defColor1 = textview5.getTextColors();
                defColor2 = textview6.getTextColors();
            }
            // Child 5 exists only when extra columns are present.
            if(fresh && defColor5 == null && linearlayout.getChildCount() > 5)
                defColor5 = ((TextView)linearlayout.getChildAt(5)).getTextColors();
            // Colours are reset before applying this row's values, since a recycled view keeps the
            // previous row's colours.
            if(defColor1 != null)
            {
                textview5.setTextColor(defColor1);
                textview6.setTextColor(defColor2);
            }
            ((TextView)linearlayout.findViewById(R.id.mValue)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            ((TextView)linearlayout.findViewById(R.id.mAmount)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Column 5 gets the same reset when it exists and its default was captured.
            if(linearlayout.getChildCount() > 5 && defColor5 != null)
                ((TextView)linearlayout.getChildAt(5)).setTextColor(defColor5);
            // Rows are looked up by the same position. A null map leaves the row in its reset
            // default state.
            HashMap hashmap = (HashMap)owner.rows.get(i);
            if(hashmap != null)
            {
                // ZD1 styles text1 and mValue. A value other than "1" or "-1", or a missing key,
                // leaves the defaults.
                if(hashmap.get("ZD1") != null)
                    if(((String)hashmap.get("ZD1")).equals("-1"))
                    {
                        ((TextView)linearlayout.findViewById(R.id.text1)).setTextColor(StockUtil.colorLess);
                        TextView textview1 = (TextView)linearlayout.findViewById(R.id.mValue);
                        Drawable drawable = owner.getResources().getDrawable(R.drawable.bargain_d);
                        textview1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        textview1.setCompoundDrawablePadding(0);
                    } else
                    if(((String)hashmap.get("ZD1")).equals("1"))
                    {
                        ((TextView)linearlayout.findViewById(R.id.text1)).setTextColor(StockUtil.colorGreater);
                        TextView textview2 = (TextView)linearlayout.findViewById(R.id.mValue);
                        Drawable drawable1 = owner.getResources().getDrawable(R.drawable.bargain_z);
                        textview2.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
                        textview2.setCompoundDrawablePadding(0);
                    }
                // ZD2 styles text2 and mAmount, and also colours column 5 with the same colour.
                if(hashmap.get("ZD2") != null)
                    if(((String)hashmap.get("ZD2")).equals("-1"))
                    {
                        ((TextView)linearlayout.findViewById(R.id.text2)).setTextColor(StockUtil.colorLess);
                        TextView textview3 = (TextView)linearlayout.findViewById(R.id.mAmount);
                        Drawable drawable2 = owner.getResources().getDrawable(R.drawable.bargain_d);
                        textview3.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                        textview3.setCompoundDrawablePadding(0);
                        if(linearlayout.getChildCount() > 4)
                            ((TextView)linearlayout.getChildAt(5)).setTextColor(StockUtil.colorLess);
                    } else
                    if(((String)hashmap.get("ZD2")).equals("1"))
                    {
                        ((TextView)linearlayout.findViewById(R.id.text2)).setTextColor(StockUtil.colorGreater);
                        TextView textview4 = (TextView)linearlayout.findViewById(R.id.mAmount);
                        Drawable drawable3 = owner.getResources().getDrawable(R.drawable.bargain_z);
                        textview4.setCompoundDrawablesWithIntrinsicBounds(drawable3, null, null, null);
                        textview4.setCompoundDrawablePadding(0);
                        if(linearlayout.getChildCount() > 4)
                            ((TextView)linearlayout.getChildAt(5)).setTextColor(StockUtil.colorGreater);
                    }
            }
        }
        return view;
    }
}
