/*
 * Any touch event, not only a tap, focuses the view and opens the phone input's edit box with
 * arguments 1 and 16, consuming the event.
 */
package cn.galvizo.ui;

import android.view.MotionEvent;
import android.view.View;

final class RecommendTouchListener implements View.OnTouchListener {
    RecommendTouchListener(CBlockRecommend recommend) {
        owner = recommend;
    }

    final CBlockRecommend owner;
    public boolean onTouch(View v, MotionEvent event) {
        v.requestFocus();
        owner.showEditBox(owner.phoneInput, 1, 16);
        return true;
    }
}
