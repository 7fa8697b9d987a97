/*
 * Tracks a ymScrollImage's pager and, when scrolling settles, records the page reached and shows
 * that page's CategoryItem title in the indicator.
 */
package cn.galvizo.ctrl;

import cn.galvizo.model.CategoryItem;

import java.util.Vector;

final class PageChangeListener implements
		android.support.v4.view.ViewPager.OnPageChangeListener {

	PageChangeListener(ymScrollImage imagescroller, Vector vector) {
		owner = imagescroller;
		pages = vector;
		currentPage = 0;
	}

	@Override
	public final void onPageSelected(int i) {
	}

	@Override
	public final void onPageScrolled(int i, float f, int j) {
		// Holds the page currently at the left edge, so the last value reported before idle is the
		// page the pager rests on.
		currentPage = i;
	}

	// once scrolling is idle, report the page it stopped on
	@Override
	public final void onPageScrollStateChanged(int i) {
		// State 0 is SCROLL_STATE_IDLE; comparing with the owner's index skips idle reports that
		// land on the same page.
		if (i == 0 && currentPage != owner.currentIndex) {
			owner.currentIndex = currentPage;
			if (pages != null && pages.get(currentPage) != null) {
				owner.indicator
						.setIndicatorText(((CategoryItem) pages.get(currentPage)).getTitle());
			}
		}
	}

	private final Vector pages;
	int currentPage;
	final ymScrollImage owner;
}
