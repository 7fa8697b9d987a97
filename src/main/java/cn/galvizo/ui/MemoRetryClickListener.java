/*
 * Retry click for a memo block: blockType 1, 3, 207 or 208 requests the second text again, and any
 * other type ignores the click.
 */
package cn.galvizo.ui;

import android.view.View;

final class MemoRetryClickListener implements android.view.View.OnClickListener {
    final CBlockMemo memo;

    MemoRetryClickListener(CBlockMemo memoBlock) {
        memo = memoBlock;
    }

    @Override
    public final void onClick(View view) {
        if (memo.blockType != 1 && memo.blockType != 207) {
            if (memo.blockType == 3 || memo.blockType == 208)
                memo.requestSecondText(memo.secondText);
            return;
        } else {
            memo.requestSecondText(memo.secondText);
            return;
        }
    }
}
