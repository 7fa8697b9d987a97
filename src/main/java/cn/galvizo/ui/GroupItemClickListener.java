/*
 * Click handler bound to one page index of a group block. It selects that page and, when a group
 * handler exists, passes the click on and marks the group button selected. Last, it refreshes
 * quotes on the pager found by the c_block id.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.hy.main.R;

final class GroupItemClickListener implements android.view.View.OnClickListener {
	GroupItemClickListener(CBlockPiccurGroup group, int index) {
		this.group = group;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		this.group.selectPage(this.index);

		if (this.group.groupHandler != null) {
			this.group.groupHandler.onClick(v);
			
			if(this.group.groupButton!=null){
				this.group.groupButton.setSelected(true);
			}
		}
		CBlockPager pager = (CBlockPager) (this.group.findView(R.id.c_block));
		if (pager != null) {
			pager.refreshQuote();
		}
	}

	private final int index;
	final CBlockPiccurGroup group;
}
