package cn.galvizo.ui;

import android.util.Log;

/**
 * block must be a CBlockWelcome, or the cast throws a ClassCastException.
 */
final class RequestStationRunnable
  implements Runnable
{
    final CBlock block;
    
    RequestStationRunnable(CBlock block)
    {
        this.block = block;
    }

    public final void run()
    {
      Log.d("CBlock", "request_station------2-----------http://203.0.113.10/hy/serverlist.txt");
      ((CBlockWelcome) block).requestServerList("http://203.0.113.10/hy/serverlist.txt");
    }
}
