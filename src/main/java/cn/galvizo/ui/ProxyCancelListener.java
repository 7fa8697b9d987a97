/*
 * Cancelling the proxy dialog switches to a direct connection (networkMode 1, empty proxyUrl)
 * whatever radio was picked, and leaves CBlock.networkType unchanged.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.StockUtil;

final class ProxyCancelListener
  implements DialogInterface.OnClickListener
{
    final ProxySettingsRunnable owner;
    
    ProxyCancelListener(ProxySettingsRunnable proxySettingsRunnable)
    {
        this.owner = proxySettingsRunnable;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
      StockUtil.networkMode = 1;
      StockUtil.proxyUrl = "";
      dialog.dismiss();
    }
}
