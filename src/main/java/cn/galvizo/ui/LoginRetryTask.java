package cn.galvizo.ui;

import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;

/**
 * Repeats a request or shows a notice while under the retry limit
 */
final class LoginRetryTask implements Runnable {
    
    /** Reference to the master block */
    final CBlockTip owner;
    
    /** Request type passed on to the retried request */
    private final short type;
    
    /** Text passed on to the retried request */
    private final String message;
    
    /**
     * Constructor
     * @param owner the parent CBlockTip
     * @param type request type
     * @param message text for the request
     */
    LoginRetryTask(CBlockTip owner, short type, String message) {
        this.owner = owner;
        this.type = type;
        this.message = message;
    }

    @Override
    public final void run() {
        // Dismiss progress dialog
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.dismiss();
        }
        
        // A nonzero user level retries the request; level 0 shows the login notice instead. Both
        // share the same counter and limit.
        if (StockUtil.userLevel != 0) {
            // Retry if under limit
            if (CBlockTip.sIntHolder[0] < CBlockTip.sDefaultFlags[0]) {
                // The shared counter in sIntHolder[0] is checked against sDefaultFlags[0], so
                // across all tasks the action runs at most that many times.
                CBlockTip.sIntHolder[0]++;
                
                // Send the request again with the same parameters (code 101)
                CBlock currentBlock = this.owner.parentBlock;
                // The same request parameter, type and message are sent again with code 101.
                this.owner.sendRequest(101, this.owner.requestTarget, this.type, this.message);
            }
        } else {
            // Show notice if under limit
            if (CBlockTip.sIntHolder[0] < CBlockTip.sDefaultFlags[0]) {
                CBlockTip.sIntHolder[0]++;
                
                CBlock currentBlock = CStockManager.instance.currentBlock;
                BlockViews.showLogin(R.string.login_notice_title_features, R.string.login_notice_tomorrow_notice, 3);
            }
        }
    }
}
