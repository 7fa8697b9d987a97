/*
 * Built with the cursor behind the contact list, the target EditText and the AlertDialog that
 * holds the list.
 */
package cn.galvizo.level2;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * Contact list item: puts the contact's number into the edit box and closes the list.
 */
final class PhoneNumberItemClickListener implements AdapterView.OnItemClickListener
{
	final CStock stock;
	private final Cursor cursor;
	private final EditText target;
	private final AlertDialog dialog;

	PhoneNumberItemClickListener(CStock stock, Cursor cursor, EditText target, AlertDialog dialog)
	{
		this.stock = stock;
		this.cursor = cursor;
		this.target = target;
		this.dialog = dialog;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// If the cursor cannot move to the row, the box is left unchanged, but the dialog still
		// closes.
		if (cursor.moveToPosition(position))
		{
			String number = cursor.getString(cursor.getColumnIndex("number"));
			if (number != null && target != null)
			{
				// Dashes and spaces are removed, so "010-1234 5678" becomes "01012345678".
				target.setText(number.replace("-", "").replace(" ", ""));
			}
		}
		// The list dialog closes after every tap.
		dialog.dismiss();
	}
}
