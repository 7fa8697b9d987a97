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
	 * Toggles the adjust type: if adjustOption is selected the type becomes TYPE_NO, otherwise
	 * TYPE_XIA.
	 */
	public final void onClick(View v) {
		//查看是否需要关闭弹出窗口
		if (null != pager.popup && pager.popup.isShowing()) {
			pager.dismissPopup();
		}
		his.prepareSwitch();
		his.setAdjustType(his.adjustOption.isSelected() ? AdjustType.TYPE_NO : AdjustType.TYPE_XIA);
		// loaded is reset and old data cleared before requesting, so stale bars under the previous
		// adjust type are not drawn.
		his.loaded = false;
		his.clear();
		his.requestData();
	}
}
