package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.StockQuote;

final class BlockItemClickListener implements AdapterView.OnItemClickListener {
    final CBlockGrid grid;
    private final StockQuote[] blocks;

    BlockItemClickListener(CBlockGrid gridBlock, StockQuote[] stockQuoteArr) {
        this.grid = gridBlock;
        this.blocks = stockQuoteArr;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The list has no header row: the position is the row, clamped to zero and to the last row.
        int i2 = i;
        if (i2 < 0) {
            i2 = 0;
        }
        // On an empty rowData the clamp gives -1, which is then used as the index.
        if (this.grid.rowData != null && i2 >= this.grid.rowData.size()) {
            i2 = this.grid.rowData.size() - 1;
        }
        this.grid.sortOrder = i2;
        this.grid.currentIndex = i2;
        this.grid.recycle();
        // Cached data is flushed before a new detail block is built for the tapped row.
        CBlockGrid.flushCache();
        if (!(CStockManager.instance == null || CStockManager.instance.currentBlock == null)) {
            CStockManager.instance.currentBlock.recycle();
        }
        // Rows past the end of blocks only update the index and open no detail.
        if (this.grid.currentIndex < this.blocks.length) {
            CBlockGoods goods;
            int i3 = this.grid.currentIndex;
            int itemCount = i3 - 1 < 0 ? this.grid.itemCount : this.grid.itemCount;
            // Block types 12, 13 and 22, null rows and rows not in the 2001 to 2003 range all use
            // the pager.
            if (this.grid.blockType == (short) 12 || this.grid.blockType == (short) 13
                    || this.grid.blockType == (short) 22 || this.blocks[i3] == null
                    || !this.blocks[i3].isYear2001To2003()) {
                CBlockPager pager = (CBlockPager) CBlockGrid.createBlock(R.layout.cstock_goods_group);
                goods = pager;
                // The pager is only set up and given this grid as parent when it has an adapter.
                if (pager.pages != null) {
                    pager.initView();
                    pager.setParentBlock(this.grid);
                }
                if (!(this.blocks == null || this.blocks.length <= i3 || this.blocks[i3] == null
                        || goods == null)) {
                    this.grid.fillGoods(this.blocks[i3], goods);
                }
                if (goods != null) {
                    this.grid.bindPager(pager);
                }
            } else {
                // Other rows open the BK detail, which gets a new quote holding only the code and
                // name.
                CBlockBKDetail detail = (CBlockBKDetail) CBlockGrid.createBlock(R.layout.cstock_bk_lenovo);
                goods = detail;
                detail.initView();
                detail.parentBlock = this.grid;
                if (!(this.blocks == null || this.blocks.length <= i3)) {
                    detail.onDataChanged(new StockQuote(this.blocks[i3].code, this.blocks[i3].stockName));
                }
                goods.attachView((View) goods.detailButton);
            }
            if (goods != null) {
                // The detail view is attached only after it has been filled and bound.
                CBlockGrid.showBlock((ViewGroup) goods);
            }
        }
    }
}
