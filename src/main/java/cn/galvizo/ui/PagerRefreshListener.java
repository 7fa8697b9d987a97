/*
 * Completion callback that refreshes the pager's quote and resets the quote chart block, pointing
 * it at the pager's quote goods. It then updates the price area and the stock name from the same
 * goods.
 */
package cn.galvizo.ui;

import cn.galvizo.hy.main.R;

/**
 * 数据取回后刷新翻页面板的回调.
 * 
 */
final class PagerRefreshListener implements Callback {
	final CBlockPager pager;

	PagerRefreshListener(CBlockPager blockPager) {
		pager = blockPager;
	}

	@Override
	public final void onComplete() {
		pager.refreshQuote();
		CBlockQuote blockQuote = (CBlockQuote) pager.findView(R.id.c_blockpicquote);
		if (blockQuote != null) {
			blockQuote.resetState();
			blockQuote.goodsInfo = pager.quote.goodsInfo;
			blockQuote.invalidate();
		}

		pager.updatePriceArea(pager.quote.goodsInfo);
		pager.updateStockName(pager.quote.goodsInfo);
	}
}
