/*
 * Click handler for a CTencentInfoPanel: raises the panel inside a frame layout, toggles it, and
 * posts its pending runnable when toggle returns true.
 */
package cn.galvizo.ctrl;

import android.view.View;

final class PanelClickListener
	implements android.view.View.OnClickListener
{

	PanelClickListener(CTencentInfoPanel ctencentinfopanel)
	{
		panel = ctencentinfopanel;
	}

	@Override
	public final void onClick(View view)
	{
		if(panel.inFrameLayout)
			panel.bringToFront();
		if(panel.toggle())
		{
			panel.post(panel.pendingRunnable);
		}
	}

	final CTencentInfoPanel panel;
}
