package cn.galvizo.ui;

import android.util.Log;

import cn.galvizo.StockUtil;

import java.io.IOException;
import java.net.Socket;

/**
 * Welcome screen server connectivity ping thread.
 * Tests server reachability and measures connection time.
 */
final class ServerPingThread extends Thread {
    
    /**
     * Reference to parent welcome block
     */
    final CBlockWelcome welcome;
    
    /**
     * Index of this server in the result array
     */
    int index;
    
    /**
     * IP address or hostname of the server to ping
     */
    String host;
    
    /**
     * Port number of the server
     */
    int port;
    
    /**
     * Array storing ping results for all servers
     */
    long[] pingTimes;

    /**
     * Constructor for creating a new ping thread.
     * 
     * @param welcome reference to the welcome block
     * @param host IP address or hostname to ping
     * @param port port number of the server
     * @param pingTimes array to store ping results
     * @param index index position in the array
     */
    public ServerPingThread(CBlockWelcome welcome, String host, int port, long[] pingTimes, int index) {
        super();
        this.welcome = welcome;
        this.index = index;
        this.host = host;
        this.port = port;
        this.pingTimes = pingTimes;
    }

    /**
     * Main thread execution method.
     * Attempts to connect to the server and measures connection time.
     */
    @Override
    public final void run() {
        super.run();
        long startTime = 0L;
        Socket socket = null;
        
        try {
            // Start timing the connection attempt
            startTime = System.currentTimeMillis();
            
            // Create socket connection to the server
            socket = new Socket(this.host, this.port);
            
            // Set socket read timeout
            socket.setSoTimeout(6000);
            
            // If connection successful, record ping time
            if (socket.isConnected()) {
                // The elapsed time covers the whole socket connect, since setSoTimeout only limits
                // later reads and not the connect itself.
                long elapsedTime = System.currentTimeMillis() - startTime;
                // A failed connect leaves this slot unchanged, so it keeps whatever value the
                // caller put there.
                this.pingTimes[this.index] = elapsedTime;
                
                // Format server address
                String serverUrl = this.host + ":" + this.port;
                if (!serverUrl.contains("http://")) {
                    serverUrl = "http://" + serverUrl;
                }
                
                // Log the ping result for debugging
                Log.d("CBlockWelcome", serverUrl + "    " + elapsedTime);
                
                // Handle first successful ping
                synchronized (this.welcome) {
                if (this.welcome.lastUpdateTime == 0L) {
                    // The first server to respond sets the clock and schedules a single selection
                    // one second later; responses within that second also join the list, and later
                    // ones are dropped.
                    this.welcome.lastUpdateTime = System.currentTimeMillis();
                    // serverUrls is added to from several ping threads under a lock on the welcome block.
                    StockUtil.serverUrls.add(serverUrl);
                    
                    // Schedule server selection after 1 second
                    this.welcome.mainHandler.postDelayed(new ServerSelectTask(this), 1000L);
                } else if (System.currentTimeMillis() - this.welcome.lastUpdateTime < 1000L) {
                    // Add to list if within selection window
                    StockUtil.serverUrls.add(serverUrl);
                }
                }
            }
            
        } catch (Exception e) {
            // Handle connection failure
            e.printStackTrace();
        } finally {
            // Ensure socket is closed
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
