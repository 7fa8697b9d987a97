package com.galvizo.ui;

import android.content.DialogInterface;
import android.widget.TextView;

import cn.galvizo.AppConfig;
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
		AppConfig.registerState = 1;
		AppConfig.phoneNumber = "";
		AppConfig.registerCode = "";
		AppConfig.registered = false;
		CBlockReadZXG.isSyncing = false;
		AppConfig.dirty = false;
		AppConfig.registerCount = 0;
		AppConfig.registerIndex = 0;
		if (AppConfig.selectedStocks != null)
			AppConfig.selectedStocks.clear();
		AppConfig.flag = true;
		TextView phone = (TextView)this.infoDialogOwner.findView(R.id.tv_reg_phone);
		TextView devName = (TextView)this.infoDialogOwner.findView(R.id.tv_regnum);
		TextView time = (TextView)this.infoDialogOwner.findView(R.id.tv_regtime);
		
		phone.setText("注册手机号:");
		devName.setText("注册设备号:");
		time.setText("注册时间:");
		
		CStock.instance.clearStockState();
		if (AppConfig.recentStocks != null)
			AppConfig.recentStocks.removeAllElements();
		if (CStock.instance != null) {
			CStock.instance.saveList("ZJ", AppConfig.recentStocks);
			CStock.instance.saveList("ZJNAME", AppConfig.recentStocks);
		}
		
		if (CTrade.instance != null) {
			CTrade.instance.refresh();
		}
		
		this.infoDialogOwner.reload();
	}
}
