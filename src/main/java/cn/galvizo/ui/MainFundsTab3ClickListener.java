/*
 * Handles a click on funds tab 3. Sub-type 4 and tab index 3 are set before the grid is reopened
 * with its own type and title, and sort key 22 is set right after open, replacing its value. The
 * vertical layout, refresh, data load, tab selection and both title updates then follow.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.LinearLayout;

final class MainFundsTab3ClickListener implements View.OnClickListener {
    final CBlockGrid grid;

    MainFundsTab3ClickListener(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void onClick(View view) {
        this.grid.hideSubTitleLater();
        this.grid.tabIndex = 3;
        CBlockGrid block = this.grid;
        this.grid.subType = (short) 4;
        block.open(null, "主力资金", this.grid.blockType, this.grid.title, (short) 0, 1);
        this.grid.sortKey = (short) 22;
        block.setOrientation(LinearLayout.VERTICAL);
        block.onRefreshData();
        block.loadData();
        this.grid.tabBar.selectView(view);
        this.grid.updateTitle();
        this.grid.updateSubTitle();
    }
}
