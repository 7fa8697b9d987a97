/*
 * A LinearLayout-based base for a tree of UI controls. Each control holds its child controls in a
 * Vector, a ConfigStore of style properties that is looked up by the control's key, a newest-first
 * list of data records, and a list of named actions parsed from a '|'-joined key string. Styles
 * enter the store through setConfig and applyLayoutInfo, and leave it through the getConfig*
 * helpers, applyLayoutParams and applyStyle. A control hosts at most one child at a time in a
 * dropdown PopupWindow or an AlertDialog, and it tracks that child by id in activeChild. When a
 * different child is shown, the previous one is removed from the parent class control, which is
 * found by parentId under CTrade.currentCtrl. The identity getters here return null or -1 and are
 * overridden by subclasses such as EmClassCtrl.
 */
package com.galvizo.trade.ctrls.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.galvizo.hy.main.R;

import com.galvizo.trade.actions.EmAction;
import com.galvizo.trade.actions.EmActionManager;
import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.cache.ConfigStore;
import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.FieldEntry;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.main.CTrade;

import java.util.Vector;

/**
 * 控件基类
 */
public class EmBaseCtrl extends LinearLayout{
	
	/** 控件的层次关系 */
	protected Vector children = new Vector();
	
	protected String title = null;
	/**
	 * -1 means no parent is set, and getClassCtrl then returns null without searching the tree.
	 */
	protected int parentId = -1;
	protected AlertDialog dialog = null;
	protected PopupWindow popup = null;
	
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so controls must be
	 * created on a thread that has one, normally the UI thread.
	 */
	protected Handler handler = new Handler() ;

	/**
	 * Stays null until the first addDataHolder or setDataList call; addDataHolder keeps the newest
	 * record at index 0.
	 */
	protected Vector dataHolders = null;
	private DataRecord dataHolder = null;
	
	/**
	 * Created eagerly, yet every reader still checks it for null and falls back to the caller's
	 * default, and setConfig recreates it if it is missing.
	 */
	protected ConfigStore config = new ConfigStore();
	
	/**
	 * Holds every key added so far, joined with '|'; actions is re-parsed from the full string on
	 * each add.
	 */
	private String actionKeys = null;
	private Vector actions = new Vector();
	
	protected PopupWindow altPopup = null;
	
	protected CtrlListAdapter controller = null;
	/**
	 * The child currently placed in the dropdown or dialog; showDropDown and showDialog compare it
	 * to the next child by getCtrlId, not by reference.
	 */
	protected EmBaseCtrl activeChild = null;
	
	protected AlertDialog dialogAlt = null;
	protected AlertDialog.Builder dialogBuilder = null;
	protected PopupWindow dropdownPopup = null;
	
	public EmBaseCtrl(Context context) {
		super(context);
	}
	
	public EmBaseCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final Vector getChildren(){
		return children;
	}
	
	public FieldEntry getInfoModel(){
		return null;
	}
	public FieldEntry getSubInfoModel(){
		return null;
	}
	
	/**
	 * Tears down depth-first: own data first, then each child's destroy (which recurses into its
	 * own children), then the child list and this view's subviews.
	 */
	public void destroy(){
		this.clearData();
		for(int idx=0; idx<children.size(); idx++){
			((EmBaseCtrl)children.get(idx)).destroy();
		}
		children.clear();
		this.removeAllViews();
		this.removeAllViewsInLayout();
	}
	public DataRecord getDataHolder() {
		return null;
	}

	public Vector getDataList(){
		return null;
	}
	
	public final Vector getDataHolders() {
		return dataHolders;
	}

	/**
	 * Lookups are scoped by getCtrlKey(), which is null in this class unless a subclass supplies a
	 * key.
	 */
	public final int getConfigInt(final String propName, final int expr){
		return config != null? config.getInt(propName, getCtrlKey(), expr) : expr;
	}

	/**
	 * Checks this control first and then its direct children in order. EmInputCtrl children match
	 * by id only; EmClassCtrl children match by id or are searched recursively; children of any
	 * other type are skipped. With id 7 on a grandchild under the second class child, the first
	 * class child's whole subtree is searched before the second, and null is returned when nothing
	 * matches.
	 */
	public final EmBaseCtrl findChildById(final int id){
		EmBaseCtrl ctrl;
		if(getCtrlId() == id){
			ctrl = this;
		}
		else{
			ctrl = null;
			EmBaseCtrl emCtrl;
			for(int idx=0; idx<children.size(); idx++){
				emCtrl = (EmBaseCtrl)children.get(idx);
				if(emCtrl instanceof EmInputCtrl){
					if(((EmInputCtrl)emCtrl).getCtrlId() == id){
						ctrl = emCtrl;
						break;
					}
				}
				else if(emCtrl instanceof EmClassCtrl){
					if(((EmClassCtrl)emCtrl).getCtrlId() == id){
						ctrl = emCtrl;
						break;
					}
					else{
						ctrl = ((EmClassCtrl)emCtrl).findChildById(id);
						if(ctrl != null){
							break;
						}
					}
				}
			}
		}
		return ctrl;
	}

