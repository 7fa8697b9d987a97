package com.galvizo.trade.main;

import android.os.Handler;
import android.util.Log;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.ctrls.ui.EmClassCtrl;
import com.galvizo.trade.util.NumberUtil;

final class StrDataParser implements Runnable {
    final CTrade owner;

    private final EmClassCtrl ctrl;

    StrDataParser(CTrade paramCTrade, EmClassCtrl paramEmClassCtrl)
    {
      this.owner = paramCTrade;
      this.ctrl = paramEmClassCtrl;
    }

    @Override
    public final void run()
    {
      if ((this.ctrl == null) || (owner.queryString == null))
        return;
      String[] arrayOfString1 = owner.queryString.split("\\&");
      Log.i("strData", owner.queryString);
      DataRecord localDataRecord = new DataRecord();
      if ((arrayOfString1 != null) && (arrayOfString1.length > 0))
      {
        // each part is "<numeric key>=<value>"
        for (int j = 0; j < arrayOfString1.length; j++)
        {
          int k = arrayOfString1[j].indexOf("=");
          if (k != -1)
          {
            int l = NumberUtil.toInt(arrayOfString1[j].substring(0, k));
            String str = arrayOfString1[j].substring(k + 1);
            if (l > 0){
            	localDataRecord.putValue(l, str);
            }
          }
        }
      }
      Handler handler = new Handler();
      handler.postDelayed(new DataDelivery(this, this.ctrl, localDataRecord), 1000L);
    }
  }
