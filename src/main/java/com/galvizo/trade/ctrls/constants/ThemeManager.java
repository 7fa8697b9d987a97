/*
 * Parses color, boolean and visibility strings, names the theme property keys, and turns a theme
 * layout into lookup tables that later calls apply to controls. The single instance collects
 * CtrlInfo rules through addRule; applyTheme picks one by node id and fills three maps from its
 * children: rule groups by node id, style entries by style name and match targets by bounds.
 * applyRules, applyToTable and applyStyle then read those maps and push property changes onto
 * controls. Because applyTheme only adds to the maps, entries from an earlier theme remain, and
 * style lists grow, unless clear runs first.
 */
package com.galvizo.trade.ctrls.constants;

import android.graphics.Color;
import android.view.View;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.ctrls.ui.EmBaseCtrl;
import com.galvizo.trade.ctrls.ui.EmClassCtrl;
import com.galvizo.trade.ctrls.ui.EmClassTable;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.util.NumberUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;

public final class ThemeManager {

	// colorcode is "AARRGGBB" in hex
	public static int parseColor(String colorcode, int defaultcolor)
	{
		// Only an eight-character string is parsed, as two hex digits each for alpha, red, green
		// and blue; null or any other length returns the default unchanged. For example "80FF0000"
		// gives alpha 0x80, red 0xFF, green and blue 0, packed by Color.argb as 0x80FF0000.
		if (colorcode != null && colorcode.length() == 8) {
			String a = colorcode.substring(0, 2);
			String r = colorcode.substring(2, 4);
			String g = colorcode.substring(4, 6);
			String b = colorcode.substring(6);
			defaultcolor = Color.argb(NumberUtil.parseHex(a),
					NumberUtil.parseHex(r), NumberUtil.parseHex(g),
					NumberUtil.parseHex(b));
		}
		return defaultcolor;
	}
	
	
	/**
	 * Defaults to true: only "false" in any case and "0" give false, while null, "true", "1" and
	 * any other text such as "no" give true.
	 */
	public static boolean parseBoolean(String value) {
		if (value == null)
			return true;
		if (value.equalsIgnoreCase("true"))
			return true;
		if (value.equals("1"))
			return true;
		if (value.equalsIgnoreCase("false") || value.equals("0"))
			return false;
		return true;
	}
	
	
	/**
	 * Same mapping as parseBoolean: only "false" in any case or "0" returns false.
	 */
	public static boolean parseBooleanLoose(String value) {
		if (value == null)
			return true;
		if (value.equalsIgnoreCase("true"))
			return true;
		if (value.equals("1"))
			return true;
		if (value.equalsIgnoreCase("false") || value.equals("0"))
			return false;
		return true;
	}
	
	/**
	 * Mirrors parseBoolean for view visibility: only "false" in any case or "0" hides the view
	 * with View.GONE, which also frees its layout space; null and unrecognised text stay
	 * View.VISIBLE.
	 */
	public static int toVisibility(String visibility) {
		if (visibility == null) {
			return View.VISIBLE;
		}
		if (visibility.equalsIgnoreCase("true")
				|| visibility.equals("1")) {
			return View.VISIBLE;
		}
		if (visibility.equalsIgnoreCase("false")
				|| visibility.equals("0")) {
			return View.GONE;
		}
		return View.VISIBLE;
	}
	
	/**
	 * Defaults to false, the reverse of parseBoolean: only "true" in any case or "1" returns true,
	 * so null and unrecognised text such as "yes" give false.
	 */
	public static boolean isTrueValue(String value) {
		if (value == null) {
			return false;
		}
		if (value.equalsIgnoreCase("true")
				|| value.equals("1")) {
			return true;
		}
		if (value.equalsIgnoreCase("false")
				|| value.equals("0")) {
			return false;
		}
		return false;
	}
	
	
	/**
	 * Same mapping as isTrueValue.
	 */
	public static boolean isTrueFlag(String value) {
		if (value == null) {
			return false;
		}
		if (value.equalsIgnoreCase("true")
				|| value.equals("1")) {
			return true;
		}
		if (value.equalsIgnoreCase("false")
				|| value.equals("0")) {
			return false;
		}
		return false;
	}

