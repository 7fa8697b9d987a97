/*
 * Turns touch gestures into panel movement. A down event resets the accumulated scroll and toggles
 * the panel. Scrolls mark the panel TRACKING and move its translation within the slide range,
 * redrawing it only when the translation changes. A fling marks it FLYING, stores the velocity
 * along the panel's axis in dragOffset, and posts the panel's pending runnable to settle it.
 */
package cn.galvizo.ctrl;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PanelGestureListener
	implements GestureDetector.OnGestureListener
{

	PanelGestureListener(CTencentInfoPanel ctencentinfopanel)
	{
		super();
		panel = ctencentinfopanel;
		scrollY = 0.0F;
		scrollX = 0.0F;
	}

	@Override
	public final boolean onDown(MotionEvent e)
	{
		scrollY = 0.0F;
		scrollX = 0.0F;
		panel.toggle();
		// Returning true keeps the detector delivering the scroll and fling events that follow.
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		panel.state = PanelState.FLYING;
		CTencentInfoPanel ctencentinfopanel = panel;
		float velocity;
		if (panel.orientation == 1)
			velocity = velocityY;
		else
			velocity = velocityX;
		ctencentinfopanel.dragOffset = velocity;
		panel.post(panel.pendingRunnable);
		return true;
	}

	@Override
	public final void onLongPress(MotionEvent e)
	{
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		float offsetX = 0.0F;
		float offsetY;
		panel.state = PanelState.TRACKING;
		if (panel.orientation == 1)
		{
			// distanceY is the previous position minus the current one, so subtracting it adds up
			// the total finger movement since the down event.
			scrollY = scrollY - distanceY;
			if (panel.slideMode == 0)
			{
				// The total is clamped to the slide range. With range 200 and slideMode 1, a 250
				// px drag down becomes 200.
				offsetY = CTencentInfoPanel.clamp(scrollY, -(panel.contentHeight - panel.collapsedHeight), 0);
			} else
			{
				offsetY = CTencentInfoPanel.clamp(scrollY, 0, panel.contentHeight - panel.collapsedHeight);
			}
		} else
		{
			scrollX = scrollX - distanceX;
			if (panel.slideMode == 2)
			{
				offsetX = CTencentInfoPanel.clamp(scrollX, -(panel.contentWidth - panel.collapsedWidth), 0);
				offsetY = 0.0F;
			} else
			{
				offsetX = CTencentInfoPanel.clamp(scrollX, 0, panel.contentWidth - panel.collapsedWidth);
				offsetY = 0.0F;
			}
		}
		// The panel is invalidated only on a real change, which avoids redraws when the offset is
		// pinned at a clamp limit.
		if (offsetX != panel.translateX || offsetY != panel.translateY)
		{
			panel.translateX = offsetX;
			panel.translateY = offsetY;
			panel.invalidate();
		}
		return true;
	}

	@Override
	public final void onShowPress(MotionEvent e)
	{
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	float scrollY;
	float scrollX;
	final CTencentInfoPanel panel;
}
