package com.galvizo.trade.table;

import android.widget.CompoundButton;

/**
 * Check box of a row in check mode: reports to the data listener whether all rows or no rows are
 * checked after the change.
 */
final class RowCheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final CScrollTable table;

    private final int position;

    RowCheckChangeListener(CScrollTable scrolltable, int rowindex)
    {
        this.table = scrolltable;
        this.position = rowindex;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (table.dataListener != null)
        {
            table.dataListener.onStateChanged(table.isAllChecked(), table.isNoneChecked());
        }
    }
}
