/*
 * Resets the saved login and trading state when the reset dialog is confirmed. Credentials, the
 * sync and offline flags, trade type, account index and selected stocks are cleared and the
 * settings saved. Any showing progress dialog and this dialog are then closed, and login restarts
 * only when a server address is set.
 */
package com.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlockReadZXG;

/**
 * 重置配置对话框确认
 */
final class ResetConfigDialogListener implements DialogInterface.OnClickListener {
    final SwSiteSelection selection;

    ResetConfigDialogListener(SwSiteSelection selection) {
        this.selection = selection;
    }

    public final void onClick(DialogInterface dialog, int which) {
        StockUtil.loginName = "";
        StockUtil.loginPassword = "";
        CBlockReadZXG.isSyncing = false;
        StockUtil.offlineMode = false;
        StockUtil.tradeType = 0;
        StockUtil.accountIndex = 0;
        if (StockUtil.selectedStocks != null) {
            StockUtil.selectedStocks.clear();
        }
        StockUtil.settingsChanged = true;
        CStock.instance.saveSettings();
        if (selection.progressDialog != null && selection.progressDialog.isShowing()) {
            selection.progressDialog.dismiss();
        }
        dialog.dismiss();
        // A null or empty serverAddress skips the new login.
        if (selection.serverAddress != null && selection.serverAddress.length() > 0) {
            selection.startLogin();
        }
    }
}
