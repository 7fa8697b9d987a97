/*
 * Dialog button handler whose only action is to dismiss the dialog that was clicked.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class DismissOnlyClickListener implements DialogInterface.OnClickListener
{
    final CBlock block;
    
    DismissOnlyClickListener(CBlock block)
    {
        this.block = block;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
