/*
 * Switches an EmInputModifyEdit between viewing and editing, based on its button's text. On "修改",
 * the field is enabled, the button shows "保存", and applyFilter gets false. On "保存", the input is
 * checked by caption. If accepted, the field is locked, the button goes back to "修改", the error
 * icon is cleared and applyFilter gets true. A rejected value shows a confirm dialog and keeps the
 * field editable.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ModifyEditButtonListener implements View.OnClickListener {
	final EmInputModifyEdit modifyEdit;

	ModifyEditButtonListener(EmInputModifyEdit modifyEdit) {
		super();
		this.modifyEdit = modifyEdit;
	}

	public final void onClick(View view) {
		if (this.modifyEdit.button.getText().toString().equals("修改")) {
			this.modifyEdit.button.setText("保存");
			this.modifyEdit.editText.setEnabled(true);

			this.modifyEdit.applyFilter(this.modifyEdit.editText, false);
		} else {
			// Each accept path repeats the same four steps, and a null caption accepts any input.
			String caption = modifyEdit.dataItem.getCaption();
			String input = this.modifyEdit.editText.getText().toString();

			if (caption != null) {
				if ("email".equals(caption)) {
					// An empty email is accepted without the pattern check.
					if (input.length() > 0) {
						Pattern pattern = Pattern
								.compile("^([a-z0-9A-Z]+[_|-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
						Matcher matcher = pattern.matcher(input);
						if (matcher.find()) {
							this.modifyEdit.button.setText("修改");
							this.modifyEdit.editText.setEnabled(false);

							this.modifyEdit.editText
									.setCompoundDrawablesWithIntrinsicBounds(0,
											0, 0, 0);
							this.modifyEdit.applyFilter(this.modifyEdit.editText, true);
						} else {
							// Without a class control the rejection is silent: no dialog appears
							// and the field stays in edit mode.
							if (this.modifyEdit.getClassCtrl() == null) {
								return;
							}

							EmClassCtrl.showConfirmDialog("系统提示",
									"电子邮件格式不正确，请确认后重新输入！", "确定");
						}
					} else {
						this.modifyEdit.button.setText("修改");
						this.modifyEdit.editText.setEnabled(false);

						this.modifyEdit.editText
								.setCompoundDrawablesWithIntrinsicBounds(0, 0,
										0, 0);
						this.modifyEdit.applyFilter(this.modifyEdit.editText, true);
					}
				} else if ("moblie_phone".equals(caption)) {
					// A non-empty phone number with a required length is accepted at any length,
					// as long as it does not start with "0".
					if ((modifyEdit.dataItem.getMinWidth() != -1)
							&& (input.length() > 0)) {
						if (input.startsWith("0")) {
							modifyEdit.getClassCtrl();
							EmClassCtrl.showConfirmDialog("系统提示", "输入不正确,不能以0开头",
									"确定");
							return;
						} else {
							this.modifyEdit.button.setText("修改");
							this.modifyEdit.editText.setEnabled(false);

							this.modifyEdit.applyFilter(this.modifyEdit.editText, true);
							this.modifyEdit.editText
									.setCompoundDrawablesWithIntrinsicBounds(0,
											0, 0, 0);
						}
					} else if (modifyEdit.dataItem.getMinWidth() != -1) {
						if (input.length() != modifyEdit.dataItem.getMinWidth()) {
							if (modifyEdit.getClassCtrl() == null) {
								return;
							}

							EmClassCtrl.showConfirmDialog("系统提示",
									"输入长度不正确，请确认后重新输入！", "确定");
						} else {
							this.modifyEdit.button.setText("修改");
							this.modifyEdit.editText.setEnabled(false);

							this.modifyEdit.applyFilter(this.modifyEdit.editText, true);
							this.modifyEdit.editText
									.setCompoundDrawablesWithIntrinsicBounds(0,
											0, 0, 0);
						}
					} else {
						this.modifyEdit.button.setText("修改");
						this.modifyEdit.editText.setEnabled(false);

						this.modifyEdit.applyFilter(this.modifyEdit.editText, true);
						this.modifyEdit.editText
								.setCompoundDrawablesWithIntrinsicBounds(0, 0,
										0, 0);
					}
				} else if (modifyEdit.dataItem.getMinWidth() != -1) {
					if (input.length() != modifyEdit.dataItem.getMinWidth()) {
						if (this.modifyEdit.getClassCtrl() == null) {
							return;
						}

						EmClassCtrl.showConfirmDialog("系统提示", "输入长度不正确，请确认后重新输入！",
								"确定");
					} else {
						this.modifyEdit.button.setText("修改");
						this.modifyEdit.editText.setEnabled(false);

						this.modifyEdit.applyFilter(this.modifyEdit.editText, true);
						this.modifyEdit.editText
								.setCompoundDrawablesWithIntrinsicBounds(0, 0,
										0, 0);
					}
				} else {
					this.modifyEdit.button.setText("修改");
					this.modifyEdit.editText.setEnabled(false);

					this.modifyEdit.applyFilter(this.modifyEdit.editText, true);
					this.modifyEdit.editText
							.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
									0);
				}
			} else {
				this.modifyEdit.button.setText("修改");
				this.modifyEdit.editText.setEnabled(false);

				this.modifyEdit.applyFilter(this.modifyEdit.editText, true);
				this.modifyEdit.editText.setCompoundDrawablesWithIntrinsicBounds(
						0, 0, 0, 0);
			}
		}
	}
}
