/*
 * PagerAdapter over a caller-supplied list of page views; a page is added at child index 0 when
 * instantiated and removed when destroyed.
 */
package cn.galvizo.ctrl;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class StaticPagerAdapter extends
		android.support.v4.view.PagerAdapter {

	public StaticPagerAdapter(List views) {
		this.views = new ArrayList();
		// The given list replaces the empty default even when it is null, in which case getCount
		// reports 0.
		this.views = views;
	}

	@Override
	public final int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public final Object instantiateItem(View container, int i) {
		((ViewPager) container).addView((View) views.get(i), 0);
		return views.get(i);
	}

	@Override
	public final void destroyItem(View container, int i, Object object) {
		((ViewPager) container).removeView((View) views.get(i));
	}

	@Override
	public final boolean isViewFromObject(View container, Object object) {
		return container == object;
	}

	private List views;
}
