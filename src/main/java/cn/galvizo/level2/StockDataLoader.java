package cn.galvizo.level2;

import android.os.Message;

/**
 * Background task that runs stock.loadData, stores its result in loadResult, then posts message 0
 * to uiHandler. If loading or posting throws, it posts message 1 instead, so the handler can tell
 * success from failure.
 */
public final class StockDataLoader implements Runnable
{
    final CStock stock;

    public StockDataLoader(CStock stock)
    {
        this.stock = stock;
    }

    public final void run()
    {
        try
        {
            stock.loadResult = stock.loadData();
            android.os.Message message = new Message();
            message.what = 0;
            stock.uiHandler.sendMessage(message);
            return;
        }
        catch(Exception _ex)
        {
            android.os.Message message = new Message();
            message.what = 1;
            stock.uiHandler.sendMessage(message);
            
        }
    }
}
