/*
 * Click handler that calls showPrevious on the CBlockInfoText it was built with; it keeps no other
 * state.
 */
package cn.galvizo.ui;

import android.view.View;

final class TextPrimaryClickListener implements View.OnClickListener {
    final CBlockInfoText text;

    TextPrimaryClickListener(CBlockInfoText text) {
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        this.text.showPrevious();
    }
}
