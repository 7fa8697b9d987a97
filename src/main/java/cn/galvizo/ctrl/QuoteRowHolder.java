/*
 * Caches a quote row's name, code and price views, plus its grid cells in column order, created
 * once per row.
 */
package cn.galvizo.ctrl;

import android.widget.TextView;

import java.util.Vector;

final class QuoteRowHolder {

	QuoteRowHolder(QuoteListAdapter adapter) {
		this.adapter = adapter;
		nameView = null;
		codeView = null;
		priceView = null;
		gridViews = new Vector();
	}

	TextView nameView;
	TextView codeView;
	TextView priceView;
	Vector gridViews;

	final QuoteListAdapter adapter;
}
