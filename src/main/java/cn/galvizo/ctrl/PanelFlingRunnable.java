/*
 * Runs on the panel to turn a drag or a fling into one TranslateAnimation along the panel's
 * orientation. Orientation 1 moves along Y over contentHeight minus collapsedHeight; any other
 * orientation moves along X over the width difference. slideMode 0 (vertical) and 2 (horizontal)
 * use negative offsets. It picks the end state, the start and end offsets, and a duration. It then
 * starts the animation with panel.animationListener, or finishes at once if the duration is zero.
 */
package cn.galvizo.ctrl;

import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

final class PanelFlingRunnable implements Runnable
{

	PanelFlingRunnable(CTencentInfoPanel ctencentinfopanel)
	{
		panel = ctencentinfopanel;
	}

	@Override
	public final void run()
	{
		// After a fling, the fling sign decides the end state. For example, slideMode 0 with a
		// positive velocity gives true ^ true, which is false.
		if (panel.state == PanelState.FLYING)
			panel.expanded = (panel.slideMode == 0 || panel.slideMode == 2) ^ panel.dragOffset > 0.0F;
		int fromX;
		int toX;
		int fromY;
		int toY;
		int animDuration;
		if (panel.orientation == 1)
		{
			fromX = 0;
			toX = 0;
			int range = panel.contentHeight - panel.collapsedHeight;
			if (!panel.expanded)
			{
				fromY = panel.slideMode != 0 ? range : -range;
				toY = 0;
			} else
			{
				fromY = 0;
				toY = panel.slideMode != 0 ? range : -range;
			}
			// This picks the nearer end. With range 200, slideMode 1 and expanded false, the ends
			// are 200 and 0. Dragging to 150 is nearer 200, so expanded flips and the panel
			// animates from 150 to 200.
			if (panel.state == PanelState.TRACKING)
			{
				// settle on whichever end the panel was dragged closer to
				if (Math.abs(panel.translateY - (float)fromY) < Math.abs(panel.translateY - (float)toY))
					panel.expanded = !panel.expanded;
				else
					fromY = toY;
				toY = fromY;
				fromY = (int)panel.translateY;
			} else
			if (panel.state == PanelState.FLYING)
			{
				fromY = (int)panel.translateY;
			}
			if (panel.state == PanelState.FLYING && panel.dragEnabled)
			{
				// The remaining distance divided by the fling velocity gives the time in seconds,
				// with a floor of 20 ms. For example, 300 px at 1500 px/s gives 200 ms.
				animDuration = Math.max((int)(Math.abs((float)(toY - fromY) / panel.dragOffset) * 1000F), 20);
			} else
			if (panel.contentHeight - panel.collapsedHeight > 0)
			{
				// Otherwise the configured duration is scaled by the fraction of the range still
				// to travel, for example 400 * 100 / 200 = 200 ms. If the range is zero or less,
				// 500 ms is used instead.
				animDuration = panel.duration * Math.abs(toY - fromY) / (panel.contentHeight - panel.collapsedHeight);
			} else
			{
				animDuration = 500;
			}
		} else
		{
			fromY = 0;
			toY = 0;
			int range = panel.contentWidth - panel.collapsedWidth;
			if (!panel.expanded)
			{
				fromX = panel.slideMode != 2 ? range : -range;
				toX = 0;
			} else
			{
				fromX = 0;
				toX = panel.slideMode != 2 ? range : -range;
			}
			if (panel.state == PanelState.TRACKING)
			{
				// settle on whichever end the panel was dragged closer to
				if (Math.abs(panel.translateX - (float)fromX) < Math.abs(panel.translateX - (float)toX))
					panel.expanded = !panel.expanded;
				else
					fromX = toX;
				toX = fromX;
				fromX = (int)panel.translateX;
			} else
			if (panel.state == PanelState.FLYING)
			{
				fromX = (int)panel.translateX;
			}
			if (panel.state == PanelState.FLYING && panel.dragEnabled)
			{
				animDuration = Math.max((int)(Math.abs((float)(toX - fromX) / panel.dragOffset) * 1000F), 20);
			} else
			if (panel.contentWidth - panel.collapsedWidth > 0)
			{
				animDuration = panel.duration * Math.abs(toX - fromX) / (panel.contentWidth - panel.collapsedWidth);
			} else
			{
				animDuration = 500;
			}
		}
		// The current drag offset is now the animation's starting point, so it is cleared here to
		// stop it being applied twice.
		panel.translateY = panel.translateX = 0.0F;
		if (animDuration == 0)
		{
			panel.state = PanelState.READY;
			if (panel.expanded)
				panel.setExpandedLayout(false);
			CTencentInfoPanel.updateHandleDrawables(panel);
			return;
		}
		TranslateAnimation translateanimation = new TranslateAnimation(fromX, toX, fromY, toY);
		translateanimation.setDuration(animDuration);
		translateanimation.setAnimationListener(panel.animationListener);
		// A linear interpolator keeps the fling moving at a constant speed that matches the
		// computed duration.
		if (panel.state == PanelState.FLYING && panel.dragEnabled)
			translateanimation.setInterpolator(new LinearInterpolator());
		else
		if (panel.interpolator != null)
			translateanimation.setInterpolator(panel.interpolator);
		panel.startAnimation(translateanimation);
	}

	final CTencentInfoPanel panel;
}
