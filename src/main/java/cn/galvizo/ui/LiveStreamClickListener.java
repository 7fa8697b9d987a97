package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.galvizo.hy.main.R;

/**
 * Opens the live stream title block (code 300) and focuses its inner view once it exists.
 */
final class LiveStreamClickListener implements View.OnClickListener {
	final CBlockListInfo owner;
	
	LiveStreamClickListener(CBlockListInfo parent) {
		owner = parent;
	}

	@Override
	public final void onClick(View view) {
		CBlockInfoTitle bInfoTitle = (CBlockInfoTitle) CBlockListInfo.inflateBlock(R.layout.cstock_infotitle);
		bInfoTitle.openTitle(owner.parentBlock, "股市直播", (short) 300);
		bInfoTitle.setOrientation(LinearLayout.VERTICAL);
		CBlockListInfo.showBlock((ViewGroup) bInfoTitle);
		owner.navBar.select(view);
		// innerBlock may still be null after opening; only then is focus skipped.
		if (bInfoTitle != null && bInfoTitle.innerBlock != null)
			bInfoTitle.innerBlock.focusView((View) bInfoTitle.contentView);
	}
}
