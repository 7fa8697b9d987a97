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
	 * Preparing this memo view shows page 0 for the owner's goodsId.
	 */
	@Override
	protected final void onPrepare() {
        CStock.instance.showPage((byte) 0, owner.goodsId);
	}
}
