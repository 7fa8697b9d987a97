/*
 * Forwards every key event to the shared key handler for the owner's keyboard target and always
 * reports it consumed, so the view's default key handling never runs.
 */
package cn.galvizo.ui;

import android.view.KeyEvent;
import android.view.View;

final class RecommendKeyListener implements View.OnKeyListener {
    RecommendKeyListener(CBlockRecommend recommend) {
        owner = recommend;
    }

    final CBlockRecommend owner;

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        CBlockRecommend.handleKey(owner.keyboardTarget, keyCode, event);
        return true;
    }

}
