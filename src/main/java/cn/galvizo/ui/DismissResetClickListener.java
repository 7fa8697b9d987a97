/*
 * Dialog button handler that closes its dialog and then calls retry on the shared CStock instance,
 * which must already be set.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.level2.CStock;

final class DismissResetClickListener implements DialogInterface.OnClickListener
{
    final CBlock block;
    
    DismissResetClickListener(CBlock block)
    {
        this.block = block;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        CStock.instance.retry();
    }
}
