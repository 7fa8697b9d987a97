/*
 * Handles a tap on a table row without toggling any control. It unpaints the row stored in the
 * table's scrollOffset, stores this row there and paints it with altRowColor, selects the matching
 * radio, then notifies the selection listener with the position.
 */
package com.galvizo.trade.table;

import android.view.View;

final class SelectItemClickListener implements View.OnClickListener
{
    SelectItemClickListener(CScrollTable scrolltable, int rowindex)
    {
        this.table = scrolltable;
        this.position = rowindex;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v)
    {
        table.paintRowBackground(table.scrollOffset, table.rowBackground);
        table.scrollOffset = position;
        table.paintRowBackground(table.scrollOffset, table.altRowColor);

        table.selectRadio(position);

        if (table.selectionListener != null)
        {
            table.selectionListener.onItemSelected(position);
        }
    }

    final CScrollTable table;

    private final int position;
}
