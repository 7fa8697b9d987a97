/*
 * Click handler for a list dialog of layout items. It closes the dialog and switches the current
 * control's first toolbar to the chosen item. Two seconds later, it passes the stored entrust
 * record to that item's control.
 */
package com.galvizo.trade.actions;

import android.content.DialogInterface;
import android.os.Handler;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.ctrls.ui.EmClassCtrl;
import com.galvizo.trade.ctrls.ui.EmClassGridMenu;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.util.NumberUtil;

import java.util.Vector;

final class ToolbarItemClickListener implements DialogInterface.OnClickListener {
    private final Vector items;
    final EmMethod outer;
    private final DataRecord entrustRecord;

    ToolbarItemClickListener(EmMethod _this, Vector items, DataRecord entrustRecord) {
        this.outer = _this;
        this.items = items;
        this.entrustRecord = entrustRecord;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        LayoutNode clickedItem = (LayoutNode) this.items.get(which);
        // If the tag is 0 or less, or the current control has no toolbar child, the click only
        // closes the dialog.
        int tag = NumberUtil.toInt(clickedItem.getTag());
        Vector vector = CTrade.currentCtrl.findChildrenByType("toolbar");
        if (tag > 0 && vector != null && vector.size() > 0) {
            EmClassGridMenu toolbar = (EmClassGridMenu) vector.get(0);
            // The control is looked up by the same tag, and the delayed fill scheduled, only when
            // applyVisibility reports true.
            if (toolbar.applyVisibility(ThemeManager.pageId, clickedItem.getTag(), null)) {
                EmClassCtrl actionCtrl = (EmClassCtrl) toolbar.findChildById(tag);
                // Give the toolbar time to switch before filling in the record.
                new Handler().postDelayed(new DelayedCtrlRunnable(this, actionCtrl, this.entrustRecord), 2000L);
            }
        }
    }
}
