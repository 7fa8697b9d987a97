/*
 * Opens the stock page for a tapped result row. It checks the position against the shared row list
 * and takes the row's first cell as a BlockItem. It then has the owner create a goods block, feeds
 * it a quote built from the item's id and text, and shows it.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.model.StockQuote;
import cn.galvizo.widget.block.BlockItem;

import java.util.List;

/**
 * 点击选股结果的一行：打开该股票的个股页（行的第一项存行情代码与名称）。
 */
final class ChooseStockItemClickListener implements AdapterView.OnItemClickListener {
    final CBlockChooseStockFeature owner;
    private final List rows;

    ChooseStockItemClickListener(CBlockChooseStockFeature owner, List rows) {
        this.owner = owner;
        this.rows = rows;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // A null list or a stale position left after the list shrinks is ignored instead of
        // throwing.
        if (this.rows == null || position < 0 || position >= this.rows.size()) {
            return;
        }
        List row = (List) this.rows.get(position);
        if (row == null || row.size() == 0) {
            return;
        }
        BlockItem item = (BlockItem) row.get(0);
        CBlockGoods goods = this.owner.createGoodsBlock(this.owner);
        // If no goods block is returned, the tap does nothing.
        if (goods != null) {
            goods.onDataChanged(new StockQuote(item.getBlockId(), item.getText()));
            CBlock.showBlock(goods);
        }
    }
}
