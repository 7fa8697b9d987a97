/*
 * Routes taps in the order menu by the action code at the tapped position. Actions 0 and 1 build
 * the same order page under list and give it the list's layout params. They show it, then update
 * its subtitle and request data. Only action 0 also prompts to add a broker and moves focus to the
 * page's root view. Action 2 hands off to list.openTrade, and other codes do nothing.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.hy.main.R;

// Action 0 opens the order page (type 0), action 1 opens the order page of type 2703,
// action 2 opens online trading.

final class TelOrderItemClickListener implements AdapterView.OnItemClickListener {
    final CBlockList list;
    private final short[] actions;

    TelOrderItemClickListener(CBlockList list, short[] actions) {
        this.list = list;
        this.actions = actions;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (actions[position] == 0) {
            CBlockTelOrder blockTelOrder = (CBlockTelOrder) CBlock.createBlock(R.layout.cstock_order);
            blockTelOrder.setup(list, (short) 0, null, null);
            blockTelOrder.setLayoutParams(list.getLayoutParams());
            // The page is shown before its subtitle, data and focus calls run.
            CBlockList.showBlock(blockTelOrder);
            blockTelOrder.updateSubTitle();
            blockTelOrder.requestData();
            blockTelOrder.promptAddBroker();
            blockTelOrder.focusView(blockTelOrder.rootView);
        } else if (actions[position] == 1) {
            CBlockTelOrder blockTelOrder2 = (CBlockTelOrder) CBlock.createBlock(R.layout.cstock_order);
            blockTelOrder2.setup(list, (short) 2703, null, null);
            blockTelOrder2.setLayoutParams(list.getLayoutParams());
            CBlockList.showBlock(blockTelOrder2);
            blockTelOrder2.updateSubTitle();
            blockTelOrder2.requestData();
        } else if (actions[position] == 2) {
            list.openTrade();
        }
    }
}
