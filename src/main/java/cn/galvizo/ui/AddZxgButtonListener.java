/*
 * Routes a click straight to owner.deleteSelected() with no checks of its own, so enabling and
 * disabling is done on the button itself.
 */
package cn.galvizo.ui;

import android.view.View;

/**
 * 删除按钮点击监听器
 */
final class AddZxgButtonListener implements View.OnClickListener {
    final CBlockAddZXG owner;

    AddZxgButtonListener(CBlockAddZXG owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.deleteSelected();
    }
}
