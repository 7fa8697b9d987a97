/*
 * PagerAdapter over a list of prebuilt page views. Instantiating a page adds that list entry to
 * the ViewPager at child index 0, and destroying it removes the same view.
 */
package cn.galvizo.ctrl;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class ListPagerAdapter extends android.support.v4.view.PagerAdapter {

	public ListPagerAdapter(List views) {
		this.views = new ArrayList();
		// size() is never negative, so any non-null list replaces the empty default, while null
		// keeps the empty ArrayList.
		if (views != null && views.size() >= 0) {
			this.views = views;
		}
	}

	@Override
	public final int getCount() {
		return views == null ? 0 : views.size();
	}
	
	/**
	 * Returns the view for a page index without adding it to the pager; an index out of range
	 * throws from List.get.
	 */
	public final View getPageView(int childIndex)
	{
		return (View) views.get(childIndex);
	}

	@Override
	public final Object instantiateItem(View container, int childIndex) {
		((ViewPager) container).addView((View) views.get(childIndex), 0);
		return views.get(childIndex);
	}

	@Override
	public final void destroyItem(View container, int childIndex, Object object) {
		((ViewPager) container).removeView((View) views.get(childIndex));
	}

	@Override
	public final boolean isViewFromObject(View container, Object object) {
		return container == object;
	}

	private List views;
}
