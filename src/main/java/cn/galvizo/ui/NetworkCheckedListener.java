/*
 * Applies a radio choice in the proxy dialog as soon as it changes. It sets StockUtil.networkMode
 * and proxyUrl and records the choice in the owning block's selectedNetworkType (ctwap 0, cmwap 1,
 * cmnet 2, uniwap 3), which ProxyConfirmListener later compares with CBlock.savedNetworkType.
 */
package cn.galvizo.ui;

import android.widget.RadioGroup;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

final class NetworkCheckedListener
  implements RadioGroup.OnCheckedChangeListener
{
    final ProxySettingsRunnable owner;
    
    NetworkCheckedListener(ProxySettingsRunnable proxySettingsRunnable)
    {
        this.owner = proxySettingsRunnable;
    }
    
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
    	  // uniwap and cmwap set the same mode and proxy and differ only in the stored type.
    	  if (checkedId == R.id.radio_network_uniwap)
    	  {
    		  StockUtil.networkMode = 0;
    		  StockUtil.proxyUrl = "http://10.0.0.172:80";
    		  owner.block.selectedNetworkType = 3;
    	  }
    	  else if (checkedId == R.id.radio_network_cmwap)
    	  {
    		  
    			StockUtil.networkMode = 0;
    			StockUtil.proxyUrl = "http://10.0.0.172:80";
				owner.block.selectedNetworkType = 1;
    	  }
    	  else if (checkedId == R.id.radio_network_ctwap)
    	  {
    		  StockUtil.networkMode = 0;
    		  StockUtil.proxyUrl = "http://10.0.0.200:80";
              owner.block.selectedNetworkType = 0;
    	  }
    	  else if (checkedId == R.id.radio_network_cmnet)
    	  {
    		  // networkMode 1 goes with an empty proxyUrl, meaning a direct connection.
    		  StockUtil.networkMode = 1;
    		  StockUtil.proxyUrl = "";
              owner.block.selectedNetworkType = 2;
    	  }
    }
}
