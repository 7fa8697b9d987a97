/*
 * Holds a CBlockInfoText reference as an EntrustCallbackMarker and defines no methods of its own.
 */
package cn.galvizo.ui;

import com.galvizo.trade.session.EntrustCallbackMarker;

final class TextTradeListener implements EntrustCallbackMarker {
    final CBlockInfoText text;

    TextTradeListener(CBlockInfoText text) {
        this.text = text;
    }
}
