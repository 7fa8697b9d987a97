/*
 * Holds one condition of a theme rule; ThemeManager.applyTheme fills its package-private fields
 * directly after construction, and applyRules and applyToTable read them.
 */
package com.galvizo.trade.ctrls.constants;

import org.apache.http.message.BasicNameValuePair;

public final class RuleCondition {
	BasicNameValuePair pair;
	String operator;
	int targetIndex;
	String field;
	String[] values;
	final ThemeManager owner;
	
	public RuleCondition(ThemeManager owner) {
		this.owner = owner;
		this.pair = null;
		this.operator = null;
		// -1 means the condition has no control of its own to compare, so applyRules uses the
		// group's control and source field.
		this.targetIndex = -1;
		this.field = null;
		this.values = null;
	}
	
}
