/*
 * Touching the amount field focuses it and opens the recharge edit box with length limits 1 to 12.
 * If the card filler layout exists, its height becomes twice the gap between display height and
 * block height, and it is laid out again.
 */
package cn.galvizo.ui.system;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

// 输入框触摸 (长度 1~12)

final class RechargeAmountTouchListener implements View.OnTouchListener {
    private final EditText input;
    private final int maxLength;
    final CBlockSystemRecharge recharge;

    RechargeAmountTouchListener(CBlockSystemRecharge recharge, EditText input) {
        this.recharge = recharge;
        this.input = input;
        this.maxLength = 12;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        v.requestFocus();
        recharge.showEditBox(input, 1, maxLength);

        if (recharge.cardFillerLayout != null) {
            // The cast needs the block's context to be an Activity. Example: a display 1280 high
            // and a block 1000 high give a filler 560 high.
            int windowHeight = ((Activity) recharge.getContext()).getWindowManager()
                    .getDefaultDisplay().getHeight();
            int actualHeight = recharge.getHeight();
            int heightDiff = windowHeight - actualHeight;
            recharge.cardFillerLayout.getLayoutParams().height = heightDiff * 2;
            recharge.cardFillerLayout.requestLayout();
        }
        // Returning true consumes the touch, so the view handles it no further.
        return true;
    }
}
