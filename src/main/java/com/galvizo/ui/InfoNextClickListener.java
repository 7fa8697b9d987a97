/*
 * Shows the block's next message on click: the item and its content are set before onRefreshData
 * and refreshContent run, so both see the new message; a null next item leaves everything
 * unchanged.
 */
package com.galvizo.ui;

import android.view.View;

import com.galvizo.crypto.CmsMessage;

/**
 * 点击显示下一条
 */
final class InfoNextClickListener implements View.OnClickListener {
    final CBlockInfoText block;

    InfoNextClickListener(CBlockInfoText block) {
        this.block = block;
    }

    public final void onClick(View view) {
        CmsMessage next = block.nextItem();
        if (next != null) {
            block.item = next;
            block.content = block.item.content;
            block.onRefreshData();
            block.refreshContent();
        }
    }
}
