/*
 * Click listener that sends its CBlockPager home through openHome on every click.
 */
package cn.galvizo.ui;

import android.view.View;

final class PagerBackClickListener implements android.view.View.OnClickListener {
    final CBlockPager pager;

    PagerBackClickListener(CBlockPager pagerBlock) {
        pager = pagerBlock;
    }

    @Override
    public final void onClick(View view) {
        pager.openHome();
    }
}
