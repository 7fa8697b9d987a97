package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;

/**
 * 从翻页面版点击按钮后打开参数设置块的动作类.
 * 
 */
final class OpenSetParamHomeClick implements View.OnClickListener {
	final CBlockPager pager; // 当前CBlockPager视

	OpenSetParamHomeClick(CBlockPager blockPager) {
		pager = blockPager;
	}

	public final void onClick(View v) {
		if (null != pager.popupWindow && pager.popupWindow.isShowing()) {
			// If the popup is shown, dismiss it first.
			pager.dismissPopup();
		}
		// showBlock may return null; in that case nothing is changed, including savedCode
		// and the current block.
		CBlockSetParamHome blockSetParamHome = (CBlockSetParamHome) CStockManager
				.showBlock(R.layout.cstock_frame_nomenuscroll,
						R.layout.cstock_setparamhome);
		if (null != blockSetParamHome) {
			blockSetParamHome.parentBlock = pager;
			blockSetParamHome.partner = pager;
			// The pager's current stock code is kept in savedCode before the setup block takes
			// over.
			pager.savedCode = pager.goodsInfo.code;
			blockSetParamHome.initView();
			blockSetParamHome.hideZjAreaIfNeeded(pager.goodsInfo);
			// The new block becomes current only after setup, so the manager never points at a
			// half-built block.
			CStockManager.instance.currentBlock = blockSetParamHome;
		}
	}
}
