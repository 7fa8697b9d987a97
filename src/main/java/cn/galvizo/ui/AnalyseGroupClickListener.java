/*
 * Tab click handler for a CBlockAnalyseGroup. It stores its fixed index as selectedIndex and
 * switches to that page. When a subtitle bar exists, it also marks the clicked view as selected
 * there.
 */
package cn.galvizo.ui;

import android.view.View;

final class AnalyseGroupClickListener implements View.OnClickListener{

    final CBlockAnalyseGroup group;

    private final int index;

    AnalyseGroupClickListener(CBlockAnalyseGroup group, int index){
        this.group = group;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        int i = index;
        // The index is stored before selectPage runs, so the group's field already matches the
        // page being shown.
        group.selectedIndex = index;
        group.selectPage(i);
        if(group.subTitleBar != null) {
            group.subTitleBar.selectView(v);
            //设置指示器的选中状态
            if (v != null)
                v.setSelected(true);
        }
    }
}
