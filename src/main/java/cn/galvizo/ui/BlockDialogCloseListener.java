/*
 * Dialog button listener that only dismisses the dialog it belongs to, whichever button was
 * pressed.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

/**
 * 对话框点击[关闭]时的监听器.
 * 
 */
final class BlockDialogCloseListener implements
		DialogInterface.OnClickListener {
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
