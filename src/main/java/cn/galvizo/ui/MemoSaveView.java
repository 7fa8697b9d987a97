package cn.galvizo.ui;

import android.content.Context;

import cn.galvizo.level2.CStock;

final class MemoSaveView extends CBlockMemo {
	
	final CBlock owner;
	 MemoSaveView(CBlock cblock, Context context) {
		super(context);
		owner = cblock;
	}

	/**
	 * Preparing this memo view opens the quote of the owner's stock.
	 */
	@Override
	protected final void onPrepare() {
        owner.openQuote();
	}
}
