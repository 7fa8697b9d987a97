package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.hy.main.R;

// Switches CBlockList to the zdpm tab and rebuilds its market menu.

final class ZdpmSwitchClickListener implements View.OnClickListener {
    final CBlockList list;

    ZdpmSwitchClickListener(CBlockList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        // The tab type is set before the menu is rebuilt, so setupMarketMenu sees zdpm.
        list.blockType = R.drawable.zdpm;
        list.setupMarketMenu();
        list.subTitleBar.selectView(view);
    }
}
