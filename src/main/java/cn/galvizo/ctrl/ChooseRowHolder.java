/*
 * Row holder that ChooseStockAdapter stores as a row's tag, caching the row's inner choose_row
 * group.
 */
package cn.galvizo.ctrl;

import android.view.ViewGroup;

final class ChooseRowHolder
{

	ChooseRowHolder(ChooseStockAdapter adapter)
    {
		this.adapter = adapter;
    }

	ViewGroup rowView;
    final ChooseStockAdapter adapter;
}
