/*
 * Shows a stack of pages, one page per data record, inside a frame where only the current page is
 * visible. applyStyle must run first, because it creates the frame that setDataList fills; the
 * frame is added directly or inside a scroll view. setDataList builds a fresh set of child
 * controls for every record from the same child layout, binds each control to its record, and
 * stores each page with its controls as a section. prevPage and nextPage move the shown page, and
 * nextPage checks the current page's inputs before it moves. getDataList reads one record per page
 * back from the controls.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.galvizo.hy.main.R;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.ctrls.constants.ThemeManager;

import java.util.Vector;

/**
 * 集合内页
 */
public class EmClassStackPage extends EmClassCtrl {

	// 父节点
	protected ScrollView scrollView = null;
	protected FrameLayout pageContainer = null;// 页容器
	/**
	 * Page layouts in display order; currentIndex indexes this list, and sections holds one entry
	 * per page in the same order.
	 */
	protected Vector pages = new Vector();// 页集合
	protected Vector sections = new Vector();
	protected int currentIndex = 0;// 当前页序

	public EmClassStackPage(Context context) {
		super(context);
	}

	public EmClassStackPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 设置页可见性
	private void setPageVisible(int pageIndex, boolean visible) {
		// Hidden pages use GONE rather than INVISIBLE, so they take no space in the frame while
		// another page is shown.
		pageContainer.bringChildToFront((View) pages.get(pageIndex));
		if (visible)
			((LinearLayout) pages.get(pageIndex)).setVisibility(View.VISIBLE);
		else
			((LinearLayout) pages.get(pageIndex)).setVisibility(View.GONE);
	}

	/*
	 * 获取数据列表 返回值：数据对象列表
	 */
	@Override
	public final Vector getDataList() {
		// Builds one new record per section, in page order, by merging what each control on that
		// page holds.
		Vector dataList = new Vector();
		for (int index = 0; index < sections.size(); index++) {
			DataRecord dataHolder = new DataRecord();
			Vector ctrlList = ((StackPageEntry) sections.get(index)).pages;
			for (int i = 0; i < ctrlList.size(); i++) {
				EmBaseCtrl ctrl = (EmBaseCtrl) ctrlList.get(i);
				// The first matching branch decides how a control's data is merged, so the order
				// of these instanceof checks matters.
				if (ctrl instanceof EmClassCtrl) {
					EmClassCtrl inputCtrl = (EmClassCtrl) ctrl;
					dataHolder.putAll(inputCtrl.getDataHolder());
				} else if (ctrl instanceof EmInputRadioGroup) {
					EmInputRadioGroup RadioCtrl = (EmInputRadioGroup) ctrl;
					dataHolder.putAll(RadioCtrl.getDataHolder());
				} else if (ctrl instanceof EmInputCtrl) {
					EmInputCtrl inputCtrl = (EmInputCtrl) ctrl;
					// Plain input controls add a single entry, and only when both the data item
					// and the info model are present.
					if (inputCtrl.getDataItem() != null
							&& inputCtrl.getInfoModel() != null)
						dataHolder.putEntry(inputCtrl.getInfoModel());
				}
			}
			dataList.add(dataHolder);
		} // for
		return dataList;
	}

	/*
	 * 判断是否有前一页 返回值：是否有上一页
	 */
	public final boolean hasPrevPage() {
		return (currentIndex > 0);
	}

	/*
	 * 上一页 返回值：是否存在上一页
	 */
	public final boolean prevPage() {
		// 上一页
		if (hasPrevPage()) {
			// Hides the old page before the index changes, because setPageVisible works by index.
			setPageVisible(currentIndex, false);
			currentIndex--;
			setPageVisible(currentIndex, true);
			pageContainer.postInvalidate();
			return true;
		} else {
			return false;
		}
	}

	/*
	 * 判断是否有下一页 返回值：是否有下一页
	 */
	public final boolean hasNextPage() {
		return (currentIndex < pages.size() - 1);
	}

