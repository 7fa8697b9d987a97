package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.hy.main.R;

// Switches CBlockList to the zlzj tab and rebuilds its board menu.

final class ZlzjSwitchClickListener implements View.OnClickListener {
    final CBlockList list;

    ZlzjSwitchClickListener(CBlockList list) {
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        // The tab type is set before the menu is rebuilt, so setupBoardMenu sees zlzj.
        list.blockType = R.drawable.zlzj;
        list.setupBoardMenu();
        list.subTitleBar.selectView(view);
    }
}
