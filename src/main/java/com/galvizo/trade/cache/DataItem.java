/*
 * Stores the settings of one input control read from res.xml, on top of the id, name and type kept
 * by CtrlInfo. Each field starts at an unset default: -1 for most ints, null for strings and false
 * for flags. Each is then filled through its setter. The flag setters take the raw attribute text
 * and convert it with isTrue, while singleLine also accepts a number. Strings are kept as given,
 * and nothing here parses or checks the action or expression texts.
 */
package com.galvizo.trade.cache;

import com.galvizo.trade.util.NumberUtil;

/**
 * res.xml中input输入控件的配置信息
 */
public class DataItem extends CtrlInfo {

	private String extText = null;
	/**
	 * Most int fields, this one included, stay at -1 when their setter is never called, while
	 * dateDiff and singleLine start at 0.
	 */
	private int extId = -1;
	private String extAlign = null;
	private String firstLabel = null;
	private String lastLabel = null;
	private String btnLabel = null;
	private int aliasId = -1;
	private int valueId = -1;
	private int frequency = -1;
	private int redirectId = -1;
	private String actionExp = null;
	private String actionIdText = null;
	private int actionTargetId = -1;
	private String actionTargetAttr = null;
	private String successAction = null;
	private String failedAction = null;
	private String successActionTargets = null;
	private String failedActionTargets = null;
	private int successFocusId = -1;
	private int failedFocusId = -1;
	private String focusValue = null;
	private boolean displayAll = false;
	private boolean loadSite = false;
	private boolean checked = false;
	/**
	 * 0: 多行, 非0: 单行("true"为1)
	 */
	private int singleLine = 0;
	private int dateDiff = 0;
	private String dateFormat = null;
	private String split = null;
	private String splitExpress = null;
	private String express = null;

	/**
	 * Only the base identity comes through the constructor. Every other setting keeps its default
	 * until a setter is called.
	 */
	public DataItem(int id, String name, String type) {
		super(id, name, type);
	}

	private static boolean isTrue(String value) {
		// Trims and lowercases the text before comparing, so " TRUE " and "True" count as true,
		// while null, "", "yes" and "1" give false.
		return value != null && value.trim().toLowerCase().equals("true");
	}

	public final String getExtText() {
		return extText;
	}

	public final void setExtText(String extText) {
		this.extText = extText;
	}

	public final int getExtId() {
		return extId;
	}

	public final void setExtId(int extId) {
		this.extId = extId;
	}

	public final void setExtAlign(String extAlign) {
		this.extAlign = extAlign;
	}

	public final String getFirstLabel() {
		return firstLabel;
	}

	public final void setFirstLabel(String firstLabel) {
		this.firstLabel = firstLabel;
	}

	public final String getLastLabel() {
		return lastLabel;
	}

	public final void setLastLabel(String lastLabel) {
		this.lastLabel = lastLabel;
	}

	public final void setBtnLabel(String btnLabel) {
		this.btnLabel = btnLabel;
	}

	public final int getAliasId() {
		return aliasId;
	}

	public final void setAliasId(int aliasId) {
		this.aliasId = aliasId;
	}

	public final int getValueId() {
		return valueId;
	}

	public final void setValueId(int valueId) {
		this.valueId = valueId;
	}

	public final void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public final void setRedirectId(int redirectId) {
		this.redirectId = redirectId;
	}

	public final void setActionExp(String actionExp) {
		this.actionExp = actionExp;
	}

	public final void setActionIdText(String actionIdText) {
		this.actionIdText = actionIdText;
	}

	public final void setActionTargetId(int actionTargetId) {
		this.actionTargetId = actionTargetId;
	}

	public final void setActionTargetAttr(String actionTargetAttr) {
		this.actionTargetAttr = actionTargetAttr;
	}

	public final void setSuccessAction(String successAction) {
		this.successAction = successAction;
	}

	public final void setFailedAction(String failedAction) {
		this.failedAction = failedAction;
	}

	public final void setSuccessActionTargets(String successActionTargets) {
		this.successActionTargets = successActionTargets;
	}

	public final void setFailedActionTargets(String failedActionTargets) {
		this.failedActionTargets = failedActionTargets;
	}

	public final void setSuccessFocusId(int successFocusId) {
		this.successFocusId = successFocusId;
	}

	public final void setFailedFocusId(int failedFocusId) {
		this.failedFocusId = failedFocusId;
	}

	public final void setFocusValue(String focusValue) {
		this.focusValue = focusValue;
	}

	public final boolean isDisplayAll() {
		return displayAll;
	}

	public final void setDisplayAll(String displayAll) {
		// Any text other than a case-insensitive "true", null included, sets the flag to false. A
		// later call can therefore clear an earlier true.
		this.displayAll = isTrue(displayAll);
	}

	public final boolean isLoadSite() {
		return loadSite;
	}

	public final void setLoadSite(String loadSite) {
		this.loadSite = isTrue(loadSite);
	}

	public final boolean isChecked() {
		return checked;
	}

	public final void setChecked(String checked) {
		this.checked = isTrue(checked);
	}

	public final int getSingleLine() {
		return singleLine;
	}

	public final void setSingleLine(String singleLine) {
		// A null value leaves singleLine unchanged, unlike the flag setters, which reset their
		// flag to false on null.
		if (singleLine == null)
			return;
		// Any case of "true" stores 1. Any other text is stored exactly as NumberUtil.toInt
		// returns it, and by the field's rule 0 selects multiline while any other value selects
		// single line.
		if (isTrue(singleLine)) {
			this.singleLine = 1;
		} else {
			this.singleLine = NumberUtil.toInt(singleLine);
		}
	}

	public final int getDateDiff() {
		return dateDiff;
	}

	public final void setDateDiff(int dateDiff) {
		this.dateDiff = dateDiff;
	}

	public final String getDateFormat() {
		return dateFormat;
	}

	public final void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public final String getSplit() {
		return split;
	}

	public final void setSplit(String split) {
		this.split = split;
	}

	public final String getSplitExpress() {
		return splitExpress;
	}

	public final void setSplitExpress(String splitExpress) {
		this.splitExpress = splitExpress;
	}

	public final void setExpress(String express) {
		this.express = express;
	}
}