	/*
	 * 下一页 返回值：是否存在下一页
	 */
	public final boolean nextPage() {
		// Finds the section for the visible page by comparing layout references.
		LinearLayout currentPage = (LinearLayout) pages.get(currentIndex);
		StackPageEntry currentEntry = null;
		for (int index = 0; index < sections.size(); index++) {
			currentEntry = (StackPageEntry) sections.get(index);
			if (currentEntry.layout == currentPage)
				break;
			currentEntry = null;
		}
		if (currentEntry != null) {
			// 验证输入控件
			EmInputCtrl ctrl = null;
			Vector ctrlList = currentEntry.pages;
			for (int i = 0; i < ctrlList.size(); i++) {
				if (ctrlList.get(i) instanceof EmInputCtrl) {
					ctrl = (EmInputCtrl) ctrlList.get(i);
					// Stops at the first input that fails and keeps the current page, so the user
					// fixes one field at a time.
					if (!ctrl.isValid2()) {
						showConfirmDialog("温馨提示", ctrl.getDefaultErrorMessage(),
								"确定");
						return false;
					}
				}
			}
		}

		// Validation runs even on the last page, so a valid last page returns false here, just as
		// an invalid page does.
		if (hasNextPage()) {
			setPageVisible(currentIndex, false);
			currentIndex++;
			setPageVisible(currentIndex, true);
			pageContainer.postInvalidate();
			return true;
		} else {
			return false;
		}
	}

	/*
	 * 设置数据列表
	 */
	@Override
	public final void setDataList(Vector dataList) {
		// A null list leaves the existing pages untouched. An empty list clears them and leaves
		// no page shown.
		if (dataList == null)
			return;
		// Both lists are cleared so that pages and sections rebuild together and stay
		// index-aligned.
		super.setDataList(dataList);
		// 清空页容器
		pageContainer.removeAllViews();
		pageContainer.removeAllViewsInLayout();
		// 页容器
		pages.clear();
		sections.clear();
		for (int index = 0; index < dataList.size(); index++) {
			// 当前数据对象
			DataRecord dataHolder = (DataRecord) dataList.get(index);
			LayoutParams elementParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);// 默认填满剩余


			// 页容器
			LinearLayout pageLayout = createLayout(elementParams,
					dataModel.getOrientation()); // 页布局
			// Each page gets an opaque background, so a page brought to the front fully covers the
			// pages behind it.
			pageLayout.setBackgroundColor(0xFF000000);
			pageLayout.setVisibility(GONE);
			// 构建子项
			LinearLayout row = null;
			// Counts the controls placed in two-column mode: controls 0 and 1 share the first row,
			// and control 2 opens a second row.
			int inputIndex = 0;
			LayoutParams params = null;
			// 子项对象列表
			Vector keyNodeList = dataModel.getChildren();
			int childCount = keyNodeList.size();
			// 子项对象列表
			Vector children = new Vector();
			for (int ctrlIndex = 0; ctrlIndex < childCount; ctrlIndex++) {
				LayoutNode element = (LayoutNode) keyNodeList.get(ctrlIndex);
				EmBaseCtrl ctrl = null;
				// A null layout node or an unknown source yields no control, and the slot is
				// skipped without breaking the row count.
				if (element != null) {
					ctrl = CtrlFactory.getInstance().createCtrl(getContext(),
							element.getSource());
					if (ctrl != null) {
						ctrl.bindData(element);
						ctrl.register();
					}
				}
				if (ctrl != null) {
					ctrl.setParentId(getCtrlId());
					ctrl.applyStyle();// 应用样式
					// element is non-null here, because a control is only created from a non-null
					// node.
					ctrl.addActionKey(dataModel.getAttribute(element.getNodeId()));
					ctrl.onShow();
					Vector children2 = ctrl.getChildren();
					// Nested controls also get their action keys, looked up by their own control
					// ids.
					for (int i = 0; i < children2.size(); i++) {
						EmBaseCtrl tempCtrl2 = (EmBaseCtrl) children2.get(i);
						tempCtrl2.addActionKey(dataModel.getAttribute(tempCtrl2.getCtrlId()));
					}
					if (dataModel.getColumnIndex() != -1) {
						// In column mode each control takes weight 1 in a horizontal row, so two
						// controls split the row width evenly.
						if (inputIndex % 2 == 0) {// 每两个控件新起一行
							row = createLayout(new LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT), LinearLayout.HORIZONTAL);
							row.setGravity(Gravity.CENTER);
							pageLayout.addView(row);
						}
						params = new LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						params.weight = 1;
						ctrl.applyLayoutParams(params);
						row.addView(ctrl);
						inputIndex++;
					} else {
						// When this control fills the remaining space, each stacked child is
						// stretched by weight; otherwise it wraps its content.
						if (isValid()) {
							params = new LayoutParams(
									android.view.ViewGroup.LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							params.weight = 1;
						} else {
							params = new LayoutParams(
									android.view.ViewGroup.LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT);
						}
						ctrl.applyLayoutParams(params);
						pageLayout.addView(ctrl);
					}

					// Binds the control to this page's record, so edits on one page never reach
					// another page's data.
					ctrl.setDataHolder(dataHolder);
					children.add(ctrl);
					// 将元素加入子节点
					addChild(ctrl);
				}
			}

			sections.add(new StackPageEntry(this, pageLayout, children));
			// 加入当前页到页集合
			pages.add(pageLayout);
			// 加入当前页到父节点
			pageContainer.addView(pageLayout);
		}

