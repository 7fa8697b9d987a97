/*
 * Cancels the sales network's pending task if one is set, then refreshes its content.
 */
package com.galvizo.ui;

final class SalesNetworkShowTask implements Runnable {
  SalesNetworkShowTask(SwCBlockSalesNetwork salesNetwork)
  {
	  this.salesNetwork = salesNetwork;
  }

  public final void run()
  {
	 if (salesNetwork.pendingTask != null)
  		salesNetwork.pendingTask.cancel();
	 salesNetwork.refreshContent();
  }
  
  final SwCBlockSalesNetwork salesNetwork;
}
