/*
 * Callback that receives whether the state is open, plus an animation flag.
 */
package com.galvizo.trade.table;

public interface OnStateChangeListener
{
    void onStateChanged(boolean open, boolean animation);
}
