/*
 * Start-up work run on its own thread by CTrade.startInit. It loads the entry table from a raw
 * resource into TradeSession, stores the device id in CTrade.stockInfo, installs the market and
 * quote handlers and resets the retry count and init step. It reads CTrade.instance rather than
 * owner, so instance must still be set when the thread runs.
 */
package com.galvizo.trade.main;

import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;

import com.galvizo.trade.cache.TradeSession;
import com.galvizo.trade.handlers.impl.MarketDataHandler;
import com.galvizo.trade.handlers.impl.QuoteDataHandler;

final class StockMarketLoader implements Runnable{
    final CTrade owner;

    StockMarketLoader(CTrade owner)
    {
      this.owner = owner;
    }

    @Override
    public final void run()
    {
      TradeSession.loadEntryTable(CTrade.instance.getResources().openRawResource(R.raw.stkmarket));
      CTrade.maxRetries = 10;
      CTrade.stockInfo = CStock.currentDeviceId();
      TradeSession.marketHandler = new MarketDataHandler();
      TradeSession.quoteHandler = new QuoteDataHandler();
      
      CTrade.initStep = 3;
    }
  }
