package cn.galvizo.ui;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    final CBlockGrid grid;

    ResetClickListener(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void onClick(View view) {
        // Only asks the grid to schedule a load; nothing else changes.
        this.grid.scheduleLoad();
    }
}
