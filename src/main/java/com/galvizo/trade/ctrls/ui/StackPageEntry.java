/*
 * Plain holder grouping an EmClassStackPage with a LinearLayout and a Vector of pages; only the
 * page reference is final.
 */
package com.galvizo.trade.ctrls.ui;

import android.widget.LinearLayout;

import java.util.Vector;

public final class StackPageEntry {
	final EmClassStackPage page;
	LinearLayout layout = null;
	Vector pages = null;

	public StackPageEntry(EmClassStackPage eclasspage, LinearLayout linearlayout, Vector vector) {
		page = eclasspage;
		layout = linearlayout;
		pages = vector;
	}
}
