/*
 * Draws a separator line: applyStyle adds one TextView whose background forms the line, sized from
 * the item's row height and the width and height config entries.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.ctrls.constants.ThemeManager;

public class EmInputLine extends EmInputCtrl {

	private TextView lineView = null;

	public EmInputLine(Context context) {
		super(context);
	}

	public EmInputLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Refuses a null command or string with false; everything else is left to the base class.
	 */
	@Override
	public final boolean applyVisibility(String command, String str, String key) {
		if (command == null || str == null) {
			return false;
		}
		return super.applyVisibility(command, str, key);

	}

	@SuppressWarnings("deprecation")
	@Override
	public final void applyStyle() {
		super.applyStyle();
		LayoutParams layoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dataItem.getRowHeight());
		lineView = new TextView(getContext());
		// Config width and height take precedence; width defaults to MATCH_PARENT and height to
		// the item's row height.
		layoutParam.width = getConfigIntRaw(ThemeManager.width, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParam.height = getConfigIntRaw(ThemeManager.height, layoutParam.height);
		lineView.setLayoutParams(layoutParam);
		// Background precedence: a configured colour (0xFFFF3333 if the lookup has none for this
		// key), then a configured image resolved to a drawable id, otherwise 0xFFBABABA, which is
		// also used when there is no config.
		if (config != null) {
			if (config.contains(ThemeManager.backgroundColor)) {
				lineView.setBackgroundColor(config.getColor(ThemeManager.backgroundColor, getCtrlKey(), 0xFFFF3333));
			} else if (config.contains(ThemeManager.backgroundImg)) {
				String imgname = config.getString(ThemeManager.backgroundImg, getCtrlKey(), null);
				int backres = EmMethod.getDrawableId(getContext(), imgname);
				lineView.setBackgroundResource(backres);
			} else {
				lineView.setBackgroundColor(0xFFBABABA);
			}
		} else {
			lineView.setBackgroundColor(0xFFBABABA);
		}
		addView(lineView);
	}

}
