/*
 * Holds the parsed settings of one control on top of what LayoutNode carries: flags, counts, a
 * color, a list of child nodes and a list of extend items, plus string and int attributes that
 * setters fill one by one. The flag setters take text and switch their flag only one way, so their
 * order does not matter and nothing resets a flag once it is set. The child list also serves as a
 * source of initial data: getRecordById and getRecords turn a child's own children into a
 * DataRecord keyed by node id, through toRecord.
 */
package com.galvizo.trade.cache;

import com.galvizo.trade.ctrls.constants.ThemeManager;

import java.util.Vector;

/**
 * ctrl控件配置信息的封装
 * 
 */
public class CtrlInfo extends LayoutNode {

	/**
	 * Most int attributes start at -1 and strings at null until their setter runs; required,
	 * hasTail, relative and fillHeight can only go from false to true, and editable only from true
	 * to false.
	 */
	private boolean required = false;
	private String title = null;
	private boolean editable = true;
	private String action = "query";
	private int order = -1;
	private boolean hasTail = false;
	private int rowCount = 1;
	private int colCount = 1;
	private boolean dirty = false;
	/**
	 * Children are kept in insertion order; getChildren hands out this live Vector, so changes
	 * made by callers show up here.
	 */
	private Vector children = new Vector();
	private String valueName = null;
	/**
	 * Same value that setColor passes as the fallback to ThemeManager.parseColor.
	 */
	private int color = 0xFFFF3333;
	private String displayMode = "none";
	private int priority = -1;
	/**
	 * request_extend / response_extend 字段
	 */
	private Vector extendItems = new Vector();
	private int themeId = -1;
	private int exitSys = -1;
	private int colorColumn = -1;
	private int rangeColumn = -1;
	private int maxSubmitNum = -1;
	private String tableType = null;
	private String fixedTitle = null;
	private String queryAll = null;
	private String structType = null;
	private String fixedColorable = null;
	private String showError = null;
	private String isEncrypt = null;
	private boolean relative = false;
	private boolean fillHeight = false;
	
	public CtrlInfo(){}
	
	public CtrlInfo(int bizId, String name, String method) {
		super(bizId, name, method);
	}	
	
    public final int getPriority() {
    	return priority;
    }
    
    public final void setPriority(int value) {
    	priority = value;
    }
    
	public final void addChild(LayoutNode child) {
		// Null children are dropped, which lets getRecordById and getRecords cast and call each
		// element without a null check.
		if (child != null) {
			children.add(child);
		}
	}
	
	public final void setDisplayMode(String mode) {
		displayMode = mode;
	}

	public final String getDisplayMode() {
		return displayMode;
	}

	public final void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	
	public final void setColor(String color) {
		this.color  = ThemeManager.parseColor(color, 0xFFFF3333);
	}

	public final int getColor() {
		 return color;
	}

	public final void setColCount(int colCount) {
		this.colCount = colCount;
	}
	
	public final void setValueName(String valueName) {
		this.valueName = valueName;
	}

	public final String getValueName() {
		return valueName;
	}
	
	public final void setOrder(int order) {
		this.order = order;
	}

	public final void setAction(String action) {
		this.action = action;
	}
	
	public final Vector getChildren() {
		return children;
	}
	
	public final void setRequired(String option) {
		if (option == null) {
			return;
		}
		// Trimmed but case-sensitive: " true " sets the flag, while "True" or any other text
		// leaves it as it was.
		String translated = option.trim();
		if (translated.equals("true")) {
			required = true;
		}
	}

	public final void setHasTail(String option){
		if (option == null) {
			return;
		}
		String translated = option.trim();
		if (translated.equals("true")) {
			hasTail = true;
		}		
	}

	public final boolean isRequired() {
		return required;
	}

	public final boolean isHasTail() {
		return hasTail;
	}

	public final String getTitle() {
		return title;
	}

    public final int getRowCount() {
    	return rowCount;
    }

    public final int getColCount() {
    	return colCount;
    }

    public final void setEditable(String flag) {
    	if (flag == null) {
			return;
		}
		String translated = flag.trim();
		// The reverse of setRequired: only the text "false" clears editable, and no setter here
		// sets it back to true.
		if (translated.equals("false")) {
			editable = false;
		}    	
	}

