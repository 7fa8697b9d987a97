/*
 * Clears the grid's selection, then calls openSelector on it.
 */
package cn.galvizo.ui;

import android.view.View;

final class OpenClickListener implements View.OnClickListener {
    final CBlockGrid grid;

    OpenClickListener(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void onClick(View view) {
        CBlockGrid.clearSelection(this.grid);
        this.grid.openSelector();
    }
}