	/**
	 * Created by getInstance on first use and shared by every caller afterwards.
	 */
	private static ThemeManager instance = null;

	/**
	 * These strings are the property and node-type keys read from theme and layout data;
	 * applyTheme and applyRules compare node sources and operators against rule, style, match,
	 * equals, less_than, greater_than and default. They are public and non-final, so reassigning
	 * one changes what those comparisons match.
	 */
	public static String lastlabelTextColor = "lastlabel_textcolor";

	public static String lastlabelTextSize = "lastlabel_textsize";

	public static String lastlabelTextAlign = "lastlabel_textalign";

	public static String lastlabel = "lastlabel";

	public static String lastlabelVisiable = "lastlabel_visiable";

	public static String firstlabel = "firstlabel";

	public static String firstlabelTextColor = "firstlabel_textcolor";

	public static String firstlabelTextSize = "firstlabel_textsize";

	public static String firstlabelVisiable = "firstlabel_visiable";

	public static String firstlabelTextAlign = "firstlabel_textalign";

	public static String firstlabelWeight = "firstlabel_weight";

	public static String textTextColor = "text_textcolor";

	public static String textTextSize = "text_textsize";

	public static String textTextAlign = "text_textalign";

	public static String textWeight = "text_weight";

	public static String seclabelTextColor = "seclabel_textcolor";

	public static String seclabelTextSize = "seclabel_textsize";

	public static String textBold = "textbold";

	public static String seclabelBackgroundImg = "seclabel_background_img";

	public static String seclabelBackgroundColor = "seclabel_background_color";

	public static String btnTextColor = "btn_textcolor";

	public static String btnTextSize = "btn_textsize";

	public static String btnTextAlign = "btn_textalign";

	public static String flag = "flag";

	public static String group = "group";

	public static String height = "height";

	public static String width = "width";

	public static String marginTop = "margin_top";

	public static String marginBottom = "margin_bottom";

	public static String marginLeft = "margin_left";

	public static String marginRight = "margin_right";

	public static String paddingTop = "padding_top";

	public static String paddingBottom = "padding_bottom";

	public static String paddingLeft = "padding_left";

	public static String paddingRight = "padding_right";

	public static String borderColor = "border_color";

	public static String borderWidth = "border_width";

	public static String backgroundColor = "background_color";

	public static String backgroundBorder = "background_border";
	
	public static String backgroundImg = "background_img";
	public static String layoutWidth = "layout_width";
	public static String layoutBackgroundColor = "layout_background_color";
	public static String layoutBackgroundBorder = "layout_background_border";

	public static String	backgroundPressedColor = "background_pressedcolor";
	public static String	backgroundReleaseColor = "background_releasecolor";
	
	public static String titleTextColor = "title_textcolor";

	public static String titleTextSize = "title_textsize";

	public static String visiable = "visiable";

	public static String showerrorType = "showerror_type";

	public static String focused = "focused";

	public static String checked = "checked";

	public static String title = "title";

	public static String text = "text";

	public static String value = "value";

	public static String enabled = "enabled";

	public static String extextTextColor = "extext_textcolor";

	public static String extextTextSize = "extext_textsize";

	public static String extextAlign = "extext_align";

	public static String capitalize = "capitalize";
	public static String color = "color";

	public static String itemName = "item_name";

	public static String equals = "equals";

	public static String lessThan = "less_than";

	public static String greaterThan = "greater_than";

	public static String defaultValue = "default";

	public static String dataId = "data_id";
	public static String selectedindex = "selectedindex";
	public static String confirmstring = "confirmstring";
	public static String confirmcolor = "confirmcolor";

	public static String itemTextSize = "item_textsize";

	public static String itemTextAlign = "item_textalign";

