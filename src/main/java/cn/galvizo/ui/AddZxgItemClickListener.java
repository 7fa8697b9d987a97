/*
 * Handles a tap on a watchlist row. It first offers owner.tryRun a runnable that clicks the same
 * row again. Only when tryRun returns false does it build a StockQuote from the row's id and name,
 * pass it to a goods block created by the owner, and show that block.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.galvizo.model.StockQuote;

/**
 * 自选股列表项点击监听器
 */
final class AddZxgItemClickListener implements View.OnClickListener {
    final AddZxgAdapter adapter;
    private final Integer itemId;
    private final String name;
    private final LinearLayout layout;

    AddZxgItemClickListener(AddZxgAdapter adapter, Integer itemId, String name, LinearLayout layout) {
        this.adapter = adapter;
        this.itemId = itemId;
        this.name = name;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        // When tryRun takes the runnable, nothing opens now. The runnable's performClick later
        // re-enters this method, which tries tryRun again.
        if(!adapter.owner.tryRun(new AddZxgItemClickRunnable(this, layout))) {
            StockQuote quote = new StockQuote(itemId, name);
            CBlockGoods goodsBlock = adapter.owner.createGoodsBlock(adapter.owner);
            goodsBlock.onDataChanged(quote);
            CBlockAddZXG.showBlock((ViewGroup)goodsBlock);
        }
    }
}
