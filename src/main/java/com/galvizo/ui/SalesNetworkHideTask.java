/*
 * Cancels the sales network's pending task if one is set, then shows the city spinner.
 */
package com.galvizo.ui;

final class SalesNetworkHideTask implements Runnable {
  SalesNetworkHideTask(SwCBlockSalesNetwork salesNetwork)
  {
	  this.salesNetwork = salesNetwork;
  }

  public final void run()
  {
	  if (salesNetwork.pendingTask != null)
		  salesNetwork.pendingTask.cancel();
	  salesNetwork.showCitySpinner();
  }
  
  final SwCBlockSalesNetwork salesNetwork;
}
