/*
 * Opens the contact picker aimed at the recommend block's phone input, and does nothing while no
 * CStock instance exists.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.level2.CStock;

final class RecommendShareListener implements View.OnClickListener {
    RecommendShareListener(CBlockRecommend recommend) {
        owner = recommend;
    }

    final CBlockRecommend owner;

    public void onClick(View view) {
        if (CStock.instance != null) {
            CStock.instance.showContactPicker(owner.phoneInput);
        }
    }

}
