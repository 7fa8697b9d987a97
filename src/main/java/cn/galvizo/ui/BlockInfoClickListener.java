/*
 * Click handler for one channel tab of a CBlockInfo. For a Channel whose type is not 3, it
 * refreshes the title, shows the page at the stored position, forwards the click to tabListener
 * and then selects tabButton. Type 3 instead opens a CTencentBlockWeibo block inflated from the
 * cstock_weibo layout, with this CBlockInfo as its parent.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.hy.main.R;
import cn.galvizo.model.Channel;

final class BlockInfoClickListener implements View.OnClickListener {
    private final int position;
    final CBlockInfo blockInfo;
    private final Channel model;

    BlockInfoClickListener(CBlockInfo blockInfo, Channel model, int position) {
        this.blockInfo = blockInfo;
        this.model = model;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        CTencentBlockWeibo infoText;
        if (this.model.getType() != 3) {
            this.blockInfo.updateTitle();
            this.blockInfo.showPageWithOptions(this.position, true, true);
            if (this.blockInfo.tabListener != null) {
                this.blockInfo.tabListener.onClick(v);
            }
            if (this.blockInfo.tabButton != null) {
                this.blockInfo.tabButton.setSelected(true);
                return;
            }
            return;
        }
        // Type 3 leaves the visible page unchanged; the new block is shown and then attached to
        // itself.
        infoText = (CTencentBlockWeibo) CBlockInfo.createBlock(R.layout.cstock_weibo);
        infoText.parentBlock = this.blockInfo;
        CBlockInfo.showBlock((ViewGroup) infoText);
        infoText.attachView(infoText);
    }
}
