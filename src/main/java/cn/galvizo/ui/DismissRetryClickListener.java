/*
 * Closes the clicked dialog, then asks CStock.instance to retry. CStock.instance must not be null
 * when the button is pressed.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.level2.CStock;

final class DismissRetryClickListener implements DialogInterface.OnClickListener
{
    final CBlock block;
    
    DismissRetryClickListener(CBlock block)
    {
        this.block = block;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        CStock.instance.retry();
    }
}
