/*
 * Pairs a list of name/value settings with the control it targets, identified either by numeric id
 * or by string key; each constructor leaves the other identifier at its default of -1 or null.
 */
package com.galvizo.trade.ctrls.constants;

import java.util.Vector;

public final class RuleTarget {
	private Vector pairs;
	private String key;
	private int ctrlId;
	final ThemeManager owner;
	
	public RuleTarget(ThemeManager owner, int ctrlId, Vector pairs) {
		this.owner = owner;
		this.pairs = new Vector();
		this.key = null;
		this.ctrlId = -1;
		this.pairs = pairs;
		this.ctrlId = ctrlId;
	}

	public RuleTarget(ThemeManager owner, String key, Vector pairs) {
		this.owner = owner;
		this.pairs = new Vector();
		this.key = null;
		this.ctrlId = -1;
		this.pairs = pairs;
		this.key = key;
	}

}
