package cn.galvizo.ui;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

/**
 * Welcome screen server connection failure notice handler.
 * Displays a dialog when no server could be reached.
 */
final class NoServerNoticeTask implements Runnable {
    
    /**
     * Reference to parent welcome block
     */
    final CBlockWelcome welcome;

    /**
     * Constructor for creating a new notice handler instance.
     * 
     * @param welcome reference to the welcome block
     */
    NoServerNoticeTask(CBlockWelcome welcome) {
        this.welcome = welcome;
    }

    /**
     * Handle server connection failure notice.
     * Shows a notice dialog when no servers are available.
     */
    @Override
    public final void run() {
        // Check if there are any servers in the list
        if (StockUtil.serverUrls.size() == 0) {
            // Show error notice with options to cancel or exit application
            CStock.instance.showDialog(
                "温馨提示",
                "非常抱歉!后台站点暂时链接不上,请您退出程序,检查网络情况，再重新登录!",
                "取消",
                "退出"
            );
        }
    }
}
