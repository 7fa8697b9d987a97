/*
 * Page listener that passes each newly selected page index to its ymScrollPageBar's updateArrows;
 * scroll progress and scroll state changes are ignored.
 */
package cn.galvizo.ctrl;

final class PageBarChangeListener
	implements android.support.v4.view.ViewPager.OnPageChangeListener
{

	PageBarChangeListener(ymScrollPageBar scrollpagebar)
	{
		this.bar = scrollpagebar;
	}

	@Override
	public final void onPageSelected(int i)
	{
		bar.updateArrows(i);
	}

	@Override
	public final void onPageScrolled(int i, float f, int j)
	{
	}

	@Override
	public final void onPageScrollStateChanged(int i)
	{
	}

	final ymScrollPageBar bar;
}
