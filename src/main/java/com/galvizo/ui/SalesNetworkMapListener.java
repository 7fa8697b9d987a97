/*
 * A tap on a branch row opens the map screen with the branch details as Intent extras. The extras
 * are market as address, the selected city, short name as road, alias as contactor and remark as
 * seat_num. The activity is only the Intent's class source; the screen is started through the
 * context.
 */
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
	  Intent intent = new Intent();
	  SecurityInfo branch = (SecurityInfo)this.salesNetwork.branchList.get(position);
	  intent.setClass(this.salesNetwork.getActivity(), SWmapView.class);
	  intent.putExtra("address", branch.getMarket());
	  intent.putExtra("city", this.salesNetwork.selectedCity);
	  intent.putExtra("road", branch.getShortName());
	  intent.putExtra("contactor", branch.getAlias());
	  intent.putExtra("seat_num", branch.getRemark());
	  this.salesNetwork.getContext().startActivity(intent);
  }
  
  final SwCBlockSalesNetwork salesNetwork;
}
