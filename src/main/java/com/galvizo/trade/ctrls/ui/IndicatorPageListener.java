/*
 * Keeps a row of indicator dots in step with an EmClassGridMenu ViewPager. When a page is
 * selected, the dot at that position gets the focused drawable and every other dot gets the plain
 * one.
 */
package com.galvizo.trade.ctrls.ui;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import cn.galvizo.hy.main.R;

/**
 * 页面切换时更新页面指示点
 */
public final class IndicatorPageListener implements ViewPager.OnPageChangeListener {
	final EmClassGridMenu menu;
	private ImageView[] indicators;

	public IndicatorPageListener(EmClassGridMenu efgridmenu,ImageView[] indicators) {
		this.menu = efgridmenu;
		this.indicators = null;
		this.indicators = indicators;
	}

	@Override
	public final void onPageSelected(int position) {
		int i = 0;

		// position must be below indicators.length, or the array access throws. With three dots
		// and page 1, dot 1 is focused and dots 0 and 2 become plain.
		while (i < this.indicators.length) {

			this.indicators[position]
					.setBackgroundResource(R.drawable.ctrade_page_indicator_focused);

			if (position != i)
				this.indicators[i]
						.setBackgroundResource(R.drawable.ctrade_page_indicator);

			i++;
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}
}
