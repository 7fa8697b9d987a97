/*
 * Handles a click on funds tab 1: it stores tab index 1 and sub-type 2, then reopens the grid with
 * its own type and title. It then sets sort key 20, which replaces whatever open chose. The grid
 * is then laid out vertically, refreshed and loaded, the tapped tab is selected and both titles
 * are updated.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.LinearLayout;

final class MainFundsTab1ClickListener implements View.OnClickListener {
    final CBlockGrid grid;

    MainFundsTab1ClickListener(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void onClick(View view) {
        this.grid.hideSubTitleLater();
        this.grid.tabIndex = 1;
        CBlockGrid block = this.grid;
        this.grid.subType = (short) 2;
        block.open(null, "主力资金", this.grid.blockType, this.grid.title, (short) 0, 1);
        this.grid.sortKey = (short) 20;
        block.setOrientation(LinearLayout.VERTICAL);
        block.onRefreshData();
        block.loadData();
        this.grid.tabBar.selectView(view);
        this.grid.updateTitle();
        this.grid.updateSubTitle();
    }
}
