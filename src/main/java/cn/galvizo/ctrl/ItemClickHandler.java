/*
 * Click handler for a ymScrollImage that opens the category item under the current pager page as a
 * new info-text block.
 */
package cn.galvizo.ctrl;

import android.view.View;

import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.CategoryItem;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockInfoText;

import java.util.Vector;

final class ItemClickHandler implements android.view.View.OnClickListener {

	ItemClickHandler(ymScrollImage imagescroller, Vector vector) {
		owner = imagescroller;
		items = vector;
	}

	@Override
	public final void onClick(View view) {
		// Without a pager, the first item is used; the items vector must hold a CategoryItem at
		// the chosen index, or elementAt throws.
		int currentIndex;
		if (owner.pager == null) {
			currentIndex = 0;
		} else {
			currentIndex = owner.pager.getCurrentItem();
		}
		CategoryItem category = (CategoryItem) items.elementAt(currentIndex);
		CStockManager appcontext = CStockManager.instance;
		// The result is cast, so this layout id must produce a CBlockInfoText.
		CBlockInfoText blockinfotext = (CBlockInfoText) CBlock.createBlock(R.layout.cstock_infotext_net);
		blockinfotext.setCurrentInfo(category);
		blockinfotext.setCategory(owner.clickListener);
		// The parent is the block current before this one, read from the shared CStockManager
		// instance.
		blockinfotext.parentBlock = CStockManager.instance.currentBlock;
		// shown as a headline row's article is: built, made current (Back returns), then loaded
		blockinfotext.resetState();
		CBlock.showBlock(blockinfotext);
		blockinfotext.attachView(blockinfotext);
	}

	private final Vector items;
	final ymScrollImage owner;
}
