package cn.galvizo.ctrl;

/**
 * Page listener that passes the selected page index to the bar.
 */
final class PageBarChangeListener
	implements android.support.v4.view.ab
{

	PageBarChangeListener(ymScrollPageBar scrollpagebar)
	{
		this.bar = scrollpagebar;
	}

	@Override
	public final void a(int i)
	{
		bar.updatePage(i);
	}

	@Override
	public final void a(int i, float f, int j)
	{
	}

	@Override
	public final void b(int i)
	{
	}

	final ymScrollPageBar bar;
}
