/*
 * Tracks the panel's animation lifecycle. It marks the panel ANIMATING on start. On end it marks
 * it READY, calls setExpandedLayout(false) when the panel is expanded, and refreshes the handle
 * drawables, which matches the zero-duration path in PanelFlingRunnable.
 */
package cn.galvizo.ctrl;

import android.view.animation.Animation;

final class PanelAnimationListener
	implements Animation.AnimationListener
{

	PanelAnimationListener(CTencentInfoPanel ctencentinfopanel)
	{
		panel = ctencentinfopanel;
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		panel.state = PanelState.READY;
		if (panel.expanded)
			panel.setExpandedLayout(false);
		CTencentInfoPanel.updateHandleDrawables(panel);
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
		panel.state = PanelState.ANIMATING;
	}

	final CTencentInfoPanel panel;
}
