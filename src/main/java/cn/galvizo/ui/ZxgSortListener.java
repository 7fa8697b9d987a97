package cn.galvizo.ui;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.IndexChangeListener;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.Choice;

import java.util.HashMap;

final class ZxgSortListener implements IndexChangeListener {
	
	final CBlockAddZXG owner;
	 ZxgSortListener(CBlockAddZXG cblockaddzxg) {
		owner = cblockaddzxg;
	}

	@Override
	public final void onIndexChanged(int paramInt1, int paramInt2) {
        // Both indexes must lie inside zxgStocks and differ, and goodsMaps must exist; otherwise
        // nothing moves.
        int i = owner.zxgStocks.size();
        if ((paramInt1 < 0) || (paramInt1 >= i) || (paramInt2 < 0)
                || (paramInt2 >= i) || (owner.goodsMaps == null)
                || (paramInt1 == paramInt2))
            return;

        // The same move is made in zxgStocks and goodsMaps so the two lists stay lined up, e.g.
        // moving 0 to 2 turns A,B,C into B,C,A.
        Choice choice = (Choice) owner.zxgStocks.remove(paramInt1);
        owner.zxgStocks.insertElementAt(choice, paramInt2);
        HashMap map = (HashMap) owner.goodsMaps.remove(paramInt1);
        owner.goodsMaps.add(paramInt2, map);
        // and in the watch list itself, which the next add refills the screen's list from
        if (StockUtil.selectedStocks.remove(choice)) {
            StockUtil.selectedStocks.insertElementAt(choice, paramInt2);
        }

        // The list redraws first, then the new order is saved; it goes to the cloud (as an
        // update) when the screen is left.
        owner.adapter.notifyDataSetChanged();
        CStock.instance.saveList("ZXGNAME", owner.zxgStocks);
        owner.dirty = true;
	}
}
