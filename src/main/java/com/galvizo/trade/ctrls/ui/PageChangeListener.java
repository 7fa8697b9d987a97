/*
 * PagerAdapter whose pages are the prebuilt views in a list. Each page object is the view itself,
 * so isViewFromObject compares by identity and destroyItem removes the view at that position.
 */
package com.galvizo.trade.ctrls.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 子菜单页面的 ViewPager 适配器
 */
public final class PageChangeListener extends PagerAdapter {
	final EmClassGridMenu menu;
	public List views;

	@Override
	public final void destroyItem(View view, int position,
			Object object) {
		((ViewPager) view).removeView((View) this.views.get(position));
	}

	@Override
	public final int getCount() {
		return this.views.size();
	}

	@Override
	public final Object instantiateItem(View view, int position) {
		// A view that already has a parent is not added again, since adding a view that has a
		// parent throws IllegalStateException.
		if (((View) this.views.get(position)).getParent() == null)
			((ViewPager) view).addView(
					(View) this.views.get(position), 0);
		return this.views.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public PageChangeListener(EmClassGridMenu emclassgridmenu, List list) {
		menu = emclassgridmenu;
		views = list;
	}
}
