/*
 * Raises the CBlockInfoText's fontOffset by 2, capped at 6, then posts a TextZoomInRunnable to the
 * block's handler so the views are redrawn. For example, 5 becomes 7 and is clamped to 6.
 */
package cn.galvizo.ui;

import android.view.View;

final class TextZoomInListener implements View.OnClickListener {
    final CBlockInfoText text;

    TextZoomInListener(CBlockInfoText text) {
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        this.text.fontOffset = this.text.fontOffset + 2.0f;
        if (this.text.fontOffset > 6.0f) {
            this.text.fontOffset = 6.0f;
        }
        this.text.handler.post(new TextZoomInRunnable(this));
    }
}
