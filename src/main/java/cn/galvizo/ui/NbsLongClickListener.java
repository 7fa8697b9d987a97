/*
 * Long-click listener that consumes every long press by returning true, so no default long-click
 * handling follows.
 */
package cn.galvizo.ui;

import android.view.View;

final class NbsLongClickListener implements android.view.View.OnLongClickListener {
    final CBlockNbs nbs;

    NbsLongClickListener(CBlockNbs cBlockNbs) {
        nbs = cBlockNbs;
    }

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
