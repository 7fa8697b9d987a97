/*
 * Shows a paged grid menu built from the data model's child nodes, and opens the control of a
 * chosen entry in a detail layer stacked over the grid. applyStyle collects the visible nodes and
 * their children. buildPager splits them into pages of rows×cols cells through buildPage and
 * buildItemView, and puts a row of page dots under the ViewPager. Every layer lives in one
 * FrameLayout, container, and is tracked in viewStack: the pager is pushed first, and showSubMenu
 * replaces any earlier detail layer it made with a new one on top. canClose pops the top layer and
 * resets the title, while isReady and the istop property report whether at most one layer remains.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.util.NumberUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;

public class EmClassGridMenu extends EmClassCtrl {
	/**
	 * Every top-level item, visible or not, in data-model order. canClose and applyVisibility
	 * find an item's sub-item list through its position in visibleItems.
	 */
	private List items = new ArrayList();
	/**
	 * One list of child name/id pairs per visible top-level item, in the same order as
	 * visibleItems, so buildPage can take a cell's sub-items with the same index as its item.
	 */
	private List subItems = new ArrayList();
	/**
	 * Visible top-level items in pager order; a position here is the matching index into subItems.
	 */
	private List visibleItems = new ArrayList();
	FrameLayout container = null;
	private RelativeLayout pageLayout = null;
	RelativeLayout menuLayout = null;
	/**
	 * Layers of container from bottom to top: applyStyle puts the pager at index 0, and
	 * showSubMenu pushes the detail layer above it.
	 */
	Vector viewStack = new Vector();
	/**
	 * Every cell built by buildItemView is appended here.
	 */
	private Vector itemViews = new Vector();
	/**
	 * Item last chosen through applyVisibility; getProperty reports its name and id, and canClose
	 * uses it to pick the title.
	 */
	BasicNameValuePair selected = null;
	int pageIndex = 0;
	private LinearLayout detailLayout = null;
	List unusedList = null;
	/**
	 * Cell image size in pixels; buildItemView overwrites both fields from the theme on each call,
	 * using the current value as the fallback.
	 */
	private int itemWidth = 90;
	private int itemHeight = 100;

	public EmClassGridMenu(final Context context) {
		super(context);
	}

	public EmClassGridMenu(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds one page of nRows×nCols cells from listItemName entries nMinLen up to nMaxLen. nIndex
	 * advances with i, so cell i shows item nMinLen+i while i < nMaxLen−nMinLen, and each later
	 * cell gets an empty weighted placeholder so a short last page keeps the same cell size. For
	 * 3×3 and 11 items the second page is called with 9 and 11: cells 0 and 1 show items 9 and 10,
	 * and cells 2 to 8 are blank. subName, when given, must be aligned with listItemName.
	 */
	private LinearLayout buildPage(int nRows, int nCols, int nMinLen, int nMaxLen, List listItemName, List subName) {
		LinearLayout pageLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		pageLayout.setLayoutParams(cl);
		pageLayout.setGravity(Gravity.CENTER);
		pageLayout.setOrientation(LinearLayout.VERTICAL);

		int nIndex = 0;
		LinearLayout rowLayout = null;
		for (int i = 0; i < nRows * nCols; i++) {
			// A new weighted row starts at every multiple of nCols, so the rows share the page
			// height equally.
			if (i % nCols == 0) {
				rowLayout = new LinearLayout(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				params.weight = 1;
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setLayoutParams(params);
				pageLayout.addView(rowLayout);
			}

			if (i < (nMaxLen - nMinLen)) {
				BasicNameValuePair nvp = (BasicNameValuePair) listItemName.get(nIndex + nMinLen);
				if (subName == null) {
					rowLayout.addView(buildItemView(nvp, null));
				} else {
					rowLayout.addView(buildItemView(nvp, (List) subName.get(nIndex + nMinLen)));
				}

			} else {
				LinearLayout layout = new LinearLayout(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				params.weight = 1;
				layout.setGravity(Gravity.CENTER);
				layout.setLayoutParams(params);
				rowLayout.addView(layout);
			}
			nIndex++;
		}
		return pageLayout;
	}

	/**
	 * Builds one clickable cell for an entry whose value holds a numeric image id. The cell shows
	 * the cached bitmap for that id if the image cache has one, else the packaged drawable named
	 * img_<id>, else the entry's text. Each case gets its own click listener, which is passed the
	 * entry, its sub-menu list and the id.
	 */
	private LinearLayout buildItemView(final BasicNameValuePair nvp, final List subMenu) {
		int imageId = NumberUtil.toInt(nvp.getValue());
		String text = nvp.getName();
		LinearLayout view = new LinearLayout(this.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.weight = 1;

		params.topMargin = this.getConfigIntRaw(ThemeManager.itemMarginTop, 0);
		params.bottomMargin = this.getConfigIntRaw(ThemeManager.itemMarginBottom, 0);
		params.leftMargin = this.getConfigIntRaw(ThemeManager.itemMarginLeft, 0);
		params.rightMargin = this.getConfigIntRaw(ThemeManager.itemMarginRight, 0);

		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(params);

		// Read again on each call, so a theme value replaces the field and becomes the fallback
		// for later cells.
		itemWidth = (int) this.getConfigIntRaw(ThemeManager.itemWidth, itemWidth);
		itemHeight = (int) this.getConfigIntRaw(ThemeManager.itemHeight, itemHeight);
		if (CTrade.imageCache.hasImage(imageId)) {
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			ImageView image = new ImageView(getContext());
			image.setLayoutParams(params2);
			image.setScaleType(ScaleType.FIT_XY);
			image.setBackgroundDrawable(new BitmapDrawable(CTrade.imageCache.getBitmap(imageId)));
			image.setOnClickListener(new GridMenuItemClickListener(this, nvp, subMenu, imageId));
			view.addView(image);
		} else {
			// getIdentifier returns 0 when no drawable of that name exists, and that selects the
			// text fallback below.
			int resourceId = this.getResources().getIdentifier(getContext().getPackageName() + ":drawable/" + "img_" + imageId, null, null);
			if (resourceId == 0) {
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(itemWidth, itemHeight);
				TextView textView = new TextView(this.getContext());
				textView.setLayoutParams(params2);
				// Text longer than two characters is broken after the second one, so "ABCDE" shows
				// as "AB" over "CDE".
				text = text.length() > 2 ? text.substring(0, 2) + "\n" + text.substring(2) : text;
				textView.setText(text);
				textView.setTextSize((float) this.getConfigIntRaw(ThemeManager.itemTextSize, 18));

				textView.setTextColor(this.getConfigIntScaled(ThemeManager.itemTextColor, 0xFFE0E0E0));

				textView.setGravity(this.getConfigIntOrDefault(ThemeManager.itemTextAlign, Gravity.CENTER));
				textView.setOnClickListener(new GridMenuSubItemClickListener(this, nvp, subMenu, imageId));
				view.addView(textView);
			} else {
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(itemWidth, itemHeight);
				ImageView image = new ImageView(getContext());
				image.setLayoutParams(params2);
				image.setBackgroundResource(resourceId);
				image.setScaleType(ScaleType.FIT_XY);
				image.setOnClickListener(new GridMenuChildClickListener(this, nvp, subMenu, imageId));
				view.addView(image);
			}
		}

		itemViews.add(view);
		return view;
	}

	/**
	 * Builds the pager for itemName and returns a RelativeLayout holding it above a row of page
	 * dots. The page count is the item count divided by rows×cols, rounded up: 11 items on a 3×3
	 * grid give 11/9 = 1, remainder 2, so 2 pages.
	 */
	RelativeLayout buildPager(List itemName, List subName) {
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		this.applyBackground(relativeLayout);

		int nPageRows = dataModel.getRowCount();
		int nPageCols = dataModel.getColCount();

		int nTotalCount = itemName.size();
		int nPageItems = nPageRows * nPageCols;
		int nPage = nTotalCount / nPageItems;
		if (nTotalCount % nPageItems != 0) {
			nPage++;
		}

		LinearLayout indicatorBar = new LinearLayout(getContext());
		indicatorBar.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams2.topMargin = 5;
		layoutParams2.bottomMargin = 5;
		indicatorBar.setLayoutParams(layoutParams2);
		// The fixed id lets the pager's ABOVE rule below refer to the indicator bar.
		indicatorBar.setId(1000);
		indicatorBar.setGravity(Gravity.CENTER);

		relativeLayout.addView(indicatorBar);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ABOVE, indicatorBar.getId());
		ViewPager pager = new ViewPager(getContext());
		pager.setLayoutParams(lp);

		List pages = new ArrayList();
		for (int i = 0; i < nPage; i++) {
			if (i == nPage - 1) {
				// The last page runs from its start index to the end of the list rather than a
				// full page width, and it is skipped if it would start at or past the end.
				if (i * nPageItems < itemName.size()) {
					pages.add(buildPage(nPageRows, nPageCols, i * nPageItems, itemName.size(), itemName, subName));
				}
			} else {
				pages.add(buildPage(nPageRows, nPageCols, i * nPageItems, (i + 1) * nPageItems, itemName, subName));
			}
		}

		pager.setAdapter(new PageChangeListener(this, pages));
		pager.setCurrentItem(0);
		// The listener gets this array before it is filled; the loop below stores the dot views
		// into the same array object, so the listener sees them. The first dot starts focused,
		// matching setCurrentItem(0).
		ImageView[] pageIndicatorArray = new ImageView[pages.size()];
		pager.setOnPageChangeListener(new IndicatorPageListener(this, pageIndicatorArray));

		relativeLayout.addView(pager);
		for (int i = 0; i < pages.size(); i++) {
			ImageView imageView = new ImageView(getContext());
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(20, 20);
			linearLayoutParams.setMargins(10, 1, 10, 1);
			imageView.setLayoutParams(linearLayoutParams);
			pageIndicatorArray[i] = imageView;
			if (i == 0) {
				pageIndicatorArray[i].setBackgroundResource(R.drawable.ctrade_page_indicator_focused);
			} else {
				pageIndicatorArray[i].setBackgroundResource(R.drawable.ctrade_page_indicator);
			}

			indicatorBar.addView(pageIndicatorArray[i]);
		}
		return relativeLayout;
	}

	@Override
	public final boolean isReady() {
		// True while at most one layer, the pager, is in viewStack, meaning no detail layer is
		// open.
		return viewStack.size() <= 1;
	}

	/**
	 * Opens the control described by ctrlModel in a detail layer above the grid. Nothing changes
	 * when ctrlModel is null or the factory returns no control, though prepareLoad has already run
	 * in the latter case. The new control becomes the only child control and is bound, registered,
	 * styled and shown before it is placed. Any previous detail layer is first taken out of
	 * container and viewStack, so at most one layer made here sits above the pager.
	 */
	public final void showSubMenu(BasicNameValuePair nvp, CtrlInfo ctrlModel, List subMenu) {
		if (ctrlModel == null) {
			return;
		}

		CTrade.instance.prepareLoad();
		EmBaseCtrl ctrl = CtrlFactory.getInstance().createCtrl(getContext(), ctrlModel.getSource());

		if (ctrl == null) {
			return;
		}
		this.clearChildren();
		this.addChild(ctrl);
		ctrl.bindData(ctrlModel);
		ctrl.register();
		ctrl.setParentId(getCtrlId());
		LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		ctrl.applyLayoutParams(cl);
		ctrl.applyStyle();
		ctrl.onShow();
		ctrl.onEnter();

		if (detailLayout != null) {
			container.removeView(detailLayout);
			viewStack.remove(detailLayout);
			detailLayout.removeAllViews();
			detailLayout.removeAllViewsInLayout();
		}

		detailLayout = new LinearLayout(getContext());
		detailLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		detailLayout.setLayoutParams(params);

		applyBackground(detailLayout);

		detailLayout.setOnClickListener(new GridMenuNoOpClickListener(this));

		// Added to both container and viewStack so canClose can later pop it and remove it.
		container.addView(detailLayout);
		viewStack.add(detailLayout);

		// the title bar is only shown for entries that are not top-level items
		if (this.getConfigBoolean(ThemeManager.titleVisiable, true) && items.indexOf(nvp) == -1) {
			LinearLayout titleLayout = null;
			// A title needs an entry and a non-empty sub-menu; otherwise the detail layer holds
			// the control alone.
			if (nvp != null && subMenu != null && subMenu.size() != 0) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				titleLayout = (LinearLayout) inflate(getContext(), R.layout.ctrade_navititle, null);
				titleLayout.setOrientation(LinearLayout.HORIZONTAL);
				titleLayout.setGravity(Gravity.CENTER_VERTICAL);
				layoutParams.topMargin = 3;
				titleLayout.setLayoutParams(layoutParams);

				TextView refreshButton = (TextView) titleLayout.findViewById(R.id.navi_ctrade_btn_switch);
				// The button stays hidden but keeps its listener.
				refreshButton.setVisibility(View.INVISIBLE);
				refreshButton.setOnClickListener(new GridMenuRefreshClickListener(this));

				TextView title = (TextView) titleLayout.findViewById(R.id.navi_title);
				title.setTextSize((float) this.getConfigIntRaw(ThemeManager.titleTextSize, 16));

				title.setTextColor(this.getConfigIntScaled(ThemeManager.titleTextColor, 0xFF000000));
				title.setText(nvp.getName());
				ImageView moveLeft = (ImageView) titleLayout.findViewById(R.id.navi_btn_moveleft);
				// Both arrow listeners get the sub-menu list that the title belongs to.
				moveLeft.setOnClickListener(new MoveLeftListener(this, subMenu));
				ImageView moveRight = (ImageView) titleLayout.findViewById(R.id.navi_btn_moveright);
				moveRight.setOnClickListener(new MoveRightListener(this, subMenu));
			}

			if (titleLayout != null) {
				detailLayout.addView(titleLayout);
			}
		}

		detailLayout.addView(ctrl);
		// bringChildToFront makes the detail layer draw over the pager inside the FrameLayout.
		container.bringChildToFront(detailLayout);
	}

	@Override
	public final void setTitle(final String str) {
		super.setTitle(str);
	}

	@Override
	public final boolean applyVisibility(final String id, final String value, final String extra) {
		if (id == null || value == null) {
			return true;
		}
		if (ThemeManager.pageId.equals(id)) {
			int pageId = NumberUtil.toInt(value);
			for (int i = 0; i < items.size(); i++) {
				if (pageId == NumberUtil.toInt(((BasicNameValuePair) items.get(i)).getValue())) {
					this.selected = (BasicNameValuePair) items.get(i);
					CtrlInfo ctrl = CtrlFactory.getInstance().findItem(pageId);
					// subItems is indexed by the position among visible items, not by i.
					int subIndex = visibleItems.indexOf(this.selected);
					// A hidden item has no sub-item list, so subIndex is -1 and null is passed.
					this.showSubMenu(this.selected, ctrl, subIndex >= 0 ? (List) subItems.get(subIndex) : null);
					fireAction(this, "itemClick");
					break;
				}
			}
			return true;
		} else {
			return super.applyVisibility(id, value, extra);
		}
	}

	@Override
	public final void applyStyle() {
		List list = new ArrayList();
		if (container != null) {
			container.removeAllViews();
			container.removeAllViewsInLayout();
		}
		super.applyStyle();

		if (dataModel != null) {
			this.items.clear();
			this.subItems.clear();
			this.viewStack.clear();
			// visibleItems is set to list before list is filled, so afterwards both names refer to
			// the same filled list.
			this.visibleItems = list;
			this.addDataHolder(dataModel.getRecordById(getCtrlId()));

			Vector subChild = dataModel.getChildren();
			for (int i = 0; i < subChild.size(); i++) {
				LayoutNode node = (LayoutNode) subChild.get(i);
				Vector grandChild = node.getChildren();
				// items and subItems are cleared above, so calling applyStyle again rebuilds the
				// entries once.
				this.items.add(new BasicNameValuePair(node.getNodeName(), String.valueOf(node.getNodeId())));

				if (node.isVisible()) {
					list.add(new BasicNameValuePair(node.getNodeName(), String.valueOf(node.getNodeId())));
					List grandChildList = new ArrayList();
					for (int j = 0; j < grandChild.size(); j++) {
						LayoutNode child = (LayoutNode) grandChild.get(j);
						grandChildList.add(new BasicNameValuePair(child.getNodeName(), String.valueOf(child.getNodeId())));
					}

					this.subItems.add(grandChildList);
				}
			}

			// A new container is made on each pass, with the pager as its first and lowest layer.
			container = new FrameLayout(getContext());
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			container.setLayoutParams(lp);
			pageLayout = buildPager(list, subItems);
			viewStack.add(pageLayout);
			container.addView(pageLayout);

			addView(container);
			this.resetActionKeys();
			// The control's record is added again after resetActionKeys, before init is fired.
			this.addDataHolder(dataModel.getRecordById(getCtrlId()));
			fireAction(this, "init");
		}
	}

	@Override
	public final Object getProperty(final String key) {
		if (key == null) {
			return null;
		}
		if (ThemeManager.itemName.equals(key)) {
			return selected != null ? selected.getName() : "";
		} else if (ThemeManager.pageId.equals(key)) {
			// With no selection the result is the Integer -1; otherwise it is the id as a String.
			return selected != null ? selected.getValue() : -1;
		} else if (ThemeManager.istop.equals(key)) {
			return isReady();
		} else {
			return super.getProperty(key);
		}
	}

	@Override
	public final boolean canClose() {
		boolean result = false;

		if (this.viewStack.size() > 1) {
			View v = (View) this.viewStack.remove(this.viewStack.size() - 1);
			this.container.removeView(v);

			// When more than one layer remains after the pop, the title becomes the name of the
			// top-level item that is the selection or whose sub-item list contains it. With only
			// the pager left, the title is cleared.
			if (!this.isReady()) {
				BasicNameValuePair selected = this.selected;
				BasicNameValuePair owner = null;
				// find the top-level item that is or contains the current selection
				search:
				for (int i = 0; i < this.items.size(); i++) {

					if (this.items.get(i).equals(selected)) {
						owner = (BasicNameValuePair) this.items.get(i);
						break;
					}

					// A hidden item gives -1 here and is checked only for a direct match.
					int subIndex = this.visibleItems.indexOf(this.items.get(i));
					if (subIndex >= 0 && this.subItems.get(subIndex) != null) {
						Iterator it = ((List) this.subItems.get(subIndex)).iterator();
						while (it.hasNext()) {
							BasicNameValuePair subItem = (BasicNameValuePair) it.next();

							if (subItem.equals(selected)) {
								owner = (BasicNameValuePair) this.items.get(i);
								// The labeled break leaves both loops at the first match.
								break search;
							}
						}
					}
				}

				String text = owner.getName();

				super.setTitle(text);
			} else {
				super.setTitle("");
			}

			result = true;
		}

		return result;
	}
}
