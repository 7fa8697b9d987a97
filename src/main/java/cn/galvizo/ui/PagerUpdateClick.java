/*
 * Click handler that only calls refreshContent on its pager; it does no popup or progress handling
 * of its own.
 */
package cn.galvizo.ui;

import android.view.View;

/**
 * 监听器：点击时执行翻页面板的更新动作.
 * 
 */
final class PagerUpdateClick implements View.OnClickListener {
	final CBlockPager pager; // 当前CBlockPager块视

	/**
	 * @param blockPager 当前CBlockPager块
	 */
	PagerUpdateClick(CBlockPager blockPager) {
		pager = blockPager;
	}

	public final void onClick(View v) {
		pager.refreshContent();
	}
}
