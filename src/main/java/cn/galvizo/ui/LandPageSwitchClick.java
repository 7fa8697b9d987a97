/*
 * Page switch handler for the landscape pager. It carries the chart type and sub type over from
 * the history chart of the old page to the history chart of the new page. It then runs the
 * optional switch listener and updates the pager height. Page 0 has no history chart, and page i
 * uses picHisViews[i - 1].
 */
package cn.galvizo.ui;

import android.view.View;

/**
 * 在横屏界面下点击切换页面按钮时的具体事件处理.
 * 
 */
final class LandPageSwitchClick implements View.OnClickListener {
	final CBlockPagerLand land; // 横屏的CBlockPagerLand块
	private final int index;

	LandPageSwitchClick(CBlockPagerLand blockPagerLand, int idx) {
		land = blockPagerLand;
		index = idx;
	}

	public final void onClick(View v) {
		// The old index is saved before selectPage runs, so the settings can still be read from
		// the page being left.
		int tmp = land.displayedIndex; 
		land.selectPage(index);

		if (index > 0 && null != land.picHisViews) {
			if (tmp > 0)
				land.selectedHisView = land.picHisViews[tmp - 1]; // 当前block
			if (null != land.selectedHisView) {
				land.selectedType = land.selectedHisView.getChartType();
				land.selectedIndex = land.selectedHisView.getSubType();
			}
			
			// 把之前的类型带到新页面
			if (land.selectedType != -1) {
				// For example, switching from page 1 to page 2 copies the type from picHisViews[0]
				// to picHisViews[1].
				land.picHisViews[index - 1].selectIndicator(land.selectedType);
			}
			if (land.selectedIndex != -1) {
				land.picHisViews[index - 1].setSubType(land.selectedIndex);
			}
			land.selectedHisView = land.picHisViews[index - 1];
		}

		if (null != land.switchListener)
			land.switchListener.onClick(v);
		land.updatePagerHeight();
	}
}
