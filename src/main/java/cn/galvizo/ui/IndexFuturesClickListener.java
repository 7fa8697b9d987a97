/*
 * Handles a tab click. It clears the selection and calls hideSubTitleLater, then reopens the grid
 * as type 19 under the grid's own parentBlock, using the title string shown and a vertical layout.
 * It then loads data, selects the tapped tab, updates both titles and saves 4 as the tab index.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.LinearLayout;

final class IndexFuturesClickListener implements View.OnClickListener {
    final CBlockGrid grid;

    IndexFuturesClickListener(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void onClick(View view) {
        CBlockGrid.clearSelection(this.grid);
        this.grid.hideSubTitleLater();
        this.grid.open(this.grid.parentBlock, "股指期货", (short) 19, "", (short) 0, 0);
        this.grid.setOrientation(LinearLayout.VERTICAL);
        this.grid.loadData();
        this.grid.tabBar.selectView(view);
        this.grid.updateTitle();
        this.grid.updateSubTitle();
        this.grid.savedTabIndex = 4;
    }
}
