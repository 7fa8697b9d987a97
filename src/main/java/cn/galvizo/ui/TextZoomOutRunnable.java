/*
 * Runs on the block's handler after a zoom-out click and refreshes the owner's CBlockInfoText
 * views.
 */
package cn.galvizo.ui;

final class TextZoomOutRunnable implements Runnable {
    final TextZoomOutListener owner;

    TextZoomOutRunnable(TextZoomOutListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.text.refreshViews();
    }
}
