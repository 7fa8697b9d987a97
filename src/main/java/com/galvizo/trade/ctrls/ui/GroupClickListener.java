/*
 * Handles taps on top-level groups of EmClassListMenu. A tap on the group whose value equals the
 * menu's pageId property only refreshes CTrade. Any other tap highlights that group, toggles its
 * expansion and collapses every other group. It then opens the first child of an expanded group,
 * the group itself when it has no children, or nothing when the group was just collapsed. The
 * chosen pair's value is parsed as an id, looked up in CtrlFactory and reported through an
 * itemClick action.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.util.NumberUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	final EmClassListMenu menu;

	@Override
	public final boolean onGroupClick(ExpandableListView efexpandablelistview,
			View view, int grouppos, long id) {
		BasicNameValuePair group = (BasicNameValuePair) EmClassListMenu.groupItems.get(grouppos);

		// 点击的是当前功能时只做刷新
		if (!group.getValue().equals(
				String.valueOf(menu.getProperty(ThemeManager.pageId)))) {

			menu.autoSelect = false;
			 menu.unusedIndex = grouppos;
			 // With unusedIndex, unusedCount 0 marks the group's first child row for highlighting
			 // in MenuListAdapter.
			 menu.unusedCount = 0;

			int i = EmClassListMenu.groupItems.size();
			int j = 0;
			for (;;) {
				// Reached once every group has been visited, so the clicked group's expansion
				// state already reflects the toggle further down.
				if (j >= i) {
					List children = (List) EmClassListMenu.childItems
							.get(grouppos);
					if ( menu.listView.isGroupExpanded(grouppos)) {
						// An expanded group with no children breaks out of the loop into the code
						// after it, which selects the group itself.
						if (children.size() <= 0)
							break;

						 menu.groupPosition = grouppos;
						 menu.childPosition = 0;
						 menu.selected = (BasicNameValuePair) ((List) EmClassListMenu.childItems
								.get( menu.groupPosition))
								.get( menu.childPosition);
						int k = NumberUtil.parseInt(
								 menu.selected.getValue());
						CtrlInfo ctrlInfo = CtrlFactory.getInstance().findItem(k);
						 menu.onDataModelSet(ctrlInfo);
						 menu.fireAction(menu, "itemClick");
						return true;
					} else {
						// A collapsed group that has children is only folded away: apart from the
						// highlight fields set above, nothing is selected and no action fires.
						if (children.size() != 0)
							return true;

						 menu.groupPosition = grouppos;
						 menu.childPosition = -1;
						 menu.selected = (BasicNameValuePair) EmClassListMenu.groupItems
								.get( menu.groupPosition);
						int k = NumberUtil.parseInt(
								 menu.selected.getValue());
						CtrlInfo ctrlInfo = CtrlFactory.getInstance().findItem(k);
						 menu.onDataModelSet(ctrlInfo);
						 menu.fireAction(menu, "itemClick");
						return true;
					}
				}
				// Example: with three groups and a tap on group 1, group 1 flips between expanded
				// and collapsed, while groups 0 and 2 are collapsed if they were open.
				if (grouppos == j) {
					if ( menu.listView.isGroupExpanded(j))
						menu.listView.collapseGroup(j);
					else
						menu.listView.expandGroup(j);
				} else if ( menu.listView.isGroupExpanded(j)) {
					menu.listView.collapseGroup(j);
				}

				j++;
			}

			 menu.groupPosition = grouppos;
			 // childPosition -1 marks the group row itself as the selection, not one of its
			 // children.
			 menu.childPosition = -1;
			 menu.selected = (BasicNameValuePair) EmClassListMenu.groupItems.get( menu.groupPosition);
			int k = NumberUtil.parseInt(
					 menu.selected.getValue());
			CtrlInfo ctrlInfo = CtrlFactory.getInstance().findItem(k);
			 menu.onDataModelSet(ctrlInfo);
			 menu.fireAction(menu, "itemClick");
			return true;
		}
		CTrade.instance.refresh();
		return true;
	}

	GroupClickListener( EmClassListMenu emclasslistmenu) {
		this.menu = emclasslistmenu;
	}
}
