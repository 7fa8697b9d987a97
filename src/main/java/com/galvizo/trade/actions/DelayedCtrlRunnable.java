/*
 * Deferred step that, when run, gives the captured record to the captured control as its data
 * holder.
 */
package com.galvizo.trade.actions;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.ctrls.ui.EmClassCtrl;

final class DelayedCtrlRunnable implements Runnable {
    private final EmClassCtrl ctrl;
    private final DataRecord entrustRecord;
    final ToolbarItemClickListener outer;

    DelayedCtrlRunnable(ToolbarItemClickListener _this, EmClassCtrl ctrl, DataRecord entrustRecord) {
        this.outer = _this;
        this.ctrl = ctrl;
        this.entrustRecord = entrustRecord;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The control comes from a toolbar lookup and may be null, in which case the run does
        // nothing.
        if (this.ctrl != null) {
            this.ctrl.setDataHolder(this.entrustRecord);
        }
    }
}
