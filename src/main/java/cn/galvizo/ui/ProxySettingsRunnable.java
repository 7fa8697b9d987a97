/*
 * Opens the proxy settings dialog after cancelling any progress dialog. The dialog is built on the
 * first run and kept in block.proxyDialog, so later runs only show it again with its last
 * selection. While building, it reads a two-character network code from the subscriber id and,
 * when the layout leaves no radio checked, preselects one that matches CBlock.networkType.
 * NetworkCheckedListener applies each change at once, ProxyConfirmListener commits the choice and
 * reloads, and ProxyCancelListener falls back to a direct connection.
 */
package cn.galvizo.ui;

import android.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;

final class ProxySettingsRunnable
  implements Runnable
{
    final CBlock block;
    
    ProxySettingsRunnable(CBlock block)
    {
        this.block = block;
    }

	public final void run()
    {
      if (block.progressDialog != null)
        block.progressDialog.cancel();
      LayoutInflater inflater = LayoutInflater.from(CStock.instance); 
      
      if (block.proxyDialog == null)
      {
        View dialogView = inflater.inflate(R.layout.radio_network, null);
        RadioGroup radioGroup = (RadioGroup)dialogView.findViewById(R.id.radio_network);
        // 取 IMSI 中的移动网络代码
        String networkCode = "00";
        try {
        	TelephonyManager tm= (TelephonyManager)block.getContext().getSystemService("phone");
        	if(tm != null){
        		String sid = tm.getSubscriberId();
        		if(sid != null && sid.length() >=5) {
        			// Takes the characters at positions 3 and 4; for an id starting 12345 the code
        			// is "45".
        			networkCode = tm.getSubscriberId().substring(3,5);
        		}
        		else {
        			networkCode = "00";
        		}
        	}
        	else {
        		networkCode = "00";
        	}
        } catch(Exception e) {
        	
        }
        
        int checkedId = radioGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked, so a selection already set
        // in the layout is kept.
        if (checkedId <= 0)
        {
          // networkType -1 means nothing has been chosen yet, so a choice is derived from the
          // network code and networkMode, and savedNetworkType records it as the baseline.
          if (-1 == CBlock.networkType)
          {
            // Example traces: code "03" with networkMode 0 gives ctwap (0), "01" or "02" with
            // networkMode 0 gives cmwap (1), and "02" with networkMode 1 falls through to cmnet
            // (2).
            if (networkCode.equals("03") && 0 == StockUtil.networkMode)
            {
              radioGroup.check(R.id.radio_network_ctwap);
              CBlock.savedNetworkType = 0;
              CBlock.networkType = 0;
            }
            else if ((!networkCode.equals("02") && !networkCode.equals("01")) || 0 != StockUtil.networkMode)
            {
              // Any other known code without networkMode 1 maps to uniwap. "00" or networkMode 1 maps
              // to cmnet.
              if (!networkCode.equals("00") && 1 != StockUtil.networkMode)
              {
                radioGroup.check(R.id.radio_network_uniwap);
                CBlock.savedNetworkType = 3;
                CBlock.networkType = 3;
              }
              else
              {
                radioGroup.check(R.id.radio_network_cmnet);
                CBlock.savedNetworkType = 2;
                CBlock.networkType = 2;
              }
            }
            else
            {
              radioGroup.check(R.id.radio_network_cmwap);
              CBlock.savedNetworkType = 1;
              CBlock.networkType = 1;
            }
          }
          else
          {
            // The cases use the same numbers NetworkCheckedListener stores; any other value leaves
            // every radio unchecked.
            switch (CBlock.networkType)
            {
            	case 2:
            		radioGroup.check(R.id.radio_network_cmnet);
            		break;
            	case 1:
            		radioGroup.check(R.id.radio_network_cmwap);
            		break;
            	case 3:
            		radioGroup.check(R.id.radio_network_uniwap);
            		break;
            	case 0:
            		radioGroup.check(R.id.radio_network_ctwap);
            		break;
            }
          }
        }
            // Attached after the preselection, so the check calls above do not change networkMode,
            // proxyUrl or selectedNetworkType.
            radioGroup.setOnCheckedChangeListener(new NetworkCheckedListener(this));
            block.proxyDialog = new AlertDialog.Builder(CStock.instance).setTitle("代理服务器设置")
            		.setView(dialogView).
                    setPositiveButton("确定", new ProxyConfirmListener(this))
            		.setNegativeButton("取消", new ProxyCancelListener(this))
                    .create();
        }
        block.proxyDialog.show();
    }
}
