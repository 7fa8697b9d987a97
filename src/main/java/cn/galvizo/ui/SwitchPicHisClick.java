package cn.galvizo.ui;

import android.view.View;

/**
 * 监听器，切换CBlockPicHis的复权类型并重新请求数据.
 * 
 *
 */
final class SwitchPicHisClick implements View.OnClickListener {
	final CBlockPager pager; // 当前CBlockPager块
	private final CBlockPicHis his; // 被切换的CBlockPicHis对象

	/**
	 * <p>构造函数</p>
	 * @param blockPager 当前CBlockPager块
	 * @param blockPicHis 当前被切换的CBlockPicHis对象
	 */
	SwitchPicHisClick(CBlockPager blockPager, CBlockPicHis blockPicHis) {
		pager = blockPager;
		his = blockPicHis;
	}

	/**
	 * Toggles the adjust type: if the chart is adjusted (TYPE_XIA) the type becomes TYPE_NO, otherwise
	 * TYPE_XIA.
	 */
	public final void onClick(View v) {
		//查看是否需要关闭弹出窗口
		if (null != pager.popupWindow && pager.popupWindow.isShowing()) {
			pager.dismissPopup();
		}
		his.resetLoad();
		his.setCqType(his.cqType.isDown() ? Direction.TYPE_NO : Direction.TYPE_XIA);
		// loaded is reset and old data cleared before requesting, so stale bars under the previous
		// adjust type are not drawn.
		his.loaded = false;
		his.clearViews();
		his.requestData();
	}
}
