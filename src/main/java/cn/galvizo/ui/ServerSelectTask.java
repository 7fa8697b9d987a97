package cn.galvizo.ui;

import android.util.Log;

import cn.galvizo.StockUtil;

import java.util.Iterator;

/**
 * Welcome screen server selection handler.
 * Randomly selects one of the available servers from the ping results.
 */
final class ServerSelectTask implements Runnable {
    
    /**
     * Reference to parent server ping thread
     */
    final ServerPingThread task;

    /**
     * Constructor for creating a new server selection handler.
     * 
     * @param task reference to the parent ServerPingThread
     */
    ServerSelectTask(ServerPingThread task) {
        this.task = task;
    }

    /**
     * Execute server selection after ping results are collected.
     * Randomly selects one server from the list of responsive servers.
     */
    @Override
    public final void run() {
        // Generate random index for server selection
        int randomIndex = (int) (Math.random() * StockUtil.serverUrls.size());
        
        // Set the selected server URL
        StockUtil.loginServerName = (String) StockUtil.serverUrls.get(randomIndex);
        StockUtil.serverUrl = (String) StockUtil.serverUrls.get(randomIndex);
        // The same entry becomes both the login server and the current server, and its index is
        // kept alongside.
        StockUtil.serverIndex = randomIndex;
        
        // Log server list for debugging
        Iterator iterator = StockUtil.serverUrls.iterator();
        while (iterator.hasNext()) {
            Log.d("CBlockWelcome", "url:    " + (String) iterator.next());
        }
        
        // Log selected server
        Log.e("CBlockWelcome", "CGlobal.g_strLoginServerName:    " + StockUtil.loginServerName);
        
        // Proceed with connection completion
        this.task.welcome.onServerSelected();
    }
}
