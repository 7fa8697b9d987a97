/*
 * Bundles the conditions built from one rule node with the control ids they read from and change,
 * plus the property names compared on each side. Everything is fixed at construction except the
 * two field names, which ThemeManager sets right after.
 */
package com.galvizo.trade.ctrls.constants;

import java.util.Vector;

public final class RuleGroup {
	private int ctrlId;
	private Vector conditions;
	private String sourceField;
	private String targetField;
	private int index;
	private int[] ids;
	final ThemeManager owner;
	
	/**
	 * The defaults assigned first are all replaced by the arguments, except the field names, which
	 * stay "text" until a setter supplies a non-null name.
	 */
	public RuleGroup(ThemeManager owner, Vector conditions, int index, int ctrlId, int[] ids) {
		this.owner = owner;
		this.conditions = null;
		this.index = -1;
		this.ctrlId = -1;
		this.sourceField = "text";
		this.targetField = "text";
		this.ids = null;
		this.conditions = conditions;
		this.index = index;
		this.ctrlId = ctrlId;
		this.ids = ids;
	}
	public final int getCtrlId() {
		return this.ctrlId;
	}
	
	/**
	 * A null argument keeps the current name, so a node without a data field leaves "text".
	 */
	public final void setSourceField(String sourceField) {
		if (sourceField != null) {
			this.sourceField = sourceField;
		}
	}
	/**
	 * Linear scan over the ids; a null array matches nothing.
	 */
	public final boolean containsId(int id) {
		
		if (this.ids == null) {
			return false;
		}
		for (int i = 0; i < this.ids.length; i++) {
			if (this.ids[i] == id) {
				return true;
			}
		}
		return false;
	}
	
	public final Vector getConditions() {
		return this.conditions;
	}
	public final void setTargetField(String targetField) {
		if (targetField != null) {
			this.targetField = targetField;
		}
	}

	public final String getSourceField() {
		return this.sourceField;
	}

	public final String getTargetField() {
		return this.targetField;
	}

	/**
	 * -1 means the group compares fixed values for each listed control instead of comparing
	 * against one indexed control.
	 */
	public final int getIndex() {
		return this.index;
	}

	public final int[] getIds() {
		return this.ids;
	}
}
