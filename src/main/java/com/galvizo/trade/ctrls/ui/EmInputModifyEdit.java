/*
 * Edits a value that stays locked until the user unlocks it, using a title, an edit field and a
 * button in one row; the button caption switches between modify and save. onShow disables the
 * field and sets the modify caption. The "editable" command enables or disables the field and
 * switches the caption with it, while the button, focus, click, key and text listeners from this
 * package handle user input. isValid2 accepts a required value only once it is complete and the
 * field has been locked again. applyStyle must run first with a non-null dataItem.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.galvizo.hy.main.R;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.FieldEntry;
import com.galvizo.trade.ctrls.constants.ThemeManager;

public class EmInputModifyEdit extends EmInputCtrl {

	protected EditText editText = null;
	protected Button button = null;
	protected TextView labelView = null;

	public EmInputModifyEdit(Context context) {
		super(context);
	}

	public EmInputModifyEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final FieldEntry getInfoModel() {
		FieldEntry item = new FieldEntry();
		item.key = dataItem.getNodeId();
		item.value = editText.getText().toString();
		return item;
	}

	/**
	 * Optional items are always valid. A required one passes only when its text is non-empty,
	 * matches the max length exactly when one is set, and the field is disabled. An enabled field
	 * fails even with complete text; for example, maxLength 11 with 11 characters while enabled
	 * gives false.
	 */
	@Override
	public final boolean isValid2() {
		boolean ret = false;
		if (dataItem.isRequired()) {
			if (editText.getText().length() != 0) {
				if (dataItem.getMaxLength() == -1 || editText.getText().length() == dataItem.getMaxLength()) {
					if (!editText.isEnabled()) {
						ret = true;
					}
				}
			}
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * The message order mirrors isValid2: empty text, then incomplete length, then a
	 * please-save-first prompt while the field is still enabled. The name is the label cut to
	 * node-name length minus one characters; for example, label "ID:" with node name "ID:" gives
	 * "ID".
	 */
	@Override
	public final String getDefaultErrorMessage() {
		if (editText != null && dataItem != null) {
			String unit = labelView.getText().toString().substring(0, Math.min(labelView.getText().length(), dataItem.getNodeName().length() - 1));
			if (editText.getText().length() == 0) {
				return "请输入" + unit + "!";
			} else if (dataItem.getMaxLength() != -1 && dataItem.getMaxLength() != editText.getText().length()) {
				return "请输入完整的" + unit + "!";
			} else if (editText.isEnabled()) {
				return "请先保存" + unit + "!";
			} else {
				return super.getDefaultErrorMessage();
			}
		} else {
			return super.getDefaultErrorMessage();
		}
	}

	@Override
	public final String getText2() {
		return editText.getText().toString();
	}

	@Override
	public final String getDisplayText() {
		if (dataItem.getLastLabel() != null) {
			return editText.getText().toString() + " " + dataItem.getLastLabel();
		} else {
			return editText.getText().toString();
		}
	}

	/**
	 * Uses the same value-id copy as the other controls but sets no tag; the text is replaced only
	 * when it differs.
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
			String value = dataHolder.getString(dataItem.getNodeId());
			if (value != null && !editText.getText().toString().equals(value)) {
				editText.setText(value);// 把数据设置到控件中
			}
		}
	}

	@Override
	public final boolean applyVisibility(String command, String str, String key) {
		if (command == null || str == null) {
			return false;
		}
		if (ThemeManager.text.equals(command)) {
			if (editText != null) {
				editText.setText(str);
			}
		} else if (ThemeManager.editable.equals(command)) {
			if (editText != null) {
				if (ThemeManager.parseBoolean(str)) {
					button.setText("保存");

				} else {
					button.setText("修改");

				}
				editText.setEnabled(ThemeManager.parseBoolean(str));
			}
		} else {
			return super.applyVisibility(command, str, key);
		}
		return true;
	}

	/**
	 * Uses the same title, row and field layout as EmInputEdit, plus a button of weight 8 after
	 * the field. The field listeners are attached only after the row is added.
	 */
	@Override
	public final void applyStyle() {
		super.applyStyle();
		if (dataItem != null) {

			LayoutParams params;
			if ("auto".equals(dataItem.getFillMode()))
				params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			else {
				params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.weight = 7;
			}
			labelView = createValueView(params);

			addView(labelView);
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 3;

			LinearLayout row = createRow();
			row.setLayoutParams(params);

			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 2;
			editText = createEditText();
			editText.setLayoutParams(params);
			if (dataItem.getSingleLine() != 0) {
				editText.setSingleLine();
			}
			editText.setFocusable(dataItem.isClickable());

			row.addView(editText);
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 8;

			button = createButton(params);
			button.setClickable(true);
			button.setOnClickListener(new ModifyEditButtonListener(this));
			row.addView(button);
			if (!dataItem.isVisible())
				this.setVisibility(View.GONE);

			this.addView(row);
			editText.setOnFocusChangeListener(new ModifyEditFocusListener(this));
			editText.setOnClickListener(new ModifyEditClickListener(this));
			editText.addTextChangedListener(new ModifyEditTextWatcher(this));
			editText.setOnKeyListener(new ModifyEditKeyListener(this));
			// The third argument is the max length when one is set, otherwise the min width.
			if (dataItem.getMaxLength() != -1) {
				applyInputType(editText, dataItem.getCaption(), dataItem.getMaxLength());
			} else {
				applyInputType(editText, dataItem.getCaption(), dataItem.getMinWidth());
			}
		}
	}

	@Override
	public final Object getProperty(String key) {
		if (key == null) {
			return null;
		}
		if (ThemeManager.firstlabel.equals(key)) {
			return labelView.getText().toString();
		} else if (ThemeManager.text.equals(key)) {
			return editText.getText().toString();
		} else {
			return super.getProperty(key);
		}
	}

	/**
	 * Places the popup the same way as EmInputEdit: its right edge 5 px past the field's right
	 * edge and 35 px below the field's top. Returns true in every case.
	 */
	@Override
	public final boolean isValidDropdownValue(String strError) {
		PopupWindow window = showErrorPopup(strError);
		if (!window.isShowing()) {
			editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ctrade_icon_input_error, 0);
			int[] location = new int[2];
			editText.getLocationOnScreen(location);
			window.showAtLocation(editText, Gravity.NO_GRAVITY, location[0] + editText.getWidth() - window.getWidth() + 5,
					location[1] + 35);

		}
		return true;
	}

	@Override
	public final boolean isAutoAdjust() {
		return editText != null ? editText.isEnabled() : false;
	}

	/**
	 * No tag is cleared because this control never sets one.
	 */
	@Override
	public final void clearData() {
		super.clearData();
		if (editText != null) {
			editText.setText("");
		}
	}

	/**
	 * Each show locks the field again: applyFilter(editText, false) runs first, the error icon is
	 * removed, the text is reset to the extra or to empty, the field is disabled and the button
	 * shows the modify caption.
	 */
	@Override
	public final void onShow() {
		if (dataItem != null) {
			if (labelView != null) {
				if(dataItem.getFirstLabel()!=null)
				{
					labelView.setText(dataItem.getFirstLabel());
				}
				else
				{
					labelView.setText(dataItem.getNodeName());
				}
			}

			if (editText != null) {
				applyFilter(editText, false);
				editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				if (dataItem.getExtra() != null) {
					editText.setText(dataItem.getExtra());
				} else {
					editText.setText("");
				}
				editText.setEnabled(false);
				button.setText("修改");
			}
		}
	}

	/**
	 * Focuses the field and moves the cursor to the end only while editing is enabled, and returns
	 * whether it did.
	 */
	@Override
	public final boolean isChanged() {
		boolean isShow = false;
		if (editText != null && editText.isEnabled()) {
			editText.requestFocus();
			editText.setSelection(editText.getText().toString().length());
			isShow = true;
		}
		return isShow;
	}

}
