package cn.galvizo.ctrl;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a given list of page views; a null list gives zero pages.
 */
public final class StaticPagerAdapter extends
		android.support.v4.view.i {

	public StaticPagerAdapter(List views) {
		this.views = new ArrayList();
		this.views = views;
	}

	@Override
	public final int a() {
		return views == null ? 0 : views.size();
	}

	@Override
	public final Object a(View container, int i) {
		((ViewPager) container).addView((View) views.get(i), 0);
		return views.get(i);
	}

	@Override
	public final void a(View container, int i, Object object) {
		((ViewPager) container).removeView((View) views.get(i));
	}

	@Override
	public final boolean a(View container, Object object) {
		return container == object;
	}

	private List views;
}
