/*
 * First-tab click: in pager mode 2 it selects a page of the CBlockPiccurGroup child instead of the
 * pager, and otherwise it selects pager page 0. It then forwards the click to tabListener.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

final class PagerFirstTabListener implements android.view.View.OnClickListener {
    final CBlockPager pager;

    PagerFirstTabListener(CBlockPager pagerBlock) {
        pager = pagerBlock;
    }

    @Override
    public final void onClick(View view) {
        view.setPressed(false);
        if (StockUtil.pagerMode == 2) {
            CBlockPiccurGroup piccur = (CBlockPiccurGroup) pager.findViewById(R.id.c_blockpiccurgroup);
            boolean selection = false;
            // Page 1 is chosen only when the pager is locked and the group's second tab name
            // equals a fixed string; otherwise page 0 is chosen.
            if (pager.isLocked() && StockUtil.pagerMode == 2 && piccur.tabNames != null
                    && piccur.tabNames[1].equals("\u8D44\u91D1"))
                selection = true;
            if (piccur != null)
                piccur.selectPage(selection ? 1 : 0);
        } else {
            pager.selectPage(0, true);
        }
        if (pager.tabListener != null)
            pager.tabListener.onClick(view);
    }
}
