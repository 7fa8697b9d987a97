/*
 * Handles taps on second-level entries of EmClassListMenu's expandable list. It records the tapped
 * group and child, redraws the list so the highlight moves, then parses the child's value as a
 * numeric id, looks it up in CtrlFactory and fires an itemClick action.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.util.NumberUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {
	final EmClassListMenu menu;

	@Override
	public final boolean onChildClick(ExpandableListView expandablelistview,
			View view, int j, int k, long id) {
		// A repeat tap on the child that is already highlighted returns false, so the list view
		// handles it and nothing is reloaded.
		if (menu.unusedIndex == j && menu.unusedCount == k) {
			return false;
		} else {
			 menu.childPosition = k;
			 menu.unusedIndex = j;
			 menu.unusedCount = k;
			 // MenuListAdapter compares unusedIndex and unusedCount with each row to paint the
			 // highlight, so this refresh must come after those assignments.
			 menu.adapter.notifyDataSetChanged();
			 menu.selected = (BasicNameValuePair)((List) EmClassListMenu.childItems
					.get(j)).get(k);
			int l = NumberUtil.parseInt(
					 menu.selected.getValue());

			CtrlInfo ctrlInfo = CtrlFactory.getInstance().findItem(l);
			 menu.onDataModelSet(ctrlInfo);
			 menu.fireAction(menu, "itemClick");
			return true;
		}
		 
	}

	ChildClickListener(EmClassListMenu listMenu) {
		this.menu = listMenu;
	}
}
