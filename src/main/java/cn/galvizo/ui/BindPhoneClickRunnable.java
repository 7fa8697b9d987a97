/*
 * Runnable that fires a click on the menu button of its listener's block, and skips it when that
 * button is null.
 */
package cn.galvizo.ui;

/**
 * 触发目标控件点击事件的任务.
 * 
 */
final class BindPhoneClickRunnable implements Runnable {
	final BindPhoneClickListener holder;

	BindPhoneClickRunnable(BindPhoneClickListener obj) {
		holder = obj;
	}

	public final void run() {
		if (null != holder.block.menuButton)
			holder.block.menuButton.performClick();
	}
}
