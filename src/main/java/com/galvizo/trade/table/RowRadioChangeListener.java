package com.galvizo.trade.table;

import android.widget.CompoundButton;

/**
 * Radio button of a row in radio mode: the row buttons are not in one RadioGroup, so checking one
 * clears the others.
 */
final class RowRadioChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final CScrollTable table;

    private final int position;

    RowRadioChangeListener(CScrollTable scrolltable, int rowindex)
    {
        this.table = scrolltable;
        this.position = rowindex;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            table.selectRadio(position);
        }
    }
}
