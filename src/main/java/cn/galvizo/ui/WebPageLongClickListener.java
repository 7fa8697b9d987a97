/*
 * Consumes every long press by returning true, so no further long-click handling, such as a
 * context menu, runs.
 */
package cn.galvizo.ui;

import android.view.View;

/**
 * 网页块的长按：吞掉长按，不弹出网页的上下文菜单。
 */
final class WebPageLongClickListener implements View.OnLongClickListener {
    final CBlockBaseWebPage page;

    WebPageLongClickListener(CBlockBaseWebPage page) {
        this.page = page;
    }

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
