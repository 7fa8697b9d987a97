/*
 * List adapter that draws each DataRecord in items as a new control of one configured type.
 * getView looks up that type's CtrlInfo and creates the control through the CtrlFactory singleton.
 * It then binds and styles the control, attaches the row's record, tags the control and its
 * children with the row position, and registers it. Count and items come straight from the vector,
 * and a null vector counts as empty.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Vector;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.DataRecord;

public final class CtrlListAdapter extends BaseAdapter {
	final EmInputCtrl ctrl;

	private Context context = null;
	private int type = -1;
	private Vector items = null;

	/***
	 * 构造函数
	 */
	public CtrlListAdapter(EmInputCtrl ctrl1, Context context1, int type1,
			Vector items1) {
		super();
		this.ctrl = ctrl1;
		context = context1;
		type = type1;
		items = items1;
	}

	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	public final Object getItem(int position) {
		// Vector.get throws for a position outside 0..size-1; only a null vector gives null here.
		return items != null ? items.get(position) : null;
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is never reused, so each call builds a new control. If the factory returns null
	 * for the type, null is returned as the row view.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		CtrlInfo info = CtrlFactory.getInstance().findItem(type);
		EmBaseCtrl ctrl = CtrlFactory.getInstance().createCtrlById(context,
				type);

		if (ctrl != null) {
			ctrl.bindData(info);
			ctrl.applyStyle();
			ctrl.setDataHolder(((DataRecord) items.get(position)));
			Vector ctrlList = ctrl.getChildren();
			// Tagging every child with the boxed position lets a handler on any sub-control find
			// its row; for example, row 3 gives every child the tag Integer 3.
			int index = 0;
			while (index < ctrlList.size()) {
				((EmBaseCtrl) ctrlList.get(index)).setTag(Integer.valueOf(
						position));
				++index;
			}

			ctrl.setTag(Integer.valueOf(position));
			ctrl.register();
		}

		return ctrl;
	}
}