	public String getCtrlName(){
		return null;
	}
	
	public final String getConfigString(
			final String propName, 
			final String expr){
		return config != null? config.getString(propName, getCtrlKey(), expr) : expr;
	}
	
	/**
	 * 按父控件中本控件所在位置的布局项(其i子项为 样式名=值)设置样式, 无此项时不变
	 */
	public final void applyLayoutInfo(LayoutNode layout){
		// A null layout leaves the config unchanged; each child node contributes its node name as
		// the property and its tag as the value, with a null scope so the value is always stored.
		if(layout != null){
			Vector items = layout.getChildren();
			for(int idx=0; idx<items.size(); idx++){
				LayoutNode item = (LayoutNode)items.get(idx);
				setConfig(item.getNodeName(), item.getTag(), null);
			}
		}
	}

	public final void setDialog(
			final AlertDialog dialog){
		this.dialog = dialog;
	}
	
	public final void applyLayoutParams(final LayoutParams params){
		if(config != null){
			// Each read uses the current parameter value as its default, so properties absent from
			// the config keep whatever the caller already set.
			params.topMargin = config.getLayoutSize(ThemeManager.marginTop, getCtrlKey(), params.topMargin);
			params.bottomMargin = config.getLayoutSize(ThemeManager.marginBottom, getCtrlKey(), params.bottomMargin);
			params.leftMargin = config.getLayoutSize(ThemeManager.marginLeft, getCtrlKey(), params.leftMargin);
			params.rightMargin = config.getLayoutSize(ThemeManager.marginRight, getCtrlKey(), params.rightMargin);

			params.width = config.getLayoutSize(ThemeManager.width, getCtrlKey(), params.width);
			params.height = config.getLayoutSize(ThemeManager.height, getCtrlKey(), params.height);
		}
		// The adjusted parameters are applied through super, so the margins and sizes take effect
		// in a single call.
		super.setLayoutParams(params);
	}

	public final void setPopup(
			final PopupWindow popup){
		this.popup = popup;
	}
	
	public final void applyLayoutParams(final RelativeLayout.LayoutParams params){
		if(config != null){
			// Same lookups as the LinearLayout overload, for controls placed inside a
			// RelativeLayout.
			params.topMargin = config.getLayoutSize(ThemeManager.marginTop, getCtrlKey(), params.topMargin);
			params.bottomMargin = config.getLayoutSize(ThemeManager.marginBottom, getCtrlKey(), params.bottomMargin);
			params.leftMargin = config.getLayoutSize(ThemeManager.marginLeft, getCtrlKey(), params.leftMargin);
			params.rightMargin = config.getLayoutSize(ThemeManager.marginRight, getCtrlKey(), params.rightMargin);

			params.width = config.getLayoutSize(ThemeManager.width, getCtrlKey(), params.width);
			params.height = config.getLayoutSize(ThemeManager.height, getCtrlKey(), params.height);
		}
		super.setLayoutParams(params);
	}

	public final void addDataHolder(final DataRecord dataHolder){
		if(dataHolder != null){
			if(dataHolders == null){
				dataHolders = new Vector();
			}
			// 后添加的先获取
			dataHolders.add(0, dataHolder);
		}
	}
	
	public final void addChild( final EmBaseCtrl child){
		children.add(child);
	}
	
	public void bindData(Object data){
	}
	
	public final void addActionKey(String actionKey){
		if(actionKey != null){
			if(actionKeys == null){
				actionKeys = actionKey;
			}
			else if(!actionKeys.equals(actionKey)){
				actionKeys += ("|" + actionKey);
			}
			// The whole action list is rebuilt from all keys each time and tied to this control's
			// id, replacing the previous list.
			actions = EmActionManager.getInstance().parseActions(this.getCtrlId(), actionKeys);
		}
	}
	
