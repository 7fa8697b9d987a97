/*
 * Handles a click on funds tab 0. It calls hideSubTitleLater and stores tab index 0 and sub-type 1
 * before reopening the grid with its own type and title under the title string. The sort key is
 * left as open sets it. The grid is then laid out vertically, refreshed and loaded, and the tapped
 * tab and both titles are updated.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.LinearLayout;

final class MainFundsTab0ClickListener implements View.OnClickListener {
    final CBlockGrid grid;

    MainFundsTab0ClickListener(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void onClick(View view) {
        this.grid.hideSubTitleLater();
        this.grid.tabIndex = 0;
        CBlockGrid block = this.grid;
        this.grid.subType = (short) 1;
        block.open(null, "主力资金", this.grid.blockType, this.grid.title, (short) 0, 1);
        block.setOrientation(LinearLayout.VERTICAL);
        block.onRefreshData();
        block.loadData();
        this.grid.tabBar.selectView(view);
        this.grid.updateTitle();
        this.grid.updateSubTitle();
    }
}
