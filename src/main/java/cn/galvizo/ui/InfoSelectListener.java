/*
 * Row taps are passed to the static openSelectedInfo, together with the owning info list and the
 * tapped row view.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.AdapterView;

final class InfoSelectListener implements AdapterView.OnItemClickListener {

	final CBlockListInfo owner;

	InfoSelectListener(CBlockListInfo parent) {
		owner = parent;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		CBlockListInfo.openSelectedInfo(owner, view);
	}

}
