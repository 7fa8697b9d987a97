/*
 * Click handler that calls refreshContent on the CBlockInfoText it was built with; it keeps no
 * other state.
 */
package cn.galvizo.ui;

import android.view.View;

final class TextRefreshClickListener implements View.OnClickListener {
    final CBlockInfoText text;

    TextRefreshClickListener(CBlockInfoText text) {
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        this.text.refreshContent();
    }
}
