/*
 * Copies the branch list, branch mode, server URL and selected city from another sales-network
 * block into this one, then rebuilds the city spinner.
 */
package com.galvizo.ui;

import cn.galvizo.ui.CBlock;

/**
 * 从传入的块复制网点数据并刷新城市选择
 */
final class SalesNetworkCopier implements Runnable {
    final SwCBlockSalesNetwork network;

    private final CBlock block;

    SalesNetworkCopier(SwCBlockSalesNetwork network, CBlock block) {
        this.network = network;
        this.block = block;
    }

    public final void run() {
        // The passed block must be a SwCBlockSalesNetwork, or each of these casts throws
        // ClassCastException.
        network.branchList = ((SwCBlockSalesNetwork)block).branchList;
        network.branchMode = ((SwCBlockSalesNetwork)block).branchMode;
        network.serverUrl = ((SwCBlockSalesNetwork)block).serverUrl;
        SwCBlockSalesNetwork.keyValueList = SwCBlockSalesNetwork.keyValueList;
        SwCBlockSalesNetwork.cityNames = SwCBlockSalesNetwork.cityNames;
        network.selectedCity = ((SwCBlockSalesNetwork)block).selectedCity;
        network.showCitySpinner();
    }
}
