/*
 * Handles a click on funds tab 4. It sets tab index 4 and sub-type 5, reopens the grid with its
 * current type and title, and then fixes the sort key at 24 after open. The grid is then laid out
 * vertically, refreshed and loaded, and the tapped tab and both titles are updated.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.LinearLayout;

final class MainFundsTab4ClickListener implements View.OnClickListener {
    final CBlockGrid grid;

    MainFundsTab4ClickListener(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void onClick(View view) {
        this.grid.hideSubTitleLater();
        this.grid.tabIndex = 4;
        CBlockGrid block = this.grid;
        this.grid.subType = (short) 5;
        block.open(null, "主力资金", this.grid.blockType, this.grid.title, (short) 0, 1);
        this.grid.sortKey = (short) 24;
        block.setOrientation(LinearLayout.VERTICAL);
        block.onRefreshData();
        block.loadData();
        this.grid.tabBar.selectView(view);
        this.grid.updateTitle();
        this.grid.updateSubTitle();
    }
}
