/*
 * Wraps a scrolling table in a control that turns data records into rows, tracks the user's
 * selection and reports table events as named actions. applyStyle creates or reuses the
 * CScrollTable, sets its selection mode from the model's table type, registers this object as its
 * listener, loads the model records through setDataList and then sets the headers. setDataList
 * appends records to dataHolders and rebuilds every row from the column layout nodes. getDataList
 * maps the table's checked or selected indexes back to those records and merges in any extra data,
 * and onDataChanged uses that selection to choose the confirmation dialog shown before a
 * submission. The initialized flag, set by onAction and cleared by setDataList, decides whether
 * getDataList reads the selection at all.
 */
package com.galvizo.trade.ctrls.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.galvizo.hy.main.R;

import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.crashreport.ErrorManager;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.table.ButtonItem;
import com.galvizo.trade.table.CScrollTable;
import com.galvizo.trade.table.OnActionListener;
import com.galvizo.trade.table.OnDismissListener;
import com.galvizo.trade.table.OnItemSelectedListener;
import com.galvizo.trade.table.OnStateChangeListener;
import com.galvizo.trade.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Registers itself with the table in applyStyle in several listener roles, so table callbacks
 * arrive in the methods below.
 */
public class EmClassTable extends EmClassCtrl implements OnActionListener,
		OnDismissListener, OnItemSelectedListener, OnStateChangeListener {
	/**
	 * Created or reused in applyStyle. Most methods check it for null, but setDataList and
	 * getDataList use it directly, so applyStyle must have run first.
	 */
	public CScrollTable table = null;

	/**
	 * True after onAction until the next setDataList. While it is true, getDataList skips the
	 * table selection and returns only the extra data, if any.
	 */
	public boolean initialized = false;

	public EmClassTable(Context context) {
		super(context);
	}

	public EmClassTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final DataRecord getDataHolder() {
		// Returns the first entry of getDataList, or null when nothing is selected and there is no
		// extra data.
		Vector vlist = getDataList();
		if (vlist != null && vlist.size() > 0) {
			return (DataRecord) vlist.get(0);
		}
		return null;
	}

	@Override
	public final Vector getDataList() {
		Vector vlist = new Vector();
		Vector vdata = getDataHolders();
		DataRecord extra = getExtraData();
		// The list comes from the selection only while not initialized. Check mode takes one
		// record per checked index, radio mode takes the selected index (-1 means none), and
		// exclusive mode takes every held record.
		if (!initialized) {
			if (table.isCheckMode()) {
				int[] indexs = table.getCheckedIndexes();
				if (indexs != null && indexs.length > 0) {
					for (int i = 0; i < indexs.length; i++) {
						// Indexes are positions in dataHolders, which line up with table rows
						// because setDataList builds one row per held record in the same order.
						vlist.add((DataRecord) vdata.get(indexs[i]));
					}
				}
			} else if (table.isRadioMode()) {
				int index = table.getSelectedIndex();
				if (index >= 0) {
					vlist.add((DataRecord) vdata.get(index));
				}
			} else if (table.isExclusiveMode()) {
				if (vdata != null) {
					vlist.addAll(vdata);
				}
			}
		}
		// Extra data stands alone when nothing was picked. Otherwise putAll copies it into each
		// picked record in place, so the records held in dataHolders gain those keys too.
		if (extra != null) {
			if (vlist.size() == 0) {
				vlist.add(extra);
			} else {
				for (int i = 0; i < vlist.size(); i++) {
					((DataRecord) vlist.get(i)).putAll(extra);
				}
			}
		}
		return vlist;
	}

	@Override
	public final void showLoading() {
		// Skipped once the activity is finishing. hideLoading runs first, so the base indicator is
		// cleared before the table's own indicator is shown.
		if (!CTrade.instance.getActivity().isFinishing()) {
			hideLoading();
			if (table != null) {
				table.setLoadingVisible(true);
			}
		}
	}

	@Override
	public final void hideLoading() {
		if (table != null) {
			table.setLoadingVisible(false);
			// The base hideLoading runs only when the table exists.
			super.hideLoading();
		}
	}

	public final boolean isInitialized() {
		return initialized;
	}

	/**
	 * Checks every table row. Nothing happens before applyStyle has created the table.
	 */
	public final void resetSelection() {
		if (table != null) {
			table.checkAll();
		}
	}

	/**
	 * Unchecks every table row, and does nothing while there is no table.
	 */
	public final void reloadRows() {
		if (table != null) {
			table.uncheckAll();
		}
	}

	/**
	 * Reports whether all rows are checked, and false while there is no table.
	 */
	public final boolean hasSelection() {
		return table != null ? table.isAllChecked() : false;
	}

	public final DataRecord getOffsetRecord() {
		Vector vdata = getDataHolders();
		if (vdata != null) {
			// The table's scroll offset is used as an index into the held records.
			return (DataRecord) vdata.get(table != null ? table
					.getScrollOffset() : -1);
		}
		return null;
	}

	public final int getRecordCount() {
		int count = 0;
		if (table != null) {
			// Writes the row count to standard output before returning it. The count is 0 while
			// there is no table.
			System.out.println("记录数:" + table.getRowCount());
			count = table.getRowCount();
		}
		return count;
	}

	@Override
	public final void onAction() {
		// The flag is set before "init" fires, so a handler that calls getDataList during that
		// action gets only the extra data.
		initialized = true;
		fireAction(this, "init");
	}

	@Override
	public final void onDismiss() {
		// Forwards a table dismissal as the "select" action.
		fireAction(this, "select");
	}

	public final void setHeaders(String value, String[] colors, int column) {
		// The color rule is passed only when value, colors and the table are all present.
		// Otherwise the call is ignored.
		if (value != null && colors != null && table != null) {
			table.setColorRule(value, colors, column);
		}
	}

	@Override
	public final void setDataList(Vector vdata) {
		// An empty or null batch shows a toast, hides the loading indicator and clears initialized.
		// The held rows stay as they were.
		if (vdata == null || vdata.size() == 0) {
			handler.post(new NoResultToast(this));
			table.setLoadingVisible(false);
			initialized = false;
			return;
		} else {
			// The toast is posted to the handler, so it appears after this method returns, on the
			// handler's thread.
			handler.post(new AddedItemsToast(this, vdata));
			initialized = false;
		}

		// Records are appended, not replaced: repeated calls grow dataHolders, and only clearData
		// on the parent or applyStyle empties it.
		if (dataHolders == null) {
			dataHolders = new Vector();
		}
		dataHolders.addAll(vdata);

		CtrlInfo info = null;
		// A model with no child nodes borrows the column layout of the item found by its spacing
		// value. onDataChanged and applyStyle repeat the same lookup.
		if (dataModel.getChildren().size() == 0) {
			info = CtrlFactory.getInstance().findItem(dataModel.getSpacing());
		} else {
			info = dataModel;
		}
		if (info != null && info.getChildren().size() > 0) {
			List list = new ArrayList();
			String[] titles = info.getChildTags();
			Vector collapseIndex = new Vector();
			int boundlessIndex = -1;
			Vector vector = info.getChildren();

			// Classifies the columns. Auto-size nodes are collapsed into the first cell, and a
			// scrollable node marks the button column. If several nodes are scrollable the last
			// one wins, and a node that is both counts only as collapsed.
			for (int i = 0; i < vector.size(); i++) {
				LayoutNode node = (LayoutNode) vector.get(i);
				if (node.isAutoSize()) {
					collapseIndex.add(i);
				} else if (node.isScrollable()) {
					boundlessIndex = i;
				}
			}

			// Rebuilds rows from all held records, not just the new batch, so the finished list
			// describes the whole table.
			for (int j = 0; j < dataHolders.size(); j++) {
				List element = new ArrayList();
				DataRecord data = (DataRecord) dataHolders.get(j);
				// Without collapsed columns each data key yields one cell, skipping the button
				// column, and a ButtonItem for the button column ends the row.
				if (collapseIndex.size() == 0) {
					for (int k = 0; k < titles.length; k++) {
						if (boundlessIndex == k) {
							continue;
						} else {
							if (titles[k] != null) {
								// Each title is parsed as an integer key into the record, so a
								// title "3" reads data.getString(3).
								element.add(data.getString(NumberUtil.toInt(titles[k])));
							}
						}
					}
					if (boundlessIndex != -1) {
						LayoutNode endNode = (LayoutNode) vector.get(boundlessIndex);
						// The listener carries the row index j, so a button click can be traced
						// back to dataHolders.get(j).
						element.add(new ButtonItem(endNode.getExtra(), new OperationClickListener(this, j)));
					}
				} else {
					// collapsed columns are joined into the first cell, one per line
					String collapse = "";
					// For collapse indexes {0, 2} whose titles are "5" and "7", the first cell
					// becomes value5 + "\n" + value7 + "\n", keeping a trailing newline.
					for (int k = 0; k < titles.length; k++) {
						for (int t = 0; t < collapseIndex.size(); t++) {
							if (((Integer) collapseIndex.get(t)).intValue() == k) {
								if (titles[k] != null) {
									collapse = collapse
											+ data.getString(NumberUtil.toInt(titles[k]))
											+ "\n";
									break;
								}
							}
						}
					}
					element.add(collapse);

					// A remaining column gets a cell only if it matches none of the collapse
					// indexes. The inner loop breaks on a match and adds the cell only when it
					// reaches the last index without finding one.
					for (int k = 0; k < titles.length; k++) {
						if (boundlessIndex == k) {
							continue;
						} else {
							for (int t = 0; t < collapseIndex.size(); t++) {
								if (((Integer) collapseIndex.get(t)).intValue() != k) {
									if (t == collapseIndex.size() - 1) {
										LayoutNode node = (LayoutNode) vector
												.get(k);
										if (node.getChildren().size() > 0) {
											String tag = "";
											int count = node.getChildren()
													.size();
											for (int c = 0; c < count; c++) {
												LayoutNode childNode = (LayoutNode) node
														.getChildren().get(c);
												// A node with children becomes one cell that joins
												// the child values. Orientation 1 separates them
												// with newlines and any other orientation with
												// spaces, so children with tags 4 and 6 give "a b",
												// with no separator after the last value.
												if (node.getOrientation() == 1) {
													if (c == count - 1) {
														tag = tag
																+ data.getString(NumberUtil.toInt(childNode
																		.getTag()));
													} else {
														tag = tag
																+ data.getString(NumberUtil.toInt(childNode
																		.getTag()))
																+ "\n";
													}
												} else {
													if (c == count - 1) {
														tag = tag
																+ data.getString(NumberUtil.toInt(childNode
																		.getTag()));
													} else {
														tag = tag
																+ data.getString(NumberUtil.toInt(childNode
																		.getTag()))
																+ " ";
													}
												}
											}
											element.add(tag);
										} else {
											element.add(data.getString(NumberUtil.toInt(titles[k])));
										}
									}
								} else {
									break;
								}
							}
						}
					}

					if (boundlessIndex != -1) {
						LayoutNode endNode = (LayoutNode) vector.get(boundlessIndex);
						element.add(new ButtonItem(endNode.getExtra(), new OperationClickListener(this, j)));
					}
				}
				list.add(element);
			}
			// Replaces the table's rows with the list built from every held record.
			table.setData(list);

		}
	}

	public final void setEditable(boolean flag) {
		if (table != null) {
			// Passes the flag to the table's has-more setting, and does nothing while there is no
			// table.
			table.setHasMore(flag);
		}
	}

	@Override
	public final void onStateChanged(boolean selectAll, boolean unselectAll) {
		System.out.print("全选-bSelectedAll:" + selectAll + "  bUnselectedAll:"
				+ unselectAll);
		// Both flags are checked independently, so both actions fire when both are true.
		if (selectAll) {
			fireAction(this, "selectAll");
		}
		if (unselectAll) {
			fireAction(this, "unselectAll");
		}
	}

	@Override
	public final void onDataChanged(int[] indexes, String confirm, int type) {
		// Runs only with a confirm label and a table. Each branch either shows a dialog and
		// returns, or leaves a message for the generic confirm dialog at the end. indexes lists
		// the record keys to show as label and value pairs.
		if (confirm != null && table != null) {
			// An empty table gets a notice, and its dismissal is handled with the action type.
			if (table.getRowCount() == 0) {
				TableDismissListener listener = new TableDismissListener(this, type);
				showMessageDialog("温馨提示", "没有可用于" + confirm + "的记录！").setOnDismissListener(listener);
			} else {
				String message = "";
				if (table.isCheckMode()) {
					if (table.getCheckedIndexes() == null
							|| table.getCheckedIndexes().length == 0) {
						message = "请选择您要" + confirm + "的委托记录！";
						showMessageDialog("温馨提示", message).setOnDismissListener(new TableCloseDismissListener(this, type));
						return;
					}
					// With exactly one checked row and keys to show, a detail dialog lists the
					// operation name and then one label and value per key. Without keys, the
					// generic count message is used.
					if (table.getCheckedIndexes().length == 1) {
						int selectedCount = table.getCheckedIndexes().length;
						CtrlInfo viewInfo = null;
						if (dataModel.getChildren().size() == 0) {
							viewInfo = CtrlFactory.getInstance().findItem(dataModel.getSpacing());
						} else {
							viewInfo = dataModel;
						}
						if (viewInfo == null
								|| viewInfo.getChildren() == null
								|| indexes == null
								|| indexes.length <= 0) {
							message = "一共有" + selectedCount + "条记录需要" + confirm
									+ "，是否确定？";
						} else {
							int showCount = indexes.length;
							// Slot 0 holds the operation category, so for indexes {3, 8} the
							// arrays have three slots and the values come from getDataHolder at
							// keys 3 and 8. A key with no matching layout node leaves its slot
							// null.
							String[] contents1 = new String[showCount + 1];
							String[] contents2 = new String[showCount + 1];
							DataRecord data = getDataHolder();
							contents1[0] = "操作类别:";
							contents2[0] = dataModel.getNodeName();
							for (int i = 0; i < showCount; i++) {
								for (int j = 0; j < viewInfo.getChildren().size(); j++) {
									LayoutNode node = (LayoutNode) viewInfo.getChildren().get(j);
									if (NumberUtil.toInt(node.getTag()) == indexes[i]) {
										// When an icon path is set, it is used as the label
										// instead of the node name.
										if (node.getIconPath() != null) {
											contents1[i + 1] = node.getIconPath()
													+ ":";
										} else {
											contents1[i + 1] = node
													.getNodeName()
													+ ":";
										}
										contents2[i + 1] = data
												.getString(indexes[i]);
										break;
									}
								}
							}
							showDetailDialog("交易确认", "是否确认提交该委托请求？", contents1,
									contents2, type);
							return;
						}
					} else {
						int selectedCount = table.getCheckedIndexes().length;
						// A maximum of zero or less means no limit. Above the limit, for example
						// 12 rows checked against a maximum of 10, a warning dialog stops the
						// submission.
						int maxCount = dataModel.getMaxSubmitNum();
						if (maxCount > 0 && selectedCount > maxCount) {
							message = "您的提交数量(" + selectedCount + ")已经超出最大提交数量("
									+ maxCount + ")，请减少数量再重试！";
							showMessageDialog("温馨提示", message)
									.setOnDismissListener(new TableDialogDismissListener(this, type));
							return;
						} else {
							message = "一共有" + selectedCount + "条记录需要" + confirm
									+ "，是否确定？";
						}
					}
				} else if (table.isRadioMode()) {
					// With no selected row, the prompt's dismissal is handled with the action type
					// and no confirmation follows.
					if (table.getSelectedIndex() == -1) {
						message = "请选择您要" + confirm + "的委托记录！";
						showMessageDialog("温馨提示", message).setOnDismissListener(new TableReleaseDismissListener(this, type));
						return;
					}
					CtrlInfo viewInfo = null;
					if (dataModel.getChildren().size() == 0) {
						viewInfo = CtrlFactory.getInstance().findItem(dataModel.getSpacing());
					} else {
						viewInfo = dataModel;
					}
					if (viewInfo == null
							|| viewInfo.getChildren() == null
							|| indexes == null
							|| indexes.length <= 0) {
						message = "是否确定" + confirm + "选中的记录？";
					} else {
						int showCount = indexes.length;
						String[] contents1 = new String[showCount + 1];
						String[] contents2 = new String[showCount + 1];
						int changeIndex = 0;
						// Takes the first entry of getDataList, which is the selected record
						// merged with the extra data, or the extra data alone once initialized.
						DataRecord data = (DataRecord) getDataList().get(changeIndex);
						contents1[0] = "操作类别:";
						contents2[0] = dataModel.getNodeName();

						for (int i = 0; i < showCount; i++) {
							for (int j = 0; j < viewInfo.getChildren().size(); j++) {
								LayoutNode node = (LayoutNode) viewInfo.getChildren().get(j);
								if (NumberUtil.toInt(node.getTag()) == indexes[i]) {
									contents1[i + 1] = node.getNodeName() + ":";
									contents2[i + 1] = data.getString(indexes[i]);
									break;
								}
							}
						}
						showDetailDialog("交易确认", "是否确认提交该委托请求？", contents1, contents2, type);
						return;
					}
				} else {
					// Outside check and radio modes only exclusive mode shows a dialog. Any other
					// mode returns without one.
					if (table.isExclusiveMode()) {
						Vector vdata = getDataList();
						// A single record with viewable fields gets a detail dialog. Otherwise
						// it gets a plain confirmation dialog.
						if (vdata.size() == 1) {
							CtrlInfo pn = null;
							if (dataModel.getChildren().size() == 0) {
								pn = CtrlFactory.getInstance().findItem(dataModel.getSpacing());
							} else {
								pn = dataModel;
							}
							if (pn != null
									&& pn.getChildren() != null
									&& indexes != null
									&& indexes.length > 0) {
								int showCount = indexes.length;
								String[] keys = new String[showCount + 1];
								String[] values = new String[showCount + 1];
								int changeIndex = 0;
								DataRecord data = (DataRecord) vdata.get(changeIndex);
								keys[0] = "操作类别:";
								values[0] = dataModel.getNodeName();

								for (int i = 0; i < showCount; i++) {
									for (int j = 0; j < pn.getChildren().size(); j++) {
										LayoutNode node = (LayoutNode) pn.getChildren().get(j);
										if (NumberUtil.toInt(node.getTag()) == indexes[i]) {
											keys[i + 1] = node.getNodeName() + ":";
											values[i + 1] = data.getString(indexes[i]);
											break;
										}
									}
								}
								showDetailDialog("交易确认", "是否确认提交该委托请求？", keys, values, type);
								return;
							}
							String selectedMessage = "是否确定" + confirm + "选中的记录？";
							if (CTrade.instance != null) {
								ErrorManager.showConfirmDialog("交易确认", selectedMessage, "确定",
										new TableConfirmDialogListener(this, type), "取消",
										new TableCloseClickListener(this, type));
							}
							return;
						}
						CtrlFactory.getInstance();
						// For several records, a second control of the same type code is built
						// from the same model, filled with this control's held records and shown
						// as the dialog body. clearData resets the rows its applyStyle loaded
						// before these records are passed in.
						EmClassTable view = (EmClassTable) CtrlFactory.createCtrl(this.getContext(), this.getTypeCode());
						if (view != null) {
							view.bindData((Object) dataModel);
							view.register();
							view.applyLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT));
							view.applyStyle();
							view.onShow();
							view.clearData();
							view.setDataList(getDataHolders());
							AlertDialog.Builder b = new AlertDialog.Builder(this.getContext());
							b.setTitle("交易确认");
							b.setView(view);
							b.setPositiveButton("确定", new TableConfirmClickListener(this, type));
							b.setNegativeButton("取消", new TableActionClickListener(this, type));
							AlertDialog dialog = b.show();
							// Cancelling the dialog has its own listener, in addition to the
							// negative button's listener.
							dialog.setOnCancelListener(new TableCancelListener(this, type));
							return;
						}
					}
					return;
				}
				// Reached from check mode and radio mode once a message is set. Both the confirm
				// listener and the close listener carry the action type.
				TableConfirmDialogListener listener = new TableConfirmDialogListener(this, type);
				TableCloseClickListener close = new TableCloseClickListener(this, type);
				// The dialog is shown only while a CTrade instance exists.
				if (CTrade.instance != null) {
					ErrorManager center = CTrade.errorManager;
					ErrorManager.showConfirmDialog("交易确认", message, "确定", listener, "取消",
							close);
				}
			}
		}
	}

	@Override
	public final boolean applyVisibility(String key, String value, String note) {
		// A null key or value is accepted with no effect. The table type key changes mode only
		// once the table exists. Unknown values clear both check and radio modes, and exclusive
		// mode is not changed here.
		if (key == null || value == null) {
			return true;
		}
		if (ThemeManager.tabletype.equals(key)) {
			if (table != null) {
				if ("multi".equals(value)) {
					table.setCheckMode(true);
					table.setRadioMode(false);
				} else if ("single".equals(value)) {
					table.setCheckMode(false);
					table.setRadioMode(true);
				} else {
					table.setCheckMode(false);
					table.setRadioMode(false);
				}
			}
		} else if (ThemeManager.confirmstring.equals(key)) {
			// The confirm string is stored as the control key.
			ctrlKey = String.valueOf(value);
			return true;
		} else if (ThemeManager.confirmcolor.equals(key)) {
			// The current text color is the fallback if the value cannot be parsed.
			textColor = ThemeManager.parseColor(value, textColor);
			return true;
		} else {
			return super.applyVisibility(key, value, note);
		}
		return true;
	}

	@Override
	public final void applyStyle() {
		// The base applyStyle runs first, and the rest of this method needs a data model.
		super.applyStyle();

		if (dataModel == null) {
			return;
		}
		// a table of its own (a class) takes its own actions; a page hands its tables theirs
		addActionKey(dataModel.getAttribute(getCtrlId()));
		setOrientation(LinearLayout.VERTICAL);

		textColor = dataModel.getColor();

		CScrollTable basetable = null;
		// An existing table keeps its earlier settings. Only a newly inflated table is configured
		// from theme values.
		if (this.table != null) {
			basetable = this.table;
		} else {
			basetable = (CScrollTable) inflate(getContext(),
					R.layout.ctrade_scrolltable, null);
			basetable.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			basetable.setBackgroundColor(0xff999999);

			basetable.bindViews();

			basetable.setHeaderColor(getConfigIntScaled(ThemeManager.headercolor, Color.BLACK));
			basetable.setTitleTextSize(getConfigIntRaw(ThemeManager.titlesize, 16));
			// Defaults when the theme has no value: row gap 1, cell margins 10, title and cell
			// text size 16.
			int rowHeight = getConfigIntRaw(ThemeManager.rowgap, 1);
			basetable.setRowGap(rowHeight);
			int cellLeftMargin = getConfigIntRaw(ThemeManager.cellleftmargin, 10);
			// The cell margins are set through static setters on CScrollTable, not on this table
			// instance.
			CScrollTable.setCellLeftMargin(cellLeftMargin);
			int cellRightMargin = getConfigIntRaw(ThemeManager.cellrightmargin, 10);
			CScrollTable.setCellRightMargin(cellRightMargin);

			int cellTextColor = getConfigIntScaled(ThemeManager.textcolor, Color.BLACK);
			basetable.setSelectedTextColor(cellTextColor);
			int cellTextSize = getConfigIntRaw(ThemeManager.textsize, 16);
			basetable.setCellTextSize(cellTextSize);
			// A row color takes precedence over a row image. With neither, rows keep the table's
			// default.
			if (config.contains(ThemeManager.rowbgcolor)) {
				basetable.setRowBackgroundColor(config.getColor(ThemeManager.rowbgcolor,
						getCtrlKey(), Color.BLACK));
			} else if (config.contains(ThemeManager.rowbgimage)) {
				String rowBackground = config.getString(ThemeManager.rowbgimage,
						getCtrlKey(), null);
				int rowBackgroundId = EmMethod.getDrawableId(
						getContext(), rowBackground);
				basetable.setRowBackgroundRes(rowBackgroundId);
			}
		}
		table = basetable;
		// The table types "multi", "single" and "all" each turn on their own mode. Any other value
		// clears all three.
		if ("multi".equals(dataModel.getTableType())) {
			table.setCheckMode(true);
		} else if ("single".equals(dataModel.getTableType())) {
			table.setRadioMode(true);
		} else if ("all".equals(dataModel.getTableType())) {
			table.setExclusiveMode(true);
		} else {
			table.setCheckMode(false);
			table.setRadioMode(false);
			table.setExclusiveMode(false);
		}

		// Registers this control for load-more, data, selection and item-click events.
		table.setLoadMoreListener(this);
		table.setDataListener(this);
		table.setSelectionListener(this);
		table.setItemClickListener(this);
		table.setSelectedTextColor(dataModel.getTextColor());

		ThemeManager mInstance = ThemeManager.getInstance();
		// The theme is applied after the listeners are set, so the settings it writes come after
		// those above.
		mInstance.applyToTable(this);

		CtrlInfo info = null;
		if (dataModel.getChildren().size() == 0) {
			info = CtrlFactory.getInstance().findItem(dataModel.getSpacing());
		} else {
			info = dataModel;
		}
		// Data is loaded before the headers are set, and each call replaces the held records with
		// the model records.
		if (dataHolders != null) {
			dataHolders.clear();
		}
		setDataList(dataModel.getRecords(dataModel.getDataSource()));

		if (info != null && info.getChildNames() != null) {
			String[] titles = info.getChildNames();
			int totalDataIndex = titles.length;
			int colorIndex = info.getColorColumn();

			Vector collapseIndex = new Vector();
			int boundlessIndex = -1;
			for (int i = 0; i < info.getChildren().size(); i++) {
				LayoutNode node = (LayoutNode) info.getChildren().get(i);
				if (node.isAutoSize()) {
					collapseIndex.add(i);
				} else if (node.isScrollable()) {
					boundlessIndex = i;
				}
			}

			// Without collapsed columns, the headers are the titles minus the button column, and
			// the color column index is used unchanged.
			if (collapseIndex.size() == 0) {
				table.setHeaders(withoutColumn(titles, boundlessIndex));
				table.setHighlightRow(colorIndex);
			} else {
				// Collapsed columns merge into one first column, which shifts the color column
				// left. With collapses {0, 1} and color column 4, the highlight row is 4 - 2 + 1 =
				// 3.
				table.setHighlightRow(colorIndex - collapseIndex.size() + 1);
				if (info.getFixedTitle() == null) {
					table.setFirstTitle(titles[((Integer) collapseIndex.get(0)).intValue()]);
				} else {
					table.setFirstTitle(info.getFixedTitle());
				}
				// The header array leaves out the collapsed titles and the button title. For
				// example, six titles with two collapsed and one button column give three headers.
				if (totalDataIndex - collapseIndex.size() > 0) {
					String[] addTitles = null;
					if (boundlessIndex != -1) {
						addTitles = new String[totalDataIndex - collapseIndex.size()
								- 1];
					} else {
						addTitles = new String[totalDataIndex - collapseIndex.size()];
					}
					int count = 0;
					for (int i = 0; i < totalDataIndex; i++) {
						if (boundlessIndex == i) {
							continue;
						} else {
							for (int t = 0; t < collapseIndex.size(); t++) {
								if (((Integer) collapseIndex.get(t)).intValue() == i) {
									break;
								} else {
									if (t == collapseIndex.size() - 1) {
										addTitles[count] = titles[i];
										count++;
									}
								}
							}
						}
					}
					table.setHeaders(addTitles);
				}
			}
			// The button column's title is shown through the table's first-title text after the
			// last column is enabled.
			if (boundlessIndex != -1) {
				table.enableLastColumn();
				table.setFirstTitleText(titles[boundlessIndex]);
			}
		}
		// Adds the table on every call. The same table instance is reused, and the base
		// applyStyle has already removed it from this view.
		this.addView(table);
	}

	/**
	 * Returns the same array when skip is out of range, such as -1 for no button column. Otherwise
	 * it returns a copy one shorter, so {A, B, C} with skip 1 gives {A, C}.
	 */
	private static String[] withoutColumn(String[] titles, int skip) {
		if (skip < 0 || skip >= titles.length) {
			return titles;
		}
		String[] result = new String[titles.length - 1];
		int count = 0;
		for (int i = 0; i < titles.length; i++) {
			if (i != skip) {
				result[count++] = titles[i];
			}
		}
		return result;
	}

	@Override
	public final void onItemSelected(int index) {
		// The action fires with the row index before the dialog, or else the popup, is dismissed.
		fireAction(index, this, "itemClick");
		if (getDialog() != null) {
			getDialog().dismiss();
		} else if (getPopup() != null) {
			getPopup().dismiss();
		}
	}

	@Override
	public final Object getProperty(String key) {
		// Table keys are read from the data model, and every other key goes to the base class.
		if (key == null) {
			return null;
		} else if (ThemeManager.tabletype.equals(key)) {
			return dataModel.getTableType();
		} else if (ThemeManager.colorcolumn.equals(key)) {
			return dataModel.getColorColumn();
		} else if (ThemeManager.fixedtitle.equals(key)) {
			return dataModel.getFixedTitle();
		} else if (ThemeManager.rangecolumn.equals(key)) {
			return dataModel.getRangeColumn();
		} else {
			return super.getProperty(key);
		}
	}

	@Override
	public final void showLoadingMessage(String message) {
		// Follows the same checks and order as showLoading.
		if (!CTrade.instance.getActivity().isFinishing()) {
			hideLoading();
			if (table != null) {
				table.setLoadingVisible(true);
			}
		}
	}

	@Override
	public final void clearData() {
		// Clears the base data first, then resets the table's rows if a table exists.
		super.clearData();
		if (table != null) {
			table.resetData();
		}
	}
}
