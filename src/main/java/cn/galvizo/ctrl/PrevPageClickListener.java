/*
 * Click handler for a ymScrollPageBar's previous button; it animates one page back and stays put
 * on the first page.
 */
package cn.galvizo.ctrl;

import android.view.View;

final class PrevPageClickListener
	implements android.view.View.OnClickListener
{

	PrevPageClickListener(ymScrollPageBar scrollpagebar)
	{
		bar = scrollpagebar;
	}

	@Override
	public final void onClick(View view)
	{
		if(bar.viewPager != null)
		{
			int i = bar.viewPager.getCurrentItem();
			if(i > 0)
				bar.viewPager.setCurrentItem(i - 1, true);
		}
	}

	final ymScrollPageBar bar;
}
