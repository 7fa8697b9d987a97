package com.galvizo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.model.SecurityInfo;

import com.galvizo.map.SWmapView;

final class SalesNetworkMapListener implements AdapterView.OnItemClickListener {
  SalesNetworkMapListener(SwCBlockSalesNetwork paramSwCBlockSalesNetwork)
  {
	  this.salesNetwork = paramSwCBlockSalesNetwork;
  }

  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
	  SwCBlockSalesNetwork localSwCBlockSalesNetwork = this.salesNetwork;
	  Intent localIntent = new Intent();
	  SecurityInfo localSecurityInfo = (SecurityInfo)localSwCBlockSalesNetwork.branchList.get(paramInt);
	  localIntent.setClass(localSwCBlockSalesNetwork.getActivity(), SWmapView.class);
	  localIntent.putExtra("address", localSecurityInfo.getMarket());
	  localIntent.putExtra("city", localSwCBlockSalesNetwork.selectedCity);
	  localIntent.putExtra("road", localSecurityInfo.getShortName());
	  localIntent.putExtra("contactor", localSecurityInfo.getAlias());
	  localIntent.putExtra("seat_num", localSecurityInfo.getRemark());
	  localSwCBlockSalesNetwork.getContext().startActivity(localIntent);
  }
  
  final SwCBlockSalesNetwork salesNetwork;
}
