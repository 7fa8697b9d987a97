/*
 * Supplies an EmInputCombo's spinner with views for a String array, styling both the closed view
 * and the dropdown rows from the combo's ThemeManager settings.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.galvizo.trade.ctrls.constants.ThemeManager;

final class ComboDropDownAdapter extends ArrayAdapter {
	String items[];
	final EmInputCombo combo;
	Context context;

	public ComboDropDownAdapter(EmInputCombo eminputcombo, Context context, String array[]) {
		super(context, android.R.layout.simple_spinner_item, array);
		this.items = null;
		this.combo = eminputcombo;
		this.items = array;
		this.context = context;
	}

	


	public final View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		// The base adapter builds the row; colour and size are applied only when that row is a
		// CheckedTextView, otherwise it is returned as built.
		View view = super.getDropDownView(position, convertView, parent);

		if (view instanceof CheckedTextView) {
			CheckedTextView ctv = (CheckedTextView) view;
			ctv.setTextColor(combo.getConfigIntScaled(
					ThemeManager.textTextColor, 0xFF000000));
			ctv.setTextSize(combo.getConfigIntRaw(ThemeManager.textTextSize, 16));
		}
		return view;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A recycled convertView is reused as is, so for a position past the array the length
		// check below leaves its previous text in place.
		View view = (null != convertView) ? convertView : inflater.inflate(
				android.R.layout.simple_spinner_item, parent, false);
		TextView textview = (TextView) view.findViewById(android.R.id.text1);
		if (items.length > position) {
			textview.setText(items[position]);
		}
		// Alignment, colour and size are set on every call, recycled views included; 0xFF000000 is
		// opaque black in Android's ARGB form, and setTextSize reads 16 in sp.
		textview.setGravity(combo.getConfigIntOrDefault(ThemeManager.textTextAlign,
				Gravity.LEFT | Gravity.CENTER_VERTICAL));
		textview.setTextColor(combo.getConfigIntScaled(ThemeManager.textTextColor,
				0xFF000000));

		textview.setTextSize(combo.getConfigIntRaw(ThemeManager.textTextSize, 16));

		return view;
	}
}
