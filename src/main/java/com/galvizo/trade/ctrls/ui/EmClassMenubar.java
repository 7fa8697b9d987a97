/*
 * Builds a bottom menu bar from the children of its data model. applyStyle turns each editable
 * child node into a vertical icon-and-label cell and records the child names and ids. For a node
 * that has children of its own, it also prepares a grid of popup entries keyed by that node's id.
 * A caller fetches such a grid with findPopupGrid and hands it to showPopup, which toggles one
 * shared PopupWindow anchored to this bar. highlightSelected restyles the cells by comparing each
 * icon's id with a node id, getProperty exposes the name and id arrays, and destroy empties the
 * cells and the bar's own views.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.main.CTrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;

public class EmClassMenubar extends EmClassCtrl
{
	

    /**
     * Outer cell layouts in the order applyStyle adds them; highlightSelected and destroy both
     * rely on each holding one inner layout whose first child is the icon and whose second is the
     * label.
     */
    protected Vector itemLayouts = new Vector();
    /**
     * Popup grids keyed by the decimal string of the parent node id, e.g. node 12 is stored under
     * "12"; only editable nodes with children get an entry.
     */
    protected HashMap subMenus = new HashMap();
    /**
     * Sized to the full child count, parallel to itemIds; the slot of a node that is not editable
     * stays null, just as its id slot stays 0.
     */
    protected String[] itemNames = null;

    protected int[] itemIds = null;
    /**
     * Name and id-as-string pair for every child, editable or not, appended on each applyStyle
     * run.
     */
    private List itemPairs = new ArrayList();

    /**
     * Node id of the child whose index equals the model's padding value; stays 0 when no index
     * matches.
     */
    int selectedId = 0;
	
    /**
     * Column count for popup grids; it is overwritten for each grid built, 5 in portrait and 6
     * otherwise.
     */
    int columnCount = 5;
    /**
     * One popup shared by all submenus; it is created lazily here or in showPopup and then reused.
     */
    protected PopupWindow  popupWindow = null;	
    protected ArrayList itemSpecs = new ArrayList();
    protected ArrayList itemLists = new ArrayList();
	
    public EmClassMenubar(Context context) {
		super(context);
	}
	
    public EmClassMenubar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	/**
	 * Turns each child node, in order, into a map with keys item_name, item_id and item_listener,
	 * the last being a new PopupItemClickListener tied to this bar, for the popup grid adapter.
	 */
	private ArrayList buildItemMaps(Vector childList){
	
		ArrayList itemData = new ArrayList();

		for (int i = 0; i < childList.size(); i++){
			LayoutNode node = (LayoutNode) childList.get(i);
			
			HashMap childItem = new HashMap();
			childItem.put("item_name", node.getNodeName());
			childItem.put("item_id",node.getNodeId() );
			childItem.put("item_listener", new PopupItemClickListener(this));
			
			itemData.add(childItem);
		}
        return itemData;
	}
	
    /**
     * 释放资源
     */	
    @Override
    public final void destroy(){
		
		// Each entry is normally an outer LinearLayout, so its children are removed; the list is
		// emptied afterwards so a later applyStyle starts from an empty list.
		if (itemLayouts != null){
			
			int count = itemLayouts.size();
			for(int i = 0; i < count; i++){
	        	View viewItem = (View)itemLayouts.elementAt(i);
	        	if( viewItem instanceof ViewGroup){
	        		((ViewGroup) viewItem).removeAllViewsInLayout();
	        		((ViewGroup) viewItem).removeAllViews();
	        	}
	        	else{
	        		((ViewGroup)viewItem.getParent()).removeView(viewItem);
	        	}
	        }
			itemLayouts.removeAllElements();
		}
		removeAllViewsInLayout();
		removeAllViewsInLayout();
    }
    
    /**
     * Toggles the popup: a null grid does nothing, and a call made while the popup is showing
     * dismisses it and returns without showing it again.
     */
    public final void showPopup(GridView popView){
		if(popView == null)
		{
			return;
		}
		if((popupWindow != null) && (popupWindow.isShowing()))
		{
			popupWindow.dismiss();
			return;
		}
		if(popupWindow == null)
		{
			popupWindow = new PopupWindow(getContext());
			popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebar_background));
		}
		
		// The popup takes the bar's current width, so this must run after layout; before layout
		// the width is 0.
		int btnWidth = getWidth();
		popupWindow.setContentView(popView);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popmenu));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setWidth(btnWidth);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// Content, background, size, focus and dismiss listener are reset on every show because
		// the same window may carry a different grid each time.
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		
		int btnHeight = getHeight();
		
		if(!popupWindow.isShowing()){
			int[] pos = new int[2];
			getLocationInWindow(pos);			
		    // In portrait the popup's bottom edge sits the bar's height above the window bottom,
		    // so it opens just above a bar placed at the bottom; otherwise it rests on the window
		    // bottom.
		    if(CTrade.instance.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		    	popupWindow.showAtLocation(this, Gravity.LEFT|Gravity.BOTTOM, getLeft(), btnHeight); 
		    else
		    	popupWindow.showAtLocation(this, Gravity.LEFT|Gravity.BOTTOM, getLeft(), 0);
		}else{
			if((popupWindow != null) && (popupWindow.isShowing()))
			{
				popupWindow.dismiss();
				return;
			}
		}		
	}
     /**
     * 应用样式
     */
    @Override
    public final void applyStyle()
    {
    	super.applyStyle();
    	
    	// A popup created here exists before any submenu is shown; showPopup replaces its
    	// background when it opens.
    	if (popupWindow == null) {
    		popupWindow = new PopupWindow(getContext());
    		popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape8));
        }
    	
    	// Without a model there is nothing to build, and no data holder is attached.
    	if (this.dataModel == null) return;
    	
    	this.addDataHolder(this.dataModel.getRecordById(this.getCtrlId()));
    	
    	this.setBackgroundResource(R.drawable.ctrade_bg_bomenubar_bottom);
    	
    	// 读取子节点并根据条件显示
        Vector childList = this.dataModel.getChildren();
        int childCount = childList.size();
        // No children means no cells, and highlightSelected is not reached.
        if(childCount <= 0) return;
        
        itemIds = new int[childCount];
        itemNames = new String[childCount];		
        
    	for (int i = 0; i < childCount; i++)
    	{
    		LayoutNode node = (LayoutNode) childList.get(i);
    		// The model's padding value is read as the index of the initially selected child, e.g.
    		// padding 2 selects the third child; this runs before the editable check, so a
    		// non-editable child can be selected yet has no cell to highlight.
    		if (i == this.dataModel.getPadding())
    		{
    			selectedId = node.getNodeId();
    			
    		}
    		itemPairs.add(new BasicNameValuePair(node.getNodeName(),String.valueOf(node.getNodeId())));
    		
            Vector childList2 = node.getChildren();
   		
    		// Non-editable children get no cell and no submenu, and their array slots keep their
    		// defaults.
    		if (!node.isEditable()) continue;
    		
    		itemIds[i] = node.getNodeId();
    		itemNames[i] = node.getNodeName();
    		
    		
    		int tabItemId = node.getNodeId();
    		String tabItemTitle = node.getNodeName();
    		MenubarRootClickListener listener = new MenubarRootClickListener(this, node);
			LinearLayout.LayoutParams layoutParams = null;
			
			Context context = getContext();
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.leftMargin = 0;
			layoutParams.topMargin = 0;
			layoutParams.rightMargin = 0;
			layoutParams.bottomMargin = 0;
			layoutParams.weight = 1.0f;
			
			LinearLayout spLayout = new LinearLayout(context, null);
			spLayout.setOrientation(LinearLayout.VERTICAL);
			spLayout.setLayoutParams(layoutParams);
			
			LinearLayout sp = new LinearLayout(context, null);
			sp.setOrientation(LinearLayout.VERTICAL);
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.leftMargin = 0;
			layoutParams.rightMargin = 0;
			layoutParams.bottomMargin = 0;
			

    		//设置子窗口按钮item
			sp.setLayoutParams(layoutParams);
			
			ImageView icon = new ImageView(context);
			sp.addView(icon);
			// Icon and label both carry the node id as id and tag; highlightSelected matches on
			// the icon's id.
			icon.setId(tabItemId);
			icon.setTag(tabItemId);
			icon.setOnClickListener(new MenubarItemClickListener(this));
			
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = 4;
			layoutParams.gravity = Gravity.CENTER;				
			icon.setLayoutParams(layoutParams);
			
			
    		TextView textView = new TextView(context);
    		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    		layoutParams.bottomMargin = 2;
    		textView.setLayoutParams(layoutParams);
    		textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    		textView.setTextSize(13.0f);
    		textView.setTag(tabItemId);
    		textView.setId(tabItemId);
    		textView.setText(tabItemTitle);
    		textView.setOnClickListener(new MenubarItemSecondaryClickListener(this));		
			// On screens shorter than 800 the icon is hidden, and the label grows to 19, centered.
			// The icon stays in the tree, so the child positions read by highlightSelected still
			// hold.
			if (CTrade.screenHeight<800){
				icon.setVisibility(View.GONE);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(19f);
			}
    		sp.addView(textView);
    		
    		this.applyIconStyle(tabItemId, icon, textView, sp); 
    		
    		sp.setOnClickListener(listener);
			spLayout.addView(sp); 
			addView(spLayout);

			// Kept for highlightSelected and destroy, which assume this exact nesting of outer
			// layout, inner layout, icon and label.
			itemLayouts.add(spLayout);
  			
			//刷新控件
			this.requestLayout();
			this.invalidate();
			
			// 有子节点时生成弹出菜单
			if(childList2.size() > 0){
				
				// An editable node with children gets its popup grid built once here; it is shown
				// only later, through findPopupGrid and showPopup.
				String menuKey = String.valueOf(node.getNodeId());
				ArrayList itemData = buildItemMaps(childList2);
				new GridView(this.getContext());
				GridView gridView = new GridView(this.getContext());
				RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				gridParams.bottomMargin = 1;
				// Orientation is checked per grid, so each grid gets 5 columns in portrait and 6
				// otherwise.
				if(CTrade.instance.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
					columnCount = 5;
				else
					columnCount = 6;
				gridView.setLayoutParams(gridParams);
				gridView.setPadding(1, 6, 1, 6);
				gridView.setNumColumns(columnCount);
				gridView.setVerticalSpacing(0);
				gridView.setAdapter(new PopupMenuAdapter(this, this.getContext(), itemData));
				subMenus.put(menuKey, gridView);
			}
    	}//end_for_i
    	
    	// Applies the selected style to the preselected cell and the default style to every other
    	// cell.
    	highlightSelected(selectedId);
    } 
    
    /**
     * 取已生成的子菜单弹出表格, 没有时返回null
     */
    public final GridView findPopupGrid(String menuKey){
    	// The key is the node id as a decimal string, matching how applyStyle stores grids; an
    	// unknown key yields null, which showPopup ignores.
    	return (GridView) subMenus.get(menuKey);
    }

    /**
     * 收起键盘和输入错误提示
     */
    public final void resetState(){
    	CTrade.hideInputPanel();
    }

    /**
     * 标记选中
     * @param id
     */
    public final void highlightSelected(int id){
    	
        if (itemLayouts != null)
        {
            int childCount = itemLayouts.size();
            for (int i = 0; i < childCount; i++)
            {
            	// Icon and label are read by position inside the inner layout, as built in
            	// applyStyle.
            	LinearLayout spLayout = (LinearLayout)itemLayouts.elementAt(i);
            	LinearLayout sp = (LinearLayout)spLayout.getChildAt(0);
            	ImageView iconView = (ImageView)sp.getChildAt(0);
            	TextView textView = (TextView)sp.getChildAt(1);
            	if (iconView == null) continue;
            	
            	// Selected cell: a fixed highlight text color, the shape12 background and the icon
            	// resource named icon_ac_ plus the id, e.g. id 7 looks up icon_ac_7; a lookup
            	// result of 0 leaves the current image.
            	if (iconView.getId() == id){
            		
            		int ac_id = iconView.getId();
            		
            		textView.setTextColor(-14543);   
            		sp.setBackgroundResource(EmMethod.getDrawableId(getContext(), "shape12"));			
	                int viewId = EmMethod.getDrawableId(this.getContext(), "icon_ac_" + ac_id);
	                
	                if (viewId != 0) iconView.setImageResource(viewId);
            		
            	}else{
            		
            		// Every other cell is reset to the default look, so after each call only the
            		// matching cell appears selected.
            		this.applyIconStyle(iconView.getId(), iconView, textView, sp);
            		
            	}
            	
            }
        }
    }
     
    /**
     * 应用图标样式
     * @param id
     * @param iconView
     * @param textView
     * @param sp
     */
    private void applyIconStyle(int id, ImageView iconView, TextView textView, LinearLayout sp)
    {
    		// Default look: white text, no background, and the icon resource named icon_ plus the
    		// id, e.g. icon_5 for id 5.
    		textView.setTextColor(Color.WHITE);   
    		sp.setBackgroundResource(0);  
            iconView.setImageResource(EmMethod.getDrawableId(this.getContext(), "icon_" + id));
            
    }
    
    /**
     * 取指定控件属性
     * @param property 属性名称
     * @return Object 指定属性的结果
     */
    @Override
    public final Object getProperty(String property)
    {
    	// Page names and ids return the live arrays built by applyStyle, which are null before it
    	// has run; any other property name goes to the superclass.
    	if(property == null){
    		return null;
    	}
    	else if(ThemeManager.pageNames.equals(property)){
    		return itemNames;
    	}
    	else if(ThemeManager.pageIds.equals(property)){
    		return itemIds;
    	}
    	else{
    		return super.getProperty(property);
    	}
    }
}
