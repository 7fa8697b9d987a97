/*
 * Builds a navigation control with a gallery menu bar on top and a frame below that holds the
 * selected page. applyStyle reads the data model's child nodes into menuItems and subMenus, adds
 * one bar item per node, creates contentFrame, then clicks the starting item. onDataModelSet
 * replaces the frame's page with a control built from a model. showSubPage stacks a black overlay
 * with an optional paging title bar above that page, and canClose takes it away again.
 * contentFrame exists only after applyStyle has run with a data model, so isReady, canClose and
 * onDataModelSet depend on that call coming first.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.util.NumberUtil;
import com.galvizo.trade.widgets.CGalleryMenuBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;

public class EmClassNaviMenu extends EmClassCtrl
{
	/**
	 * Top-level entries as pairs of node name and node id written as a string, in the data model's
	 * child order; the bar index of an item is its index here.
	 */
	List menuItems = new ArrayList();
	/**
	 * Runs parallel to menuItems: entry i holds the name/id pairs of the children of top-level
	 * node i.
	 */
	List subMenus = new ArrayList();
	protected CGalleryMenuBar menuBar = null;
	protected FrameLayout contentFrame = null;
	int currentIndex = 0;
	ListView menuListView = null;
	/**
	 * Created lazily by showSubPage and reused after that; onDataModelSet, clearOverlay and
	 * canClose drop the reference.
	 */
	LinearLayout detailOverlay = null;

	/**
	 * Set by applyVisibility when a page id matches, and read back through getProperty.
	 */
	BasicNameValuePair selectedItem = null;

	public EmClassNaviMenu(Context context)
	{
		super(context);
	}

	public EmClassNaviMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	// Shows a sub page in an overlay above the content, with an optional title bar for paging through the given pages.
	static void showSubPage(EmClassNaviMenu menu, String title, CtrlInfo model, List pages)
	{
		LinearLayout titleBar = null;
		if (model != null)
		{
			// The new child replaces all of the menu's logical children, while the page view
			// already in contentFrame stays underneath the overlay.
			CTrade.instance.prepareLoad();

			CtrlFactory factory = CtrlFactory.getInstance();
			EmBaseCtrl child = factory.createCtrl(menu.getContext(), model.getSource());
			if (child != null)
			{
				child.bindData(model);
				child.register();
				child.setParentId(menu.getCtrlId());
				menu.clearChildren();
				menu.addChild(child);
				child.applyStyle();
				child.applyLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				child.onShow();
				child.onEnter();

				if (menu.detailOverlay == null)
				{
					menu.detailOverlay = new LinearLayout(menu.getContext());
					menu.detailOverlay.setOrientation(LinearLayout.VERTICAL);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					menu.detailOverlay.setLayoutParams(lp);
					menu.detailOverlay.setBackgroundColor(Color.BLACK);
					menu.detailOverlay.setOnClickListener(new MenuEmptyClickListener(menu));
					menu.contentFrame.addView(menu.detailOverlay);
				}
				// Clears the previous sub page and title bar so that the overlay only ever shows
				// the current one.
				menu.detailOverlay.removeAllViews();
				menu.detailOverlay.removeAllViewsInLayout();

				if (menu.getConfigBoolean(ThemeManager.showTitle, true))
				{
					// The title bar with its switch, previous and next buttons is built only when
					// there are pages to move through; otherwise the overlay holds the child
					// alone.
					if ((pages != null) && (pages.size() != 0))
					{
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						titleBar = (LinearLayout)inflate(menu.getContext(), R.layout.ctrade_navititle, null);
						titleBar.setOrientation(LinearLayout.HORIZONTAL);
						titleBar.setGravity(Gravity.CENTER_VERTICAL);
						lp.topMargin = 3;
						titleBar.setLayoutParams(lp);

						TextView switchButton = (TextView)titleBar.findViewById(R.id.navi_ctrade_btn_switch);
						switchButton.setTextSize(menu.getConfigIntRaw(ThemeManager.fontSize, 18));
						switchButton.setOnClickListener(new MenuHideClickListener(menu));

						TextView titleView = (TextView)titleBar.findViewById(R.id.navi_title);
						titleView.setTextSize(menu.getConfigIntRaw(ThemeManager.fontSize, 18));
						titleView.setTextColor(menu.getConfigIntScaled(ThemeManager.titleTextColor, -2039584));
						titleView.setText(title);

						((ImageView)titleBar.findViewById(R.id.navi_btn_moveleft)).setOnClickListener(new MenuPrevClickListener(menu, pages));
						((ImageView)titleBar.findViewById(R.id.navi_btn_moveright)).setOnClickListener(new NaviMenuCycleListener(menu, pages));
					}
					if (titleBar != null)
						menu.detailOverlay.addView(titleBar);
				}
				menu.detailOverlay.addView(child);
				// Puts the overlay above the page view, so the frame then holds two children,
				// which is the state isReady and canClose test for.
				menu.contentFrame.bringChildToFront(menu.detailOverlay);
			}
		}
	}

	static void clearOverlay(EmClassNaviMenu menu)
	{
		menu.detailOverlay = null;
	}

	@Override
	public final boolean isReady()
	{
		// Reports false only while the frame holds exactly two views, that is the page plus the
		// overlay added by showSubPage.
		return contentFrame.getChildCount() != 2;
	}

	public final ListView createMenuListView(List nodes)
	{
		ListView listView = new ListView(getContext());
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		listView.setCacheColorHint(0);
		listView.setBackgroundColor(Color.BLACK);
		// This local list shadows the field; each pair becomes a map with PageName and PageAction
		// keys for the adapter, and the click listener receives both the maps and the original
		// pairs.
		List menuItems = new ArrayList();
		for (int i = 0; i < nodes.size(); i++)
		{
			BasicNameValuePair node = (BasicNameValuePair)nodes.get(i);

			HashMap item = new HashMap();
			item.put("PageName", node.getName());
			item.put("PageAction", node.getValue());
			menuItems.add(item);
		}
		NaviMenuAdapter adapter = new NaviMenuAdapter(this, menuItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MenuItemClickListener(this, menuItems, nodes));
		return listView;
	}

	@Override
	public final void onDataModelSet(CtrlInfo model)
	{
		// A null model changes nothing. Otherwise the whole frame is emptied, so the overlay view
		// is removed too and its reference is reset to null, which lets showSubPage build a fresh
		// one.
		if (model != null)
		{
			CTrade.instance.prepareLoad();
			contentFrame.removeAllViews();
			contentFrame.removeAllViewsInLayout();
			detailOverlay = null;

			CtrlFactory factory = CtrlFactory.getInstance();
			EmBaseCtrl child = factory.createCtrl(getContext(), model.getSource());
			if (child != null)
			{
				child.bindData(model);
				child.register();
				child.setParentId(getCtrlId());
				child.applyLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				clearChildren();
				addChild(child);
				contentFrame.addView(child);

				child.applyStyle();
				child.onShow();
				child.onEnter();
			}
		}
	}

	@Override
	public final boolean applyVisibility(String attribute, String visibility, String defaultVal)
	{
		if ((attribute == null) || (visibility == null))
			return true;
		if (ThemeManager.pageId.equals(attribute))
		{
			// The visibility text is read as a page number and compared with each item's id, for
			// example "12" selects the item whose value is "12". Only the first match selects the
			// bar item, loads its page and fires itemClick, and true is returned even when nothing
			// matches.
			int nPageNo = NumberUtil.toInt(visibility);
			for (int i = 0; i < menuItems.size(); i++)
			{
				int nNo = NumberUtil.toInt(((BasicNameValuePair)menuItems.get(i)).getValue());
				if (nPageNo != nNo)
					continue;
				selectedItem = (BasicNameValuePair)menuItems.get(i);
				menuBar.selectItem(i);
				onDataModelSet(CtrlFactory.getInstance().findItem(nPageNo));
				fireAction(this, "itemClick");
				break;
			}
			return true;
		}
		return super.applyVisibility(attribute, visibility, defaultVal);
	}

	@Override
	public final void applyStyle()
	{
		super.applyStyle();

		if (dataModel != null)
		{
			addActionKey(dataModel.getAttribute(getCtrlId()));

			setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp = null;
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// The bar is created once and kept, and it is added as the first view, above
			// contentFrame.
			if (menuBar == null)
			{
				menuBar = new CGalleryMenuBar(getContext());
				menuBar.setLayoutParams(lp);
				menuBar.initViews();
			}
			addView(menuBar);

			Vector children = dataModel.getChildren();
			for (int i = 0; i < children.size(); i++)
			{
				LayoutNode child = (LayoutNode)children.get(i);
				menuItems.add(new BasicNameValuePair(child.getNodeName(), String.valueOf(child.getNodeId())));

				Vector cc = child.getChildren();
				List list = new ArrayList();
				for (int j = 0; j < cc.size(); j++)
				{
					LayoutNode node = (LayoutNode)cc.get(j);
					list.add(new BasicNameValuePair(node.getNodeName(), String.valueOf(node.getNodeId())));
				}

				subMenus.add(list);
			}

			int m = menuItems.size();
			for (int i = 0; i < m; i++)
			{
				BasicNameValuePair kv = (BasicNameValuePair)menuItems.get(i);
				int nKey = NumberUtil.toInt(kv.getValue());
				String caption = kv.getName();
				// Each item's image comes from the first source found: a cached bitmap for its id,
				// then a drawable resource named img_ followed by the id, and otherwise its text
				// caption.
				if (CTrade.imageCache.hasImage(nKey))
				{
					menuBar.addBitmapItem(nKey, CTrade.imageCache.getBitmap(nKey), new ImageMenuCallback(this, i, nKey));
					continue;
				}

				String id = "img_" + nKey;

				int resid = EmMethod.getDrawableId(getContext(), id);
				if (resid != 0)
				{
					menuBar.addIconItem(nKey, resid, new ResourceMenuCallback(this, i, nKey));
					continue;
				}
				// Longer captions break after two characters, so "ABCD" becomes "AB\nCD"; captions
				// of two characters or fewer stay as they are.
				if (caption.length() > 2)
					caption = caption.substring(0, 2) + "\n" + caption.substring(2);
				menuBar.addTextItem(nKey, caption, new TextMenuCallback(this, i, nKey));
			}

			int pos = dataModel.getPadding();

			// Configured sizes override the defaults of 90 by 100 and apply to every bar item.
			itemWidth = getConfigIntRaw(ThemeManager.itemWidth, itemWidth);
			itemHeight = getConfigIntRaw(ThemeManager.itemHeight, itemHeight);

			menuBar.setIconSize(itemWidth, itemHeight);

			contentFrame = new FrameLayout(getContext());
			FrameLayout.LayoutParams le = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			contentFrame.setLayoutParams(le);
			addView(contentFrame);

			// The data model's padding value serves as the starting item index; with four items, a
			// value of 5 or -1 falls back to item 0.
			if ((pos >= 0) && (pos < m))
				menuBar.clickItem(pos);
			else
				menuBar.clickItem(0);
		}
	}

	private int itemWidth = 90;
	private int itemHeight = 100;

	@Override
	public final Object getProperty(String prop)
	{
		if (prop == null)
			return null;
		if (ThemeManager.itemName.equals(prop))
			return selectedItem != null ? selectedItem.getName() : "";
		// Gives the selected id as a String, but before any selection it gives the Integer -1, so
		// callers receive different types.
		if (ThemeManager.pageId.equals(prop))
			return selectedItem != null ? selectedItem.getValue() : Integer.valueOf(-1);
		if (ThemeManager.istop.equals(prop))
			return Boolean.valueOf(isReady());
		return super.getProperty(prop);
	}

	@Override
	public final boolean canClose()
	{
		// Two children means a sub page overlay is showing: it is taken down and true is returned
		// as handled. With no overlay showing, false lets the caller go on closing.
		if (contentFrame.getChildCount() == 2)
		{
			contentFrame.bringChildToFront(menuListView);
			if (detailOverlay != null)
			{
				detailOverlay.removeAllViews();
				detailOverlay.removeAllViewsInLayout();
				contentFrame.removeView(detailOverlay);
				detailOverlay = null;
			}
			contentFrame.invalidate();
			return true;
		}
		return false;
	}
}
