/*
 * Callback with a single onAction method that takes no arguments.
 */
package com.galvizo.trade.table;

public interface OnActionListener
{
    void onAction();
}
