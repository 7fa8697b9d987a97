/*
 * Opens a date picker for an EmInputDateEdit, starting from a Calendar it shares with the
 * DateSetListener it creates. A picked date is written back into that same Calendar, so it becomes
 * the starting date the next time the field is tapped.
 */
package com.galvizo.trade.ctrls.ui;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

final class DateEditClickListener implements View.OnClickListener {
	final EmInputDateEdit edit;

	private final Calendar calendar;

	DateEditClickListener(EmInputDateEdit edit, Calendar calendar) {
		super();
		this.edit = edit;
		this.calendar = calendar;
	}

	@Override
	public final void onClick(View view) {
		// Calendar and DatePicker both count months from 0, so the month is passed through
		// unchanged.
		DateSetListener dateSetListener = new DateSetListener(this, calendar);
		new DatePickerDialog(edit.getContext(), dateSetListener, calendar
				.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
				.get(Calendar.DAY_OF_MONTH)).show();
	}
}
