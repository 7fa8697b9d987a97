/*
 * Callback for a scroll view becoming ready and for its vertical offset y.
 */
package com.galvizo.trade.table;

import android.widget.ScrollView;

public interface OnScrollChangedListener
{
    public void onScrollViewReady(ScrollView scrollview);

    public void onVerticalScrolled(ObservableScrollView scrollview, int y);
}