	public static String itemSpace = "item_space";

	public static String itemWidth = "item_width";

	public static String itemHeight = "item_height";

	public static String itemTextColor = "item_textcolor";

	public static String itemMarginTop = "item_margin_top";

	public static String itemMarginBottom = "item_margin_bottom";

	public static String itemMarginLeft = "item_margin_left";

	public static String itemMarginRight = "item_margin_right";

	public static String tabbarLayoutAlign = "tabbar_layout_align";

	public static String titleMarginTop = "title_margin_top";

	public static String titleMarginBottom = "title_margin_bottom";

	public static String titleMarginLeft = "title_margin_left";

	public static String titleMarginRight = "title_margin_right";

	public static String titleAlign = "title_align";

	public static String titleVisiable = "title_visiable";

	public static String titleLayout = "title_layout";

	public static String titleLayoutMarginLeft = "title_layout_margin_left";

	public static String titleBackgroundImg = "title_background_img";

	public static String titleBackgroundColor = "title_background_color";

	public static String rule = "rule";

	public static String match = "match";

	public static String style = "style";

	public static String btnImg = "btn_img";

	public static String btnLeftImg = "btn_left_img";

	public static String btnRightImg = "btn_right_img";

	public static String btnTopImg = "btn_top_img";

	public static String btnBottomImg = "btn_bottom_img";

	public static String btnColor = "btn_color";

	public static String btnPaddingTop = "btn_padding_top";

	public static String btnPaddingBottom = "btn_padding_bottom";

	public static String btnPaddingLeft = "btn_padding_left";

	public static String btnPaddingRight = "btn_padding_right";

	public static String pageNames = "page_names";

	public static String name = "name";

	public static String pageIds = "page_ids";

	public static String pageId = "page_id";

	public static String len = "len";

	public static String editable = "editable";

	public static String extText = "ext_text";

	public static String seccode = "seccode";

	public static String istop = "istop";

	public static String id = "id";

	public static String tabletype = "tabletype";

	public static String showtype = "showtype";

	public static String fixedtitle = "fixedtitle";

	public static String colorcolumn = "colorcolumn";

	public static String rangecolumn = "rangecolumn";

	public static String edittype = "edittype";
	
	public static String fillheight = "fillheight";
	
	public static String icon = "icon";
	
	public static String gravity = "gravity";
	
	public static String layoutgravity = "layoutgravity";
	
	public static String itemweight = "itemweight";
	
	public static String backcolor = "backcolor";
	
	public static String backimage = "backimage";
	
	public static String textcolor = "textcolor";
	
	public static String textsize = "textsize";
	
	public static String titlesize = "titlesize";
	
	public static String headercolor = "headercolor";
	
	public static String rowgap = "rowgap";
	
	public static String cellleftmargin = "cellleftmargin";
	
	public static String cellrightmargin = "cellrightmargin";
	
	public static String rowbgcolor = "rowbgcolor";
	
	public static String rowbgimage = "rowbgimage";
	
	public static String fontSize = "fontsize";
	
	public static String showTitle = "showtitle";
	/**
	 * CtrlInfo rules in the order addRule received them; stays null until the first add, which is
	 * why clear checks it.
	 */
	private Vector rules = null;
	/**
	 * The idx passed to the latest applyTheme call, used there to pick the rule whose node id
	 * equals it.
	 */
	private int selectedIndex = -1;
	/**
	 * Rule node id, boxed as an Integer, mapped to the Vector of RuleGroup built from that node;
	 * applyRules looks groups up by the column id it receives.
	 */
	private HashMap ruleGroups = new HashMap();
	/**
	 * Style name mapped to a Vector of StyleEntry; a name listed by several style nodes collects
	 * one entry from each.
	 */
	private HashMap styles = new HashMap();
	/**
	 * Keyed by the int array from a match node's bounds; arrays hash by identity, so only that
	 * same array object finds its entry again.
	 */
	private HashMap targets = new HashMap();

