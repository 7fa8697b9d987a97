/*
 * Adds table and column display settings to CtrlInfo: header and footer text, paging, span, width
 * limits, alignment, format, placeholder, tooltip, summary and several flags. As in CtrlInfo, most
 * flag setters take text and only switch a flag on, while setCheckState maps its text to a
 * three-way int.
 */
package com.galvizo.trade.cache;

import android.view.Gravity;

/**
 * 
 * Table 控件对应的验证信息实体类
 *
 */
public final class TableCtrlInfo extends CtrlInfo {

	private String header = null;
	private String footerText = null;
	private boolean scrollable = false;
	private boolean frozen = false;
	private boolean wrap = false;
	/**
	 * -1 when setCheckState got neither "true" nor "false"; 0 and 1 follow that text.
	 */
	private int checkState = -1;

	private String format = null;
	private String suffix = null;
	private int pageSize = -1;	
	private int spanCount = 0;
	private String defaultValue = null;
	private String placeholder = null;
	
	private String tooltip = null;
	/**
	 * Columns are right-aligned until setAlign gets a name it knows.
	 */
	private int align = Gravity.RIGHT;
	private int maxWidth = -1;
	private int minWidth = -1;
	private String summary = null;
	private int[] widths = null;
	
	public TableCtrlInfo(int id, String name, String method) {
		super(id, name, method);
	}	
	
	public final void setMaxWidth(int v) {
		maxWidth = v;
	}
	
	public final int getMaxWidth() {
		return maxWidth;
	}
	
	public final void setMinWidth(int v) {
		minWidth = v;
	}
	
	public final int getMinWidth() {
		return minWidth;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}
	
	public final String getSummary() {
		return summary;
	}
	
	public final void setPlaceholder(String hint) {
		placeholder = hint;
	}
	
	public final String getPlaceholder() {
		return placeholder;
	}
	
	public final void setTooltip(String hint) {
		tooltip = hint;
	}
	
	public final String getTooltip() {
		return tooltip;
	}
	
	public final void setAlign(String value) {
		// Only exact lowercase names count; null or any other text keeps the current alignment.
		// Example: "center" sets Gravity.CENTER, while "Center" changes nothing.
		if ("left".equals(value)) {
			align = Gravity.LEFT;
		} else if ("right".equals(value)) {
			align = Gravity.RIGHT;
		} else if ("center".equals(value)) {
			align = Gravity.CENTER;
		}
	}

	public final void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public final int getPageSize() {
		return pageSize;
	}

	public final void setSpanCount(int spanCount) {
		this.spanCount = spanCount;
	}

	public final int getSpanCount() {
		return spanCount;
	}

	public final void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public final String getDefaultValue() {
		return defaultValue;
	}

	public final void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public final String getSuffix() {
		return suffix;
	}

	public final void setFormat(String pattern) {
		this.format = pattern;
	}

	public final void setWrap(String flag) {
		if (flag == null) {
			return;
		}
		// The text is lower-cased after trimming, so "TRUE" also sets wrap, unlike setScrollable
		// and setFrozen, which are case-sensitive.
		String translated = flag.trim().toLowerCase();
		if (translated.equals("true")) {
			wrap = true;
		}
	}
	
	public final void setHeader(String header) {
		this.header = header;
	}

	public final String getHeader() {
		return header;
	}
	
	public final void setCheckState(String defaultValue) {
		// Unlike the flag setters, this always overwrites: " true " gives 1, "false" gives 0, and
		// null or other text resets the state to -1.
		if (defaultValue != null) {
			if (defaultValue.trim().equals("false")) {
				checkState = 0;
			} else if (defaultValue.trim().equals("true")) { 				
			    checkState = 1;
			}
			else {
				checkState = -1;
			}
		} else {
			checkState = -1;
		}
	}

	public final int getCheckState() {
		return checkState;
	}
	
	public final void setScrollable(String flag) {
		if (flag == null) {
			return;
		}
		String translated = flag.trim();
		if (translated.equals("true")) {
			scrollable = true;
		}
	}

	public final boolean isScrollable() { 
		return scrollable;
	}
	
	public final void setFrozen(String frozen) {
		if (frozen == null) {
			return;
		}
		String translated = frozen.trim();
		// The same one-way switch as setScrollable: once frozen is set, no setter here clears it.
		if (translated.equals("true")) {
			this.frozen = true;
		}
	}
	
	public final boolean isFrozen() {
		return this.frozen;
	}
	
	public final boolean isWrap() {
		return this.wrap;
	}

	public final void setFooterText(String txt) {
		footerText = txt;
	}
	
	public final String getFooterText() {
		return footerText;
	}
}
