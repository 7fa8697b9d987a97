package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.hy.main.R;

// Switches CBlockList to the bkjc tab and rebuilds its block menu.

final class BkjcSwitchClickListener implements View.OnClickListener {
    final CBlockList list;

    BkjcSwitchClickListener(CBlockList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        // The tab type is set before the menu is rebuilt, so setupBlockMenu sees bkjc.
        list.blockType = R.drawable.bkjc;
        list.setupBlockMenu();
        list.subTitleBar.selectView(view);
    }
}
