/*
 * Click listener whose onClick does nothing. It only holds the table passed to its constructor, so
 * a view can carry a listener without any action following.
 */
package com.galvizo.trade.table;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener
{
    final CScrollTable table;

    NoOpClickListener(CScrollTable scrolltable)
    {
        table = scrolltable;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View view)
    {
        // Do nothing
    }
}
