/*
 * On click, makes a memo block through the recharge class and sets it up with the manager's
 * current block, the fixed code 0xCA, 0 and an empty string. It then shows the block as content.
 */
package cn.galvizo.ui.system;

import android.view.View;

import cn.galvizo.CStockManager;
import cn.galvizo.ui.CBlockMemo;

// 打开备忘页面

final class RechargeQueryListener implements View.OnClickListener {

    final CBlockSystemRecharge recharge;

    RechargeQueryListener(CBlockSystemRecharge recharge) {
        this.recharge = recharge;
    }

    @Override
    public final void onClick(View v) {
        // The cast requires createMemoBlock to return a CBlockMemo, or a ClassCastException is
        // thrown.
        CBlockMemo block = (CBlockMemo) CBlockSystemRecharge.createMemoBlock();
        block.setupBlock(CStockManager.instance.currentBlock, 0xCA, 0, "");
        CBlockSystemRecharge.showContent(block);
    }
}
