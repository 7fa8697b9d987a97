/*
 * Shows a read-only value row made of a title, a value text view and an optional unit label,
 * filled from a shared DataRecord. applyStyle must run first with a non-null dataItem. It also
 * stores the item's extra as defaultText, which setDataHolder expands against the record through
 * EmMethod.replaceVariables in place of the plain node value. getInfoModel and getSubInfoModel
 * hand the shown text back as key/value entries, while applyVisibility and getProperty serve
 * scripted commands for text, text colour and labels.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.FieldEntry;
import com.galvizo.trade.ctrls.constants.ThemeManager;

public class EmInputLabel extends EmInputCtrl {

	protected TextView titleView = null;
	protected TextView unitView = null;
	/**
	 * Public, unlike the other views; it is created in applyStyle and is null before that.
	 */
	public TextView valueView = null;

	public EmInputLabel(Context context) {
		super(context);
	}

	public EmInputLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final FieldEntry getInfoModel() {
		FieldEntry item = new FieldEntry();
		item.key = dataItem.getNodeId();
		item.value = valueView.getText().toString();
		return item;
	}

	/**
	 * Returns null without a value id. No alias id is consulted here, so the key is always the
	 * value id.
	 */
	@Override
	public final FieldEntry getSubInfoModel() {
		FieldEntry item = null;
		if (dataItem.getValueId() != -1) {
			item = new FieldEntry();
			item.key = dataItem.getValueId();
			item.value = valueView.getText().toString();
		}
		return item;
	}

	@Override
	public final String getText2() {
		return valueView.getText().toString();
	}

	@Override
	public final String getDisplayText() {
		if (dataItem.getLastLabel() != null) {
			return valueView.getText().toString() + " " + dataItem.getLastLabel();
		} else {
			return valueView.getText().toString();
		}
	}

	/**
	 * Copies the value-id entry over the node id first, as the edit control does. Nothing is shown
	 * unless the record contains the node id. Then the text is the expanded defaultText when one
	 * is set, else the record's string, and null becomes empty text.
	 */
	@Override
	public final void setDataHolder(DataRecord dataHolder) {

		if (dataHolder == null) {
			return;
		}
		super.setDataHolder(dataHolder);
		if (dataItem.getValueId() != -1) {
			if (dataHolder.containsKey(dataItem.getValueId())) {
				dataHolder.putValue(dataItem.getNodeId(), dataHolder.getString(dataItem.getValueId()));
			}
		}
		if (dataHolder.containsKey(dataItem.getNodeId())) {
			// 把value字符串填入到相应的字段里面
			String value = null;
			if (defaultText == null) {
				value = dataHolder.getString(dataItem.getNodeId());
			} else {
				value = EmMethod.replaceVariables(defaultText, dataHolder);
			}
			if (value != null) {
				valueView.setText(value);// 把数据设置到控件中
			} else {
				valueView.setText("");
			}
		}

	}

	/**
	 * The command must not be null because it is compared directly. The text-colour command
	 * applies only to an 8-character string and only when the key matches the control key, with
	 * both null also counting as a match; parseColor falls back to black. A colour command that
	 * fails these checks still returns true.
	 */
	@Override
	public final boolean applyVisibility(String command, String str, String key) {
		if (command.equals("id_name")) {
			titleView.setText(String.valueOf(str));
			return true;
		} else if (ThemeManager.text.equals(command)) {
			if (valueView != null) {
				valueView.setText(str);
			}
		} else if (ThemeManager.textTextColor.equals(command)) {
			if (str.length() == 8 && ((key == null && getCtrlKey() == null) || (key != null && key.equals(getCtrlKey())))) {
				if (valueView != null) {
					valueView.setTextColor(ThemeManager.parseColor(str, Color.BLACK));
				}
			}
		} else {
			return super.applyVisibility(command, str, key);
		}
		return true;
	}

	@Override
	public final void applyStyle() {
		super.applyStyle();
		if (dataItem != null) {
			defaultText = dataItem.getExtra();
			// Weights come from config with defaults 7 and 3. With fill mode "auto" the title
			// ignores its weight and wraps its content.
			int first = getConfigInt(ThemeManager.firstlabelWeight, 7);
			int text = getConfigInt(ThemeManager.textWeight, 3);
			LayoutParams params;
			if ("auto".equals(dataItem.getFillMode()))
				params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			else {
				params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.weight = first;

			}

			titleView = createValueView(params);

			this.addView(titleView);

			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = text;
			LinearLayout row = createRow();
			row.setLayoutParams(params);

			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 3;
			// Only an exact Gravity.LEFT gets the 10 px margin; combined gravities such as
			// LEFT|CENTER_VERTICAL do not.
			if (dataItem.getGravity() == Gravity.LEFT) {
				params.leftMargin = 10;
			}

			valueView = createHintView(params);
			valueView.setGravity(dataItem.getGravity());

			// Only the value 1 makes the view single-line, whereas EmInputEdit accepts any
			// non-zero value.
			if (dataItem.getSingleLine() == 1) {
				valueView.setSingleLine();
			}
			valueView.setOnClickListener(new LabelClickListener(this));
			valueView.addTextChangedListener(new LabelTextWatcher(this));
			row.addView(valueView);
			if (dataItem.getLastLabel() != null) {
				unitView = createTitleView(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				row.addView(unitView);
			}
			if (!dataItem.isVisible())
				this.setVisibility(View.GONE);

			this.addView(row);
		}

	}

	@Override
	public final Object getProperty(String key) {
		if (key == null) {
			return null;
		}
		if (ThemeManager.firstlabel.equals(key)) {
			return titleView.getText().toString();
		} else if (ThemeManager.text.equals(key)) {
			return valueView.getText().toString();
		} else if (ThemeManager.lastlabel.equals(key)) {
			// Returns null, not an empty string, when there is no unit view.
			return unitView == null ? null : unitView.getText().toString();
		} else {
			return super.getProperty(key);
		}
	}

	/**
	 * Only a VISIBLE control has its text emptied; an INVISIBLE or GONE one keeps its value.
	 */
	@Override
	public final void clearData() {
		super.clearData();
		if (this.getVisibility() == View.VISIBLE) {
			if (valueView != null) {
				valueView.setText("");
			}
		}
	}

	/**
	 * Resets the title, the value (to the extra or to empty) and the unit. defaultText is left as
	 * applyStyle set it, so the template still applies on the next setDataHolder.
	 */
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
			if (valueView != null) {
				if (dataItem.getExtra() != null) {
					valueView.setText(dataItem.getExtra());
				} else {
					valueView.setText("");
				}

			}
			if (unitView != null) {
				unitView.setText(dataItem.getLastLabel());
			}
		}
	}

}
