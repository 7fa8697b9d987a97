/*
 * Handles a pull refresh: a pull with the list at the top calls pageUp, and a pull at the bottom
 * calls pageDown. The top check wins when both are true, and a pull anywhere else does nothing.
 */
package cn.galvizo.ui;

import cn.galvizo.ctrl.OnRefreshListener;

final class PanelStateListener implements OnRefreshListener {
    final CBlockGrid grid;

    PanelStateListener(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void onRefresh() {
        if (this.grid.listView.isListAtTop()) {
            this.grid.pageUp();
        } else if (this.grid.listView.isListAtBottom()) {
            this.grid.pageDown();
        }
    }
}
