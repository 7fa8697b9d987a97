/*
 * Describes one node of a declarative layout tree: it stores display attributes parsed from text
 * and keeps child nodes in insertion order. Most setters take a string and turn it into a typed
 * value. Comma lists become arrays, and names such as "red", "left" or "top" become Android
 * colour, gravity or RelativeLayout constants. Boolean setters change a flag only when the text
 * names the non-default value, so a flag can be switched one way but never back. Many integer
 * fields start at -1 until set. copy produces a DataItem carrying a handful of fields and no
 * children.
 */
package com.galvizo.trade.cache;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvizo.trade.util.NumberUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 布局节点
 */
public class LayoutNode {
	/**
	 * Child nodes in the order addChild received them; the child lookups read this vector through
	 * getChildren.
	 */
	private Vector children = new Vector();
	
	/**
	 * Integer-keyed string attributes written by putAttribute; getAttribute casts back to String
	 * and gives null for a key never put.
	 */
	private Map attributes = new HashMap();

	/**
	 * 节点值(value属性)
	 */
	protected String tag = null;

	/**
	 * 当前节点标签名称(class, item, input, i)
	 */
	private String tagName = null;

	private int actionId = -1;

	private int scopeId = -1;

	private String attrs = null;
	
	/**
	 * 节点ID
	 */
	private int nodeId = -1;

	/**
	 * 节点名称
	 */
	private String nodeName = "";

	/**
	 * 节点源地址
	 */
	private String source = null;

	/**
	 * 宽度百分比
	 */
	private float widthPercent = 1.0f;

	/**
	 * 高度百分比
	 */
	private int heightPercent = 1;

	/**
	 * 填充
	 */
	private int padding = 0;

	/**
	 * 文本
	 */
	private String text = null;

	/**
	 * 格式化
	 */
	private String format = null;

	/**
	 * 宽度
	 */
	private int width = -1;

	/**
	 * 单击事件
	 */
	private String onClick = null;

	/**
	 * 选择事件
	 */
	private String onSelect = null;

	/**
	 * 网格跨度
	 */
	private int[] gridSpans = null;

	/**
	 * 间距
	 */
	private int spacing = -1;

	private int rowSpan = -1;

	/**
	 * 方向
	 */
	protected int orientation = LinearLayout.VERTICAL;

	/**
	 * Stays -1 until setPosition recognises a side name and stores a RelativeLayout alignment
	 * rule.
	 */
	protected int position = -1;

	protected int dividerSize = -1;

	protected int cellHeight = -1;

	protected int cellWidth = -1;
	
	protected int cellPadding = -1;

	/**
	 * 是否隐藏
	 */
	protected boolean hidden = false;

	/**
	 * 是否允许
	 */
	protected boolean enabled = true;

	/**
	 * 最小高度
	 */
	private int minHeight = -1;

	protected String layoutName = null;

	protected int resourceId = -1;

	/**
	 * 最小宽度
	 */
	private int minWidth = -1;

	/**
	 * 自动大小
	 */
	private boolean autoSize = false;

	/**
	 * 可滚动的
	 */
	private boolean scrollable = false;

	/**
	 * 填充模式
	 */
	private String fillMode = "fill";

	/**
	 * 对齐方式
	 */
	private int gravity = Gravity.LEFT;

	/**
	 * 可选择的
	 */
	private boolean selectable = false;

	private boolean editable = true;

	private String hint = null;

	private int maxLength = -1;

	private int minLength = -1;

	private int inputType = -1;

	/**
	 * Stays -1 until a recognised colour name is set.
	 */
	private int textColor = -1;

	private int lineSpacing = 0;

	private int startIndex = -1;

	private int endIndex = -1;

	private int indent = 0;

	private String caption = null;

	private String tooltip = null;

	private String[] choices = null;

	private String[] choiceValues = null;

	private int index = -1;

	private String description = "";

	private int rowIndex = -1;

	private int columnIndex = -1;

	private String iconName = null;

	private String iconUrl = null;

	private int[] rowHeights = null;

	private int[] colWidths = null;

	private String dataKey = null;

	private int colSpan = -1;

	private String dataField = null;

