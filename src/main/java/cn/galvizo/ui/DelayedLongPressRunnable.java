/*
 * Posted by CBlockPicGestureListener after a single tap. If a double tap set suppressTap, it
 * hit-tests the saved tap position; otherwise it calls triggerEnter at that position.
 */
package cn.galvizo.ui;

import android.view.MotionEvent;

final class DelayedLongPressRunnable implements Runnable {
	final CBlockPicGestureListener gesture;
	private final MotionEvent event;

	DelayedLongPressRunnable(CBlockPicGestureListener gesturelistener,
			MotionEvent motionevent) {
		gesture = gesturelistener;
		event = motionevent;
	}

	public final void run() {
		if (gesture.suppressTap) {
			if (!(gesture.pic instanceof CBlockPicHis))
				gesture.pic.hitTest(event.getX(), event.getY());
			else {
				gesture.pic.hitTest(event.getX(), event.getY());
			}

			// Clearing the flag makes the next delayed tap call triggerEnter again.
			gesture.suppressTap = false;
		} else {
			gesture.pic.triggerEnter(event.getX(), event.getY());
		}
	}
}
