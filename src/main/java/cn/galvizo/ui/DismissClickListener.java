/*
 * Dialog button handler that closes the dialog it belongs to and does nothing more.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
    final CBlock block;
    
    DismissClickListener(CBlock block)
    {
        this.block = block;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
