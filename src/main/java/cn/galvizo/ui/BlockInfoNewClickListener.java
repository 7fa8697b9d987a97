/*
 * Click handler bound to a page type of a CBlockInfoNew. Type 3 opens a CTencentBlockWeibo block
 * with this CBlockInfoNew as parent; any other type switches to that page with showPage(type,
 * false).
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.hy.main.R;

final class BlockInfoNewClickListener implements View.OnClickListener {
    final CBlockInfoNew blockInfoNew;
    private final int type;

    BlockInfoNewClickListener(CBlockInfoNew blockInfoNew, int type) {
        this.blockInfoNew = blockInfoNew;
        this.type = type;
    }

    @Override
    public final void onClick(View v) {
        CTencentBlockWeibo infoText;
        if (this.type == 3) {
            infoText = (CTencentBlockWeibo) CBlockInfoNew.createBlock(R.layout.cstock_weibo);
            infoText.parentBlock = this.blockInfoNew;
            CBlockInfoNew.showBlock((ViewGroup) infoText);
            infoText.attachView(infoText);
            // Returning here keeps showPage from running for type 3.
            return;
        }
        this.blockInfoNew.showPage(this.type, false);
    }
}
