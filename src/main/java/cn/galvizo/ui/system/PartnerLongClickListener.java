/*
 * Consumes every long click on the partner list by returning true, so no default long-press action
 * runs.
 */
package cn.galvizo.ui.system;

import android.view.View;

// 禁用长按

final class PartnerLongClickListener implements View.OnLongClickListener {

    final CBlockPartnerList list;

    PartnerLongClickListener(CBlockPartnerList list) {
        this.list = list;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
