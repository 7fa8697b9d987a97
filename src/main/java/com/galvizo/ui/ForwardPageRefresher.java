/*
 * Self-repeating task: scrolls the page with autoScroll, then reposts page.scrollTask on
 * page.handler after scrollInterval milliseconds.
 */
package com.galvizo.ui;

final class ForwardPageRefresher implements Runnable {
	final SWForwardPage page;
	
	ForwardPageRefresher(final SWForwardPage swForwardPage) {
		this.page = swForwardPage;
	}
	
	@Override
	public final void run() {
		this.page.autoScroll();
		this.page.handler.postDelayed(this.page.scrollTask, this.page.scrollInterval );
	}
}
