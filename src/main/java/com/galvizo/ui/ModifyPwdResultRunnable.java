/*
 * Applies a password-change result. It dismisses the progress dialog, and on code zero it stores
 * the trimmed new password in StockUtil.shortName, clears the inputs, marks the user logged in and
 * saves the settings. It then shows one alert: a fixed message for negative codes, or the given
 * title and message otherwise.
 */
package com.galvizo.ui;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

final class ModifyPwdResultRunnable
	implements Runnable
{

	ModifyPwdResultRunnable(ModFySerectExtendsSWGuiBase screen, short code, String s, String s1)
	{
		this.screen = screen;
		resultCode = code;
		title = s;
		message = s1;
	}

	@Override
	public final void run()
	{
		if(screen.progressDialog != null)
			screen.progressDialog.dismiss();
		if(resultCode == 0)
		{
			// The new password is read before the inputs are cleared below; swapping these steps
			// would store an empty string.
			if(screen.newPasswordInput.getText() != null)
				StockUtil.shortName = screen.newPasswordInput.getText().toString().trim();
			if(screen.oldPasswordInput != null)
				screen.oldPasswordInput.setText("");
			if(screen.newPasswordInput != null)
				screen.newPasswordInput.setText("");
			if(screen.confirmPasswordInput != null)
				screen.confirmPasswordInput.setText("");
			StockUtil.loggedIn = true;
			// The settings are saved only after shortName and loggedIn are set.
			StockUtil.settingsChanged = true;
			CStock.instance.saveSettings();
		}
		// a negative result code means the old password was rejected
		if(resultCode < 0)
		{
			screen.showAlert(title, "\u65E7\u5BC6\u7801\u8F93\u5165\u6709\u8BEF\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165", "\u786E\u5B9A", false);
			return;
		} else
		{
			screen.showAlert(title, message, "\u786E\u5B9A", false);
			return;
		}
	}

	private final short resultCode;
	final ModFySerectExtendsSWGuiBase screen;
	private final String title;
	private final String message;
}
