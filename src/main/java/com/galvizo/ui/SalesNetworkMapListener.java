package com.galvizo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.model.SecurityInfo;

import com.galvizo.map.SWmapView;

final class SalesNetworkMapListener implements AdapterView.OnItemClickListener {
  SalesNetworkMapListener(SwCBlockSalesNetwork salesNetwork)
  {
	  this.salesNetwork = salesNetwork;
  }

  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
	  SwCBlockSalesNetwork localSwCBlockSalesNetwork = this.salesNetwork;
	  Intent intent = new Intent();
	  SecurityInfo branch = (SecurityInfo)localSwCBlockSalesNetwork.branchList.get(position);
	  intent.setClass(localSwCBlockSalesNetwork.getActivity(), SWmapView.class);
	  intent.putExtra("address", branch.getMarket());
	  intent.putExtra("city", localSwCBlockSalesNetwork.selectedCity);
	  intent.putExtra("road", branch.getShortName());
	  intent.putExtra("contactor", branch.getAlias());
	  intent.putExtra("seat_num", branch.getRemark());
	  localSwCBlockSalesNetwork.getContext().startActivity(intent);
  }
  
  final SwCBlockSalesNetwork salesNetwork;
}
