/*
 * Shows a two-pane menu: an ExpandableListView with the data model's visible child nodes as groups
 * and their children as entries, next to a detail pane holding the control of the selected group.
 * applyStyle refills the group lists, attaches the list and pane, and opens the group at the index
 * dataModel.getPadding() gives. applyVisibility opens a group chosen by id. Both go through
 * onDataModelSet, which swaps the detail pane's content for a new control from the factory.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;

public class EmClassListMenu extends EmClassCtrl {
	/**
	 * 分组项
	 */
	public static List groupItems = new ArrayList();
	/**
	 * 分组项的子项
	 */
	public static List childItems = new ArrayList();

	protected ExpandableListView listView = null;

	protected LinearLayout detailPane = null;

	protected int groupPosition = -1;

	protected int childPosition = -1;

	protected MenuListAdapter adapter = null;

	boolean autoSelect = true;
	
	int unusedIndex=0,unusedCount=0;

	BasicNameValuePair selected = null;

	public EmClassListMenu(final Context context) {
		super(context);
	}

	public EmClassListMenu(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void onDataModelSet(CtrlInfo ctrlModel) {
		if (ctrlModel == null) {
			return;
		}

		CTrade.instance.prepareLoad();
		this.detailPane.removeAllViews();
		this.detailPane.removeAllViewsInLayout();

		EmBaseCtrl ctrl = CtrlFactory.getInstance().createCtrl(getContext(), ctrlModel.getSource());

		if (ctrl == null) {
			return;
		}

		ctrl.bindData(ctrlModel);
		ctrl.register();
		ctrl.setParentId(getCtrlId());
		this.clearChildren();
		this.addChild(ctrl);
		LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		ctrl.applyLayoutParams(cl);
		this.detailPane.addView(ctrl);
		ctrl.applyStyle();
		ctrl.onShow();
		ctrl.onEnter();
	}

	@Override
	public final boolean applyVisibility(final String id, final String value, final String extra) {
		if (id == null || value == null) {
			return true;
		}

		if (ThemeManager.pageId.equals(id)) {
			int pageId = NumberUtil.toInt(value);
			for (int i = 0; i < groupItems.size(); i++) {
				if (pageId == NumberUtil.toInt(((BasicNameValuePair) groupItems.get(i)).getValue())) {
					this.selected = (BasicNameValuePair) groupItems.get(i);
					this.onDataModelSet(CtrlFactory.getInstance().findItem(pageId));
					fireAction(this, "itemClick");
					break;
				}
			}
			return true;
		} else {
			return super.applyVisibility(id, value, extra);
		}
	}

	@Override
	public final void applyStyle() {
		super.applyStyle();
		if (this.dataModel != null) {

			if (childItems.size() > 0) {
				childItems.clear();
			}

			if (groupItems.size() > 0) {
				groupItems.clear();
			}

			this.addDataHolder(dataModel.getRecordById(getCtrlId()));
			this.setOrientation(LinearLayout.HORIZONTAL);
			// The list view and its click listeners are made once and reused, but a new adapter is
			// set on every pass.
			if (this.listView == null) {
				this.listView = new ExpandableListView(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.weight = 12;
				listView.setLayoutParams(params);
				listView.setCacheColorHint(0xffd1d1d1);
				listView.setGroupIndicator(null);
				this.listView.setDividerHeight(1);
				this.listView.setOnGroupClickListener(new GroupClickListener(this));
				this.listView.setOnChildClickListener(new ChildClickListener(this));
			}

			adapter = new MenuListAdapter(this);
			listView.setAdapter(adapter);
			Vector grandChild = this.dataModel.getChildren();
			for (int i = 0; i < grandChild.size(); i++) {
				LayoutNode node = (LayoutNode) grandChild.get(i);
				if (node.isVisible()) {
					groupItems.add(new BasicNameValuePair(node.getNodeName(), String.valueOf(node.getNodeId())));
					Vector subChild = node.getChildren();

					List subChildList = new ArrayList();
					for (int j = 0; j < subChild.size(); j++) {
						LayoutNode child = (LayoutNode) subChild.get(j);
						subChildList.add(new BasicNameValuePair(child.getNodeName(), String.valueOf(child.getNodeId())));
					}
					childItems.add(subChildList);
				}
			}

			if (detailPane == null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				params.weight = 3;
				detailPane = createLayout(params, LinearLayout.VERTICAL);
			}
			// Called on every style pass; listView and detailPane are reused, and the base
			// applyStyle has already removed them from this view.
			this.addView(listView);
			this.addView(detailPane);
			// A selected index of -1 falls back to the first entry. The index refers to the
			// visible groups, and nothing is selected when it is outside them.
			int index = dataModel.getPadding();
			if (index == -1) {
				index = 0;
			}

			if (index < groupItems.size()) {
				this.selected = (BasicNameValuePair) groupItems.get(index);
				// Selects child 0 of group 0 and expands that group, whatever index was chosen.
				listView.setSelectedChild(0, 0, true);
				onDataModelSet(CtrlFactory.getInstance().findItem(NumberUtil.toInt(this.selected.getValue())));
			}
		}
	}

	@Override
	public final Object getProperty(final String key) {
		if (key == null) {
			return null;
		}
		if (ThemeManager.itemName.equals(key)) {
			return this.selected != null ? this.selected.getName() : "";
		} else if (ThemeManager.pageId.equals(key)) {
			// With no selection the result is the Integer -1; otherwise it is the id as a String.
			return this.selected != null ? this.selected.getValue() : -1;
		} else {
			return super.getProperty(key);
		}
	}
}
