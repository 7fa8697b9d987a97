/*
 * A container control whose identity (id, display name, type code, config key, title) comes from a
 * CtrlInfo supplied through bindData; until one is bound, those getters return -1 or null. As a
 * RequestListener it hands each incoming request to TradeRequestDispatcher, and through CTrade it
 * shows loading indicators and message dialogs. It also builds a scrollable label-and-value
 * confirmation dialog whose buttons and key and cancel listeners all carry a request id.
 * setDataHolder, onShow, onEnter, checkInput and clearData fan out to children; onShow and
 * clearData skip children that currently sit in a dialog or popup.
 */
package com.galvizo.trade.ctrls.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.cache.BaseRequest;
import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.RequestListener;
import com.galvizo.trade.cache.TradeRequestDispatcher;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.main.CTrade;

import java.util.Vector;

public class EmClassCtrl extends EmBaseCtrl implements RequestListener{
	
	protected CtrlInfo dataModel = null;
	protected String ctrlKey = null;
	/**
	 * Colour of the right-hand value column and the message text in showDetailDialog.
	 */
	protected int textColor = 0xFFFF3333;
	
	protected ProgressDialog progressDialog = null;
	
	/**
	 * Extra fields merged into the record that getDataList returns.
	 */
	protected DataRecord extraData = null;
	/**
	 * While non-null, showDetailDialog returns null instead of opening a second confirmation
	 * dialog.
	 */
	protected AlertDialog listDialog = null;
	
	public EmClassCtrl(Context context) {
		super(context);
	}

	public EmClassCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public static AlertDialog showMessageDialog(final String title, final String message){
		// The close button label is the fixed confirm text.
		return showConfirmDialog(title, message, "确定");
	}

	public static AlertDialog showConfirmDialog(String title, String message, String closeText){
		// Returns null when the app instance is not yet available.
		return CTrade.instance != null? CTrade.errorManager.showMessageDialog(title, message, closeText) : null;
	}
	
	@Override
	public Vector getDataList(){
		Vector list = null;
		DataRecord dataRecord = getDataHolder();
		// When getDataHolder yields null, a fresh empty record is used. Otherwise extraData is
		// merged into that same holder object, so the merged entries stay in it. The list always
		// has exactly one record.
		if(dataRecord == null){
			dataRecord = new DataRecord();
		}
		
		list = new Vector();
		if(extraData != null){
			dataRecord.putAll(extraData);
		}
		list.add(dataRecord);
		return list;
	}

	public boolean isReady() {
		return true;
	}
	
	public final DataRecord getExtraData() {
		return extraData;
	}

	public final void clearExtraData() {
		if(extraData != null){
			extraData.clear();
		}
	}
	
	public final ScrollView createScrollView(){
		LinearLayout.LayoutParams params = 
			new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		ScrollView scroller = new ScrollView(getContext());
		scroller.setLayoutParams(params);
		return scroller;
	}
	public void showLoading(){
		// Skipped while the activity is finishing; any current indicator is hidden first so only
		// one is shown.
		if(CTrade.instance != null && !CTrade.instance.getActivity().isFinishing()){
			hideLoading();
			CTrade.instance.showLoading("正在请求数据，请稍后...");
		}
	}
	
	public void hideLoading(){
		if(CTrade.instance != null && !CTrade.instance.getActivity().isFinishing()){
			CTrade.instance.dismissProgress();
		}
	}
	
	public final AlertDialog showDetailDialog(String title, String message, String[] leftBoxText, String[] rightBoxText, int requestId){
		// While the earlier confirmation dialog is still referenced, no new one is built.
		if(listDialog != null){
			return null;
		}
		else{
			LinearLayout container = new LinearLayout(getContext());
			container.setLayoutParams(
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 
							LinearLayout.LayoutParams.MATCH_PARENT));
			container.setOrientation(LinearLayout.VERTICAL);
			
			// Rows are built only when both arrays are given. Row i pairs leftBoxText[i] with
			// rightBoxText[i], and the loop runs over the left array's length, so the right array
			// must be at least as long.
			if(rightBoxText != null && leftBoxText != null){
				LinearLayout rowContainer;
				TextView textview;
				for(int idx=0; idx<leftBoxText.length; idx++){
					rowContainer = new LinearLayout(getContext());
					rowContainer.setLayoutParams(
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 
									LinearLayout.LayoutParams.WRAP_CONTENT));
					rowContainer.setOrientation(LinearLayout.HORIZONTAL);
					
					textview = new TextView(getContext());
					textview.setLayoutParams(
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT, 
									LinearLayout.LayoutParams.WRAP_CONTENT));
					textview.setTextColor(0xFFE0E0E0);
					textview.setTextSize(18);
					textview.setText(leftBoxText[idx]);
					textview.setGravity(Gravity.RIGHT);
					
					rowContainer.addView(textview);
					
					textview = new TextView(getContext());
					textview.setLayoutParams(
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 
									LinearLayout.LayoutParams.WRAP_CONTENT));
					textview.setTextColor(textColor);
					textview.setTextSize(18);
					textview.setText(rightBoxText[idx]);
					textview.setGravity(Gravity.LEFT);
					
