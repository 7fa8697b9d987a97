/*
 * Keeps SWForwardPage's current page index in currentPosition, starting at 0. Only onPageScrolled
 * writes it, taking the index of the leftmost page being shown; selection and scroll-state events
 * are ignored.
 */
package com.galvizo.ui;

final class ForwardPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	int currentPosition;
	final SWForwardPage page;
	
	ForwardPageChangeListener(final SWForwardPage swForwardPage) {
		this.page = swForwardPage;
		this.currentPosition = 0;
	}
	
    @Override
	public final void onPageSelected(final int value) {
	}
	
    @Override
	public final void onPageScrolled(final int position, final float offset, final int pixelOffset) {
		this.currentPosition = position;
	}
	
    @Override
	public final void onPageScrollStateChanged(final int value) {
	}
}
