/*
 * Shows the block's previous message on click: the item and its content are set before
 * onRefreshData and refreshContent run, so both see that message; a null previous item leaves
 * everything unchanged.
 */
package com.galvizo.ui;

import android.view.View;

import com.galvizo.crypto.CmsMessage;

/**
 * 点击显示上一条
 */
final class InfoPrevClickListener implements View.OnClickListener {
    final CBlockInfoText block;

    InfoPrevClickListener(CBlockInfoText block) {
        this.block = block;
    }

    public final void onClick(View view) {
        CmsMessage echo = block.previousItem();
        if (echo != null) {
            block.item = echo;
            block.content = block.item.content;
            block.onRefreshData();
            block.refreshContent();
        }
    }
}
