package com.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.level2.CStock;

/**
 * 断开连接对话框点击事件
 */
final class DisconnectDialogListener implements DialogInterface.OnClickListener {
    final SwSiteSelection selection;

    DisconnectDialogListener(SwSiteSelection selection) {
        this.selection = selection;
    }

    /**
     * Exits the app only when a CStock instance exists, and always closes the dialog.
     */
    public final void onClick(DialogInterface dialog, int which) {
        if (CStock.instance != null) {
            CStock.exitApp();
        }
        dialog.dismiss();
    }
}
