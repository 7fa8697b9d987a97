/*
 * Dialog button handler with an empty body; an AlertDialog button still closes its dialog by
 * itself.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener
{
    final CBlock block;
    
    NoOpClickListener(CBlock block)
    {
        this.block = block;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }

}
