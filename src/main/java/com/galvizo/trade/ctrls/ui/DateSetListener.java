/*
 * Receives the chosen date, stores it in the shared Calendar, and writes it into the owning date
 * edit's text field, formatted with that edit's datePattern.
 */
package com.galvizo.trade.ctrls.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
	final DateEditClickListener owner;

	private final Calendar calendar;

	DateSetListener(DateEditClickListener owner, Calendar calendar) {
		super();
		this.owner = owner;
		this.calendar = calendar;
	}

	@Override
	public final void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
		// Only year, month and day are replaced, and the time-of-day fields keep their earlier
		// values. For example, picking 5 March arrives here as month 2.
		calendar.set(year, month, dayOfMonth);
		String value = new SimpleDateFormat(owner.edit.datePattern)
				.format(calendar.getTime());
		owner.edit.dateEdit.setText(value);
	}
}
