/*
 * Background thread that times a TCP connect to one host and port and writes the result into the
 * shared speed list entry at its index. It then asks the main thread to refresh the adapter. The
 * entry's "time" value becomes the elapsed milliseconds with an "ms" suffix, or the timeout text
 * if the connection fails.
 */
package com.galvizo.trade.actions;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Map;

/**
 * Measures the TCP connect time to a server and stores it in the speed list.
 */
final class SpeedTestThread extends Thread {
    int index;
    String host;
    int port;
    final EmMethod outer;

    public SpeedTestThread(EmMethod _this, String ip, String port, int index) {
        this.outer = _this;
        this.index = index;
        this.host = ip;
        // A port string that is not a number throws NumberFormatException here, in the thread that
        // constructs this object.
        this.port = Integer.valueOf(port).intValue();
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        super.run();
        Socket socket = null;
        try {
            // The clock starts before name resolution, so the DNS lookup counts toward the result;
            // a connect that finishes after 85 ms stores "85ms".
            long start = System.currentTimeMillis();
            socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(this.host), this.port);
            // Waits at most 6000 ms; a timeout or an unreachable host throws and ends up in the
            // catch below.
            socket.connect(socketAddress, 6000);
            if (socket.isConnected()) {
                long time = System.currentTimeMillis() - start;
                Log.e("SpeedThread", "gc>>>>测时间index: - " + this.index + "     " + time + " " + this.host);
                ((Map) EmMethod.speedList.get(this.index)).put("time", String.valueOf(time) + "ms");
            } else {
                ((Map) EmMethod.speedList.get(this.index)).put("time", "超时");
                Log.e("SpeedThread", "gc>>>>测时间index: - " + this.index + "     超时 " + this.host);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ((Map) EmMethod.speedList.get(this.index)).put("time", "超时");
            Log.e("SpeedThread", "gc>>>>测时间index: - " + this.index + "     超时 " + this.host);
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
                EmMethod.mainHandler.post(new NotifyDataChangedRunnable(this));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