	public final void setConfig(String propName, String styleId, String scope){
		if(config == null){
			config = new ConfigStore();
		}
		 // A null scope always applies; otherwise the scope must equal this control's key, which
		 // in this class is null.
		 if(scope == null || scope.equals(getCtrlKey())){
			config.setConfig(propName, styleId, scope);
		}
	}
	
	public void setDataList(Vector dataHolders){
		this.dataHolders = dataHolders;
	}
	
	public void onDataChanged(final int[] keys, final String key, final int idx){}

	public final boolean fireAction(int idx, EmBaseCtrl ctrl, String actionFlag){
		boolean successful = false;
		// Requires the app instance, a target control and at least one parsed action; if any is
		// missing nothing happens and false is returned.
		if(CTrade.instance != null && ctrl != null && actions != null && actions.size() != 0){
			CTrade.instance.resetDelay();
			Object obj = null;
			if(actions != null && actionFlag != null){
				EmAction action;
				// Takes the first action whose name equals actionFlag, resets it, tags it with idx
				// and registers it with the manager against ctrl. The actions belong to this
				// control, but ctrl is the target passed to the manager. Returns true only when a
				// match was registered.
				for(int i=0; i<actions.size(); i++){
					action = (EmAction)actions.get(i);
					if(action.getName().equals(actionFlag)){
						obj = action;
						break;
					}
				}
				if(obj != null){
					action = (EmAction)obj;
					action.reset();
					action.setTag(idx);

					EmActionManager.getInstance().registerAction(ctrl, action);
					successful = true;
				}
			}
		}
		return successful;
	}

	public final boolean fireAction(EmBaseCtrl ctrl, String actionFlag){
		// -1 is passed as the tag when there is no row index.
		return fireAction(-1, ctrl, actionFlag);
	}

	public final boolean getConfigBoolean(String propName, boolean expr){
		return config != null? config.getBoolean(propName, getCtrlKey(), expr) : expr;
	}

	public boolean showDropDown(final boolean doFireEnterAction, final EmBaseCtrl ctrl){
		boolean successful = false;
		if(ctrl != null){
			boolean isDifferent = true;
			if(activeChild != null && activeChild.getCtrlId() == ctrl.getCtrlId()){
				isDifferent = false;
			}
			// Created once; its width is this control's width at first call, and later calls reuse
			// that width. The popup is focusable and closes on outside touch.
			if(dropdownPopup == null){
				dropdownPopup = new PopupWindow(ctrl, getWidth(), LayoutParams.WRAP_CONTENT, true);
				dropdownPopup.setOutsideTouchable(true);
				dropdownPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.ctrade_bg_popupwin));
			}
			// For a different child, the old one is destroyed through the parent class control
			// before being replaced. removeChild ignores a null or unknown child, so the first
			// call is harmless.
			if(isDifferent){
				EmClassCtrl parentCtrl = getClassCtrl();
				if(parentCtrl != null){
					parentCtrl.removeChild(activeChild);
				}

				activeChild = ctrl;
				dropdownPopup.setContentView(activeChild);
			}
			
