/*
 * Callback that receives the scroll view and its new horizontal offset x.
 */
package com.galvizo.trade.table;

public interface OnHorizontalScrollListener
{
    void onHorizontalScrolled(ObservableHorizontalScrollView ohsv, int x);
}
