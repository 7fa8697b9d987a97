/*
 * Hands a parsed record to a page control when run; StrDataParser posts it with a one-second
 * delay, after that control's page has been shown and entered.
 */
package com.galvizo.trade.main;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.ctrls.ui.EmClassCtrl;

final class DataDelivery implements Runnable {
    final StrDataParser parser;
    private final EmClassCtrl ctrl;
    private final DataRecord record;

    DataDelivery(StrDataParser strDataParser, EmClassCtrl classCtrl, DataRecord dataRecord)
    {
       parser = strDataParser;
      ctrl = classCtrl;
      record = dataRecord;
    }

    @Override
    public final void run()
    {
      ctrl.setDataHolder(this.record);
    }
}