	private ThemeManager() {
	}

	/**
	 * Creates the single instance on the first call; later calls return the same object.
	 */
	public static ThemeManager getInstance() {
		if (instance == null)
			instance = new ThemeManager();
		return instance;
	}

	/**
	 * Empties every table but keeps the rules Vector object itself and leaves selectedIndex
	 * untouched.
	 */
	public final void clear() {
		if (rules != null)
			rules.clear();
		ruleGroups.clear();
		styles.clear();
		targets.clear();
	}

	/**
	 * Loads the theme whose rule node id equals idx into the lookup tables. Nothing changes unless
	 * such a rule exists and its source is "theme"; earlier table entries are not removed.
	 */
	public final void applyTheme(int idx) {
		selectedIndex = idx;
		CtrlInfo ctrlInfo = null;

		// Takes the first rule with a matching node id, skipping null slots; later rules with the
		// same id are ignored.
		if ((this.rules != null) && (this.rules.size() != 0)) {
			for (int i = 0; i < this.rules.size(); i++) {
				CtrlInfo currentCtrlInfo = (CtrlInfo) this.rules.get(i);
				if ((currentCtrlInfo == null) || 
						(currentCtrlInfo.getNodeId() != this.selectedIndex))
					continue;
				ctrlInfo = currentCtrlInfo;
				break;
			}
		}

		if ((ctrlInfo == null) || (!("theme".equals(ctrlInfo.getSource()))))
			return;

		// Each child is one rule, style or match node; children with any other source are skipped.
		Vector children = ctrlInfo.getChildren();
		for (int i = 0; i < children.size(); i++) {
			LayoutNode node = (LayoutNode) children.get(i);
			String nodeSource = node.getSource();
			// Node fields carry rule data: col span is the group's compared control id, row spans
			// the indexed control ids, grid spans the listed control ids, and data field and data
			// source the property names read on the compared and indexed side.
			int currentId = node.getColSpan();
			int[] listIds = node.getRowSpans();
			String fieldName = node.getDataField();
			String colorRelationField = node.getDataSource();
			// Without row spans one group with index -1 is made; otherwise one group per row-span
			// id, each with its own copy of the conditions. Example: row spans {5, 9} and two
			// child nodes give two groups with indexes 5 and 9, two conditions each.
			if (rule.equals(nodeSource)) {
				int[] colorRelationIds = node.getGridSpans();
				int key = node.getNodeId();
				Vector children1 = node.getChildren();
				Vector list = new Vector();
				if (listIds == null)
				{
					Vector subRuleConditions = new Vector();
					for (int j = 0; j < children1.size(); j++) {
						LayoutNode subNode = (LayoutNode) children1.get(j);
						RuleCondition ruleCondition = new RuleCondition(this);
						// Each child becomes one condition: source and tag form the property name
						// and value to apply, title is the operator, col span the comparison
						// control id, data field its property, options the fixed thresholds.
						ruleCondition.pair = new BasicNameValuePair(subNode
								.getSource(), subNode.getTag());
						ruleCondition.operator = subNode.getTitle();
						ruleCondition.targetIndex = subNode.getColSpan();
						ruleCondition.field = subNode.getDataField();
						ruleCondition.values = subNode.getOptions();
						subRuleConditions.add(ruleCondition);
					}
					RuleGroup ruleGroup = new RuleGroup(this, subRuleConditions, -1, currentId, colorRelationIds);
					// Null names leave the "text" default in place.
					ruleGroup.setSourceField(fieldName);
					ruleGroup.setTargetField(colorRelationField);
					list.add(ruleGroup);
				} else {
					// Conditions in this branch get no fixed values, since they are compared
					// against the indexed control instead.
					for (int j = 0; j < listIds.length; j++) {
						Vector subRuleConditions = new Vector();
						for (int k = 0; k < children1.size(); k++) {
							LayoutNode subNode = (LayoutNode) children1
									.get(k);
							RuleCondition ruleCondition = new RuleCondition(this);
							ruleCondition.pair = new BasicNameValuePair(subNode
									.getSource(), subNode.getTag());
							ruleCondition.operator = subNode.getTitle();
							ruleCondition.targetIndex = subNode.getColSpan();
							ruleCondition.field = subNode.getDataField();
							subRuleConditions.add(ruleCondition);
						}
						RuleGroup ruleGroup = new RuleGroup(this, subRuleConditions, listIds[j], currentId, colorRelationIds);
						ruleGroup.setSourceField(fieldName);
						ruleGroup.setTargetField(colorRelationField);
						list.add(ruleGroup);
					}
				}
				// Replaces any list already stored under this node id.
				this.ruleGroups.put(key, list);
			} else if (style.equals(nodeSource)) {
				// Every style name in the node's choices gets its own StyleEntry with the same
				// child settings and the node's data key as style value. Example: choices
				// {"a","b"} add one entry to styles["a"] and one to styles["b"].
				String[] styleValues = node.getChoices();
				String tag = node.getDataKey();
				if ((styleValues != null) && (styleValues.length > 0)) {
					Vector children2;
					Vector subStyleConditions;
					for (int j = 0; j < styleValues.length; j++) {
						children2 = node.getChildren();
						subStyleConditions = new Vector();
						for (int k = 0; k < children2.size(); k++) {
							LayoutNode childNode = (LayoutNode) children2.get(k);
							subStyleConditions.add(new BasicNameValuePair(
									childNode.getSource(), childNode.getTag()));
						}
						StyleEntry pair = new StyleEntry(
								this,
								subStyleConditions, tag);
						// An existing list for the name is extended, so entries accumulate across
						// nodes and across repeated applyTheme calls until clear runs.
						if (this.styles.containsKey(styleValues[j])) {
							((Vector) this.styles.get(styleValues[j])).add(pair);
						} else {
							// The variable is reused to start a new list holding just this entry.
							subStyleConditions = new Vector();
							subStyleConditions.add(pair);
							this.styles.put(styleValues[j], subStyleConditions);
						}
					}
				}
			} else if (match.equals(nodeSource)) {
				// Grid spans take priority: when present, one RuleTarget per numeric id is made;
				// otherwise one per string in choices. Every target gets its own list of the same
				// child settings, and a node with neither ids nor choices stores nothing.
				String[] idStrings = node.getChoices();
				int[] colorRelationIds = node.getGridSpans();
				int[] rangeColumn = node.getBounds();
				if ((colorRelationIds != null) && (colorRelationIds.length > 0)) {
					Vector ruleTargets = new Vector();
					for (int j = 0; j < colorRelationIds.length; j++) {
						Vector children4 = node.getChildren();
						Vector subMatchContents = new Vector();
						for (int k = 0; k < children4.size(); k++) {
							LayoutNode childNode = (LayoutNode) children4
									.get(k);
							subMatchContents.add(new BasicNameValuePair(
									childNode.getSource(), childNode.getTag()));
						}
						RuleTarget mrt = new RuleTarget(
								this,
								colorRelationIds[j], subMatchContents);

						ruleTargets.add(mrt);
					}
					// The bounds array may be null; HashMap accepts a single null key.
					this.targets.put(rangeColumn, ruleTargets);
				} else if ((idStrings != null) && (idStrings.length > 0)) {
					Vector children5;
					Vector subMatchContents ;
					Vector ruleTargets = new Vector();
					for (int j = 0; j < idStrings.length; j++) {
						children5 = node.getChildren();
						subMatchContents = new Vector();
						for (int k = 0; k < children5.size(); k++) {
							LayoutNode childNode = (LayoutNode) children5
									.get(k);
							subMatchContents.add(new BasicNameValuePair(
									childNode.getSource(), childNode.getTag()));
						}
						RuleTarget mrt = new RuleTarget(
								this,
								idStrings[j], subMatchContents);

						ruleTargets.add(mrt);
					}
					this.targets.put(rangeColumn, ruleTargets);
				}
			}
		}
	}

	
	/**
	 * Applies the rule groups stored under columnId to children of the class control with the
	 * given id inside CTrade.currentCtrl. Each group runs in one of three modes chosen by its
	 * index and ids. A condition fires when its operator holds between the two numbers and the
	 * threshold is above zero; a last condition whose operator is "default" fires only if no
	 * earlier condition fired for that control.
	 */
	public final void applyRules(int columnId, int id)
	{
		// Every later lookup searches only inside this class control.
		EmClassCtrl emClassCtrl = (EmClassCtrl) CTrade.currentCtrl
				.findChildById(id);
		if (emClassCtrl == null) {
			return;
		}

		if (!ruleGroups.containsKey(columnId)) {
			return;
		}

		Vector groups = (Vector) this.ruleGroups.get(columnId);
		if (groups == null) {
			return;
		}

		for (int i = 0; i < groups.size(); i++) {
			RuleGroup ruleGroup = (RuleGroup) groups.get(i);
			int index = ruleGroup.getIndex();
			EmBaseCtrl emBaseCtrl = null;
			EmBaseCtrl indexObj = null;
			EmBaseCtrl targetCtrl = null;
			// The group's own control, used as the comparison source when a condition has no
			// target index; may be null.
			emBaseCtrl = emClassCtrl.findChildById(ruleGroup.getCtrlId());
			Vector v = ruleGroup.getConditions();
			if (v == null) {
				continue;
			}
			
			int[] conditionIds = ruleGroup.getIds();
			// Mode one: each control listed in ids is compared with the condition's fixed values
			// and changed itself.
			if (index == -1) {
				// compare each control's own field with the condition's fixed values
				if (conditionIds == null) {
					continue;
				}
				for (int j = 0; j < conditionIds.length; j++) {
					indexObj = emClassCtrl.findChildById(conditionIds[j]);
					if (indexObj == null) {
						continue;
					}
					boolean flag = true;
					for (int k = 0; k < v.size(); k++) {
						RuleCondition oTmpCondition = (RuleCondition) v.get(k);
						BasicNameValuePair pair = oTmpCondition.pair;
						String[] values = oTmpCondition.values;
						if (values == null) {
							values = new String[0];
						}
						// A condition's own field is used only when it names a target index;
						// otherwise the group's source field is read.
						String field = oTmpCondition.targetIndex != -1 ? oTmpCondition.field
								: ruleGroup.getSourceField();
						for (int m = 0; m < values.length; m++) {
							double value = 0;
							double value2 = 0;
							// value is the threshold, value2 the control's current number.
							// Example: values {"10"}, operator less_than and a control reading 7
							// give 7 < 10 with 10 > 0, so the pair is applied; a threshold of 0
							// never fires.
							value = NumberUtil.parseDouble(values[m]);
							value2 = NumberUtil.parseDouble(indexObj
									.getPropertyString(field));
							if (equals
									.equals(oTmpCondition.operator)) {
								if (value2 == value && value > 0) {
									indexObj.applyVisibility(pair.getName(),
											pair.getValue(), indexObj
													.getCtrlKey());
									flag = false;
									// The break only ends the scan of this condition's values;
									// later conditions are still checked and may also apply.
									break;
								}
							} else if (lessThan
									.equals(oTmpCondition.operator)) {
								if (value2 < value && value > 0) {
									indexObj.applyVisibility(pair.getName(),
											pair.getValue(), indexObj
													.getCtrlKey());
									flag = false;
									break;
								}
							} else if (greaterThan
									.equals(oTmpCondition.operator)) {
								if (value2 > value && value > 0) {
									indexObj.applyVisibility(pair.getName(),
											pair.getValue(), indexObj
													.getCtrlKey());
									flag = false;
									break;
								}
							}
						}

						// Only the last condition can act as the default, and only when no
						// condition fired for this control; flag resets for each listed control.
						if (k != v.size() - 1) {
							continue;
						}
						if (flag && ThemeManager.defaultValue
								.equals(oTmpCondition.operator)) {
							indexObj.applyVisibility(pair.getName(), pair
									.getValue(), indexObj.getCtrlKey());
						}
					}
				}
			} else {
				// Modes two and three: the indexed control supplies the compared number from the
				// group's target field. A missing indexed control ends the whole call, skipping
				// any remaining groups.
				indexObj = emClassCtrl.findChildById(index);
				if (indexObj == null) {
					return;
				}
				// Mode two: compare against and change the indexed control itself.
				if (conditionIds == null) {
					boolean flag = true;
					for (int j = 0; j < v.size(); j++) {
						RuleCondition oTmpCondition = (RuleCondition) v.get(j);
						BasicNameValuePair pair = oTmpCondition.pair;
						String field;
						// With a target index the number comes from that control's own field;
						// otherwise from the group's control and source field.
						if (oTmpCondition.targetIndex != -1) {
							targetCtrl = emClassCtrl
									.findChildById(oTmpCondition.targetIndex);
							field = oTmpCondition.field;
						} else {
							field = ruleGroup.getSourceField();
							targetCtrl = emBaseCtrl;
						}
						// Nothing is compared while the indexed control is not auto-adjusting or
						// the compared control is missing, so only a default condition can then
						// fire.
						if (targetCtrl != null
								&& indexObj.isAutoAdjust()) {
							double value = 0;
							double value2 = 0;
							// Here value comes from the compared control and value2 from the
							// indexed control; unlike mode one, every matching condition applies
							// in order, with no early stop.
							value = NumberUtil.parseDouble(targetCtrl
									.getPropertyString(field));
							value2 = NumberUtil.parseDouble(indexObj
									.getPropertyString(ruleGroup
											.getTargetField()));
							if (equals
									.equals(oTmpCondition.operator)) {
								if (value2 == value && value > 0) {
									indexObj.applyVisibility(pair.getName(),
											pair.getValue(), indexObj
													.getCtrlKey());
									flag = false;
								}
							} else if (lessThan
									.equals(oTmpCondition.operator)) {
								if (value2 < value && value > 0) {
									indexObj.applyVisibility(pair.getName(),
											pair.getValue(), indexObj
													.getCtrlKey());
									flag = false;
								}
							} else if (greaterThan
									.equals(oTmpCondition.operator)) {
								if (value2 > value && value > 0) {
									indexObj.applyVisibility(pair.getName(),
											pair.getValue(), indexObj
													.getCtrlKey());
									flag = false;
								}
							}
						}

						if (j != v.size() - 1) {
							continue;
						}
						if (flag && ThemeManager.defaultValue
								.equals(oTmpCondition.operator)) {
							indexObj.applyVisibility(pair.getName(), pair
									.getValue(), indexObj.getCtrlKey());
						}
					}
				} else {
					// Mode three: same comparison, but the pair is applied to each listed control,
					// still keyed by the indexed control's key. The comparison does not involve
					// the listed control, so each one gets the same outcome; missing ones are
					// skipped.
					for (int j = 0; j < conditionIds.length; j++) {
						EmBaseCtrl itemCtrl = emClassCtrl.findChildById(conditionIds[j]);
						if (itemCtrl == null) {
							continue;
						}
						boolean flag = true;
						for (int k = 0; k < v.size(); k++) {
							RuleCondition oTmpCondition = (RuleCondition) v
									.get(k);
							BasicNameValuePair pair = oTmpCondition.pair;
							String field;
							if (oTmpCondition.targetIndex != -1) {
								targetCtrl = emClassCtrl
										.findChildById(oTmpCondition.targetIndex);
								field = oTmpCondition.field;
							} else {
								field = ruleGroup.getSourceField();
								targetCtrl = emBaseCtrl;
							}
							if (targetCtrl != null
									&& indexObj.isAutoAdjust()) {
								double value = 0;
								double value2 = 0;
								value = NumberUtil.parseDouble(targetCtrl
										.getPropertyString(field));
								value2 = NumberUtil.parseDouble(indexObj
										.getPropertyString(ruleGroup
												.getTargetField()));
								if (equals
										.equals(oTmpCondition.operator)) {
									if (value2 == value && value > 0) {
										itemCtrl.applyVisibility(pair
												.getName(), pair.getValue(),
												indexObj.getCtrlKey());
										flag = false;
									}
								} else if (lessThan
										.equals(oTmpCondition.operator)) {
									if (value2 < value && value > 0) {
										itemCtrl.applyVisibility(pair
												.getName(), pair.getValue(),
												indexObj.getCtrlKey());
										flag = false;
									}
								} else if (greaterThan
										.equals(oTmpCondition.operator)) {
									if (value2 > value && value > 0) {
										itemCtrl.applyVisibility(pair
												.getName(), pair.getValue(),
												indexObj.getCtrlKey());
										flag = false;
									}
								}
							}
							if (k != v.size() - 1) {
								continue;
							}
							if (flag
									&& ThemeManager.defaultValue
											.equals(oTmpCondition.operator)) {
								itemCtrl.applyVisibility(pair.getName(), pair
										.getValue(), indexObj.getCtrlKey());
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Null is ignored and the list is created on first add; a rule must be added before applyTheme
	 * can select it.
	 */
	public final void addRule(CtrlInfo ctrlInfo) {
		if (ctrlInfo != null) {
			if (this.rules == null) {
				this.rules = new Vector();
			}
			this.rules.add(ctrlInfo);
		}
	}

	/**
	 * Uses the first rule group whose ids include the table's control id: each of its conditions
	 * sets table headers from the operator, the fixed values and a color parsed from the pair
	 * value, 0 when it is not eight characters.
	 */
	public final void applyToTable(EmClassTable ctrl) {
		if (ctrl == null) {
			return;
		}
		Iterator entryIterator = this.ruleGroups.entrySet().iterator();
		while (entryIterator.hasNext()) {
			Map.Entry item = (Map.Entry) entryIterator.next();
			Vector groups = (Vector) item.getValue();
			for (int m = 0; m < groups.size(); m++) {
				RuleGroup group = (RuleGroup) groups.get(m);

				// HashMap order is unspecified, so when several groups list this id, which one
				// wins is not fixed.
				if (group.containsId(ctrl.getCtrlId())) {
					Vector conditions = group.getConditions();
					if (conditions != null) {
						for (int i = 0; i < conditions.size(); i++) {
							RuleCondition condition = (RuleCondition) conditions
									.get(i);
							ctrl.setHeaders(condition.operator,
									condition.values, ThemeManager.parseColor(
											condition.pair.getValue(), 0));
						}
					}
					// Returns after the first matching group, even if its conditions are null.
					return;
				}
			}
		}
	}

	/**
	 * Acts only when the control's type code equals id, which is also the style-name key; a null
	 * type code or no entries for id does nothing.
	 */
	public final void applyStyle(String id, EmBaseCtrl ctrl) {
		if ((ctrl == null) || (ctrl.getTypeCode() == null)
				|| (!ctrl.getTypeCode().equals(id))) {
			return;
		}
		
		Vector styleEntries = (Vector) this.styles.get(id);
		if (styleEntries == null) {
			return;
		}
		for (int i = 0; i < styleEntries.size(); i++) {
			StyleEntry pair = (StyleEntry) styleEntries.get(i);
			String styleValue = pair.getStyleValue();
			Vector mContents = pair.getPairs();
			for (int j = 0; j < mContents.size(); j++) {
				BasicNameValuePair pair2 = (BasicNameValuePair) mContents
						.get(j);
				// Each setting is passed with its entry's style value, in entry order then setting
				// order, so a later setting for the same name is applied after an earlier one.
				ctrl.setConfig(pair2.getName(), pair2.getValue(), styleValue);
			}
		}
	}
}
