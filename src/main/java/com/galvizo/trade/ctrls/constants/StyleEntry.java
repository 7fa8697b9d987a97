/*
 * Holds the name/value settings of one style node and the value that ThemeManager.applyStyle
 * passes with each setting to the control's setConfig.
 */
package com.galvizo.trade.ctrls.constants;

import java.util.Vector;

public final class StyleEntry {
	private Vector pairs;
	private String styleValue;
	final ThemeManager owner;
	
	public StyleEntry(ThemeManager owner, Vector pairs, String styleValue) {
		this.owner = owner;
		this.pairs = new Vector();
		this.styleValue = null;
		this.pairs = pairs;
		this.styleValue = styleValue;
	}

	public final Vector getPairs() {
		return this.pairs;
	}

	public final String getStyleValue() {
		return this.styleValue;
	}
}
