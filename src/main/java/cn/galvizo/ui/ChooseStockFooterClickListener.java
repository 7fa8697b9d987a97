/*
 * Forwards each footer click to the owning feature block's loadNextPage and keeps no paging state
 * itself.
 */
package cn.galvizo.ui;

import android.view.View;

/**
 * 选股列表底部的"更多"：请求下一页。
 */
final class ChooseStockFooterClickListener implements View.OnClickListener {
    final CBlockChooseStockFeature owner;

    ChooseStockFooterClickListener(CBlockChooseStockFeature owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.loadNextPage();
    }
}
