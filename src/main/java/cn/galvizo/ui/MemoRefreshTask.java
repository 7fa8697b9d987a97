/*
 * Runnable that dismisses a memo block's progress dialog and then runs one follow-up chosen from
 * its blockType, msgId, subType and resultCode.
 */
package cn.galvizo.ui;

import cn.galvizo.StockUtil;

final class MemoRefreshTask implements Runnable {
    final CBlockMemo memo;

    MemoRefreshTask(CBlockMemo memoBlock) {
        memo = memoBlock;
    }

    @Override
    public final void run() {
        if (memo.progressDialog != null)
            memo.progressDialog.dismiss();
        // Checks run in order and each branch returns, so blockType wins over msgId; for example,
        // blockType 207 with msgId 210 only requests the second text.
        if (memo.blockType == 102) {
            memo.showConfirm(memo.blockType, memo.firstText, memo.extraResultCode, memo.secondText);
            return;
        }
        if (memo.blockType == 207 || memo.blockType == 208) {
            if (memo.blockType == 207) {
                memo.requestSecondText(memo.secondText);
                return;
            }
            memo.showConfirm(memo.blockType, memo.firstText, (short)1, memo.secondText);
            memo.bindViews();
            return;
        }
        // A msgId from 209 to 223 inclusive shows the confirm view when logged in and the empty
        // view otherwise.
        if (memo.msgId >= 209 && memo.msgId <= 223) {
            if (StockUtil.loggedIn)
                memo.showConfirm(memo.blockType, memo.firstText, memo.extraResultCode, memo.secondText);
            else
                memo.showEmptyView();
            return;
        } else if (memo.msgId == -1 && memo.subType == 201) {
            if (memo.resultCode == 0)
                memo.onPrepare();
            else
                memo.showConfirm(memo.blockType, memo.firstText, memo.extraResultCode,
                        memo.secondText);
            return;
        } else {
            memo.bindViews();
        }
    }
}
