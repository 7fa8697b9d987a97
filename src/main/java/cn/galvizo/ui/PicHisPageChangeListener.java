/*
 * Reacts when the indicator pager settles on a new page. It copies that page area's drawer, index,
 * highlight and level into the chart and the shared selected group, then reloads the chart.
 */
package cn.galvizo.ui;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CTrlPicIndArea;

final class PicHisPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final CBlockPicHis his;
	/**
	 * The latest position reported by onPageScrolled, checked once scrolling stops.
	 */
	int position;
	private int lastPosition;
	
	PicHisPageChangeListener(final CBlockPicHis his) {
		this.his = his;
		position = 0;
		// Set to -1 so that the first settle always counts as a change.
		lastPosition = -1;
	}
	
	@Override
	public final void onPageSelected(final int position) {
		
	}

	@Override
	public final void onPageScrolled(final int position, final float offset, final int offsetPixels) {
		this.position = position;
	}

	@Override
	public final void onPageScrollStateChanged(final int state) {
		// State 0 is idle; only an idle pager at a position not yet handled goes on.
		if (state != 0 || position == lastPosition) {
    		return;
    	}
    	CTrlPicIndArea area = null;
    	if (his.indicatorPager != null) {
    		area = (CTrlPicIndArea) his.indicatorAreas.get(his.indicatorPager.getCurrentItem());
    	}
    	if (area != null) {
    		his.subIndicator = area.getPicDrawer();
    		his.textStyle = area.getIndex();
    		his.autoScroll = area.isHighlighted();
    		his.indicatorType = area.getLevel();
    		StockUtil.selectedGroup = his.indicatorType;
    		his.loaded = false;
    		his.autoScrollParam = true;
    		his.updateSelectedParam();
    		his.autoScrollParam = false;
    		CBlockPicHis.reload(his);
    	}
    	// Recorded even when no area was found, so the same position is not handled twice.
    	lastPosition = position;
	}

}
