/*
 * Toggles the sub-title bar, using the grid's ascending flag as its shown state. When the flag is
 * true, it clears it, looks up the bar again by its id, hides it with GONE and puts the down_move
 * icon on the left of the title. When the flag is false, it sets it, shows the bar if one is
 * already known and puts the down_up icon there. Only the hide path reloads tabBar from the
 * layout.
 */
package cn.galvizo.ui;

import android.view.View;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.hy.main.R;

final class SubTitleToggleRunnable implements Runnable {
    final CBlockGrid grid;

    SubTitleToggleRunnable(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void run() {
        if (this.grid.ascending) {
            this.grid.ascending = false;
            this.grid.tabBar = (CSubTitleBar) this.grid.findView(R.id.cstock_subtitle);
            if (this.grid.tabBar != null) {
                this.grid.tabBar.setVisibility(View.GONE);
            }
            if (this.grid.titleRight != null) {
                this.grid.titleRight.setCompoundDrawablesWithIntrinsicBounds(
                        this.grid.getResources().getDrawable(R.drawable.down_move), null, null, null);
                return;
            }
            return;
        }
        this.grid.ascending = true;
        if (this.grid.tabBar != null) {
            this.grid.tabBar.setVisibility(View.VISIBLE);
        }
        if (this.grid.titleRight != null) {
            this.grid.titleRight.setCompoundDrawablesWithIntrinsicBounds(
                    this.grid.getResources().getDrawable(R.drawable.down_up), null, null, null);
        }
    }
}
