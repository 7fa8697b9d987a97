/*
 * Pages a list of views in a ViewPager: each item is itself the page view, added to the pager when
 * instantiated and removed when destroyed, with isViewFromObject matching by identity.
 */
package cn.galvizo.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class ViewListPagerAdapter extends PagerAdapter {

	public List items = new ArrayList();

	public ViewListPagerAdapter(List items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) items.get(position), 0);
		
		return items.get(position);
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		// A position at or past the end of the list, as after the list shrinks, skips removal.
		if (items.size() > position) {
			((ViewPager) container).removeView((View) items.get(position));
		}
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
