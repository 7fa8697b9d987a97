/*
 * Handles a tap on a search result row after toggling that row's selection. In exact mode it
 * records the offset and opens a goods block loaded with that stock. In fuzzy mode it only records
 * the selected index and refreshes the list.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.galvizo.model.StockQuote;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    SearchItemClickListener(CBlockSearch search) {
        owner = search;
    }

    final CBlockSearch owner;
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        CBlockSearch.toggleSelection(owner, view, i);
        if (!owner.fuzzy) {
            owner.listOffset = i;
            StockQuote stock = null;
            if (owner.stocks[i] != null) {
                stock = new StockQuote(owner.stocks[i].id,
                        owner.stocks[i].name);
            }
            CBlockGoods goods = owner.createGoodsBlock(owner);
            // A null entry still opens the goods block, just without any data pushed into it.
            if (stock != null) {
                goods.onDataChanged(stock);
            }
            CBlockSearch.showBlock((ViewGroup) goods);
        } else {
            owner.selectedIndex = i;
            owner.refreshViews();
        }
    }

}
