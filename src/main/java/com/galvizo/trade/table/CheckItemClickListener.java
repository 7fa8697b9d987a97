/*
 * Handles a tap on a table row that has a check box and radio button. It flips the check box or
 * clicks the radio button, depending on the table's mode, moves the row highlight to this
 * position, and reports that position to the selection listener.
 */
package com.galvizo.trade.table;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

final class CheckItemClickListener implements View.OnClickListener
{
    private final CheckBox checkBox;

    private final RadioButton radioButton;

    /**
     * Row index this listener was built for. It becomes the table's scrollOffset and is passed to
     * selectRadio and to the selection listener.
     */
    private final int position;

    CheckItemClickListener(CScrollTable scrolltable, CheckBox checkbox, RadioButton radiobutton, int position)
    {
        this.table = scrolltable;
        this.checkBox = checkbox;
        this.radioButton = radiobutton;
        this.position = position;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v)
    {
        if (table.isCheckMode())
        {
            checkBox.setChecked(!checkBox.isChecked());
        }
        else if (table.isRadioMode())
        {
            radioButton.performClick();
        }

        // The old row is painted back with rowBackground before scrollOffset is overwritten, so
        // only one row keeps altRowColor.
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
}
