/*
 * Expands or collapses the quote panel on each click, swaps the arrow drawable on the toggle label
 * to match the new state, and then asks the owning block to lay itself out again, because the
 * panel's space changes.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

/**
 * “查看详细左右盘口”：展开或收起盘口内容，箭头随之改变（收起向左，展开向右）。
 */
final class QuoteToggleListener implements View.OnClickListener {
	final CBlockCurSets sets;
	private final ViewGroup quoteContent;
	private final TextView showQuote;

	QuoteToggleListener(CBlockCurSets sets, ViewGroup quoteContent, TextView showQuote) {
		this.sets = sets;
		this.quoteContent = quoteContent;
		this.showQuote = showQuote;
	}

	public final void onClick(View v) {
		if (quoteContent == null) {
			return;
		}
		// Any state other than VISIBLE, INVISIBLE included, counts as collapsed, so the click
		// expands it. Collapsing uses GONE, so the panel gives up its space.
		boolean expand = quoteContent.getVisibility() != View.VISIBLE;
		quoteContent.setVisibility(expand ? View.VISIBLE : View.GONE);
		if (showQuote != null) {
			showQuote.setBackgroundDrawable(sets.getResources().getDrawable(
					expand ? R.drawable.v_tixing_right : R.drawable.v_tixing_left));
		}
		sets.requestLayout();
	}
}
