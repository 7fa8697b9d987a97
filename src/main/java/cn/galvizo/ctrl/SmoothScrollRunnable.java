/*
 * Animates a PullToRefreshBase header scroll between two values over 190 ms with
 * accelerate-decelerate easing, re-posting itself every 16 ms until the target is reached or
 * stop() is called.
 */
package cn.galvizo.ctrl;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

final class SmoothScrollRunnable implements Runnable {
	private final Interpolator interpolator;
	private final int fromValue;
	private final int toValue;
	private final Handler handler;

	private boolean running;
	private long startTime = -1;
	private int currentValue = -1;

	final PullToRefreshBase target;

	public SmoothScrollRunnable(PullToRefreshBase target, Handler handler,
			int fromVal, int toVal) {
		this.target = target;
		running = true;
		startTime = -1;
		currentValue = -1;
		this.handler = handler;
		fromValue = fromVal;
		toValue = toVal;
		interpolator = new AccelerateDecelerateInterpolator();
	}

	public final void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public final void run() {
		// The first run only records the start time, so scrolling begins on the next post.
		if (startTime == -1) {
			startTime = System.currentTimeMillis();

		} else {
			// 经过的时间按190毫秒归一化到0~1000
			long normalizedTime = (1000 * (System.currentTimeMillis() - startTime))
					/ 190L;
			normalizedTime = Math.max(Math.min(normalizedTime, 1000L), 0L);

			// Example: from 0 to -100, after 95 ms the normalized time is 500, easing 0.5, deltaY
			// 50 and currentValue -50; from 190 ms on currentValue equals toValue.
			int deltaY = Math.round((fromValue - toValue)
					* interpolator.getInterpolation(normalizedTime / 1000f));
			currentValue = fromValue - deltaY;
			target.setHeaderScroll(currentValue);
		}

		// If we're not at the target Y, keep going...
		if (running && toValue != currentValue) {
			handler.postDelayed(this, 16L);
		}
	}
}
