/*
 * Handles a block's bind-phone click: it hides the block's edit box and lets a CBlockAddZXG block
 * take the click through tryRun. Otherwise it starts phone binding, or, when a phone is already
 * bound, clears the pending entrust action and the selection.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.StockUtil;
import com.galvizo.trade.session.EntrustDialogManager;

final class BindPhoneClickListener implements android.view.View.OnClickListener {
    final CBlock block;

    BindPhoneClickListener(CBlock cBlock) {
        block = cBlock;
    }

    @Override
    public final void onClick(View view) {
        block.hideEditBox();
        // An add-to-watchlist block may handle the click itself
        if (!(block instanceof CBlockAddZXG) || !block.tryRun(new BindPhoneClickRunnable(this))) {
            if (!StockUtil.isPhoneBound()) {
                block.bindPhone();
                return;
            }
            EntrustDialogManager.pendingAction = -1;
            CBlock.resetSelection();
            view.setPressed(false);
        }
    }
}
