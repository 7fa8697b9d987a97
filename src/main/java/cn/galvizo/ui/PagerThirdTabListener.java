/*
 * Third-tab click: selects pager page 2, clears the pressed state, then forwards the click to the
 * pager's tabListener when one is set.
 */
package cn.galvizo.ui;

import android.view.View;

final class PagerThirdTabListener implements android.view.View.OnClickListener {
    final CBlockPager pager;

    PagerThirdTabListener(CBlockPager pagerBlock) {
        pager = pagerBlock;
    }

    @Override
    public final void onClick(View view) {
        pager.selectPage(2, true);
        view.setPressed(false);
        if (pager.tabListener != null)
            pager.tabListener.onClick(view);
    }
}
