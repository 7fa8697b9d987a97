package cn.galvizo.ui;

import android.widget.PopupWindow;

import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.RecordDetail;

/**
 * Welcome screen server selection popup dismiss listener.
 * Handles actions when the server selection popup window is dismissed.
 */
final class ServerPopupDismissListener implements android.widget.PopupWindow.OnDismissListener {
    
    /**
     * Reference to parent welcome block
     */
    final CBlockWelcome welcome;

    /**
     * Constructor for creating a new listener instance.
     * 
     * @param welcome reference to the welcome block
     */
    ServerPopupDismissListener(CBlockWelcome welcome) {
        this.welcome = welcome;
    }

    /**
     * Handle server popup dismiss event.
     * Updates connection configuration based on user's server selection.
     */
    @Override
    public final void onDismiss() {
        // Clean up popup container
        this.welcome.clearContainer();
        
        // If the selection was cancelled, just reset the flag
        if (this.welcome.siteSelection != null && this.welcome.siteSelection.cancelled) {
            // A cancelled selection only resets the flag and keeps the current server and login
            // state unchanged.
            this.welcome.siteSelection.cancelled = false;
        } else if (this.welcome.siteSelection != null 
                && this.welcome.siteSelection.siteList != null 
                && this.welcome.siteSelection.siteList.size() > 0) {
            
            // Set configured server address based on selected index
            if (this.welcome.siteSelection.siteList.size() > StockUtil.selectedSiteIndex 
                    && (RecordDetail) this.welcome.siteSelection.siteList.get(StockUtil.selectedSiteIndex) != null) {
                // Use server at selected index
                RecordDetail serverDetail = (RecordDetail) this.welcome.siteSelection.siteList.get(StockUtil.selectedSiteIndex);
                StockUtil.loginServerName = "http://" + serverDetail.getValue();
            } else {
                // Fallback to first server in list
                RecordDetail serverDetail = (RecordDetail) this.welcome.siteSelection.siteList.get(0);
                StockUtil.loginServerName = "http://" + serverDetail.getValue();
            }
            
            // Configure connection state for login restart
            StockUtil.loggedIn = false;
            // Login state is reset and serverChanged is set so the next connection attempt logs in
            // again against the new server.
            StockUtil.loginState = 0;
            this.welcome.loginStarted = false;
            this.welcome.serverChanged = true;
            
            // Connect directly or fall back to the application context
            if (this.welcome.canConnect()) {
                // If the block itself cannot connect, the app-wide context reconnects instead.
                this.welcome.connect();
            } else {
                CStock.instance.reconnect();
            }
        }
    }
}
