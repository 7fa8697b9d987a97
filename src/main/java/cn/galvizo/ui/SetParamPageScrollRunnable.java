package cn.galvizo.ui;

/**
 * Runnable that scrolls the indicator scroll view of
 * {@link CBlockSetParamPage} down to vertical offset 2000.
 */
final class SetParamPageScrollRunnable implements Runnable {
	final CBlockSetParamPage setParamPage;

	SetParamPageScrollRunnable(CBlockSetParamPage setParamPage) {
		this.setParamPage = setParamPage;
	}

	@Override
	public final void run() {
		// 2000 pixels exceeds typical content height, so the view is clamped at the bottom.
		setParamPage.indicatorScroll.scrollTo(0, 2000);
	}
}
