/*
 * Binds CBlockMenu3's market tab rows and reacts to tab changes. applyViewState copies strings
 * from a map keyed by Integer view id into the row's TextViews and colors the last column by sign.
 * onScrollChanged highlights tab i; when tabItems has an entry at pageIndex, it switches the
 * menu's chart to that entry's market id (the value under key 1) and stores the id in tabIndex.
 * While the market tab is active, it also refreshes and reloads the chart.
 */
package cn.galvizo.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

import java.util.HashMap;

final class MenuTabBinder implements LayoutCallback {
    final CBlockMenu3 menu;

    MenuTabBinder(CBlockMenu3 menuBlock) {
        menu = menuBlock;
    }

    @Override
    public final void applyViewState(View view, int viewIds[], final HashMap datamap) {
        boolean flag = false;
        if (view == null || viewIds == null || datamap == null)
            flag = true;
        if (flag) {
            return;
        } else {
            int itemCount = datamap.keySet().size();
            int itemLen = viewIds.length;
            // Only the smaller of the id count and the map size is filled, so with 4 ids and 3
            // entries the fourth view, the signed column, is left unchanged.
            int len = itemLen > itemCount ? itemCount : itemLen;
            for (int i = 0; i < len; i++) {
                TextView view1 = (TextView) view.findViewById( viewIds[i] );
                String s = (String) datamap.get( viewIds[i] );
                // Last column is colored by sign: green for negative, red otherwise
                if (i == itemLen - 1 && s != null)
                    if (s.startsWith("-"))
                        view1.setTextColor(0xff00ff00);
                    else
                        view1.setTextColor(0xfff75d5a);
                view1.setText(s);
            }

        }
    }

    @Override
    public final void onScrollChanged(ViewGroup viewgroup, int i, final int pageIndex) {
        int j = viewgroup.getChildCount();
        boolean bMustDoWork = false;
        int neighborIndex = -1;
        // The neighbour is the tab before i, or the one after when i is 0.
        if ( (i - 1) >= 0)
            neighborIndex = i - 1;
        else
            neighborIndex = i + 1;
        View curItem = viewgroup.getChildAt(i);
        TextView curTab = (TextView) curItem.findViewById( R.id.text_tab_goodname );
        // As a color int, -1 is opaque white (0xFFFFFFFF), the color the selected tab gets below.
        int curColor = curTab.getCurrentTextColor();

        View neighborItem = viewgroup.getChildAt(neighborIndex);
        TextView neighborTab = (TextView)neighborItem.findViewById( R.id.text_tab_goodname);
        int neighborColor = neighborTab.getCurrentTextColor();
        // Repaint unless only the current tab is already highlighted in white
        if (curColor == neighborColor)
            bMustDoWork = true;
        // Every other tab takes curColor, the color tab i had before this call.
        if (bMustDoWork || curColor != -1){
            for (int k = 0; k < j; k++) {
                View view = viewgroup.getChildAt(k);
                TextView textview = (TextView) view.findViewById( R.id.text_tab_goodname);
                if (k == i) {
                    textview.setTextColor(Color.WHITE);
                    view.setBackgroundResource(R.drawable.tx_markettab_item_select);
                } else {
                    textview.setTextColor(curColor);
                    view.setBackgroundResource(R.drawable.tx_markettab_item_default);
                }
            }

        }
        if (menu.curChart == null)
            return;
        if (menu.tabItems == null)
            return;
        if (menu.tabItems.size() <= 0)
            return;
        if (pageIndex < 0)
            return;
        if (pageIndex >= menu.tabItems.size())
            return;
        int curMarketId = ((Integer) ((HashMap) menu.tabItems.get(pageIndex)).get(1)).intValue();
        // onPageChanged runs only when the chart has no goods or shows a different code from the
        // tab's market id.
        if (menu.curChart.goodsInfo == null || menu.curChart.goodsInfo.code != curMarketId)
            menu.curChart.onPageChanged(curMarketId);
        // autoLoad (progress while loading) is set only when a previous positive tab index differs
        // from the new market id.
        if (menu.tabIndex > 0 && menu.tabIndex != curMarketId)
            menu.curChart.autoLoad = true;
        else
            menu.curChart.autoLoad = false;
        // tabIndex is updated after the autoLoad test, which needs the previous value.
        menu.tabIndex = curMarketId;
        if (menu.marketTab.isActive()) {
            menu.curChart.onRefreshAll();
            menu.curChart.loadData();
        }
    }
}
