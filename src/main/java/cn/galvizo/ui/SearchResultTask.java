/*
 * Runs once a search completes: it closes the progress dialog, clears the last keyword, then
 * branches on the result count and context. A single match with an add-stock block adds that stock
 * to the list. A single match otherwise opens a pager on it, several matches refresh the result
 * list, and no match gives a one-time alert. Outside the add-stock path, an existing result dialog
 * is shown with a listener that unchecks all results when it closes.
 */
package cn.galvizo.ui;

import android.view.ViewGroup;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.StockQuote;

final class SearchResultTask implements Runnable {
    SearchResultTask(CBlockSearch search) {
        owner = search;
    }

    final CBlockSearch owner;
    public void run() {
        if (owner.progressDialog != null)
            owner.progressDialog.dismiss();
        CBlock.lastKeyword = "";

        if (owner.stocks != null && owner.stocks.length == 1 &&
                owner.addBlock != null) {
            owner.addBlock.clearInput();
            // A stock already in the list is left alone, apart from clearing the input.
            if (!owner.addBlock.isStockPresent(owner.stocks[0].id)) {
                CBlockAddZXG.clearPendingSearch();
                // Logged-in users with an account get an immediate sync; otherwise the stock is
                // added locally and the list rebuilt.
                if(StockUtil.accountId.length()>0&&StockUtil.accountMode!=0){
                    owner.addBlock.addPendingStock(owner.stocks[0]);
                    owner.addBlock.startSync();
                }else{
                    owner.addBlock.addStock(owner.stocks[0], (short) 1, true);
                    owner.addBlock.refreshViews();
                }
            }
        } else {
            if (owner.addBlock != null)
                owner.addBlock.clearInput();
            if (owner.stocks != null && owner.stocks.length == 1) {
                CBlock parent = owner.parentBlock;
                CBlockPager pager;
                // A non-pager parent gets a fresh pager and stays the parent. A pager parent is
                // reused, and that pager's own parent becomes the parent. With no parent at all, a
                // new pager is created and the parent stays null.
                if (parent != null && !(parent instanceof CBlockPager)) {
                    pager = (CBlockPager) CBlockSearch.createBlock(R.layout.cstock_goods_group);
                } else {
                    // reuse the pager we came from, or create one when there is none
                    pager = (CBlockPager) parent;
                    if (pager != null)
                        parent = pager.parentBlock;
                    else
                        pager = (CBlockPager) CBlockSearch.createBlock(R.layout.cstock_goods_group);
                }

                if (pager.pages != null)
                    pager.setParentBlock(parent);

                pager.initView();

                // firstView picks the opening page. firstViewMinute, and any value matching
                // neither constant, attaches the current-chart block to the parent and attaches
                // the pager's page. firstViewKline sets the history indicator, using
                // historyPeriodAlt when the search block is locked, and goes to page 1.
                if (StockUtil.firstView == StockUtil.firstViewMinute) {
                    CBlockPicCur blockPicCur = (CBlockPicCur) pager.findView(R.id.c_flipperpiccurmoney);
                    if (blockPicCur != null)
                        blockPicCur.setBlock(parent, true);
                    CBlockPager.attachPage(pager);
                } else if (StockUtil.firstView == StockUtil.firstViewKline) {
                    CBlockPicHis blockPicHis = (CBlockPicHis) pager.findView(R.id.c_blockpichis);
                    if (blockPicHis != null) {
                        if (owner.isLocked())
                            blockPicHis.showIndicator((CBlock) null, StockUtil.historyPeriodAlt);
                        else
                            blockPicHis.showIndicator((CBlock) null, StockUtil.historyPeriod);
                        blockPicHis.chartMode = 1;
                    }
                    pager.goToPage(1);
                } else {
                    CBlockPicCur blockPicCur = (CBlockPicCur) pager.findView(R.id.c_flipperpiccurmoney);
                    if (blockPicCur != null) {
                        blockPicCur.setBlock(parent, true);
                    }
                    CBlockPager.attachPage(pager);
                }
                if (owner.stocks != null && owner.stocks[0] != null && pager != null)
                    pager.onDataChanged(new StockQuote(owner.stocks[0].id, owner.stocks[0].name));
                CBlockSearch.showBlock((ViewGroup) pager);
            } else {
                owner.refreshViews();
                if (owner.stocks != null && owner.stocks.length > 1) {
                    // With several matches the list stays in this block and its parent link is
                    // dropped.
                    owner.parentBlock = null;
                } else {
                    // Checking both fields, and setting dialogShowing before the alert, keeps
                    // repeated empty results from stacking alerts.
                    if (owner.dialog == null && !owner.dialogShowing) {
                        owner.dialogShowing = true;
                        owner.showAlert("温馨提示", new String(owner.keyword) + "匹配不成功，请重新输入。", "确定", true);
                    }
                }
            }
            if (owner.dialog != null) {
                owner.dialog.show();
                owner.dialog.setOnDismissListener(new SearchDismissListener(this));
            }

        }

    }

}
