/*
 * Switches the main screen to the tab whose index is the method's first parameter, converted with
 * NumberUtil.toInt.
 */
package com.galvizo.trade.actions;

import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.util.NumberUtil;

final class SelectTabTask implements Runnable {
    final EmMethod method;

    SelectTabTask(EmMethod emMethod) {
        this.method = emMethod;
    }

    @Override
    public final void run() {
        int index = NumberUtil.toInt(this.method.params[0]);
        CTrade.instance.selectTab(index);
    }
}
