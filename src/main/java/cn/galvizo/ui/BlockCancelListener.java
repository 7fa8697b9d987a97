/*
 * Cancel handler for a dialog tied to a CBlock: it dismisses the cancelled dialog when one is
 * passed, then the block's own progressDialog when one is set.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class BlockCancelListener implements DialogInterface.OnCancelListener {
    final CBlock block;

    BlockCancelListener(CBlock block) {
        this.block = block;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (this.block.progressDialog != null) {
            this.block.progressDialog.dismiss();
        }
    }
}
