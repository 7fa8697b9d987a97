/*
 * Builds a horizontal row of equal-width tabs, one vertical LinearLayout per item, each holding
 * one single-line TextView per id in viewIds. setItems(Vector) stores the data, hands it to
 * StockUtil, rebuilds the tabs and fills them. The same callback fills the tabs and receives
 * clicks.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Vector;

/**
 * 首页（cstock_home3）的市场标签条：每项一个标签，标签中按 viewIds 放文字视图，
 * 数据（HashMap，以视图 id 为键）由 LayoutCallback 填入；点击标签时通知回调。
 */
public class MarketTab extends LinearLayout implements View.OnClickListener {
	/** 标签中各文字视图的 id */
	private int[] viewIds = null;
	/** 各标签的数据 */
	private Vector items = null;
	private LayoutCallback tabListener = null;
	/** 数据整体刷新中 */
	private boolean refreshing = false;

	public MarketTab(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public MarketTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Stores ids and data without building or filling tabs; call initTabs and then refreshTabs
	 * afterwards.
	 */
	public final void setItems(int[] ids, Vector tabItems) {
		this.viewIds = ids;
		this.items = tabItems;
	}

	/** 换上新数据并刷新标签 */
	public final void setItems(Vector tabItems) {
		this.items = tabItems;
		// 首页进入的个股翻页按这些标签的次序
		cn.galvizo.StockUtil.loadTabs(tabItems);
		initTabs();
		refreshTabs();
	}

	public final void setTabListener(LayoutCallback listener) {
		this.tabListener = listener;
	}

	public final void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/** 标签条正显示在界面上 */
	public final boolean isActive() {
		return isShown();
	}

	/** 按数据项个数建立标签 */
	public final void initTabs() {
		// Null items counts as zero, so all existing tabs are removed.
		int count = items != null ? items.size() : 0;
		// Only a change in count rebuilds, so new viewIds are not applied to existing tabs when
		// the count stays the same.
		if (getChildCount() == count) {
			return;
		}
		removeAllViews();
		for (int i = 0; i < count; i++) {
			LinearLayout tab = new LinearLayout(getContext());
			tab.setOrientation(VERTICAL);
			tab.setGravity(Gravity.CENTER);
			if (viewIds != null) {
				for (int k = 0; k < viewIds.length; k++) {
					TextView text = new TextView(getContext());
					text.setId(viewIds[k]);
					text.setGravity(Gravity.CENTER);
					text.setSingleLine();
					tab.addView(text);
				}
			}
			tab.setOnClickListener(this);
			// Width 0 with weight 1 splits the row evenly; for example, four items each get a
			// quarter.
			addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		}
	}

	/** 把数据填入各标签 */
	public final void refreshTabs() {
		if (tabListener == null || items == null) {
			return;
		}
		// Taking the smaller count keeps both getChildAt and items.get in range if the two counts
		// differ.
		int count = Math.min(getChildCount(), items.size());
		for (int i = 0; i < count; i++) {
			tabListener.applyViewState(getChildAt(i), viewIds, (HashMap) items.get(i));
		}
	}

	/** 点击标签：选中它（回调要求至少有两个标签） */
	@Override
	public void onClick(View view) {
		int index = indexOfChild(view);
		// indexOfChild gives -1 for views that are not direct children, and the index serves as
		// both the tab position and the data position.
		if (index >= 0 && tabListener != null && getChildCount() > 1) {
			tabListener.onScrollChanged(this, index, index);
		}
	}
}
