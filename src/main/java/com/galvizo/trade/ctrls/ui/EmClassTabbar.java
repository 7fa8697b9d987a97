/*
 * Shows a strip of tab labels above a content area that holds one child control at a time.
 * applyStyle builds the strip with one label per child layout node, selects the tab whose index is
 * taken from the model's padding value, and loads that tab's control. Changing tabs always goes
 * through the same two steps: highlightTab recolours the labels, then onDataModelSet replaces the
 * content control. The selectedindex setting drives this from outside, and getProperty reads the
 * selected index back from the labels' selected state.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.util.NumberUtil;

import java.util.Vector;

/**
 * Tab页控件
 */

public class EmClassTabbar extends EmClassCtrl {

	// 父节点
	protected LinearLayout tabStrip = null;
	/**
	 * Holds only the active tab's control; onDataModelSet empties it before adding a new one.
	 */
	protected LinearLayout contentLayout = null;
	protected LinearLayout headerLayout = null;
	protected LinearLayout footerLayout = null;
	/**
	 * Tab labels in the same order as the model's child nodes, so a list index is also a tab
	 * index.
	 */
	protected Vector tabViews = new Vector();
	// 基本数据
	protected String[] tabTitles = null;
	/**
	 * Allocated with one slot per child node in applyStyle and returned as-is by getProperty.
	 */
	protected int[] tabCodes = null;

	// 默认权重
	private int tabWeight = 1;

	public EmClassTabbar(Context context) {
		super(context);
	}

	public EmClassTabbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Marks only the matching label as selected and colours it orange; all others turn white,
	 * which replaces the text colour set in applyStyle.
	 */
	final void highlightTab(TextView tab) {
		for (int index = 0; index < tabViews.size(); index++) {
			if (tab.equals(tabViews.get(index))) {
				((TextView) tabViews.get(index)).setSelected(true);
				((TextView) tabViews.get(index)).setTextColor(0xFFFF9900);
			} else {
				((TextView) tabViews.get(index)).setSelected(false);
				((TextView) tabViews.get(index)).setTextColor(0xFFFFFFFF);
			}
		}
	}

	// 选择标签页
	private void selectTab(int index) {
		highlightTab((TextView) tabViews.get(index));
	}

	@Override
	public final void onDataModelSet(CtrlInfo dataModel) {
		// A null model leaves the current content in place.
		if (dataModel != null) {
			this.contentLayout.removeAllViews();
			this.contentLayout.removeAllViewsInLayout();
			// 创建子节点
			EmBaseCtrl ctrl = null;
			ctrl = CtrlFactory.getInstance().createCtrl(getContext(),
					dataModel.getSource());
			if (ctrl != null) {
				ctrl.bindData(dataModel);
				ctrl.register();// 注册控件
				ctrl.setParentId(getCtrlId());
				// Clears the child list before adding, so the tabbar tracks only the control of
				// the active tab.
				clearChildren();
				addChild(ctrl);
				this.contentLayout.addView(ctrl);
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// Layout params are applied after the control is added, then the control is
				// styled, shown and entered, in that order.
				ctrl.applyLayoutParams(layoutParams);
				ctrl.applyStyle();// 应用样式
				ctrl.onShow();
				ctrl.onEnter();
			}
		}
	}

	/*
	 * 应用配置
	 */
	@Override
	public final boolean applyVisibility(String key, String value, String trigger) {
		if (ThemeManager.selectedindex.equals(key)) {
			// 选中的序号
			int selIndex = NumberUtil.parseInt(value);
			for (int index = 0; index < tabViews.size(); index++) {
				if (selIndex == index) {
					// 切换内容
					Vector keyNodeList = dataModel.getChildren();
					int ctrlCount = keyNodeList.size();
					// An index past the child nodes changes nothing, yet the setting still reports
					// as handled.
					if (ctrlCount <= selIndex)
						break;
					selectTab(selIndex);
					LayoutNode element = (LayoutNode) keyNodeList.get(selIndex);
					// 将元素加入子节点
					onDataModelSet(CtrlFactory.getInstance().findItem(element.getNodeId()));
				}
			}
			return true;
		} else
			return super.applyVisibility(key, value, trigger);
	}

