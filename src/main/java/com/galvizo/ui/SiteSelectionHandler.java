/*
 * Rebinds the site selection's views for messages with what 1 or 2, then lets Handler run the
 * normal dispatch, so posted Runnables still run.
 */
package com.galvizo.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 站点选择UI消息处理器
 */
final class SiteSelectionHandler extends Handler {
    final SwSiteSelection selection;

    SiteSelectionHandler(SwSiteSelection selection) {
        this.selection = selection;
    }

    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
        case 1:
        case 2:
            selection.bindViews();
            break;
        }

        super.dispatchMessage(msg);
    }
}
