/*
 * Click handler for a ymScrollPageBar's next button; when a pager is set, it animates one page
 * forward.
 */
package cn.galvizo.ctrl;

import android.view.View;

final class NextPageClickListener
	implements android.view.View.OnClickListener
{

	NextPageClickListener(ymScrollPageBar scrollpagebar)
	{
		bar = scrollpagebar;
	}

	@Override
	public final void onClick(View view)
	{
		if(bar.viewPager != null)
		{
			int i = bar.viewPager.getCurrentItem();
			if(i <= bar.viewPager.getChildCount())
				bar.viewPager.setCurrentItem(i + 1, true);
		}
	}

	final ymScrollPageBar bar;
}
