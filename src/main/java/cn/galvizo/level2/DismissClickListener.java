/*
 * Only dismisses the clicked dialog; the button pressed and the stored ShareClickListener play no
 * part in it.
 */
package cn.galvizo.level2;

import android.content.DialogInterface;

/**
 * 关闭“分享正在提交”的提示框
 */
final class DismissClickListener implements DialogInterface.OnClickListener
{
	final ShareClickListener listener;

	DismissClickListener(ShareClickListener listener)
	{
		this.listener = listener;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
