/*
 * Handles a dialog button on the award query block. When that block has a parent, it opens a fresh
 * award block in the same frame. It then dismisses the dialog and, if asked at construction, has
 * the manager go back.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.view.ViewGroup;

import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;

final class QueryAwardDialogClickListener implements DialogInterface.OnClickListener {
    private final boolean refresh;
    QueryAwardDialogClickListener(final CBlockQueryAward queryAward,boolean refresh) {
        owner = queryAward;
        this.refresh = refresh;
    }

    final CBlockQueryAward owner;

    public final void onClick(DialogInterface dialog, int which) {
        if (owner.parentBlock != null) {
            CBlockQueryAward queryAward = (CBlockQueryAward) CBlock.createFramedBlock(R.layout.cstock_frame_nomenuscroll,
                    R.layout.cstock_queryaward);
            queryAward.bindParent(CStockManager.instance.currentBlock);
            CBlockQueryAward.showBlock((ViewGroup) queryAward);
            // The old block's parent is copied onto the new block after it is shown, so the new
            // block points at the same parent as the old one.
            queryAward.parentBlock = owner.parentBlock;
        }
        if (dialog != null) {
            dialog.dismiss();
            // Cleared together with the dismiss, so the owner's flag no longer reports an open
            // dialog.
            owner.dialogShowing = false;
        }
        if(refresh)
        	CStockManager.instance.goBackIfReady();
    }

}
