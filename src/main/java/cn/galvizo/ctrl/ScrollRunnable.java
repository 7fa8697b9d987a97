/*
 * Runnable that restarts a CScrollTextView's scroll: it moves scrollX to the start offset, resets
 * the offset and text, then starts again.
 */
package cn.galvizo.ctrl;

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
		owner.scrollX = owner.startOffset;
		CScrollTextView.resetStartOffset(owner);
		owner.resetText();
		owner.start();
	}

	final CScrollTextView owner;
}
