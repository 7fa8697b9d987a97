/*
 * Logs the server list address and asks the block to fetch that list; the block must be a
 * CBlockWelcome or the cast throws.
 */
package cn.galvizo.ui;

import cn.galvizo.StockUtil;

import android.util.Log;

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
      Log.d("CBlock", "request_station------2-----------" + StockUtil.serverListUrl);
      ((CBlockWelcome) block).requestServerList(StockUtil.serverListUrl);
    }
}
