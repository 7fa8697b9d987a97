/*
 * Grid block that forwards quotes to its CBlockMenu3 owner and stores them in the owner's goods
 * field. A forced update shows them through showGoods, and an unforced one through
 * showGoodsAnimated with false.
 */
package cn.galvizo.ui;

import android.content.Context;

import cn.galvizo.model.StockQuote;

final class MenuGridBlock extends CBlockGrid {
    final CBlockMenu3 menu;

    MenuGridBlock(CBlockMenu3 menuBlock, Context context) {
        super(context);
        menu = menuBlock;
    }

    @Override
    public final void notifyData(StockQuote quotes[]) {
        menu.showGoods(quotes);
        menu.goods = quotes;
    }

    @Override
    protected final void updateContent(boolean force) {
        if (!force) {
            menu.showGoodsAnimated(items, false);
            menu.goods = items;
        } else {
            notifyData(items);
        }
    }
}
