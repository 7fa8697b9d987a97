/*
 * Validates the screen's three password inputs on click, and only if every check passes it clears
 * hasData and calls requestData. The checks run in a fixed order: empty fields, then any field
 * shorter than six characters, then a new password that differs from its confirmation, then an old
 * password reused as the new one. The first failing check shows one alert and returns, so each
 * click shows at most one message.
 */
package com.galvizo.ui;

import android.view.View;

final class ModifyPwdClickListener
	implements android.view.View.OnClickListener
{

	ModifyPwdClickListener(ModFySerectExtendsSWGuiBase screen)
	{
		this.screen = screen;
	}

	@Override
	public final void onClick(View view)
	{
		// Text is read from the input views when the click happens and is never trimmed, so spaces
		// count toward length and equality.
		String oldPassword = screen.oldPasswordInput.getText().toString();
		String newPassword = screen.newPasswordInput.getText().toString();
		String confirmPassword = screen.confirmPasswordInput.getText().toString();
		// The inner tests repeat the outer condition, so the first empty field in the order old,
		// new, confirm decides the message. For example, if old is filled and new is empty, only
		// the new field is reported.
		if(oldPassword.equals("") || newPassword.equals("") || confirmPassword.equals(""))
		{
			if(oldPassword.equals(""))
			{
				screen.showAlert("\u6E29\u99A8\u63D0\u793A", "\u65E7\u5BC6\u7801\u4E0D\u80FD\u4E3A\u7A7A\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165", "\u786E\u5B9A", false);
				return;
			}
			if(newPassword.equals(""))
			{
				screen.showAlert("\u6E29\u99A8\u63D0\u793A", "\u65B0\u5BC6\u7801\u4E0D\u80FD\u4E3A\u7A7A\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165", "\u786E\u5B9A", false);
				return;
			}
			if(confirmPassword.equals(""))
			{
				screen.showAlert("\u6E29\u99A8\u63D0\u793A", "\u7B2C\u4E8C\u6B21\u7684\u65B0\u5BC6\u7801\u4E0D\u80FD\u4E3A\u7A7A\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165", "\u786E\u5B9A", false);
				return;
			}
		} else
		{
			// This is reached only when no field is empty. A five-character entry such as "abcde"
			// fails here, while six characters pass.
			if(oldPassword.length() < 6 || newPassword.length() < 6 || confirmPassword.length() < 6)
			{
				if(oldPassword.length() < 6)
				{
					screen.showAlert("\u6E29\u99A8\u63D0\u793A", "\u65E7\u5BC6\u7801\u4F4D\u6570\u4E0D\u5BF9\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165", "\u786E\u5B9A", false);
					return;
				}
				if(newPassword.length() < 6)
				{
					screen.showAlert("\u6E29\u99A8\u63D0\u793A", "\u65B0\u5BC6\u7801\u4F4D\u6570\u4E0D\u5BF9\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165", "\u786E\u5B9A", false);
					return;
				}
				if(confirmPassword.length() < 6)
				{
					screen.showAlert("\u6E29\u99A8\u63D0\u793A", "\u7B2C\u4E8C\u6B21\u7684\u65B0\u5BC6\u7801\u4F4D\u6570\u4E0D\u5BF9\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165", "\u786E\u5B9A", false);
					return;
				}
			} else
			if(!newPassword.equals(confirmPassword))
			{
				screen.showAlert("\u6E29\u99A8\u63D0\u793A", "\u4E24\u6B21\u8F93\u5165\u7684\u65B0\u5BC6\u7801\u4E0D\u76F8\u540C\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165", "\u786E\u5B9A", false);
				return;
			} else
			if(oldPassword.equals(newPassword) || oldPassword.equals(confirmPassword))
			{
				if(oldPassword.equals(newPassword))
				{
					screen.showAlert("\u6E29\u99A8\u63D0\u793A", "\u65E7\u5BC6\u7801\u4E0E\u65B0\u5BC6\u7801\u76F8\u540C\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165", "\u786E\u5B9A", false);
					return;
				}
				if(oldPassword.equals(confirmPassword))
				{
					screen.showAlert("\u6E29\u99A8\u63D0\u793A", "\u65E7\u5BC6\u7801\u4E0E\u7B2C\u4E8C\u6B21\u8F93\u5165\u7684\u65B0\u5BC6\u7801\u76F8\u540C\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165", "\u786E\u5B9A", false);
					return;
				}
			} else
			{
				// hasData is cleared before the request starts, and only when every check has
				// passed.
				screen.hasData = false;
				screen.requestData();
				return;
			}
		}
	}

	/**
	 * The screen holds the inputs, showAlert, hasData and requestData, and is set once in the
	 * constructor.
	 */
	final ModFySerectExtendsSWGuiBase screen;
}
