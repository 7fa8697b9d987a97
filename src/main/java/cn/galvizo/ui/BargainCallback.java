/*
 * Refresh listener whose onRefresh moves the owner back one page through prevPage.
 */
package cn.galvizo.ui;

import cn.galvizo.ctrl.OnRefreshListener;

final class BargainCallback implements OnRefreshListener {
    final CBlockBargain owner;

    BargainCallback(CBlockBargain owner){
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        owner.prevPage();
    }
}
