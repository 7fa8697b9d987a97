/*
 * Handles a click that calls the grid's pageDown and does nothing else.
 */
package cn.galvizo.ui;

import android.view.View;

final class ToggleByClickListener implements View.OnClickListener {
    final CBlockGrid grid;

    ToggleByClickListener(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void onClick(View view) {
        this.grid.pageDown();
    }
}
