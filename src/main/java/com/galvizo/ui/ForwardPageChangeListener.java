package com.galvizo.ui;

final class ForwardPageChangeListener implements android.support.v4.view.ab {
	int currentPosition;
	final SWForwardPage page;
	
	ForwardPageChangeListener(final SWForwardPage swForwardPage) {
		this.page = swForwardPage;
		this.currentPosition = 0;
	}
	
    @Override
	public final void a(final int value) {
	}
	
    @Override
	public final void a(final int position, final float offset, final int pixelOffset) {
		this.currentPosition = position;
	}
	
    @Override
	public final void b(final int value) {
	}
}
