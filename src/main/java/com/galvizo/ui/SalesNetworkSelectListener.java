package com.galvizo.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.AppConfig;
import cn.galvizo.model.NameAddress;

final class SalesNetworkSelectListener implements AdapterView.OnItemSelectedListener {
	SalesNetworkSelectListener(SwCBlockSalesNetwork paramSwCBlockSalesNetwork)
	{
		this.salesNetwork = paramSwCBlockSalesNetwork;
	}

	public final void onItemSelected(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		this.salesNetwork.selectedCity = SwCBlockSalesNetwork.cityNames[paramInt];
		if (!this.salesNetwork.selectedCity.equals(AppConfig.currentProvince))
			AppConfig.currentProvince = this.salesNetwork.selectedCity;
		if ((!this.salesNetwork.selectedCity.equals(AppConfig.currentProvince)) && (!this.salesNetwork.selectedCity.contains(AppConfig.currentProvince)) && (!AppConfig.currentProvince.contains(this.salesNetwork.selectedCity))){
			if ((SwCBlockSalesNetwork.keyValueList != null) && (paramInt < SwCBlockSalesNetwork.keyValueList.size())){
				this.salesNetwork.serverUrl = new StringBuilder(String.valueOf(AppConfig.baseUrl)).append("/hy2/HY_YYTNew.aspx?flag=2&province=").append(((NameAddress)SwCBlockSalesNetwork.keyValueList.get(paramInt)).getName()).toString();
				SwCBlockSalesNetwork.getBranches(this.salesNetwork);
				this.salesNetwork.requestBranches();
			}
		}else{
			SwCBlockSalesNetwork.getBranches(this.salesNetwork);
			this.salesNetwork.serverUrl = new StringBuilder(String.valueOf(AppConfig.baseUrl)).append("/hy2/HY_YYTNew.aspx?flag=2&province=").append(this.salesNetwork.selectedCity).toString();
			this.salesNetwork.requestBranches();
		}

	}

	public final void onNothingSelected(AdapterView paramAdapterView){	}
	  
	final SwCBlockSalesNetwork salesNetwork;
	
}