	private int[] rowSpans = null;

	private String dataSource = null;

	private String title = null;

	private int[] bounds = null;

	private boolean clickable = true;

	private int rowHeight = -1;

	private int marginRight = -1;

	private String href = null;

	private String[] options = null;
	
	private boolean visible = true;
	
	private String summary = null;
	
	private String extra = null;
	
	private String iconPath = null;

	private boolean pressed = false;
	
	private int zIndex = -1;

	public LayoutNode() {
	}

	private LayoutNode(int nodeId, String nodeName) {
		this.nodeId = nodeId;
		this.nodeName = nodeName;
	}

	public LayoutNode(int nodeId, String nodeName, String source) {
		this(nodeId, nodeName);
		this.source = source;
	}

	public final int getZIndex() {
		return zIndex;
	}
	
	public final void setDividerSize(int dividerSize) {
		this.dividerSize = dividerSize;
	}

	/**
	 * String.split drops trailing empty items, so "a,b," gives two options, while ",a" keeps a
	 * leading empty one; null keeps the previous array.
	 */
	public final void setOptions(String options) {
		if (options != null)
			this.options = options.split(",");
	}

	public final String getIconPath() {
		return iconPath;
	}

	public final void setCellHeight(int cellHeight) {
		this.cellHeight = cellHeight;
	}

	/**
	 * Only the exact lower-case text "false" clears the flag; "true", "FALSE" or null leave it as
	 * it was.
	 */
	public final void setClickable(String clickable) {
		if (clickable != null && clickable.equals("false")) {
			this.clickable = false;
		}
	}

	public String getSummary() {
		return summary;
	}

	public final void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	/**
	 * Needs exactly two comma-separated items, such as "10,20"; any other count leaves bounds
	 * unchanged, null by default.
	 */
	public final void setBounds(String bounds) {
		String[] split = null;

		if (bounds != null) {
			split = bounds.split(",");

			if (split.length == 2) {
				this.bounds = new int[2];
				this.bounds[0] = NumberUtil.toInt(split[0]);
				this.bounds[1] = NumberUtil.toInt(split[1]);
			}
		}
	}

