/*
 * Dialog button handler that cancels the registration. It clears the register flags and account
 * fields kept in StockUtil and empties the selected and recent stock lists. It then saves the
 * empty recent list, refreshes the trade screen if one exists and reloads the owning register info
 * view. The three register labels go back to their captions, with nothing after the colon.
 */
package com.galvizo.ui;

import android.content.DialogInterface;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlockReadZXG;

import com.galvizo.trade.main.CTrade;

final class RegisterResetListener
implements DialogInterface.OnClickListener
{
	final SwCBlockRegisterInfo infoDialogOwner;

	RegisterResetListener(SwCBlockRegisterInfo infoDialogOwner)
	{
		this.infoDialogOwner = infoDialogOwner;
	}

	public final void onClick(DialogInterface dialogInterface, int paramInt)
	{
		this.infoDialogOwner.isRegistered = false;
		this.infoDialogOwner.needRefresh = true;
		StockUtil.registerState = 1;
		StockUtil.phoneNumber = "";
		StockUtil.shortName = "";
		StockUtil.userId = 0;
		StockUtil.accountId = "";
		StockUtil.accountMode = 0;
		StockUtil.boundFlag = false;
		CBlockReadZXG.isSyncing = false;
		StockUtil.dirty = false;
		StockUtil.registerCount = 0;
		StockUtil.registerIndex = 0;
		if (StockUtil.selectedStocks != null)
			StockUtil.selectedStocks.clear();
		StockUtil.settingsChanged = true;
		TextView phone = (TextView)this.infoDialogOwner.findView(R.id.tv_reg_phone);
		TextView devName = (TextView)this.infoDialogOwner.findView(R.id.tv_regnum);
		TextView time = (TextView)this.infoDialogOwner.findView(R.id.tv_regtime);
		
		phone.setText("注册手机号:");
		devName.setText("注册设备号:");
		time.setText("注册时间:");
		
		CStock.instance.clearStockState();
		if (StockUtil.recentStocks != null)
			StockUtil.recentStocks.removeAllElements();
		if (CStock.instance != null) {
			// The same empty recent list is saved under both ZJ and ZJNAME, so the stored codes
			// and stored names stay in step.
			CStock.instance.saveList("ZJ", StockUtil.recentStocks);
			CStock.instance.saveList("ZJNAME", StockUtil.recentStocks);
		}
		
		if (CTrade.instance != null) {
			CTrade.instance.refresh();
		}
		
		this.infoDialogOwner.reload();
	}
}