    public final int getOrder() {
    	return order;
    }

	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 子节点中id为nodeId的项的初始数据: 由其i子节点的id和value组成, 无此项或无i子节点时返回null
	 */
	public final DataRecord getRecordById(int nodeId) {
		// Linear scan in insertion order; the first child with a matching id wins even if later
		// children share that id. A matching child with no children of its own yields null, the
		// same as no match.
		for (int i = 0; i < children.size(); i++) {
			LayoutNode node = (LayoutNode) children.get(i);
			if (node.getNodeId() == nodeId) {
				return toRecord(node);
			}
		}
		return null;
	}

	/**
	 * group属性等于source的子节点的初始数据, source为null时没有数据
	 */
	public final Vector getRecords(String source) {
		// A null source returns null, while a source that no child matches returns an empty
		// Vector, so callers must handle both.
		if (source == null) {
			return null;
		}
		Vector records = new Vector();
		for (int i = 0; i < children.size(); i++) {
			LayoutNode node = (LayoutNode) children.get(i);
			// Each child's data key is compared with source; children whose toRecord is null (no
			// items) are skipped rather than added as null.
			if (source.equals(node.getDataKey())) {
				DataRecord record = toRecord(node);
				if (record != null) {
					records.add(record);
				}
			}
		}
		return records;
	}

	private static DataRecord toRecord(LayoutNode node) {
		Vector items = node.getChildren();
		if (items == null || items.size() == 0) {
			return null;
		}
		DataRecord record = new DataRecord();
		for (int i = 0; i < items.size(); i++) {
			LayoutNode item = (LayoutNode) items.get(i);
			// Items with a null tag are left out, so a node whose items all lack tags gives an
			// empty record rather than null. Example: items (id 5, tag "A") and (id 6, no tag)
			// give a record holding only 5 -> "A".
			if (item.getTag() != null) {
				record.putValue(item.getNodeId(), item.getTag());
			}
		}
		return record;
	}

	public final void addExtendItem(LayoutNode item) {
		// Null items are dropped, the same as in addChild.
		if (item != null) {
			extendItems.add(item);
		}
	}

	public final Vector getExtendItems() {
		return extendItems;
	}

	public final void setThemeId(int themeId) {
		this.themeId = themeId;
	}

	public final int getThemeId() {
		return themeId;
	}

	public final void setExitSys(int exitSys) {
		this.exitSys = exitSys;
	}

	public final void setColorColumn(int colorColumn) {
		this.colorColumn = colorColumn;
	}

	public final int getColorColumn() {
		return colorColumn;
	}

	public final void setRangeColumn(int rangeColumn) {
		this.rangeColumn = rangeColumn;
	}

	public final int getRangeColumn() {
		return rangeColumn;
	}

	public final void setMaxSubmitNum(int maxSubmitNum) {
		this.maxSubmitNum = maxSubmitNum;
	}

	public final int getMaxSubmitNum() {
		return maxSubmitNum;
	}

	public final void setTableType(String tableType) {
		this.tableType = tableType;
	}

	public final String getTableType() {
		return tableType;
	}

	public final void setFixedTitle(String fixedTitle) {
		this.fixedTitle = fixedTitle;
	}

	public final String getFixedTitle() {
		return fixedTitle;
	}

	public final void setQueryAll(String queryAll) {
		this.queryAll = queryAll;
	}

	public final void setStructType(String structType) {
		this.structType = structType;
	}

	public final void setFixedColorable(String fixedColorable) {
		this.fixedColorable = fixedColorable;
	}

	public final void setShowError(String showError) {
		this.showError = showError;
	}

	public final void setIsEncrypt(String isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public final void setRelative(String relative) {
		// The same one-way switch as setRequired.
		if (relative != null && relative.trim().equals("true")) {
			this.relative = true;
		}
	}

	public final boolean isRelative() {
		return relative;
	}

	public final void setFillHeight(String fillHeight) {
		if (fillHeight != null && fillHeight.trim().equals("true")) {
			this.fillHeight = true;
		}
	}

	public final boolean isFillHeight() {
		return fillHeight;
	}
}
