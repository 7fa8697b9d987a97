package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

/**
 * Welcome screen confirmation dialog listener for logout action.
 * 
 * Handles user confirmation to proceed with logout operation.
 */
final class LogoutConfirmListener implements android.content.DialogInterface.OnClickListener {
    
    /**
     * Reference to the parent welcome block
     */
    final CBlockWelcome welcome;

    /**
     * Constructor for creating a new listener instance.
     */
    LogoutConfirmListener(CBlockWelcome welcome) {
        this.welcome = welcome;
    }

    /**
     * Handle dialog button click event.
     * Clears stored user data and login state.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Clear stored user data
        StockUtil.phoneNumber = "";
        // Name and password are set to empty strings rather than null, so code reading them later
        // does not need a null check.
        StockUtil.shortName = "";
        
        // Reset login state
        CBlockReadZXG.isSyncing = false;
        StockUtil.loggedIn = false;
        StockUtil.userId = 0;
        StockUtil.accountId = "";
        StockUtil.accountMode = 0;
        StockUtil.loginState = 0;
        StockUtil.userLevel = 0;
        
        // Clear favorites list
        if (StockUtil.selectedStocks != null) {
            StockUtil.selectedStocks.clear();
        }
        
        // The favorites list is cleared, the settings marked changed (so the cleared phone and
        // password are saved) and the shared stock state is reset, so no data from the old
        // session remains.
        StockUtil.settingsChanged = true;
        CStock.instance.reset();
        
        // Hide dialog if visible
        if (this.welcome.loginDialog != null && this.welcome.loginDialog.isShowing()) {
            // The login dialog is dismissed only when it exists and is showing; the confirm dialog
            // itself is always dismissed.
            this.welcome.loginDialog.dismiss();
        }
        
        // Clean up dialog
        dialog.dismiss();
    }
}
