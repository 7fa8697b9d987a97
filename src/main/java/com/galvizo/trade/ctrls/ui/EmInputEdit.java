/*
 * Builds and drives a form row with a title, an editable text field and an optional unit label,
 * and moves its value between the field and a shared DataRecord. applyStyle must run first with a
 * non-null dataItem: it creates the views, wires the click, focus, key and text listeners and sets
 * the input type, and most other methods use editText or titleView without a null check.
 * setDataHolder pulls the value in from the record, getInfoModel and getSubInfoModel hand it back
 * out as key/value entries, and isValid2 with getDefaultErrorMessage decide whether the value is
 * complete and what to tell the user. applyVisibility and getProperty let scripted commands set or
 * read the label, text, editability and visibility by ThemeManager keys.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.galvizo.hy.main.R;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.FieldEntry;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.util.NumberUtil;

/**
 * Input control that shows a title, a single edit field and an optional unit label in one row; the
 * views exist only after applyStyle has run with a non-null dataItem.
 */
public class EmInputEdit extends EmInputCtrl {

	/**
	 * All three views are created in applyStyle and are null before it runs; unitView also stays
	 * null when the item has no last label.
	 */
	protected TextView titleView = null;
	protected TextView unitView = null;
	protected EditText editText = null;
	protected int inputType = InputType.TYPE_NULL;

	public EmInputEdit(Context context) {
		super(context);
	}

