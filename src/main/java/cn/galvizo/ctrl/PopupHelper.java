/*
 * Reports whether a held popup is showing and clicks a held anchor, treating null as not showing
 * or as a no-op.
 */
package cn.galvizo.ctrl;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupHelper
{

	public PopupHelper()
	{
	}

	public final boolean isPopupShowing()
	{
		if (popupWindow == null)
			return false;
		else
			return popupWindow.isShowing();
	}

	public final void performAnchorClick()
	{
		if (anchorView != null)
			anchorView.performClick();
	}

	private View anchorView;
	private PopupWindow popupWindow;
}
