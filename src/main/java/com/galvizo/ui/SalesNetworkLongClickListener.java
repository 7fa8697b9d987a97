/*
 * On a long press, copies the branch's industry text to the clipboard, or its region when the
 * industry is the literal string "null". Nothing is copied when the chosen text is "null" or
 * empty. The press is consumed in every case.
 */
package com.galvizo.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.model.SecurityInfo;

final class SalesNetworkLongClickListener implements AdapterView.OnItemLongClickListener {
  SalesNetworkLongClickListener(SwCBlockSalesNetwork salesNetwork)
  {
	  this.salesNetwork = salesNetwork;
  }

  public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
  {
	SecurityInfo security = (SecurityInfo)salesNetwork.branchList.get(position);
    String str = security.getIndustry();
    if ("null".equals(str))
      str = security.getRegion();

    if ((!"null".equals(str)) && (!"".equals(str)) && (str.length() > 0))
    	SwCBlockSalesNetwork.copyToClipboard(str);
    return true;
  }
  
  final SwCBlockSalesNetwork salesNetwork;
}
