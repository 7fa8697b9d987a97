/*
 * Second-tab click: sets the pager's history period mode to 0 when the pager is locked or the
 * shown code is a fund, and to 1 otherwise. It then selects page 1 and forwards the click to
 * tabListener.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.model.StockQuote;

final class PagerSecondTabListener implements android.view.View.OnClickListener {
    final CBlockPager pager;

    PagerSecondTabListener(CBlockPager pagerBlock) {
        pager = pagerBlock;
    }

    @Override
    public final void onClick(View view) {
        int pagerMode = pager.isLocked() ? 0 : 1;
        if (StockQuote.isFundCode(pager.goodsInfo.code))
            pagerMode = 0;
        CBlockPager.setHisPeriod(pager, pagerMode);
        pager.selectPage(1, true);
        view.setPressed(false);
        if (pager.tabListener != null)
            pager.tabListener.onClick(view);
    }
}
