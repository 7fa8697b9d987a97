/*
 * Click handler for one tab of a CBlockInfoGroup: it selects the page at the stored position, then
 * forwards the click to the group's tabListener and marks tabButton selected.
 */
package cn.galvizo.ui;

import android.view.View;

final class BlockGroupClickListener implements View.OnClickListener {
    private final int position;
    final CBlockInfoGroup group;

    BlockGroupClickListener(CBlockInfoGroup group, int position) {
        this.group = group;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        this.group.selectPage(this.position);
        if (this.group.tabListener != null) {
            this.group.tabListener.onClick(v);
            // tabButton is marked selected only when a tabListener is set.
            if (this.group.tabButton != null) {
                this.group.tabButton.setSelected(true);
            }
        }
    }
}
