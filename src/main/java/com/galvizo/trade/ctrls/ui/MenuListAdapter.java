/*
 * Feeds EmClassListMenu's expandable list from the static groupItems and childItems lists, where
 * each pair's name is the label shown and its value an id string. Rows are built in code as a
 * horizontal LinearLayout holding a TextView and then an ImageView arrow. The binding steps read
 * those two children back by index. Highlighting follows the unusedIndex and unusedCount fields
 * that the click listeners set. The group whose value equals the pageId property gets a different
 * title colour.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

import com.galvizo.trade.ctrls.constants.ThemeManager;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class MenuListAdapter extends BaseExpandableListAdapter {
	final EmClassListMenu menu;
	int mode;

	@Override
	public final Object getChild(int groupPosition, int childPosition) {
		// Returns the child's value string, not the pair; getChildView and the click listeners
		// reach the same pair by the same two indexes.
		return ((BasicNameValuePair) ((List) EmClassListMenu.childItems
				.get(groupPosition)).get(childPosition)).getValue();
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * 菜单【子级】的显示内容绘制
	 */
	@SuppressWarnings("deprecation")
	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		// convertView is null or a row this method built earlier, which is what makes this cast
		// and the getChildAt indexes below hold.
		LinearLayout layout = (LinearLayout) convertView;
		TextView textView;
		if (layout == null) {
			layout = new LinearLayout(this.menu.getContext());//为子级创建一个线性布局容器
			layout.setBackgroundColor(-15893845);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(this.menu.getConfigIntOrDefault(
					ThemeManager.itemTextAlign,
					Gravity.CENTER_VERTICAL | Gravity.LEFT));
			textView = new TextView(this.menu.getContext());        
			
			/* 下面是对显示项目文字的设置（边框、字体） */
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.topMargin = this.menu.getConfigIntRaw(
					ThemeManager.itemMarginTop, 0);
			textParams.bottomMargin = this.menu.getConfigIntRaw(
					ThemeManager.itemMarginBottom, 0);
			// Child text is indented by the left margin from getConfigIntRaw plus the measured
			// width of a two-character string in this TextView's paint. This sets children in
			// further than group titles, which use the margin alone.
			textParams.leftMargin = (int) (this.menu.getConfigIntRaw(
					ThemeManager.itemMarginLeft, 0)
					+ textView.getPaint().measureText("啊啊"));
			textParams.rightMargin = this.menu.getConfigIntRaw(
					ThemeManager.itemMarginRight, 0);
			// Weight 7 gives the text the row's spare width, while the arrow, which has no weight,
			// keeps its own size at the right.
			textParams.weight = 7.0F;
			textView.setLayoutParams(textParams);
			textView.setTextSize(this.menu.getConfigIntRaw(
					ThemeManager.itemTextSize, 16));
			textView.setTextColor(this.menu.getConfigIntScaled(
					ThemeManager.itemTextColor, -2039584));
			layout.addView(textView); //把文字显示控件加入到预定义的【线性布局】容器中
			ImageView imageView = new ImageView(this.menu.getContext());        //初始化一个图形显示控件
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A fixed 15-pixel margin keeps the arrow off the row's right edge.
			imageParams.rightMargin = 15;

			imageView.setLayoutParams(imageParams);
			layout.addView(imageView); //添加一个图形显示控件
		}
		
		/**
		 * 向数据容器里面获取数据，并且呈现在窗口上
		 */
		 textView = (TextView) layout.getChildAt(0);
		textView
				.setText(((BasicNameValuePair) ((List) EmClassListMenu.childItems.get(groupPosition))
						.get(childPosition)).getName());
		
		/* 获取扩展列表元素的显示图标(控件) */
		ImageView arrowView = (ImageView) layout
				.getChildAt(1);
		arrowView
				.setBackgroundResource(R.drawable.ctrade_list_arrow_right);

		
		/* 焦点选中后的背景颜色设置 */
		if (this.menu.unusedIndex == groupPosition
				&& this.menu.unusedCount == childPosition)
			layout.setBackgroundColor(-2040355);
		else
			layout.setBackgroundColor(-3355444);

		return layout;
		}

	@Override
	public final int getChildrenCount(int groupPosition) {
		// Each groupItems entry needs a list at the same index in childItems, even an empty one,
		// or this cast and size call fail.
		return ((List) EmClassListMenu.childItems.get(groupPosition)).size();
	}

	@Override
	public final Object getGroup(int groupPosition) {
		// Returns the group's value, the same id string that GroupClickListener compares with the
		// pageId property.
		return ((BasicNameValuePair) EmClassListMenu.groupItems.get(groupPosition)).getValue();
	}

	@Override
	public final int getGroupCount() {
		return EmClassListMenu.groupItems.size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 核心/菜单组的显示内容(标题文字)绘制
	 */
	@SuppressWarnings("deprecation")
	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LinearLayout layout = (LinearLayout) convertView;
		if (layout == null) {
			layout = new LinearLayout(menu.getContext());//为组级创建一个线性布局容器
			
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(menu.getConfigIntOrDefault(
					ThemeManager.itemTextAlign,
					Gravity.CENTER_VERTICAL | Gravity.LEFT));
			TextView textView = new TextView(menu.getContext());//为组级创建一个标题显示容器

			/**
			 * 标题显示对象相关属性设定 
			 */
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.topMargin = menu.getConfigIntRaw(
					ThemeManager.itemMarginTop, 0);
			textParams.bottomMargin = menu.getConfigIntRaw(
					ThemeManager.itemMarginBottom, 0);
			textParams.leftMargin = menu.getConfigIntRaw(
					ThemeManager.itemMarginLeft, 0);
			textParams.rightMargin = menu.getConfigIntRaw(
					ThemeManager.itemMarginRight, 0);
			textParams.weight = 7.0F;
			textView.setLayoutParams(textParams);
			// Group titles pass 18 as the second argument, against 16 for child text in
			// getChildView.
			textView.setTextSize(menu.getConfigIntRaw(//标题字体大小设置
					ThemeManager.itemTextSize, 18));
			layout.addView(textView);//装载标题
			/**
			 * 下面是对于组的扩展（展开、合并）的图标进行设置（Open、Close）
			 */
			ImageView imageView = new ImageView(menu.getContext());//实例化一个图片显示控件组件
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			imageParams.rightMargin = 15;
			imageView.setLayoutParams(imageParams);
			layout.addView(imageView); //装载一个图片显示组件

		}
		
		/**
		 * 向容器里面获取数据，并且呈现在窗口上
		 */
		TextView titleView = (TextView) layout.getChildAt(0);
		titleView
				.setText(((BasicNameValuePair) EmClassListMenu.groupItems.get(groupPosition))
						.getName());
		/* name相当于中文名称、而value则相当于功能编号 */
		if (((BasicNameValuePair) EmClassListMenu.groupItems
				.get(groupPosition))
				.getValue()
				.equals(String.valueOf(menu.getProperty(ThemeManager.pageId)))) {
			titleView.setTextColor(menu.getConfigIntScaled(
					ThemeManager.itemTextColor, -52429));//设置类别的【颜色】
		} else {
			titleView.setTextColor(menu.getConfigIntScaled(
					ThemeManager.itemTextColor, -2039584));
		}
		ImageView arrowView = (ImageView) layout.getChildAt(1);
		/**
		 * 下面的设置是选择的时候的背景颜色改变
		 */
		if (menu.unusedIndex == groupPosition) {
			layout.setBackgroundColor(-3355444);
			if (((List) EmClassListMenu.childItems.get(groupPosition)).size() > 0)
				if (isExpanded)
					arrowView
							.setBackgroundResource(R.drawable.ctrade_list_arrow_down);
				else
					arrowView
							.setBackgroundResource(R.drawable.ctrade_list_arrow_right);
			else
				arrowView
						.setBackgroundResource(R.drawable.ctrade_list_arrow_right);
		} else {
			layout.setBackgroundColor(-2039584);
			if (((List) EmClassListMenu.childItems.get(groupPosition)).size() > 0)
				if (isExpanded)
					arrowView
							.setBackgroundResource(R.drawable.ctrade_list_arrow_down);
				else
					arrowView
							.setBackgroundResource(R.drawable.ctrade_list_arrow_right);
			else
				arrowView
						.setBackgroundResource(R.drawable.ctrade_list_arrow_right);
		}

		return layout;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so ChildClickListener receives taps on all children.
		return true;
	}

	protected MenuListAdapter(EmClassListMenu listMenu) {
		this.menu = listMenu;
	}
}
