/*
 * Hides the owner's edit box before calling searchOrAdd, so input is put away whenever a search or
 * add starts from this button.
 */
package cn.galvizo.ui;

import android.view.View;

/**
 * 按钮点击监听器：隐藏输入后执行搜索或添加
 */
final class AddZxgRefreshClickListener implements View.OnClickListener{

    final CBlockAddZXG owner;

    AddZxgRefreshClickListener(CBlockAddZXG owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.hideEditBox();
        owner.searchOrAdd();
    }
}
