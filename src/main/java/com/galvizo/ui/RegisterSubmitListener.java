/*
 * Submits the register form. It copies the phone field into StockUtil.phoneNumber and checks the
 * number and the network. It then picks the target host that goes with the smallest device id and
 * calls resetRegister on the page.
 */
package com.galvizo.ui;

import android.text.Editable;
import android.view.View;

import cn.galvizo.StockUtil;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.level2.CStock;

import java.util.Arrays;

final class RegisterSubmitListener
implements View.OnClickListener
{
	final SWRegisterPage registerPage;

	RegisterSubmitListener(SWRegisterPage registerPage)
	{
		this.registerPage = registerPage;
	}

	public final void onClick(View view)
	{
		int i = 0;
		if (this.registerPage.phoneEdit != null)
		{
			Editable editable = this.registerPage.phoneEdit.getEditableText();
			StockUtil.phoneNumber = editable == null ? "" : editable.toString();
		}
		// A null number, or any length other than 11, shows the alert and stops. An 11-character
		// number while HttpSocketThread is disabled shows a network message and stops.
		if ((StockUtil.phoneNumber != null) && (StockUtil.phoneNumber.length() == 11)){
			if (!HttpSocketThread.enabled) {
				CStock.instance.showMessage("您的网络好像不畅通，请检查网络是否正常连接或尝试其它连接方式。");
				return;
			}
		}
		else
		{
			this.registerPage.showAlert("温馨提示", "请输入正确的手机号", "确定");
			return;
		}
		int j;
		if ((StockUtil.deviceIds != null) && (StockUtil.deviceIds.length > 0))
		{
			// sort a copy so the indexes of the original array still match the host list
			long[] arrayOfLong = StockUtil.deviceIds.clone();
			if (arrayOfLong != null)
				Arrays.sort(arrayOfLong);
			j = i;
			
			// j ends as the last index holding the smallest device id. For example, ids {5, 2, 7,
			// 2} sort to {2, 2, 5, 7}; matches at 1 and 3 give j = 3, so hostList element 3
			// becomes the target when the list is that long.
			for (i = 0; i < StockUtil.deviceIds.length; i++)
				if (arrayOfLong[0] == StockUtil.deviceIds[i])
					j = i;
			if (j < StockUtil.hostList.size())
				StockUtil.targetUrl = "http://"
					+ (String) StockUtil.hostList.elementAt(j);
		}
		this.registerPage.resetRegister();
	}
}
