/*
 * Runnable that keeps a control, a record and an item list and, when run, passes all three to
 * resumeAction on the shared EmActionManager.
 */
package com.galvizo.trade.actions;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.ctrls.ui.EmBaseCtrl;

import java.util.Vector;

final class ActionDispatchTask implements Runnable {
    private final EmBaseCtrl ctrl;
    private final DataRecord entrustRecord;
    final EmMethod outer;
    private final Vector recordItems;

    ActionDispatchTask(EmMethod _this, EmBaseCtrl ctrl, DataRecord entrustRecord, Vector recordItems) {
        this.outer = _this;
        this.ctrl = ctrl;
        this.entrustRecord = entrustRecord;
        this.recordItems = recordItems;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Uses the objects captured at construction, not any state read later.
        EmActionManager.getInstance().resumeAction(this.ctrl, this.entrustRecord, this.recordItems);
    }
}
