/*
 * Consumes long clicks on a CBlockInfoText view by returning true and doing nothing else.
 */
package cn.galvizo.ui;

import android.view.View;

final class TextLongClickListener implements View.OnLongClickListener {
    final CBlockInfoText text;

    TextLongClickListener(CBlockInfoText text) {
        this.text = text;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
