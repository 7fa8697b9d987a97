/*
 * Commits the proxy dialog's choice. If it differs from CBlock.savedNetworkType, it sets a warning
 * status message and networkChanged; otherwise it clears networkChanged. Then it stores the choice
 * in CBlock.networkType, reloads the block's data and closes the dialog.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.StockUtil;

final class ProxyConfirmListener implements DialogInterface.OnClickListener
{
    final ProxySettingsRunnable owner;
    
    ProxyConfirmListener(ProxySettingsRunnable proxySettingsRunnable)
    {
        this.owner = proxySettingsRunnable;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (this.owner.block.selectedNetworkType != CBlock.savedNetworkType)
        {
        	this.owner.block.statusMessage = "网络连接被修改,数据请求可能失败...";
        	StockUtil.networkChanged = true;
        }
        else
        {
        	StockUtil.networkChanged = false;
        }
        
        CBlock.networkType = this.owner.block.selectedNetworkType;
        this.owner.block.loadData();
        dialog.dismiss();
    }
}
