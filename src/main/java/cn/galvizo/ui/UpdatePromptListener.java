/*
 * Dismisses the prompt first. It then starts the update check only when the app-wide stock
 * instance exists.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.level2.CStock;

/**
 * 新版本提示框的“更新”按钮：开始下载更新。
 */
final class UpdatePromptListener implements DialogInterface.OnClickListener {

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (CStock.instance != null) {
			CStock.instance.startUpdateCheck();
		}
	}
}
