/*
 * When a city is chosen in the spinner, it becomes the selected city and
 * StockUtil.currentProvince. serverUrl is then set to the province branch query on
 * StockUtil.baseUrl, and data loads in branch mode.
 */
package com.galvizo.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.StockUtil;
import cn.galvizo.model.NameAddress;

final class SalesNetworkSelectListener implements AdapterView.OnItemSelectedListener {
	SalesNetworkSelectListener(SwCBlockSalesNetwork salesNetwork)
	{
		this.salesNetwork = salesNetwork;
	}

	public final void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		this.salesNetwork.selectedCity = SwCBlockSalesNetwork.cityNames[position];
		String previousProvince = StockUtil.currentProvince;
		if (!this.salesNetwork.selectedCity.equals(StockUtil.currentProvince))
			StockUtil.currentProvince = this.salesNetwork.selectedCity;
		// previousProvince holds the value from before this selection. If neither name contains
		// the other, the province sent is the name at the same position in keyValueList, and
		// nothing loads when that list is missing or too short. Otherwise the selected city name
		// itself is sent.
		if ((!this.salesNetwork.selectedCity.equals(previousProvince)) && (!this.salesNetwork.selectedCity.contains(previousProvince)) && (!previousProvince.contains(this.salesNetwork.selectedCity))){
			if ((SwCBlockSalesNetwork.keyValueList != null) && (position < SwCBlockSalesNetwork.keyValueList.size())){
				this.salesNetwork.serverUrl = new StringBuilder(String.valueOf(StockUtil.baseUrl)).append("/hy2/HY_YYTNew.aspx?flag=2&province=").append(((NameAddress)SwCBlockSalesNetwork.keyValueList.get(position)).getName()).toString();
				this.salesNetwork.branchMode = true;
				this.salesNetwork.loadData();
			}
		}else{
			this.salesNetwork.branchMode = true;
			this.salesNetwork.serverUrl = new StringBuilder(String.valueOf(StockUtil.baseUrl)).append("/hy2/HY_YYTNew.aspx?flag=2&province=").append(this.salesNetwork.selectedCity).toString();
			this.salesNetwork.loadData();
		}

	}

	public final void onNothingSelected(AdapterView parent){	}
	  
	final SwCBlockSalesNetwork salesNetwork;
	
}
