/*
 * On click, opens an info title block with a fixed title and code 400 under the list's parent
 * block. When the shared cachedMessages list has entries, the block is preloaded from it and
 * marked as having data and not loading. The block is then stacked vertically and shown, its tab
 * is selected, and it is attached only if its container exists.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.galvizo.hy.main.R;

final class LiveMessageClickListener implements View.OnClickListener {
	final CBlockListInfo owner;
	
	LiveMessageClickListener(CBlockListInfo parent) {
		owner = parent;
	}

	@Override
	public final void onClick(View view) {
		CBlockInfoTitle bInfoTitle = (CBlockInfoTitle) CBlockListInfo.createBlock(R.layout.cstock_infotitle);
		bInfoTitle.setup(owner.parentBlock,"实时消息", (short) 400);
		if (CBlockListInfo.cachedMessages.size() > 0) {
			bInfoTitle.setGoods(CBlockListInfo.cachedMessages);
			bInfoTitle.hasData = true;
			bInfoTitle.loading = false;
		}
		bInfoTitle.setOrientation(LinearLayout.VERTICAL);
		CBlockListInfo.showBlock((ViewGroup) bInfoTitle);
		owner.subTitleBar.selectView(view);
		if (bInfoTitle != null && bInfoTitle.container != null)
			bInfoTitle.attachView(bInfoTitle);
	}
}
