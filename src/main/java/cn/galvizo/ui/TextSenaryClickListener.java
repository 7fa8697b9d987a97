/*
 * Click handler that calls showNext on the CBlockInfoText it was built with; it keeps no other
 * state.
 */
package cn.galvizo.ui;

import android.view.View;

final class TextSenaryClickListener implements View.OnClickListener {
    final CBlockInfoText text;

    TextSenaryClickListener(CBlockInfoText text) {
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        this.text.showNext();
    }
}
