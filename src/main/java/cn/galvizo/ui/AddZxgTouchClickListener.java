/*
 * Confirm callback that AddZxgTouchListener installs on the edit box. It hides the box, runs
 * searchOrAdd on the touch listener's owner and clears the clicked view's pressed state.
 */
package cn.galvizo.ui;

import android.view.View;

/**
 * 软键盘完成按钮监听器
 */
final class AddZxgTouchClickListener implements View.OnClickListener {
    final AddZxgTouchListener handler;

    AddZxgTouchClickListener(AddZxgTouchListener handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        // Resets the "true" marker that AddZxgTouchListener stores in presetInput when the field
        // is touched.
        CBlockAddZXG.presetInput = "";
        handler.owner.hideEditBox();
        handler.owner.searchOrAdd();
        view.setPressed(false);
    }
}
