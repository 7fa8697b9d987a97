/*
 * Opens a memo block set up with the manager's current block and the fixed arguments 206, 0 and an
 * empty string, then shows it.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;

final class RecommendMemoListener implements View.OnClickListener {
    RecommendMemoListener(CBlockRecommend recommend) {
        owner = recommend;
    }

    final CBlockRecommend owner;

    public void onClick(View view) {
        CBlockMemo memo = (CBlockMemo) CBlockRecommend.createBlock(R.layout.cstock_memo);
        memo.setupBlock(CStockManager.instance.currentBlock, 206, 0, "");
        CBlockRecommend.showBlock((ViewGroup) memo);
    }

}
