package com.galvizo.ui;

final class SalesNetworkHideTask implements Runnable {
  SalesNetworkHideTask(SwCBlockSalesNetwork salesNetwork)
  {
	  this.salesNetwork = salesNetwork;
  }

  public final void run()
  {
	  if (salesNetwork.timer != null)
		  salesNetwork.timer.cancel();
	  salesNetwork.showCitySpinner();
  }
  
  final SwCBlockSalesNetwork salesNetwork;
}
