package cn.galvizo.ctrl;

/**
 * Task that resets the owner's offset to its starting value, redraws and starts it again.
 */
final class ScrollRunnable
	implements Runnable
{

	ScrollRunnable(CScrollTextView cscrolltextview)
	{
		owner = cscrolltextview;
	}

	@Override
	public final void run()
	{
		owner.offset = owner.startOffset;
		CScrollTextView.access$1600(owner);
		owner.refresh();
		owner.start();
	}

	final CScrollTextView owner;
}
