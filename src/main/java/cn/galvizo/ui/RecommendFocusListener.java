/*
 * On click, hides the recommend block's edit box and then moves focus to the clicked view.
 */
package cn.galvizo.ui;

import android.view.View;

final class RecommendFocusListener implements View.OnClickListener {
    RecommendFocusListener(CBlockRecommend recommend) {
        owner = recommend;
    }

    final CBlockRecommend owner;

    public void onClick(View v) {
        owner.hideEditBox();
        v.requestFocus();
    }

}
