/*
 * Handles a click that resets sorting to header 0. For types 11 and 22 it sorts the held rows
 * locally, as header 0 does in SortClickListener: column 1444 is selected with reverseSort false,
 * and repeat clicks flip reverseSort. Types 12 and 13 do nothing, because the 11 and 22 tests in
 * the second condition can no longer match. Any other type calls onSortSelected(0), refreshes the
 * headers and reloads with loadData.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.model.StockQuote;

final class SortResetClickListener implements View.OnClickListener {
    final CBlockGrid grid;

    SortResetClickListener(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void onClick(View view) {
        if (this.grid.blockType == 11 || this.grid.blockType == 22) {
            this.grid.onSortSelected(0);
            if (this.grid.selectedColumn != 1444) {
                this.grid.selectedColumn = 1444;
                this.grid.reverseSort = false;
            } else if (this.grid.reverseSort) {
                this.grid.reverseSort = false;
            } else {
                this.grid.reverseSort = true;
            }
            // An itemCount of 0 is replaced by items.length, so items must be non-null for these
            // types.
            if (this.grid.itemCount == 0) {
                this.grid.itemCount = this.grid.items.length;
            }
            CBlockGrid.applyItems(this.grid,
                    (StockQuote[]) this.grid.sortRowsByColumn(this.grid.reverseSort, this.grid.selectedColumn));
            this.grid.updateSortHeaders();
            if (this.grid.adapter != null) {
                this.grid.adapter.notifyDataSetChanged();
            }
        } else if (this.grid.blockType == 11 || this.grid.blockType == 22
                || this.grid.blockType == 13
                || this.grid.blockType == 12) {
        } else {
            this.grid.onSortSelected(0);
            this.grid.updateSortHeaders();
            this.grid.loadData();
        }
    }
}
