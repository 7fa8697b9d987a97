package com.galvizo.trade.cache;

import com.galvizo.trade.ctrls.constants.ThemeManager;

import java.util.Vector;

/**
 * ctrl控件配置信息的封装
 * 
 */
public class CtrlInfo extends LayoutNode {

	/**
	 * These defaults apply whenever the layout leaves an attribute unset.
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
	private Vector children = new Vector();
	private String valueName = null;
	/**
	 * 0xFFFF3333 is also the fallback passed to parseColor in setColor.
	 */
	private int color = 0xFFFF3333;
	private String displayMode = "none";
	private int priority = -1;
	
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
		// Null children are ignored, so the children list never holds null.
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
	
	/**
	 * These string setters only switch their flag one way, to true or to false for editable. Null
	 * or any other text leaves the current value unchanged.
	 */
	public final void setRequired(String option) {
		if (option == null) {
			return;
		}
		String translated = option.trim();
		// Only the exact lowercase "true" after trimming is accepted; "TRUE" is not.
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
}
