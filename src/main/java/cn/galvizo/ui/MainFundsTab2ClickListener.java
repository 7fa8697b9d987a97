/*
 * Handles a click on funds tab 2, in the same order as the other funds tabs. Tab index 2 and
 * sub-type 3 are stored before open, and sort key 21 is written after open, so it overrides open's
 * choice. Then the vertical layout, refresh, load, tab selection and title updates follow.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.LinearLayout;

final class MainFundsTab2ClickListener implements View.OnClickListener {
    final CBlockGrid grid;

    MainFundsTab2ClickListener(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void onClick(View view) {
        this.grid.hideSubTitleLater();
        this.grid.tabIndex = 2;
        CBlockGrid block = this.grid;
        this.grid.subType = (short) 3;
        block.open(null, "主力资金", this.grid.blockType, this.grid.title, (short) 0, 1);
        this.grid.sortKey = (short) 21;
        block.setOrientation(LinearLayout.VERTICAL);
        block.onRefreshData();
        block.loadData();
        this.grid.tabBar.selectView(view);
        this.grid.updateTitle();
        this.grid.updateSubTitle();
    }
}
