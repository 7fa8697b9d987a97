package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.level2.CStock;

/**
 * Same behavior as DismissResetClickListener: dismiss, then retry.
 */
final class DismissResetClickListener2 implements DialogInterface.OnClickListener
{
    final CBlock block;
    
    DismissResetClickListener2(CBlock block)
    {
        this.block = block;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        CStock.instance.retry();
    }
}
