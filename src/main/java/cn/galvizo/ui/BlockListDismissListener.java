/*
 * Links a dialog's closing to two shared StockUtil flags. Any other combination of the flags
 * leaves the main page as it is, and the stored list is not read here.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.StockUtil;

// On dismiss, refreshes the main page when showPendingList == 1 and pendingDone == 0.

final class BlockListDismissListener implements DialogInterface.OnDismissListener {
    final CBlockList list;

    BlockListDismissListener(CBlockList list) {
        this.list = list;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (StockUtil.showPendingList == 1 && StockUtil.pendingDone == 0) {
            CBlockList.refreshMain();
        }
    }
}
