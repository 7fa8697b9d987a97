/*
 * Receives EntrustDataManager's result when a query ends, with its success flag.
 */
package com.galvizo.trade.session;

public interface EntrustRefreshCallback {
    void refresh(boolean success);
}