	public final String getHref() {
		return href;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public final String getExtra() {
		return extra;
	}

	public final void setPadding(int padding) {
		this.padding = padding;
	}

	public final void setDataField(String dataField) {
		this.dataField = dataField;
	}

	public final void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public final void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final String getAttribute(int key) {
		return (String) attributes.get(key);
	}

	public final void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public final String[] getOptions() {
		return options;
	}

	public final int getRowHeight() {
		return rowHeight;
	}

	/**
	 * Each item goes through NumberUtil.toInt. split never returns null, and text made only of
	 * commas gives an empty array, so the method returns and keeps the old heights.
	 */
	public final void setRowHeights(String heights) {
		String[] split = null;
		int length = 0;

		if (heights != null) {
			split = heights.split(",");

			if (split == null || split.length == 0)
				return;

			length = split.length;
			rowHeights = new int[length];

			for (int i = 0; i < length; i++) {
				rowHeights[i] = NumberUtil.toInt(split[i]);
			}
		}
	}

	/**
	 * Parsed like setRowHeights, one int per comma-separated item.
	 */
	public final void setColWidths(String widths) {
		String[] split = null;
		int length = 0;

		if (widths != null) {
			split = widths.split(",");

			if (split == null || split.length == 0)
				return;

			length = split.length;
			colWidths = new int[length];

			for (int i = 0; i < length; i++) {
				colWidths[i] = NumberUtil.toInt(split[i]);
			}
		}
	}

	public final int[] getBounds() {
		return bounds;
	}

	public String getTitle() {
		return title;
	}

	public final void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public final String getDataField() {
		return dataField;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final String getDataSource() {
		return dataSource;
	}

	/**
	 * Same parsing as setRowHeights; each call replaces the whole array.
	 */
	public final void setRowSpans(String spans) {
		String[] split = null;
		int length = 0;

		if (spans != null) {
			split = spans.split(",");

			if (split == null || split.length == 0)
				return;

			length = split.length;
			rowSpans = new int[length];

			for (int i = 0; i < length; i++) {
				rowSpans[i] = NumberUtil.toInt(split[i]);
			}

		}
	}

	public final int getColSpan() {
		return colSpan;
	}

	/**
	 * Parsed like the other span lists; text made only of commas keeps the previous spans.
	 */
	public final void setGridSpans(String spans) {
		String[] split = null;
		int length = 0;

		if (spans != null) {
			split = spans.split(",");

			if (split == null || split.length == 0)
				return;

			length = split.length;
			gridSpans = new int[length];
			for (int i = 0; i < length; i++) {
				gridSpans[i] = NumberUtil.toInt(split[i]);
			}
		}
	}

	public final String getDataKey() {
		return dataKey;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	/**
	 * choices and choiceValues are split independently, so nothing here keeps the two arrays the
	 * same length.
	 */
	public final void setChoices(String choices) {
		if (choices != null) {
			this.choices = choices.split(",");
		}
	}

	public final int[] getRowSpans() {
		return rowSpans;
	}

	public final void setChoiceValues(String choiceValues) {
		if (choiceValues != null) {
			this.choiceValues = choiceValues.split(",");
		}
	}

	public final int[] getGridSpans() {
		return gridSpans;
	}

	public final String getDescription() {
		return description;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public final int getIndex() {
		return index;
	}

	public final void setCaption(String caption) {
		this.caption = caption;
	}

	public final int getRowSpan() {
		return rowSpan;
	}

	/**
	 * Only lower-case red, blue, white and green are recognised; any other text, such as null or
	 * "Red", keeps the current colour.
	 */
	public final void setTextColor(String textColor) {
		if ("red".equals(textColor))
			this.textColor = Color.RED;
		else if ("blue".equals(textColor))
			this.textColor = Color.BLUE;
		else if ("white".equals(textColor))
			this.textColor = Color.WHITE;
		else if ("green".equals(textColor)) {
			this.textColor = Color.GREEN;
		}
	}

	public final void setOnClick(String onClick) {
		this.onClick = onClick;
	}

	public final String[] getChoices() {
		return choices;
	}

	public final String getCaption() {
		return caption;
	}

	public final void setOnSelect(String onSelect) {
		this.onSelect = onSelect;
	}

	public final int getIndent() {
		return indent;
	}

	/**
	 * Only lower-case left, right or center is accepted; unknown text keeps the previous gravity,
	 * which starts as Gravity.LEFT.
	 */
	public final void setGravity(String gravity) {
		if ("left".equals(gravity))
			this.gravity = Gravity.LEFT;
		else if ("right".equals(gravity))
			this.gravity = Gravity.RIGHT;
		else if ("center".equals(gravity))
			this.gravity = Gravity.CENTER;
	}

	public final int getLineSpacing() {
		return lineSpacing;
	}

	/**
	 * The hint is stored as given. A trimmed hint of "false" in any case also makes the node
	 * read-only, and no later call makes it editable again.
	 */
	public final void setHint(String hint) {
		this.hint = hint;
		if (hint != null && hint.trim().toLowerCase().equals("false")) {
			this.editable = false;
		}
	}

	public final int getTextColor() {
		return textColor;
	}

	/**
	 * Case-insensitive "true" sets the flag, but this text is not trimmed, so " true" is ignored.
	 */
	public final void setSelectable(String selectable) {
		if (selectable != null && selectable.toLowerCase().equals("true")) {
			this.selectable = true;
		}
	}

	public final int getInputType() {
		return inputType;
	}

	public final void setFillMode(String fillMode) {
		this.fillMode = fillMode;
	}

	public final int getMaxLength() {
		return maxLength;
	}

	/**
	 * Trimmed, case-insensitive "true" sets the flag; any other text leaves it unchanged.
	 */
	public final void setAutoSize(String autoSize) {
		if (autoSize != null && autoSize.trim().toLowerCase().equals("true")) {
			this.autoSize = true;
		}
	}

	public final void putAttribute(int key, String value) {
		attributes.put(key, value);
	}

	/**
	 * Values are stored as written, not divided by 100: "50%" loses its % and gives widthPercent
	 * 50.0. Height is parsed with parseInt, so "50.5%" fails and keeps the previous height, and
	 * every parse failure is swallowed.
	 */
	public final void setPercentages(String widthPercent, String heightPercent) {
		String number = null;

		if (widthPercent != null) {
			number = widthPercent;

			// indexOf finds the first %, so "5%0%" keeps only "5".
			if (number.endsWith("%")) {
				number = number.substring(0, number.indexOf("%"));
			}

			try {
				this.widthPercent = Float.parseFloat(number);
			} catch (Exception e) { // 捕获可能发生的所有数字转换异常
			}
		}

		if (heightPercent != null) {
			number = heightPercent;

			if (number.endsWith("%")) {
				number = number.substring(0, number.indexOf("%"));
			}

			try {
				this.heightPercent = Integer.parseInt(number);
			} catch (Exception e) { // 捕获可能发生的所有数字转换异常
			}
		}
	}

	/**
	 * Builds a DataItem with the same id, name and source, then copies dataKey, hint, href, extra,
	 * fillMode and visibility. Children and all other fields keep what the DataItem constructor
	 * gives. Going through setHint also carries the read-only state when the hint is "false".
	 */
	public final DataItem copy() {
		DataItem node = new DataItem(nodeId, nodeName, source);
		((LayoutNode) node).dataKey = dataKey;
		node.setHint(hint);
		((LayoutNode) node).href = href;
		((LayoutNode) node).extra = extra;
		((LayoutNode) node).fillMode = fillMode;
		if(visible)
			node.setVisible("true");
		else
			node.setVisible("false");
		return node;
	}

	public final int getMinLength() {
		return minLength;
	}

	/**
	 * Trimmed, case-insensitive "true" turns scrolling on; no text turns it off again.
	 */
	public void setScrollable(String scrollable) {
		if (scrollable != null && scrollable.trim().toLowerCase().equals("true")) {
			this.scrollable = true;
		}
	}

	public final int getGravity() {
		return gravity;
	}

	public final void setLayoutName(String layoutName) {
		this.layoutName = layoutName;
	}

	/**
	 * hidden and visible are separate flags fed by different attributes; this one turns on only
	 * for trimmed, case-insensitive "true".
	 */
	public final void setHidden(String hidden) {
		if (hidden != null && hidden.trim().toLowerCase().equals("true")) {
			this.hidden = true;
		}
	}

	public final boolean isEditable() {
		return editable;
	}

	public final String getFillMode() {
		return fillMode;
	}

	/**
	 * Only trimmed, case-insensitive "false" disables the node; nothing here enables it again.
	 */
	public final void setEnabled(String enabled) {
		if (enabled != null && enabled.trim().toLowerCase().equals("false")) {
			this.enabled = false;
		}
	}

	/**
	 * The input is trimmed and lower-cased before it is matched against top, bottom, left or
	 * right; other text leaves position unchanged.
	 */
	public final void setPosition(String position) {
		String value = null;

		if (position != null) {
			value = position.trim().toLowerCase();
			if ("top".equals(value))
				this.position = RelativeLayout.ALIGN_PARENT_TOP;
			else if ("bottom".equals(value))
				this.position = RelativeLayout.ALIGN_PARENT_BOTTOM;
			else if ("left".equals(value))
				this.position = RelativeLayout.ALIGN_PARENT_LEFT;
			else if ("right".equals(value))
				this.position = RelativeLayout.ALIGN_PARENT_RIGHT;
		}
	}

	public final boolean isAutoSize() {
		return autoSize;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public int getMinWidth() {
		return minWidth;
	}

	/**
	 * Same one-way rule: only trimmed, case-insensitive "true" sets pressed.
	 */
	public final void setPressed(String pressed) {
		if(pressed != null && pressed.trim().toLowerCase().equals("true")){
			this.pressed = true;
		}
	}
	
	public void setFormat(String format) {
		this.format = format;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final int getPosition() {
		return position;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final int getCellWidth() {
		return cellWidth;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	public final int getCellPadding() {
		return cellPadding;
	}
	
	public final void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public final int getDividerSize() {
		return dividerSize;
	}


	/**
	 * Accepts "v" or "h" in any case, but untrimmed; other text keeps the current orientation,
	 * vertical by default.
	 */
	public final void setOrientation(String value) {
		if (value != null) {
			if (value.toLowerCase().equals("v")) {
				orientation = LinearLayout.VERTICAL;
			} else if (value.toLowerCase().equals("h")) {
				orientation = LinearLayout.HORIZONTAL;
			}
		}
	}
	
	public final int getCellHeight() {
		return cellHeight;
	}


	public final String getTag() {
		return tag;
	}

	public final int getSpacing() {
		return spacing;
	}

	public final boolean isPressed() {
		return pressed;
	}
	
	public final int getPadding() {
		return padding;
	}
	
	public final String getSource() {
		return source;
	}

	public final int getNodeId() {
		return nodeId;
	}
	
	public final String getNodeName() {
		return nodeName;
	}
	
	public final float getWidthPercent() {
		return widthPercent;
	}

	public final int getHeightPercent() {
		return heightPercent;
	}

	public final int getOrientation() {
		return orientation;
	}

	/**
	 * Returns null, not an empty array, when there are no children; each name comes from the
	 * child's nodeName field.
	 */
	public final String[] getChildNames() {
		Vector children = getChildren();
		if (children == null || children.size() == 0)
			return null;
		String[] names = new String[children.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((LayoutNode) children.get(i)).nodeName;
		}
		return names;
	}

	/**
	 * 获得子节点标签名称数组
	 */
	public final String[] getChildTags() {
		// Collects each child's tag field, the value attribute, not its tagName. An entry is null
		// for a child whose tag was never set, and the whole result is null when there are no
		// children.
		Vector children = getChildren();
		if (children == null || children.size() == 0)
			return null;
		String[] tags = new String[children.size()];
		for (int i = 0; i < tags.length; i++) {
			tags[i] = ((LayoutNode) children.get(i)).tag;
		}
		return tags;
	}
	
	public Vector getChildren() {
		return children;
	}

	/**
	 * id为nodeId的子节点(放置在本节点中的子控件的布局项), 没有时为null
	 */
	public final LayoutNode getChildLayout(int nodeId) {
		// Checks direct children only, front to back, and returns the first one whose id matches;
		// grandchildren are not searched.
		Vector items = getChildren();
		for (int i = 0; i < items.size(); i++) {
			if (((LayoutNode) items.get(i)).getNodeId() == nodeId)
				return (LayoutNode) items.get(i);
		}
		return null;
	}
	
	/**
	 * Appends without checking for null or duplicates, so getChildLayout returns the first of
	 * several children that share an id.
	 */
	public void addChild(LayoutNode child){
		children.add(child);
	}
	
	public final void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}
	
	public final void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}
	
	public final void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}
	
	public final void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}
	
	public final void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
	
	public final void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public final void setIndex(int index) {
		this.index = index;
	}
	
	public final void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}
	
	public final void setIndent(int indent) {
		this.indent = indent;
	}
	
	public final void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}
	
	public final void setInputType(int inputType) {
		this.inputType = inputType;
	}
	
	public final void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public final void setMinLength(int minLength) {
		this.minLength = minLength;
	}
	
	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}
	
	public final void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	
	public final void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
	
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	public final void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}
	
	public final void setHref(String href) {
		this.href = href;
	}
	
	public final void setCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
	}
	
	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final void setCellPadding(int cellPadding) {
		this.cellPadding = cellPadding;
	}

	public final String getTagName() {
		return tagName;
	}

	public final void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public final boolean isClickable() {
		return clickable;
	}

	public final int getColumnIndex() {
		return columnIndex;
	}

	public final int getActionId() {
		return actionId;
	}

	public final void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public final void setScopeId(int scopeId) {
		this.scopeId = scopeId;
	}

	public final void setAttrs(String attrs) {
		this.attrs = attrs;
	}

	/**
	 * Only trimmed, case-insensitive "false" hides the node, so when copy passes "true" the new
	 * node keeps its own default.
	 */
	public final void setVisible(String visible){
		if (visible != null && visible.trim().toLowerCase().equals("false")) {
			this.visible = false;
		}		
	}
	
}
