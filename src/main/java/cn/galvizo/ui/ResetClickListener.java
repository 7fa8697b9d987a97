package cn.galvizo.ui;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    final CBlockGrid grid;

    ResetClickListener(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void onClick(View view) {
        // Collapses or expands the sub-title bar; nothing else changes.
        this.grid.hideSubTitleLater();
    }
}
