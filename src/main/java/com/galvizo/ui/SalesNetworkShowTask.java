package com.galvizo.ui;

final class SalesNetworkShowTask implements Runnable {
  SalesNetworkShowTask(SwCBlockSalesNetwork salesNetwork)
  {
	  this.salesNetwork = salesNetwork;
  }

  public final void run()
  {
	 if (salesNetwork.timer != null)
  		salesNetwork.timer.cancel();
	 salesNetwork.refreshBranches();
  }
  
  final SwCBlockSalesNetwork salesNetwork;
}