	// ---------------------------------------------------------------------------------------------------
	/*
	 * 应用样式
	 */
	@Override
	public final void applyStyle() {
		super.applyStyle();

		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// A configured width replaces the full-width strip with a fixed width; the left margin
		// then goes on whichever params are in use.
		if (config != null && config.contains(ThemeManager.width)) {
			int width = getConfigIntRaw(ThemeManager.width,
					0);
			params = new LayoutParams(width,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		if (config != null && config.contains(ThemeManager.marginLeft)) {
			int marginleft = getConfigIntRaw(ThemeManager.marginLeft,
					0);
			params.leftMargin = marginleft;
		}
		tabStrip = createLayout(params, LinearLayout.HORIZONTAL); // 页布局
		tabStrip.setGravity(getConfigIntOrDefault(ThemeManager.gravity, Gravity.CENTER));
		LayoutParams layoutParams = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// By default the content area takes the remaining height through weight 1; a configured
		// width switches it to a fixed width that wraps its content.
		layoutParams.weight = 1;
		if (config != null && config.contains(ThemeManager.width)) {
			int width = getConfigIntRaw(ThemeManager.width,
					0);
			layoutParams = new LayoutParams(width,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		contentLayout = createLayout(layoutParams, LinearLayout.VERTICAL); // 页布局
		// A background colour takes precedence over a background image when both are configured.
		if (config != null && config.contains(ThemeManager.backcolor))
		{
			contentLayout.setBackgroundColor(config.getColor(ThemeManager.backcolor,getCtrlKey(),0xFF000000));
		}
		else if (config != null && config.contains(ThemeManager.backimage))
		{
			String backImage = config.getString(ThemeManager.backimage, getCtrlKey(), null);
			int resid = EmMethod.getDrawableId(getContext(), backImage);
			contentLayout.setBackgroundResource(resid);
		}
		// The default here is MATCH_PARENT, so only an explicit centre gravity setting makes this
		// control wrap its height.
		if (getConfigIntOrDefault(ThemeManager.layoutgravity,LayoutParams.MATCH_PARENT) == Gravity.CENTER)
		{
	    	layoutParams = new LayoutParams(
	    	        LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			super.applyLayoutParams(layoutParams);
		}
		this.addView(tabStrip);
		this.addView(contentLayout);

		// 子项对象列表
		Vector keyNodeList = dataModel.getChildren();
		// 菜单页码
		int menuKeyIndex = dataModel.getPadding();
		// 生成选项
		int ctrlCount = keyNodeList.size();
		int childIndex = 0;
		if (ctrlCount > 0) {
			tabTitles = new String[ctrlCount];
			tabCodes = new int[ctrlCount];
		}
		int paddingLeft = getConfigIntRaw(ThemeManager.paddingLeft,0);
		int paddingTop = getConfigIntRaw(ThemeManager.paddingTop,0);
		int paddingRight = getConfigIntRaw(ThemeManager.paddingRight,0);
		int paddingBottom = getConfigIntRaw(ThemeManager.paddingBottom,0);
		int color = this.getConfigIntScaled(ThemeManager.textcolor,0xFFE0E0E0);
		int textSize =getConfigIntRaw(ThemeManager.textsize,18);
		boolean bold = getConfigBoolean(ThemeManager.textBold,false);
		for (; childIndex < ctrlCount; childIndex++) {// 创建标签
			LayoutNode element = (LayoutNode) keyNodeList.get(childIndex);
			String caption = element.getNodeName();
			int nCaption = tabWeight;

			LayoutParams paramsTab = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			if (nCaption > 0)
				paramsTab.weight = nCaption;
			paramsTab.gravity = Gravity.CENTER;
			paramsTab.topMargin = 0;
			paramsTab.leftMargin = 0;
			paramsTab.rightMargin = 0;
			paramsTab.bottomMargin = 0;
			TextView label = new TextView(getContext(), null,
					R.attr.ctrade_Tabbar_subtitle_style);
			label.setLayoutParams(paramsTab);
			label.setGravity(Gravity.CENTER);
			// This fixed size is overwritten a few lines below by the configured size, which
			// defaults to 18.
			label.setTextSize(18);
			label.setText(caption);
			label.setPadding(paddingLeft, paddingTop,
					paddingRight, paddingBottom);
			label.setTextColor(color);
			label.setTextSize(textSize);
			if (bold)
				label.getPaint().setFakeBoldText(bold);
			paramsTab = (LayoutParams) label.getLayoutParams();
			// If itemweight is not set, the weight falls back to the default tab weight, so the
			// tabs share the strip equally.
			paramsTab.weight = getConfigInt(ThemeManager.itemweight,nCaption);
			label.setLayoutParams(paramsTab);
			label.setOnClickListener(new TabbarClickListener(this, element));// 点击切换标签
			tabViews.add(label);
			tabStrip.addView(label);
		}// for

		// The model's padding value is used as the index of the initially selected tab.
		selectTab(menuKeyIndex);//选中当前索引项
		//切换内容
		LayoutNode element = (LayoutNode) keyNodeList.get(menuKeyIndex);
		onDataModelSet(CtrlFactory.getInstance().findItem(element.getNodeId()));//将元素加入子节点
	}// func

	/*
	 * 获取属性 参数说明:sKey表示键值名 返回值：返回sKey对应的键值
	 */
	@Override
	public final Object getProperty(String sKey) {
		if (sKey == null)
			return null;
		else if (ThemeManager.pageNames.equals(sKey))
			return this.tabTitles;
		else if (ThemeManager.pageIds.equals(sKey))
			return this.tabCodes;
		else if (ThemeManager.selectedindex.equals(sKey)) {
			// 遍历标签页
			for (int index = 0; index < tabViews.size(); index++)
				if (((TextView) tabViews.get(index)).isSelected()) {
					// Returns the position of the first selected label, or -1 when no label is
					// selected.
					return index;
				}
			return -1;
		} else
			return super.getProperty(sKey);
	}

}// class
