/*
 * Handles a click on one finance tab: it selects the page at its fixed index, then passes the same
 * view on to the finance block's tab listener, if one is set.
 */
package cn.galvizo.ui;

import android.view.View;

final class FinanceTabClickListener implements View.OnClickListener {
    final CBlockHyFinance finance;
    private final int index;

    FinanceTabClickListener(CBlockHyFinance cBlockHyFinace, int index) {
        this.finance = cBlockHyFinace;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        this.finance.selectPage(this.index);
        if (this.finance.tabListener != null) {
            this.finance.tabListener.onClick(view);
        }
    }
}
