/*
 * Handles a click on a column header. Type 38 ignores it. Types other than 11 and 22 pass the
 * index to onSortSelected, refresh the headers and reload with loadData. Types 11 and 22 re-sort
 * the rows already held instead: index 0 selects column 1444, any other index selects column index
 * - 1, and clicking the selected column again flips reverseSort. The rows are then sorted with
 * sortRowsByColumn and applied, the headers are refreshed and the adapter is notified.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.model.StockQuote;

final class SortClickListener implements View.OnClickListener {
    final CBlockGrid grid;
    /**
     * Header position: 0 is the first header, and any later header maps to column index - 1.
     */
    private final int index;

    SortClickListener(CBlockGrid gridBlock, int index) {
        this.grid = gridBlock;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        if (this.grid.blockType != 38) {
            if (this.grid.blockType != 11 && this.grid.blockType != 22) {
                this.grid.onSortSelected(this.index);
                this.grid.updateSortHeaders();
                this.grid.loadData();
            } else if (this.index == 0) {
                this.grid.onSortSelected(0);
                // The first click on header 0 selects column 1444 with reverseSort false; each
                // later click toggles reverseSort.
                if (this.grid.selectedColumn != 1444) {
                    this.grid.selectedColumn = 1444;
                    this.grid.reverseSort = false;
                } else if (this.grid.reverseSort) {
                    this.grid.reverseSort = false;
                } else {
                    this.grid.reverseSort = true;
                }
                // An itemCount of 0 is replaced by items.length before sorting, so items must be
                // non-null here.
                if (this.grid.itemCount == 0) {
                    this.grid.itemCount = this.grid.items.length;
                }
                CBlockGrid.applyItems(this.grid,
                        (StockQuote[]) this.grid.sortRowsByColumn(this.grid.reverseSort, this.grid.selectedColumn));
                this.grid.updateSortHeaders();
                if (this.grid.adapter != null) {
                    this.grid.adapter.notifyDataSetChanged();
                }
            } else {
                // While no column is selected (-1), a positive sortKey is negated before
                // onSortSelected runs.
                if (this.grid.sortKey > (short) 0 && this.grid.selectedColumn == -1) {
                    this.grid.sortKey = (short) (-this.grid.sortKey);
                }
                this.grid.onSortSelected(this.index);
                // On a repeat click reverseSort flips and sortKey's sign follows it: for example,
                // key 5 with reverseSort false becomes -5 with reverseSort true, and clicking
                // again gives 5 and false.
                if (this.grid.selectedColumn == this.index - 1) {
                    if (this.grid.reverseSort) {
                        this.grid.reverseSort = false;
                        if (this.grid.sortKey < (short) 0) {
                            this.grid.sortKey = (short) (-this.grid.sortKey);
                        }
                    } else {
                        if (this.grid.sortKey > (short) 0) {
                            this.grid.sortKey = (short) (-this.grid.sortKey);
                        }
                        this.grid.reverseSort = true;
                    }
                } else {
                    // A different header selects its column with reverseSort false, and this code
                    // leaves sortKey's sign unchanged.
                    this.grid.selectedColumn = this.index - 1;
                    this.grid.reverseSort = false;
                }
                if (this.grid.itemCount == 0) {
                    this.grid.itemCount = this.grid.items.length;
                }
                CBlockGrid.applyItems(this.grid,
                        (StockQuote[]) this.grid.sortRowsByColumn(this.grid.reverseSort, this.grid.selectedColumn));
                this.grid.updateSortHeaders();
                if (this.grid.adapter != null) {
                    this.grid.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