	public EmInputEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Hides the soft keyboard for the field's window, and only while the input method is active;
	 * any exception thrown while getting the service or hiding is swallowed, so callers never see
	 * an error.
	 */
	public static void hideKeyboard(EditText edit) {
		try {
			final InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(edit.getApplicationWindowToken(), 0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Pairs the node id with the current field text, which may be empty.
	 */
	@Override
	public final FieldEntry getInfoModel() {
		FieldEntry item = new FieldEntry();
		item.key = dataItem.getNodeId();
		item.value = editText.getText().toString();
		return item;
	}

	/**
	 * Returns null when the item has no value id (-1). Otherwise the key is the alias id when one
	 * is set, else the value id. Example: valueId 12 with aliasId -1 gives key 12, and aliasId 30
	 * gives key 30.
	 */
	@Override
	public final FieldEntry getSubInfoModel() {
		FieldEntry item = null;
		if (dataItem.getValueId() != -1) {
			item = new FieldEntry();
			if (dataItem.getAliasId() == -1) {
				item.key = dataItem.getValueId();
			} else {
				item.key = dataItem.getAliasId();
			}
			item.value = editText.getText().toString();
		}
		return item;
	}

	/**
	 * A missing dataItem counts as valid, and only a required, enabled, not GONE field is checked.
	 * Empty text fails; with a max length set and a non-zero isNumeric result for the text, the
	 * length must match exactly. Example: maxLength 6 and four such characters fails, six pass.
	 */
	@Override
	public final boolean isValid2() {
		if (dataItem != null) {
			boolean ret = true;
			if (dataItem.isRequired() && editText.isEnabled() && getVisibility() != View.GONE) {
				if (editText.getText().length() == 0)
					ret = false;
				else if (dataItem.getMaxLength() != -1 && NumberUtil.isNumeric(editText.getText().toString()) != 0
						&& editText.getText().length() != dataItem.getMaxLength())
					ret = false;
			}
			return ret;
		} else {
			return true;
		}
	}

	/**
	 * Chooses the message in this order: a disabled field gives an empty message, empty text gives
	 * the please-enter prompt, and a set max length that is not matched exactly gives the
	 * please-enter-complete prompt. Everything else defers to the base class. Unlike isValid2,
	 * this length check does not consult isNumeric.
	 */
	@Override
	public final String getDefaultErrorMessage() {
		if (editText != null && dataItem != null) {
			// Takes the title text minus its last character, for example "账号:" gives "账号"; the
			// length comes from the view's text, so an empty title gives an empty name.
			String title = titleView.getText().toString();
			String unit = title.substring(0, Math.max(0, title.length() - 1));
			if (!editText.isEnabled()) {
				return "";
			} else if (editText.getText().length() == 0) {
				return "请输入" + unit + "!";
			} else if (dataItem.getMaxLength() != -1) {
				if (editText.getText().length() != dataItem.getMaxLength()) {
					return "请输入完整的" + unit + "!";
				} else {
					return super.getDefaultErrorMessage();
				}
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

	/**
	 * Appends the configured last label after a space; for example, text "100" and last label "kg"
	 * give "100 kg". The label comes from dataItem, not from unitView, whose text applyVisibility
	 * may have changed.
	 */
	@Override
	public final String getDisplayText() {
		if (dataItem.getLastLabel() != null) {
			return editText.getText().toString() + " " + dataItem.getLastLabel();
		} else {
			return editText.getText().toString();
		}
	}

	/**
	 * A null record is ignored before the base class sees it. When the item has a value id and the
	 * record holds it, that value is copied over the node id's entry first, so it is the value
	 * shown. The field is rewritten only when the text differs, so an unchanged value does not
	 * trigger textWatcher again.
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
			String value = dataHolder.getString(dataItem.getNodeId());
			if (value != null) {
				if (!editText.getText().toString().equals(value)) {
					// 把value字符串填入到相应的字段里面
					if (dataItem.getActionId() != -1) {
						// With an action id, the raw value is also kept as the field's tag;
						// clearData and onShow reset it to null.
						editText.setTag(value);
					}
					editText.setText(value);// 把数据设置到控件中
				}
			}
		}
	}

	/**
	 * A null command or string is ignored and reported as handled. "id_name" and the known
	 * ThemeManager keys are handled here and return true without reaching the base class; any
	 * other command is passed to super.
	 */
	@Override
	public final boolean applyVisibility(String command, String str, String key) {
		if (command == null || str == null) {
			return true;
		}
		if (command.equals("id_name")) {
			titleView.setText(String.valueOf(str));
			return true;
		}
		if (ThemeManager.editable.equals(command)) {
			if (editText != null) {
				editText.setEnabled(ThemeManager.parseBoolean(str));
			}
		} else if (ThemeManager.text.equals(command)) {
			if (editText != null) {
				editText.setText(str);
				// Moves the cursor to the end of the new text so further typing appends.
				editText.setSelection(str.length());
			}
		} else if (ThemeManager.firstlabel.equals(command)) {
			if (titleView != null) {
				titleView.setText(str);
			}
		} else if (ThemeManager.lastlabel.equals(command)) {
			if (unitView != null) {
				unitView.setText(str);
			}
		} else if (ThemeManager.visiable.equals(command)) {
			if (editText != null) {
				// Only the exact string "false" hides the row with GONE; any other value shows it.
				// Nothing happens while editText is null.
				if (!str.equals("false")) {
					this.setVisibility(VISIBLE);
				} else {
					this.setVisibility(GONE);
				}
			}
		} else {
			// the input type is applied here and the command is still passed on to the base class
			if (ThemeManager.edittype.equals(command)) {
				applyInputType(editText, str, 0);
			}
			return super.applyVisibility(command, str, key);
		}
		return true;
	}

	/**
	 * Runs the base styling, then builds the title followed by a row that holds the field and an
	 * optional unit view. With fill mode "auto" the title wraps its content; otherwise it takes
	 * weight 7 against the row's weight 3, and the field has weight 2 inside the row.
	 */
	@Override
	public final void applyStyle() {
		super.applyStyle();
		if (dataItem != null) {
			LayoutParams params;
			if ("auto".equals(dataItem.getFillMode())) {
				params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			} else {
				params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.weight = 7;

			}

			titleView = createValueView(params);
			this.addView(titleView);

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

			// The field can take focus only when the item is clickable.
			editText.setFocusable(dataItem.isClickable());
			row.addView(editText);
			if (dataItem.getLastLabel() != null) {
				unitView = createTitleView(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				row.addView(unitView);
			}
			editText.setOnClickListener(new InputEditClickListener(this));
			editText.setOnFocusChangeListener(new InputEditFocusListener(this));
			editText.setOnKeyListener(new InputEditKeyListener(this));
			editText.addTextChangedListener(textWatcher);
			// The third argument to applyInputType is the max length when one is set, otherwise
			// the item's min width.
			if (dataItem.getMaxLength() != -1) {
				applyInputType(editText, dataItem.getCaption(), dataItem.getMaxLength());
			} else {
				applyInputType(editText, dataItem.getCaption(), dataItem.getMinWidth());
			}
			// A hidden item is still fully built, so a later visibility command can show it.
			if (!dataItem.isVisible())
				this.setVisibility(View.GONE);
			this.addView(row);
		}

	}

	/**
	 * Assigned during construction, before applyStyle attaches it to the field.
	 */
	TextWatcher textWatcher = new InputEditTextWatcher(this);

	/**
	 * Reads values back by ThemeManager key: the title, the text, the unit, editability, text
	 * length and focus. Unknown keys go to the base class, and a null key gives null. Every branch
	 * except focused needs the views from applyStyle.
	 */
	@Override
	public final Object getProperty(String key) {
		if (key == null) {
			return null;
		}
		if (ThemeManager.firstlabel.equals(key)) {
			return titleView.getText().toString();
		} else if (ThemeManager.text.equals(key)) {
			return editText.getText().toString();
		} else if (ThemeManager.lastlabel.equals(key)) {
			// unitView exists only when a unit was configured; without one the last label is empty.
			return unitView != null ? unitView.getText().toString() : "";
		} else if (ThemeManager.editable.equals(key)) {
			return editText.isEnabled();
		} else if (ThemeManager.len.equals(key)) {
			return editText.getText().toString().length();
		} else if (ThemeManager.focused.equals(key)) {
			if (editText != null) {
				return editText.isFocused();
			} else {
				return false;
			}
		} else {
			return super.getProperty(key);
		}
	}

	/**
	 * Gets a popup for strError from showErrorPopup and, if it is not already showing, marks the
	 * field with the error icon and shows the popup. It is placed so its right edge sits 5 px past
	 * the field's right edge and 35 px below the field's top. Example: a field at x 100 with width
	 * 300 and a popup of width 200 gives x 205. Returns true in every case.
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

	/**
	 * Only an existing, enabled field counts as auto-adjusting.
	 */
	@Override
	public final boolean isAutoAdjust() {
		return editText != null ? editText.isEnabled() : false;
	}

	/**
	 * Also drops the tag that setDataHolder may have set.
	 */
	@Override
	public final void clearData() {
		super.clearData();
		if (editText != null) {
			editText.setText("");
			editText.setTag(null);
		}
	}

	/**
	 * Resets the row for display. The title comes from the first label, else the node name. The
	 * error icon is removed, the text is reset to the item's extra or to empty with the tag
	 * cleared, and the unit text returns to the configured last label. Any typed text is
	 * discarded.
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

			if (editText != null) {
				editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				if (dataItem.getExtra() != null) {
					editText.setText(dataItem.getExtra());
					editText.setTag(null);
				} else {
					editText.setText("");
					editText.setTag(null);
				}
			}
			if (unitView != null) {
				unitView.setText(dataItem.getLastLabel());
			}
		}
	}

	/**
	 * Focuses the enabled field and moves the cursor to the end, and returns true only when it did
	 * so.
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
