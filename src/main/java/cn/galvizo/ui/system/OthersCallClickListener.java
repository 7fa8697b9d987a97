/*
 * On every click, passes the same fixed number string to the static dialPhone of the others block
 * class.
 */
package cn.galvizo.ui.system;

import android.view.View;

// 拨打客服电话

final class OthersCallClickListener implements View.OnClickListener {

    final CBlockSystemOthers others;

    OthersCallClickListener(CBlockSystemOthers others) {
        this.others = others;
    }

    @Override
    public final void onClick(View v) {
        CBlockSystemOthers.dialPhone("4000000000");
    }
}
