/*
 * On each click, copies the ck_pws checkbox state into StockUtil.autoLogin, flags the settings as
 * changed and saves them immediately.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

final class LoginSaveClickListener implements View.OnClickListener {
	
	final CBlockLogin owner;

	LoginSaveClickListener(CBlockLogin parent) {
		owner = parent;
	}
	@Override
	public final void onClick(View view) {
		if (owner.ck_pws.isChecked()) {
			StockUtil.autoLogin = true;
		} else {
			StockUtil.autoLogin = false;
		}
		StockUtil.settingsChanged = true;
		CStock.instance.saveSettings();
	}
}
