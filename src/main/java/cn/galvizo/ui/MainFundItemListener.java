/*
 * Opens a grid block for the tapped row through open. It passes a fixed escaped title, the row's
 * id, the row's key trimmed of any parenthesised suffix, and fixed arguments 20 and 1.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.galvizo.hy.main.R;

final class MainFundItemListener implements AdapterView.OnItemClickListener {
	final CBlockList owner;
	
	private final String[] keys;
	private final short[] ids;
	
	MainFundItemListener(CBlockList parent, String[] inKeys, short[] inIds) {
		owner = parent;
		keys = inKeys;
		ids = inIds;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		CBlockGrid gBlock = (CBlockGrid) CBlockList.createBlock(R.layout.cstock_grid);
		String gridKey = keys[position];

		// Because the check is j > 0, keys with no "(" or starting with one stay whole; "XY(3)"
		// becomes "XY".
		int j = gridKey.indexOf("(");
		if(j >0 )gridKey = gridKey.substring(0,j);
		gBlock.open(owner, "\u4e3b\u529b\u8d44\u91d1", ids[position], gridKey, (short) 20, 1);
		CBlockList.showBlock((ViewGroup) gBlock);
	}
}
