/*
 * Opens the award query block inside the no-menu scroll frame, bound to the manager's current
 * block. Unlike the dialog path, this listener sets no separate parent block.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;

final class RecommendAwardListener implements View.OnClickListener {
    RecommendAwardListener(CBlockRecommend recommend) {
        owner = recommend;
    }

    final CBlockRecommend owner;

    public void onClick(View view) {
        CBlockQueryAward award = (CBlockQueryAward) CBlock.createFramedBlock(R.layout.cstock_frame_nomenuscroll,
                R.layout.cstock_queryaward);
        award.bindParent(CStockManager.instance.currentBlock);
        CBlockRecommend.showBlock((ViewGroup) award);
    }

}
