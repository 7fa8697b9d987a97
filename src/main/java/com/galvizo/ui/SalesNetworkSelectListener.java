package com.galvizo.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.StockUtil;
import cn.galvizo.model.NameAddress;

final class SalesNetworkSelectListener implements AdapterView.OnItemSelectedListener {
	SalesNetworkSelectListener(SwCBlockSalesNetwork paramSwCBlockSalesNetwork)
	{
		this.salesNetwork = paramSwCBlockSalesNetwork;
	}

	public final void onItemSelected(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		this.salesNetwork.selectedCity = SwCBlockSalesNetwork.cityNames[paramInt];
		String previousProvince = StockUtil.currentProvince;
		if (!this.salesNetwork.selectedCity.equals(StockUtil.currentProvince))
			StockUtil.currentProvince = this.salesNetwork.selectedCity;
		if ((!this.salesNetwork.selectedCity.equals(previousProvince)) && (!this.salesNetwork.selectedCity.contains(previousProvince)) && (!previousProvince.contains(this.salesNetwork.selectedCity))){
			if ((SwCBlockSalesNetwork.keyValueList != null) && (paramInt < SwCBlockSalesNetwork.keyValueList.size())){
				this.salesNetwork.serverUrl = new StringBuilder(String.valueOf(StockUtil.baseUrl)).append("/hy2/HY_YYTNew.aspx?flag=2&province=").append(((NameAddress)SwCBlockSalesNetwork.keyValueList.get(paramInt)).getName()).toString();
				this.salesNetwork.branchMode = true;
				this.salesNetwork.loadData();
			}
		}else{
			this.salesNetwork.branchMode = true;
			this.salesNetwork.serverUrl = new StringBuilder(String.valueOf(StockUtil.baseUrl)).append("/hy2/HY_YYTNew.aspx?flag=2&province=").append(this.salesNetwork.selectedCity).toString();
			this.salesNetwork.loadData();
		}

	}

	public final void onNothingSelected(AdapterView paramAdapterView){	}
	  
	final SwCBlockSalesNetwork salesNetwork;
	
}
