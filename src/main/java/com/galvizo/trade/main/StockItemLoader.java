package com.galvizo.trade.main;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Tests one trade site ("host:port", port 80 when absent) with a TCP connect of at most 6 s; the
 * first site that answers becomes CTrade.selectIndex, the site dynamicSelection picks.
 */
final class StockItemLoader extends Thread {
    final CTrade owner;

    private final String site;

    private final int index;

    StockItemLoader(CTrade owner, String site, int index)
    {
      this.owner = owner;
      this.site = site;
      this.index = index;
    }

    @Override
    public final void run()
    {
      if (site == null)
        return;
      String host = site;
      int port = 80;
      int pos = site.indexOf(':');
      if (pos != -1)
      {
        host = site.substring(0, pos);
        try
        {
          port = Integer.parseInt(site.substring(pos + 1).trim());
        }
        catch (NumberFormatException e)
        {
        }
      }
      Socket socket = new Socket();
      try
      {
        socket.connect(new InetSocketAddress(host, port), 6000);
        synchronized (owner)
        {
          if (owner.selectIndex == -1)
            owner.selectIndex = index;
        }
      }
      catch (Exception e)
      {
      }
      finally
      {
        try
        {
          socket.close();
        }
        catch (Exception e)
        {
        }
      }
    }
  }
