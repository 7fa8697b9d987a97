/*
 * Fourth-tab click: selects pager page 3, clears the pressed state, then forwards the click to the
 * pager's tabListener when one is set.
 */
package cn.galvizo.ui;

import android.view.View;

final class PagerFourthTabListener implements android.view.View.OnClickListener {
    final CBlockPager pager;

    PagerFourthTabListener(CBlockPager pagerBlock) {
        pager = pagerBlock;
    }

    @Override
    public final void onClick(View view) {
        pager.selectPage(3, true);
        view.setPressed(false);
        if (pager.tabListener != null)
            pager.tabListener.onClick(view);
    }
}
