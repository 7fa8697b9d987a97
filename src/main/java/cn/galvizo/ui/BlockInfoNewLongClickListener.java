/*
 * Consumes long clicks on a CBlockInfoNew view; returning true with no action stops any default
 * long-press behavior.
 */
package cn.galvizo.ui;

import android.view.View;

final class BlockInfoNewLongClickListener implements View.OnLongClickListener {
    final CBlockInfoNew blockInfoNew;

    BlockInfoNewLongClickListener(CBlockInfoNew blockInfoNew) {
        this.blockInfoNew = blockInfoNew;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
