/*
 * Interface with no members; startEntrust stores the given instance in
 * EntrustDialogManager.callback.
 */
package com.galvizo.trade.session;

public interface EntrustCallbackMarker {
}
