/*
 * Builds EmBaseCtrl instances from a source keyword and keeps one shared registry of CtrlInfo
 * entries keyed by node id. Entries are added with addItem, found with findItem, turned into
 * controls by createCtrlById, which chains the two, and all dropped by clear. nextId scans entries
 * and their child nodes to give an id one above the highest in use.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.LayoutNode;

import java.util.Vector;

public final class CtrlFactory {
	private static CtrlFactory instance = null;
	private Vector items = null;

	private CtrlFactory() {
		this.items = null;
	}

	/**
	 * Each known keyword, matched case-sensitively, gives a new control of its class; a null or
	 * unrecognised source yields null, so callers must check the result.
	 */
	public static EmBaseCtrl createCtrl(Context context, String source) {
		EmBaseCtrl ctrl = null;
		if (source != null) {
			if (source.equals("page")) {
				ctrl = new EmClassPage(context);
			} else if (source.equals("stackpage")) {
				ctrl = new EmClassStackPage(context);
			} else if (source.equals("table")) {
				ctrl = new EmClassTable(context);
			} else if (source.equals("merge")) {
				ctrl = new EmClassMerge(context);
			} else if (source.equals("listmenu")) {
				ctrl = new EmClassListMenu(context);
			} else if (source.equals("gridmenu")) {
				ctrl = new EmClassGridMenu(context);
			} else if (source.equals("navimenu")) {
				ctrl = new EmClassNaviMenu(context);
			} else if (source.equals("toolbar")) {
				ctrl = new EmClassToolbar(context);
			} else if (source.equals("combo")) {
				ctrl = new EmInputCombo(context);
			} else if (source.equals("edit")) {
				ctrl = new EmInputEdit(context);
			} else if (source.equals("button")) {
				ctrl = new EmInputButton(context);
			} else if (source.equals("securityedit")) {
				ctrl = new EmInputSecurityEdit(context);
			} else if (source.equals("label")) {
				ctrl = new EmInputLabel(context);
			} else if (source.equals("richlabel")) {
				ctrl = new EmInputRichLabel(context);
			} else if (source.equals("line")) {
				ctrl = new EmInputLine(context);
			} else if (source.equals("checkbox")) {
				ctrl = new EmInputCheckBox(context);
			} else if (source.equals("radiogroup")) {
				ctrl = new EmInputRadioGroup(context);
			} else if (source.equals("modifyedit")) {
				ctrl = new EmInputModifyEdit(context);
			} else if (source.equals("advancededit")) {
				ctrl = new EmInputAdvancedEdit(context);
			} else if (source.equals("dateedit")) {
				ctrl = new EmInputDateEdit(context);
			} else if (source.equals("tabbar")) {
				ctrl = new EmClassTabbar(context);
			} else if (source.equals("titlebar")) {
				ctrl = new EmClassTitlebar(context);
			} else if (source.equals("menubar")) {
				ctrl = new EmClassMenubar(context);
			}
		}
		return ctrl;
	}

	/**
	 * Lazily creates the one shared instance on first call; all registry state lives in that
	 * instance.
	 */
	public static CtrlFactory getInstance() {
		if (instance == null) {
			instance = new CtrlFactory();
		}
		return instance;
	}

	/**
	 * Linear scan in insertion order, so when two entries share a node id the one added first
	 * wins; an empty or cleared registry returns null.
	 */
	public final CtrlInfo findItem(int ctrl) {
		if (this.items != null && this.items.size() != 0) {
			int size = this.items.size();
			for (int i = 0; i < size; i++) {
				CtrlInfo info = (CtrlInfo) this.items.get(i);
				if (info != null && info.getNodeId() == ctrl) {
					return info;
				}
			}
			return null;
		}
		return null;
	}

	public final EmBaseCtrl createCtrlById(Context context, int ctrl) {
		CtrlInfo info = findItem(ctrl);
		// Returns null both when no entry has this id and when the entry's source names no known
		// control type.
		return ((info != null) ? createCtrl(context, info.getSource()) : null);
	}

	/**
	 * Null entries are ignored and duplicates are kept; the Vector is created on the first add and
	 * again after clear.
	 */
	public final void addItem(CtrlInfo info) {
		if (info != null) {
			if (this.items == null) {
				this.items = new Vector();
			}
			this.items.add(info);
		}
	}

	public final int nextId() {
		// Starting from -1 makes an empty registry yield 0; with entry ids 3 and 5 and a child id
		// 7 the result is 8. Child lists are read without a null check.
		int id = -1;
		for (int i = 0; this.items != null && i < this.items.size(); i++) {
			CtrlInfo info = (CtrlInfo) this.items.get(i);
			if (info.getNodeId() > id) {
				id = info.getNodeId();
			}

			Vector children = info.getChildren();
			for (int j = 0; j < children.size(); j++) {
				LayoutNode node = (LayoutNode) children.get(j);

				if (node.getNodeId() > id)
					id = node.getNodeId();
			}
		}
		return id + 1;
	}

	public final void clear() {
		if (this.items != null) {
			this.items.clear();
			this.items = null;
		}
	}
}
