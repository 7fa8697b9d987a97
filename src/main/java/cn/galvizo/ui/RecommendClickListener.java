/*
 * On click, confirms the recommend block's input, then clears the pressed state of the clicked
 * view.
 */
package cn.galvizo.ui;

import android.view.View;

final class RecommendClickListener implements View.OnClickListener {
    RecommendClickListener(CBlockRecommend recommend) {
        owner = recommend;
    }

    final CBlockRecommend owner;
    public void onClick(View v) {
        owner.confirmInput();
        v.setPressed(false);
    }

}
