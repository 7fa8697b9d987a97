/*
 * On click, builds a text block for one notice entry. initItems receives the whole array, the
 * position and the title. The block's previousBlock, title and current item are then set from the
 * list and the entry, before resetState, showBlock and attachView run.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.NoticeEntry;

final class InfoTextClickListener implements View.OnClickListener {
	final CBlockListInfo owner;

	private final NoticeEntry[] items;

	private final int currentItemPos;
	
	private final String itemTitle;

	InfoTextClickListener(CBlockListInfo parent, NoticeEntry[] subitems,
			int itemPos, String stitle) {
		owner = parent;
		items = subitems;
		currentItemPos = itemPos;
		itemTitle = stitle;
	}

	@Override
	public final void onClick(View view) {
		// A null array means there is nothing to show, so the click is ignored.
		if (items == null)
			return;
		CBlockInfoText bInfo = (CBlockInfoText) CBlockListInfo.createBlock(R.layout.cstock_infotext);
		bInfo.initItems(CStockManager.instance.currentBlock, items, currentItemPos,
				itemTitle);
		bInfo.previousBlock = owner.previousBlock;
		// itemTitle is overwritten with the entry's own text after initItems; currentItemPos must
		// lie inside items.
		bInfo.itemTitle = items[currentItemPos].text;
		bInfo.currentItem = items[currentItemPos];
		bInfo.resetState();
		CBlockListInfo.showBlock((ViewGroup) bInfo);
		bInfo.attachView((View) bInfo.contentView);
	}
}
