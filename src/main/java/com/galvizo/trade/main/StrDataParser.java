/*
 * Turns CTrade.queryString, "&"-separated key=value pairs, into a DataRecord and schedules its
 * delivery to a page control one second later through DataDelivery. It is posted on CTrade's
 * handler by postPending and showPage, and does nothing when there is no control or no query
 * string.
 */
package com.galvizo.trade.main;

import android.os.Handler;
import android.util.Log;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.ctrls.ui.EmClassCtrl;
import com.galvizo.trade.util.NumberUtil;

final class StrDataParser implements Runnable {
    final CTrade owner;

    private final EmClassCtrl ctrl;

    StrDataParser(CTrade owner, EmClassCtrl ctrl)
    {
      this.owner = owner;
      this.ctrl = ctrl;
    }

    @Override
    public final void run()
    {
      if ((this.ctrl == null) || (owner.queryString == null))
        return;
      String[] pairs = owner.queryString.split("\\&");
      Log.i("strData", owner.queryString);
      DataRecord record = new DataRecord();
      if ((pairs != null) && (pairs.length > 0))
      {
        // each part is "<numeric key>=<value>"
        for (int j = 0; j < pairs.length; j++)
        {
          int separator = pairs[j].indexOf("=");
          if (separator != -1)
          {
            int key = NumberUtil.toInt(pairs[j].substring(0, separator));
            String value = pairs[j].substring(separator + 1);
            // Keys that convert to zero or less are dropped, and parts without "=" such as "abc"
            // are skipped, so the record can end up empty.
            if (key > 0){
            	record.putValue(key, value);
            }
          }
        }
      }
      // A new Handler binds to the looper of the thread running this, CTrade's handler thread, so
      // the delivery also runs there, after one second.
      Handler handler = new Handler();
      handler.postDelayed(new DataDelivery(this, this.ctrl, record), 1000L);
    }
  }
