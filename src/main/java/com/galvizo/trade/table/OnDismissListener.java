/*
 * Callback whose onDismiss method reports a dismissal and takes no arguments.
 */
package com.galvizo.trade.table;

public interface OnDismissListener
{
    void onDismiss();
}