		// currentIndex is kept across rebuilds and brought back within the new page count.
		if (currentIndex >= pages.size())
			currentIndex = Math.max(pages.size() - 1, 0);
		// With no records, no page is shown and currentIndex stays at 0.
		if (!pages.isEmpty()) {
			pageContainer
					.bringChildToFront((View) pages.get(currentIndex));
			((LinearLayout) pages.get(currentIndex)).setVisibility(VISIBLE);
		}

		pageContainer.postInvalidate();

	}

	/*
	 * 显示交易确认信息
	 */
	@Override
	public final void onDataChanged(int[] ctrlIds, String statement,
			int serialId) {
		// The default prompt is replaced by ctrlKey, which applyStyle or the confirmstring setting
		// supplies.
		String message = "是否确认提交该委托请求？";
		if (this.ctrlKey != null)
			message = this.ctrlKey;

		if (ctrlIds == null || ctrlIds.length <= 0) {
			showDetailDialog("交易确认", message, null, null, serialId);
		} else {
			// The arrays are one slot longer than ctrlIds because row 0 holds the operation
			// category; for ids {5, 9} the dialog gets three rows.
			String[] titles = new String[ctrlIds.length + 1];
			String[] contents = new String[ctrlIds.length + 1];
			titles[0] = "操作类别:";
			contents[0] = this.dataModel.getNodeName();
			for (int index = 0; index < ctrlIds.length; index++) {
				EmBaseCtrl ctrl = findChildById(ctrlIds[index]);
				// Only input controls fill their row, so any other id leaves a null title and
				// content at that slot.
				if (ctrl instanceof EmInputCtrl) {
					EmInputCtrl inputCtrl = (EmInputCtrl) ctrl;
					titles[index + 1] = inputCtrl.getDataItem()
							.getNodeName();
					contents[index + 1] = inputCtrl.getDisplayText();
				}
			}
			this.showDetailDialog("交易确认", message, titles, contents, serialId);
		} // end if
	}

	@Override
	public final boolean applyVisibility(String key, String value, String trigger) {
		// A null key or value is treated as handled and changes nothing.
		if (key == null | value == null)
			return true;
		if (ThemeManager.confirmstring.equals(key))
			this.ctrlKey = String.valueOf(value);
		else if (ThemeManager.confirmcolor.equals(key)) {
			// An unparsable colour falls back to the current textColor.
			textColor = ThemeManager.parseColor(value, 
					textColor);
		} else
			return super.applyVisibility(key, value, trigger);
		return true;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public final void applyStyle() {
		super.applyStyle();
		if (dataModel == null)
			return;
		// Sets the default confirmation text and colour, which later confirmstring and
		// confirmcolor settings can override.
		ctrlKey = dataModel.getValueName();
		textColor = dataModel.getColor();

		setOrientation(LinearLayout.VERTICAL);
		LayoutParams layoutParams = null;
		// In fill mode the frame stretches by weight; otherwise it wraps its content and is placed
		// in a scroll view so tall pages can scroll.
		if (isValid()) {// 充满剩余
			layoutParams = new LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.weight = 1;
		} else {
			layoutParams = new LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// 数据容器
		pageContainer = new FrameLayout(getContext());
		pageContainer.setLayoutParams(layoutParams);
		// 设置边框
		if (dataModel.getLineSpacing() != 0 && dataModel.getTextColor() != -1)
			pageContainer
					.setBackgroundResource(R.drawable.ctrade_bg_border_red);

		if (isValid()) {// 充满剩余
			this.addView(pageContainer);
		} else {
			scrollView = createScrollView();
			scrollView.addView(pageContainer);
			this.addView(scrollView);
		}

		// 设置数据列表
		addActionKey(dataModel.getAttribute(getCtrlId()));
	}// func

	@Override
	public final void onShow() {
		// Forwards to every control on every page, including the hidden ones.
		for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
			// 页容器
			Vector ctrlList = ((StackPageEntry) sections.get(sectionIndex)).pages;
			for (int i = 0; i < ctrlList.size(); i++) {
				EmBaseCtrl ctrl = (EmBaseCtrl) ctrlList.get(i);
				ctrl.onShow();
			}
		}
	}

}// class
