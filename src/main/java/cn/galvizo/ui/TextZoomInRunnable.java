/*
 * Runs on the block's handler after a zoom-in click and refreshes the owner's CBlockInfoText
 * views.
 */
package cn.galvizo.ui;

final class TextZoomInRunnable implements Runnable {
    final TextZoomInListener owner;

    TextZoomInRunnable(TextZoomInListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.text.refreshViews();
    }
}
