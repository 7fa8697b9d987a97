/*
 * Shows a title-only row whose text comes from the item's first label, or its node name, on
 * onShow, and which the "id_name" command can replace; applyStyle builds the single title view,
 * which the other methods use without a null check.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvizo.trade.ctrls.constants.ThemeManager;

public class EmInputLabelTitle extends EmInputCtrl {
	protected TextView titleView = null;

	public EmInputLabelTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean applyVisibility(String command, String str, String key) {
		if (command.equals("id_name")) {
			titleView.setText(String.valueOf(str));
			return true;
		} else {
			return super.applyVisibility(command, str, key);
		}
	}

	/**
	 * The title wraps its content in fill mode "auto" and otherwise fills the width. No weight is
	 * set because it is the only child added here.
	 */
	@Override
	public final void applyStyle() {
		super.applyStyle();
		// dataItem is dereferenced before its null check, so this method needs a non-null
		// dataItem.
		defaultText = dataItem.getExtra();
		if (dataItem != null) {
			LayoutParams params;
			if ("auto".equals(dataItem.getFillMode()))
				params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			else
				params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			titleView = createValueView(params);

			this.addView(titleView);

		}
	}

	@Override
	public final Object getProperty(String key) {
		if (key == null)
			return null;
		// Only firstlabel is answered here; other non-null keys go to the base class.
		if (ThemeManager.firstlabel.equals(key)) {
			return titleView.getText().toString();
		}
		return super.getProperty(key);
	}

	@Override
	public final void onShow() {
		if (dataItem != null) {
			if (titleView != null) {
				if (dataItem.getFirstLabel() != null) {
					titleView.setText(dataItem.getFirstLabel());
				} else {
					titleView.setText(dataItem.getNodeName());
				}
			}
		}
	}

}
