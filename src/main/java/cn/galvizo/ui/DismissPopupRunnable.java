/*
 * Dismisses the block's popup window and clears the field, so a second run finds null and does
 * nothing.
 */
package cn.galvizo.ui;

final class DismissPopupRunnable implements Runnable {
    final CBlock block;

    DismissPopupRunnable(CBlock block) {
        this.block = block;
    }

    @Override
    public final void run() {
        if (this.block.popupWindow != null) {
            this.block.popupWindow.dismiss();
            this.block.popupWindow = null;
        }
    }
}
