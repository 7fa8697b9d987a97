/*
 * On click, shows a list for a single entry. The key and id at pos are picked from the parallel
 * arrays keys and ids. Each is wrapped in a one-element array and passed with the title to
 * showList.
 */
package cn.galvizo.ui;

import android.view.View;

final class ShowListClickListener implements View.OnClickListener {
	final CBlockListInfo owner;

	private final String title;

	private final String[] keys;

	private final int pos;

	private final short[] ids;

	ShowListClickListener(CBlockListInfo parent, String title, String[] subkeys,
			int lineTag, short[] subids) {
		owner = parent;
		this.title = title;
		keys = subkeys;
		pos = lineTag;
		ids = subids;
	}

	@Override
	public final void onClick(View view) {
		CBlockListInfo.showList(title, new String[] { keys[pos] }, new short[] { ids[pos] });
	}
}
