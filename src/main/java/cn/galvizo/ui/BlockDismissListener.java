package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.AppConfig;

/**
 * When the dialog closes, all blocks are reset, but only if autoReturn is 1 and loginStatus is 0.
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
        if ((1 == AppConfig.autoReturn) && (0 == AppConfig.loginStatus))
          CBlock.resetAll();
    }
}