					rowContainer.addView(textview);
					
					container.addView(rowContainer);
				}
			}
			
			// The message goes below all rows, centred.
			if(message != null){
				TextView textview = new TextView(getContext());
				textview.setLayoutParams(
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT));
				textview.setText(message);
				textview.setTextColor(textColor);
				textview.setTextSize(18);
				textview.setGravity(Gravity.CENTER);
				
				container.addView(textview);
			}
			
			// Wrapped in a ScrollView so long detail lists remain reachable inside the dialog.
			ScrollView scrollControl = new ScrollView(getContext());
			scrollControl.setLayoutParams(
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 
							LinearLayout.LayoutParams.MATCH_PARENT));
			
			scrollControl.addView(container);
			if(title == null){
				title = "委托确认";
			}
			
	        AlertDialog.Builder ad=new AlertDialog.Builder(this.getContext());
	        ad.setTitle(title);
	        ad.setView(scrollControl);
	        ad.setPositiveButton("确定",
	                new TradeDialogClickListener(this, requestId));
	        ad.setNegativeButton("取消",
	                new CtrlDialogClickListener(this, requestId));
	        
	        // show() both creates and displays the dialog; the cancel and key listeners are
	        // attached to the returned instance afterwards.
	        listDialog = ad.show();
	        
	        listDialog.setOnCancelListener(new ClassCtrlCancelListener(this, requestId));
	        listDialog.setOnKeyListener(new ClassCtrlKeyListener(this, requestId));
	        return listDialog;
		}
	}

	public final LinearLayout createLayout(
			final LinearLayout.LayoutParams params, 
			final int orientation){
		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(params);
		layout.setOrientation(orientation);
		return layout;
	}

	@Override
	public final String getCtrlName(){
		return dataModel != null? dataModel.getTagName() : null;
	}
	
	/**
	 * Uses the same colour, border and image priority as applyStyle, but applies it to another
	 * view.
	 */
	public final void applyBackground(final View view){
		if(config != null){
			if(config.contains(ThemeManager.backgroundColor)){
				view.setBackgroundColor(config.getColor(ThemeManager.backgroundColor, getCtrlKey(), 0xFF000000));
			}
			else if(config.contains(ThemeManager.backgroundBorder)){
				String ninePath = config.getString(ThemeManager.backgroundBorder, getCtrlKey(), null);
				view.setBackgroundResource(EmMethod.getDrawableId(getContext(), ninePath));
			}
			else if(config.contains(ThemeManager.backgroundImg)){
				String colorPath = config.getString(ThemeManager.backgroundImg, getCtrlKey(), null);
				view.setBackgroundResource(EmMethod.getDrawableId(getContext(), colorPath));
			}
		}
	}
	
	/**
	 * 本控件的布局信息(其res配置), 其中子节点是在本控件中放置的子控件的布局
	 */
	public final CtrlInfo getLayoutInfo(){
		// Returns the same object as getDataModel.
		return dataModel;
	}

	public void onDataModelSet(CtrlInfo dataModel){ // 供子类覆盖
		
	}

	@Override
	public final void bindData(final Object object){
		// Any argument that is not a CtrlInfo is ignored and leaves the current model in place.
		if(object instanceof CtrlInfo){
			dataModel = (CtrlInfo)object;
		}
	}
	
	@Override
	public void onDataChanged(final int[] keys, final String key, final int changedFlag){
	}
	
	@Override
	public final boolean onRequest(final BaseRequest request){
		boolean handled = false;
		if(request != null){
			// Without a bound model the request is not dispatched and false is returned.
			if(dataModel != null){
				handled = TradeRequestDispatcher.dispatchResponse(request, this);
			}
		}
		return handled;
	}
	
	@Override
	public final boolean showCtrl(final boolean canceled, final boolean doFireEnterAction, final String title, final EmBaseCtrl ctrl){
		boolean successful = false;
		if(dataModel != null){
			// The model's href decides the mode: exactly "dropdown" uses the dropdown, and
			// anything else opens a dialog. Without a model nothing is shown and false is
			// returned.
			if("dropdown".equals(dataModel.getHref())){
				successful = showDropDown(doFireEnterAction, ctrl);
			}
			else{
				successful = showDialog(canceled, doFireEnterAction, title, ctrl);
			}
		}
		return successful;
	}
	
	@Override
	public final void setDataHolder(final DataRecord holder){
		// A null holder is ignored. Otherwise it is set here and on every direct child, and
		// class-control children pass it further down.
		if(holder != null){
			super.setDataHolder(holder);
			for(int idx=0; idx<children.size(); idx++){
				((EmBaseCtrl)children.get(idx)).setDataHolder(holder);
			}
		}
	}
	
	@Override
	public void setTitle(String dynamicTitle){
		// A null or empty title falls back to the model's node name; with no model as well, the
		// title stays unchanged.
		if(dynamicTitle == null || dynamicTitle.length() == 0){
			if(dataModel != null){
				super.setTitle(dataModel.getNodeName());
			}
		}
		else{
			super.setTitle(dynamicTitle);
			
			System.out.println("标题：" + dynamicTitle);
		}
	}
	
	@Override
	public final boolean isValid(){
		// Needs both config and dataModel to be non-null; the fillheight setting defaults to the
		// model's own flag.
		return  config.getBoolean(ThemeManager.fillheight, getCtrlKey(), dataModel.isFillHeight());
	}
	
	@Override
	public boolean applyVisibility(String visobility, String value, String scope){
		return super.applyVisibility(visobility, value, scope);
	}
	
	@Override
	public void applyStyle(){
		super.applyStyle();
	}
	
	public final void setExtraData(final DataRecord dataRecord){
		this.extraData = dataRecord;
	}
	
	public final boolean hasChangedChildAfter(final EmBaseCtrl child){
		boolean changed = false;
		if(child != null){
			// Only children after the given one are checked. If child is not in the list, indexOf
			// gives -1 and the scan starts at index 0, covering all children.
			int index = children.indexOf(child);
			for(int idx=index+1; idx<=children.size()-1; idx++){
				if(((EmBaseCtrl)children.get(idx)).isChanged()){
					changed = true;
					break;
				}
			}
		}
		return changed;
	}
    
	@Override
	public Object getProperty(final String propName){
		Object object = null;
		if(propName != null){
			// Title and "id_name" both return the node name, and id returns the node id; these
			// three branches need a bound model. Other names fall back to the base class, which
			// returns null.
			if(ThemeManager.title.equals(propName)){
				object = dataModel.getNodeName();
			}
			else if(ThemeManager.id.equals(propName)){
				object = dataModel.getNodeId();
			}
			else if("id_name".equals(propName)){
				object = dataModel.getNodeName();
			}
			else{
				object = super.getProperty(propName);
			}
		}
		return object;
	}

	public void showLoadingMessage(String message) {
		if(CTrade.instance != null && !CTrade.instance.getActivity().isFinishing()){
			hideLoading();
			// A null message shows the default "requesting data" text.
			if(message != null){
				CTrade.instance.showLoading(message);
			}
			else{
				CTrade.instance.showLoading("正在请求数据，请稍后...");
			}
		}
	}
	@Override
	public void clearData() {
		super.clearData();
		if(extraData != null){
			extraData.clear();
		}
		// Children shown in a dialog or popup keep their data, so what the user is looking at is
		// not emptied.
		for(int idx=0; idx<children.size(); idx++){
			if(((EmBaseCtrl)children.get(idx)).getDialog() == null && ((EmBaseCtrl)children.get(idx)).getPopup() == null){
				((EmBaseCtrl)children.get(idx)).clearData();
			}
		}
	}
	
	@Override
	public void onShow(){
		// The index comes from the model's getPadding(); -1 without a model matches no child.
		int activeIndex = dataModel != null? dataModel.getPadding() : -1;
		for(int idx=0; idx<children.size(); idx++){
			if(((EmBaseCtrl)children.get(idx)).getDialog() == null && ((EmBaseCtrl)children.get(idx)).getPopup() == null){
				((EmBaseCtrl)children.get(idx)).onShow();
			}
			
			if(activeIndex == idx){
				((EmBaseCtrl)children.get(idx)).isChanged();
			}
		}
	}
	
	@Override
	public final void onEnter(){
		// A merge control passes enter down to its class-control children only; any other class
		// control fires its own "init" action against itself.
		if(this instanceof EmClassMerge){
			for(int idx=0; idx<children.size(); idx++){
				if(children.get(idx) instanceof EmClassCtrl){
					((EmBaseCtrl)children.get(idx)).onEnter();
				}
			}
		}
		else{
			fireAction(this, "init");
		}
	}
	
	@Override
	public final boolean checkInput(){
		boolean checked = true;
		// Only input children are validated. Checking stops at the first invalid one, which shows
		// its message, and the method returns false; with no input children the result is true.
		for(int idx=0; idx<children.size(); idx++){
			if(children.get(idx) instanceof EmInputCtrl){
				EmInputCtrl inputCtrl = (EmInputCtrl)children.get(idx);
				if(!inputCtrl.isValid2()){
					inputCtrl.showMessage(null);
					checked = false;
					break;
				}
			}
		}
		return checked;
	}
	
	@Override
	public final int getCtrlId() {
		// Returns -1 until a model is bound, the same value as the base class's default.
		return dataModel != null? dataModel.getNodeId() : -1;
	}
	
	@Override
	public final String getDisplayName() {
		return dataModel != null? dataModel.getNodeName() : null;
	}
	
	@Override
	public final String getTypeCode() {
		return dataModel != null? dataModel.getSource() : null;
	}
	
	@Override
	public final CtrlInfo getDataModel(){
		return dataModel;
	}
	
	@Override
	public final String getCtrlKey() {
		return dataModel != null? dataModel.getDataKey() : null;
	}
}