			// Toggles visibility: a hidden popup is shown just below this control, shifted up by 3
			// pixels, and a visible one is dismissed. The popup reference and the enter callbacks
			// below still run in both cases.
			if(!dropdownPopup.isShowing()){
				dropdownPopup.showAsDropDown(this, 0, -3);
			}
			else{
				dropdownPopup.dismiss();
			}
			ctrl.popup = dropdownPopup;
			if(doFireEnterAction){
				ctrl.onShow();
				ctrl.onEnter();
			}
			successful = true;
		}
		return successful;
	}

	public boolean showCtrl(final boolean canceled, final boolean doFireEnterAction, final String title, final EmBaseCtrl ctrl){
		return false;
	}
	
	/**
	 * 当前在下拉框或对话框中显示的子控件
	 */
	public final EmBaseCtrl getPopupCtrl(){
		// May still return a child whose popup or dialog has since been closed, because dismissing
		// does not clear it.
		return activeChild;
	}
	
	/**
	 * 按显示方式显示子控件: "dropdown"为本控件下的下拉框, 其它为对话框
	 */
	public final boolean showPopup(final boolean canceled, final boolean doFireEnterAction, final String showType, final EmBaseCtrl ctrl){
		// Any showType other than exactly "dropdown", including null, opens a dialog titled with
		// the child's display name.
		if("dropdown".equals(showType)){
			return showDropDown(doFireEnterAction, ctrl);
		}
		return showDialog(canceled, doFireEnterAction, ctrl != null ? ctrl.getDisplayName() : null, ctrl);
	}
	
	public final int getConfigIntRaw(String propName, int expr){
		// Reads through the store's layout-size lookup, unlike getConfigInt.
		return config != null? config.getLayoutSize(propName, getCtrlKey(), expr) : expr;
	}

	public final void setParentId(
			final int parentId){
		this.parentId = parentId;
	}
	
	public void setDataHolder(final DataRecord holder){
		this.dataHolder = holder;
	}
	
	public final void removeChild(final EmBaseCtrl child){
		if(child != null){
			// Only children already in the list are destroyed and removed; other controls are left
			// untouched.
			if(children.contains(child)){
				child.destroy();
				children.remove(child);
			}
		}
	}
	
	public void setTitle(final String title){
		this.title = title;
		System.out.println("标题:" + this.title);
	}
	
	public boolean isValid(){
		return false;
	}
	
	public boolean applyVisibility(String visobility, String value, String scope){
		boolean applied = false;
		// Only the ThemeManager.visiable property is handled, and scope is not consulted here; any
		// other property returns false so a subclass can handle it.
		if(visobility != null && value != null){
			if(ThemeManager.visiable.equals(visobility)){
				setVisibility(ThemeManager.toVisibility(String.valueOf(value)));
				applied = true;
			}
		}
		return applied;
	}
	
	public final boolean showDialog(boolean canceled, boolean doFireEnterAction, String title, EmBaseCtrl ctrl){
		boolean successful = false;
		if(ctrl != null){
			boolean isDifferent = true;
			if(activeChild != null && activeChild.getCtrlId() == ctrl.getCtrlId()){
				isDifferent = false;
			}
			successful = isDifferent;
			// Switching to a different child closes any dialog still showing for the previous one
			// before the new dialog is built.
			if(isDifferent && dialogAlt != null && dialogAlt.isShowing()){
				dialogAlt.dismiss();
			}
			// The builder is created once and reused; the title given on that first call is set
			// only if it is non-null.
			if(dialogBuilder == null){
				dialogBuilder = new AlertDialog.Builder(getContext());
				if(title != null){
					dialogBuilder.setTitle(title);
				}
			}
			// For a new child, the previous child is destroyed through the parent, and a new
			// dialog is built from the shared builder with the new title and view.
			if(isDifferent){
				EmClassCtrl parentCtrl = getClassCtrl();
				if(parentCtrl != null){
					parentCtrl.removeChild(activeChild);
				}
				
				activeChild = ctrl;
				dialogBuilder.setTitle(title);
				dialogBuilder.setView(activeChild);
				dialogAlt = dialogBuilder.create();
			}
			// For the same child, an existing dialog is only re-shown if hidden; if no dialog
			// exists yet, one is built from the builder's current settings.
			if(dialogAlt != null){
				if(!dialogAlt.isShowing()){
					dialogAlt.show();
				}
			}
			else{
				dialogAlt = dialogBuilder.create();
				dialogAlt.show();
			}
			// Cancelability is applied on every call, so the latest caller's setting wins. The
			// method returns true whenever ctrl is non-null.
			dialogAlt.setCancelable(canceled);
			ctrl.dialog = dialogAlt;
			if(doFireEnterAction){
				ctrl.onShow();
				ctrl.onEnter();
			}
			successful = true;
		}
		return successful;
	}

	public final int getConfigIntOrDefault(
			final String propName, 
			final int expr){
		// Reads through the store's gravity lookup.
		return config != null? config.getGravity(propName, getCtrlKey(), expr) : expr;
	}
	
	public final Vector findChildrenByType(final String ctrlType){
		Vector children = null;
		// A null type returns null; otherwise the result may be empty. Only direct children are
		// checked, and each must return a non-null getDataModel().
		if(ctrlType != null){
			children = new Vector();
			EmBaseCtrl ctrl;
			for(int idx=0; idx<this.children.size(); idx++){
				ctrl = (EmBaseCtrl)this.children.get(idx);
				if(ctrlType.equals(ctrl.getDataModel().getSource())){
					children.add(ctrl);
				}
			}
		}
		return children;
	}
	
	public void applyStyle(){
		CTrade.instance.resetDelay();
		// All subviews are removed first, so a subclass that calls this must rebuild its content
		// afterwards.
		this.removeAllViews();
		this.removeAllViewsInLayout();
		if(config != null){
			int left = config.getLayoutSize(ThemeManager.paddingLeft, getCtrlKey(), 0);
			int top = config.getLayoutSize(ThemeManager.paddingTop, getCtrlKey(), 0);
			int right = config.getLayoutSize(ThemeManager.paddingRight, getCtrlKey(), 0);
			int bottom = config.getLayoutSize(ThemeManager.paddingBottom, getCtrlKey(), 0);
	        setPadding(left, top, right, bottom);
	        
			// Only one background is applied, in priority order: colour (opaque black if it cannot
			// be read), then border drawable, then image drawable.
			if(config.contains(ThemeManager.backgroundColor)){
				setBackgroundColor(config.getColor(ThemeManager.backgroundColor, getCtrlKey(), 0xFF000000));
			}
			else if(config.contains(ThemeManager.backgroundBorder)){
				String ninePath = config.getString(ThemeManager.backgroundBorder, getCtrlKey(), null);
				setBackgroundResource(EmMethod.getDrawableId(getContext(), ninePath));
			}
			else if(config.contains(ThemeManager.backgroundImg)){
				String colorPath = config.getString(ThemeManager.backgroundImg, getCtrlKey(), null);
				setBackgroundResource(EmMethod.getDrawableId(getContext(), colorPath));
			}
		}
	}
	
	public final int getConfigIntScaled(final String propName, final int expr){
		// Reads through the store's colour lookup.
		return config != null? config.getColor(propName, getCtrlKey(), expr) : expr;
	}
	
	public final EmBaseCtrl getActiveChild(){
		return activeChild;
	}
	
	public boolean isNonEmpty(final String str){
		// str must be non-null; a string of only spaces yields false.
		return str.trim().length() > 0;
	}
	
	public final CtrlListAdapter getController(){
		return controller;
	}
	
	public Object getProperty(String propName){
		return null;
	}

	public final String getPropertyString(String propName){
		return getProperty(propName) == null? null : String.valueOf(getProperty(propName));
	}
	
	public void onInit(){
	}
	
	public final int getConfigLevel(final String propName){
		// Returns 0 when there is no config store.
		return config == null? 0 : config.getVisibility(propName, getCtrlKey());
	}

	public final AlertDialog getDialog(){
		return dialog;
	}
	
	@Override
	public Handler getHandler(){
		return handler;
	}
	
	public final PopupWindow getPopup(){
		return popup;
	}
	
	public boolean canClose(){
		return false;
	}
	
	public boolean isAutoAdjust() {
		return true;
	}
	
	public final String getActionKeys(){
		return actionKeys;
	}
	
	public final void resetActionKeys(){
		actionKeys = null;
		actions.clear();
	}

	public void clearData() {
		// Empties the list and the record in place; the references stay set, so holders shared
		// with other controls are emptied too.
		if(dataHolders != null){
			dataHolders.clear();
		}
		if(dataHolder != null){
			dataHolder.clear();
		}
	}
	
	public void onShow(){}
	
	public void onEnter(){}
	
	public final void register(){
		// Styles are looked up by type code, which is null until a subclass provides one.
		ThemeManager.getInstance().applyStyle(this.getTypeCode(), this);
	}
	
	public boolean checkInput(){
		return false;
	}
	
	public boolean isChanged(){
		return false;
	}
	
	public int getCtrlId() {
		return -1;
	}

	public String getDisplayName() {
		return null;
	}
	
	public String getTypeCode() {
		return null;
	}
	
	public CtrlInfo getDataModel(){
		return null;
	}
	
	public String getCtrlKey() {
		return null;
	}
	
	public final void clearChildren(){
		// Same child teardown as destroy, but this control's own data and views are kept.
		for(int idx=0; idx<children.size(); idx++){
			((EmBaseCtrl)children.get(idx)).destroy();
		}
		children.clear();
	}

	public final EmClassCtrl getClassCtrl(){
		EmClassCtrl classCtrl = null;
		if(parentId == -1){ // 未设置父控件
			classCtrl = null;
		}
		else{ // 从当前控件树中查找父控件
			// Resolved from the current root control on every call, so the parent is found only if
			// it is reachable through EmClassCtrl and EmInputCtrl links. A non-class parent yields
			// null, and CTrade.currentCtrl must be set whenever parentId is not -1.
			EmBaseCtrl parentCtrl = CTrade.currentCtrl.findChildById(parentId);
			if(parentCtrl instanceof EmClassCtrl){
				classCtrl = (EmClassCtrl)parentCtrl;
			}
		}
		return classCtrl;
	}
	
	public final int getParentId(){
		return parentId;
	}
}
