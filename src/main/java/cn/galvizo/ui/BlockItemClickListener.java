/*
 * Handles a tap on a row of the block grid. It clamps the position into the row range and stores
 * it on the grid as both sort order and current index. It then releases the grid and the manager's
 * current block and builds a new block for the quote at that index. A goods pager is built unless
 * the grid type is not 12, 13 or 22 and the quote exists and isYear2001To2003 returns true; in
 * that case a detail block is built instead. The new block is then shown through
 * CBlockGrid.showBlock.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.StockQuote;

final class BlockItemClickListener implements AdapterView.OnItemClickListener {
    final CBlockGrid grid;
    /**
     * Quotes indexed by the clamped row; a null entry sends the tap to the pager layout.
     */
    private final StockQuote[] blocks;

    BlockItemClickListener(CBlockGrid gridBlock, StockQuote[] quotes) {
        this.grid = gridBlock;
        this.blocks = quotes;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list has no header row: the position is the row, clamped to zero and to the last row.
        int row = position;
        if (row < 0) {
            row = 0;
        }
        // The upper clamp runs only when row data exists; for example, 10 rows and position 12
        // give row 9.
        if (this.grid.rowData != null && row >= this.grid.rowData.size()) {
            row = this.grid.rowData.size() - 1;
        }
        this.grid.sortOrder = row;
        this.grid.currentIndex = row;
        // Both the grid and the manager's current block are released before any new block is
        // created.
        this.grid.recycle();
        CBlockGrid.flushCache();
        if (!(CStockManager.instance == null || CStockManager.instance.currentBlock == null)) {
            CStockManager.instance.currentBlock.recycle();
        }
        // A row at or past the end of the quotes array builds and shows nothing.
        if (this.grid.currentIndex < this.blocks.length) {
            CBlockGoods goods;
            int index = this.grid.currentIndex;
            // Types 12, 13 and 22, a missing quote, or a quote whose isYear2001To2003 is false all
            // take the pager layout.
            if (this.grid.blockType == 12 || this.grid.blockType == 13
                    || this.grid.blockType == 22 || this.blocks[index] == null
                    || !this.blocks[index].isYear2001To2003()) {
                CBlockPager pager = (CBlockPager) CBlockGrid.createBlock(R.layout.cstock_goods_group);
                goods = pager;
                // initView and the parent link are set only when the pager has pages.
                if (pager.pages != null) {
                    pager.initView();
                    pager.setParentBlock(this.grid);
                }
                // The quote is copied into the pager only when one exists at this index.
                if (!(this.blocks == null || this.blocks.length <= index || this.blocks[index] == null
                        || goods == null)) {
                    this.grid.fillGoods(this.blocks[index], goods);
                }
                if (goods != null) {
                    this.grid.bindPager(pager);
                }
            } else {
                CBlockBKDetail detail = (CBlockBKDetail) CBlockGrid.createBlock(R.layout.cstock_bk_lenovo);
                goods = detail;
                detail.initView();
                detail.parentBlock = this.grid;
                if (!(this.blocks == null || this.blocks.length <= index)) {
                    // The detail block receives a new quote that carries only the code and name of
                    // the tapped quote.
                    detail.onDataChanged(new StockQuote(this.blocks[index].code, this.blocks[index].stockName));
                }
                goods.attachView(goods.detailButton);
            }
            if (goods != null) {
                CBlockGrid.showBlock(goods);
            }
        }
    }
}
