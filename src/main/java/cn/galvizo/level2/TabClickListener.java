/*
 * Click listener that TabWidget.addView attaches to each tab. It holds the widget and the tab's
 * zero-based position.
 */
package cn.galvizo.level2;

import android.view.View;

final class TabClickListener implements View.OnClickListener
{
	final TabWidget tabWidget;
	private final int index;
	
	private TabClickListener(TabWidget widget, int i)
	{
		tabWidget = widget;
		index = i;
	}
	
	/**
	 * The byte argument only selects this constructor.
	 */
	TabClickListener(TabWidget tabwidget, int i, byte b)
	{
		this(tabwidget, i);
	}
	
	public final void onClick(View view)
	{
		TabMarker tabMarker = tabWidget.marker;
		int tabIndex = index;
	}
}
