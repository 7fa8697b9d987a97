/*
 * Click listener tied to a memo block whose onClick does nothing.
 */
package cn.galvizo.ui;

import android.view.View;

final class MemoEmptyClickListener implements android.view.View.OnClickListener {
    final CBlockMemo memo;

    MemoEmptyClickListener(CBlockMemo memoBlock) {
        memo = memoBlock;
    }

    @Override
    public final void onClick(View view) {
    }
}
