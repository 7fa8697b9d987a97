/*
 * Advances the owner to its next page through nextPage, the counterpart of BargainCallback's
 * prevPage.
 */
package cn.galvizo.ui;

import android.view.View;

final class BargainClickListener implements View.OnClickListener{
    final CBlockBargain owner;

    BargainClickListener(CBlockBargain owner){
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.nextPage();
    }
}
