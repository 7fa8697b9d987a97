/*
 * When loginState is 0, shows a confirmation with a fixed notice and goes no further. Otherwise it
 * opens a new recommend block under the owner's parent, shows it, builds its layout and hides the
 * owner's edit box.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

final class RecommendInviteListener implements View.OnClickListener {
    RecommendInviteListener(CBlockRecommend recommend) {
        owner = recommend;
    }

    final CBlockRecommend owner;

    public void onClick(View v) {
        if (StockUtil.loginState == 0) {
            owner.showConfirm(1, "通过推荐好友功能，您可将软件推荐给好友使用。",
                    (short) 1, "");
        } else {
            CBlockRecommend recommend = (CBlockRecommend) CBlockRecommend
                    .createBlock(R.layout.cstock_recommend);
            recommend.bindBlock(owner.parentBlock);
            CBlockRecommend.showBlock((ViewGroup) recommend);
            recommend.buildLayout();
            owner.hideEditBox();
        }

    }

}
