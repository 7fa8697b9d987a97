/*
 * When run, performs a click on the owner's menu button if one exists.
 */
package cn.galvizo.ui;

final class PerformClickRunnable implements Runnable {
	
	final CBlock owner;
	 PerformClickRunnable(CBlock cblock) {
		owner = cblock;
	}

	public final void run() {
		if (owner.menuButton != null)
			owner.menuButton.performClick();
	}
}
