/*
 * Touch handler for a CTencentInfoPanel that records where a press starts. On a release that the
 * panel's gesture detector did not consume, it posts the panel's pending runnable.
 */
package cn.galvizo.ctrl;

import android.view.MotionEvent;
import android.view.View;

final class PanelTouchListener
	implements android.view.View.OnTouchListener
{

	PanelTouchListener(CTencentInfoPanel ctencentinfopanel)
	{
		panel = ctencentinfopanel;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		// Touches are ignored while the panel is animating.
		if(panel.state != PanelState.ANIMATING)
		{
			int action = motionevent.getAction();
			// Action 0 is ACTION_DOWN and action 1 is ACTION_UP.
			if(action == 0)
			{
				if(panel.inFrameLayout)
				{
					panel.bringToFront();
				}
				downX = motionevent.getX();
				downY = motionevent.getY();
			}
			if(!panel.gestureDetector.onTouchEvent(motionevent) && action == 1)
			{
				// a move covering exactly the full travel range starts the animation
				int distance = (int) (Math.abs(downX - motionevent.getX()) + Math.abs(downY - motionevent.getY()));
				if(distance == panel.contentHeight - panel.collapsedHeight || distance == panel.contentWidth - panel.collapsedWidth)
					panel.state = PanelState.ABOUT_TO_ANIMATE;
				panel.post(panel.pendingRunnable);
			}
		}
		// Returns false so the view still receives every event.
		return false;
	}

	float downX;
	float downY;
	final CTencentInfoPanel panel;
}
