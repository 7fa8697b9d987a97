/*
 * Gesture callbacks for a ymScrollImage: a single tap becomes a click on the owner, a double tap
 * is consumed, and a scroll is reported as unhandled.
 */
package cn.galvizo.ctrl;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

	ScrollGestureListener(ymScrollImage imagescroller) {
		owner = imagescroller;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent motionevent) {
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent motionevent,
			MotionEvent motionevent1, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		// performClick invokes the owner's registered OnClickListener, so taps reach the same
		// handler as ordinary clicks.
		owner.performClick();
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent motionevent) {
	}

	@Override
	public final void onShowPress(MotionEvent motionevent) {
	}

	final ymScrollImage owner;

}
