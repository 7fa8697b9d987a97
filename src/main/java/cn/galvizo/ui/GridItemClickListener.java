/*
 * Opens a grid block for the tapped row with fixed code 42. It reads keys and ids as parallel
 * arrays indexed by row position.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.galvizo.hy.main.R;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
	final CBlockList owner;
	
	private final String[] keys;
	private final short[] ids;
	
	GridItemClickListener(CBlockList parent, String[] inKeys, short[] inIds) {
		owner = parent;
		keys = inKeys;
		ids = inIds;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		CBlockGrid gBlock = (CBlockGrid) CBlockList.createBlock(R.layout.cstock_grid);
		String gridKey = keys[position];

		// A key such as "ABC(12)" becomes "ABC"; because the check is j > 0, keys without "(" or
		// starting with it stay whole.
		int j = gridKey.indexOf("(");
		if(j >0 )gridKey = gridKey.substring(0,j);
		gBlock.openAt(owner, ids[position], gridKey, (short) 42);
		CBlockList.showBlock((ViewGroup) gBlock);
	}
}
