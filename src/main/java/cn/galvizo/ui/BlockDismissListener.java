package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.StockUtil;

/**
 * When the dialog closes, all blocks are reset, but only if autoReturn is 1 and loginState is 0.
 */
final class BlockDismissListener implements DialogInterface.OnDismissListener
{
    final CBlock block;
    
    BlockDismissListener(CBlock block)
    {
        this.block = block;
    }

    public final void onDismiss(DialogInterface dialog)
    {
        if ((1 == StockUtil.autoReturn) && (0 == StockUtil.loginState))
          CBlock.resetAll();
    }
}
