/*
 * Click handler for one group tab. It records its index in the shared static selectedIndex. Index
 * 1 outside the special version selects the tab. Any other case shows the page for the index and
 * forwards the click to tabListener if one is set.
 */
package cn.galvizo.ui.system;

import android.view.View;

import cn.galvizo.StockUtil;

// 分组标签点击

final class GroupTabClickListener implements View.OnClickListener {

    final CBlockSystemGroup group;
    private final int index;

    GroupTabClickListener(CBlockSystemGroup group, int index) {
        this.group = group;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        // The index is stored before branching, so it is updated on both paths.
        CBlockSystemGroup.selectedIndex = index;

        if (index == 1 && !StockUtil.isSpecialVersion()) {
            group.selectTab(index);
        } else {
            group.showPage(index, true);
            if (group.tabListener != null) {
                group.tabListener.onClick(v);
            }
        }
    }
}
