/*
 * Touching this field focuses it and opens the recharge edit box for it with length limits 2 to
 * 20. If the card filler layout exists, its height becomes twice the gap between display height
 * and block height, and it is laid out again.
 */
package cn.galvizo.ui.system;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

// 输入框触摸 (长度 2~20)

final class RechargeEditTouchListener implements View.OnTouchListener {
    private final EditText input;
    private final int minLength;
    private final int maxLength;
    final CBlockSystemRecharge recharge;

    RechargeEditTouchListener(CBlockSystemRecharge recharge, EditText input) {
        this.recharge = recharge;
        this.input = input;
        this.minLength = 2;
        this.maxLength = 20;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        v.requestFocus();
        recharge.showEditBox(input, minLength, maxLength);

        if (recharge.cardFillerLayout != null) {
            // The cast needs the block's context to be an Activity. Example: a display 800 high
            // and a block 600 high give a filler 400 high.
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
