/*
 * Routes title-bar clicks by view id. The stock query button opens stock search on the owning
 * block, and any other view this listener is attached to opens sharing.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.hy.main.R;

/** 标题栏的“查询股票”和分享按钮：交给标题栏所属的块（自己接管这两个按钮的块除外） */
final class TitleButtonClickListener implements View.OnClickListener {
    final CBlock block;

    TitleButtonClickListener(CBlock block) {
        this.block = block;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.title_cxgp) {
            block.openStockQuery();
        } else {
            block.openShare();
        }
    }
}
