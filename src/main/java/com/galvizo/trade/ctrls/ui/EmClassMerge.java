/*
 * Builds a container control whose children are other controls created from its data model's child
 * nodes, and merges their data back into one record. applyStyle creates each child through
 * CtrlFactory, by node id first and by node source as a fallback. It then binds the child's info,
 * registers it, sets layout params and a parent id, attaches data records and styles it. Children
 * go either into an inner RelativeLayout or directly into this linear container with weights.
 * getDataHolder collects values from input and class children, setDataList pushes a list down to
 * them, destroy tears them down, and getProperty exposes the child names and ids.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.cache.TradeSession;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.main.CTrade;

import java.util.Vector;

public class EmClassMerge extends EmClassCtrl {


	/**
	 * Names and ids of every child node in model order, filled even when no control can be created
	 * for a node; both stay null when there are no children.
	 */
	protected String[] mergeNames = null;
	protected int[] mergeIds = null;
	
	public EmClassMerge(Context context) {
		super(context);
	}
	
	public EmClassMerge(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
    /**
     * 释放控件资源(包含所有子控件)
     */
	@Override
	public final void destroy()
    {
		// Each child destroys its own subtree; the list is then cleared, so the children are no
		// longer reachable from here.
		for (int i = 0; i < children.size(); i++){
			EmBaseCtrl ctrl = (EmBaseCtrl)children.get(i);
			ctrl.destroy();
		}
		children.clear();
    }	
	
    /**
     * 取数据
     * @return DataRecord 
     */
    @Override
    public final DataRecord getDataHolder()
    {
    	// Builds a new record from the children in order; controls that are neither input nor
    	// class controls add nothing to it.
    	DataRecord record = new DataRecord();    	
		
    	for (int i = 0; i < children.size(); i++)
		{
			EmBaseCtrl ctrl = (EmBaseCtrl) children.get(i);
			if (ctrl instanceof EmInputCtrl)
			{
				EmInputCtrl inputCtrl = (EmInputCtrl) ctrl;
				// An input without a sub info model adds, if it is a combo, its whole data holder,
				// or its info model when that holder is null; any other such input adds its info
				// model when present.
				if (inputCtrl.getSubInfoModel() == null) //主
				{
					if (inputCtrl instanceof EmInputCombo)
					{
						EmInputCombo combo = (EmInputCombo) inputCtrl;
						DataRecord dataHolder = combo.getDataHolder();
						if (dataHolder != null) record.putAll(dataHolder);
						else if (combo.getInfoModel() != null) record.putEntry(combo.getInfoModel());
					}
					else if (inputCtrl.getInfoModel() != null){
						record.putEntry(inputCtrl.getInfoModel());
					}
				}else{ //从						
					// An input with a sub info model contributes only that sub model.
					record.putEntry(inputCtrl.getSubInfoModel());
				}
			}else if (ctrl instanceof EmClassCtrl){
				
				EmClassCtrl classCtrl = (EmClassCtrl)ctrl;
				// A nested class control contributes its whole merged record.
				DataRecord dataHolder = classCtrl.getDataHolder();
				if (dataHolder != null) record.putAll(dataHolder);
			}
			
		}
    	
        return record;
    }
    
	@Override
	public final void setDataList(Vector dataList)
    {
		// A null or empty list changes nothing, not even the superclass state.
		if (dataList == null || dataList.size() == 0) return;
		
		super.setDataList(dataList);
		
		// Combos and class controls receive the whole list; other input controls get only its
		// first record as their data holder; any other child is left alone.
		for (int i = 0; i < children.size(); i++){
			if (children.get(i) instanceof EmInputCtrl){
				if(children.get(i) instanceof EmInputCombo){
					((EmBaseCtrl) children.get(i)).setDataList(dataList);
				}else{
					((EmBaseCtrl)children.get(i)).setDataHolder((DataRecord) dataList.get(0));
				}
			}
			else if (children.get(i) instanceof EmClassCtrl){
				((EmBaseCtrl)children.get(i)).setDataList(dataList);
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
    	
    	if (this.dataModel == null) return;
    	
    	// its own actions (the idle lock of the page it makes)
    	addActionKey(dataModel.getAttribute(getCtrlId()));
    	this.addDataHolder(this.dataModel.getRecordById(this.getCtrlId()));
    	
    	// Relative mode places children by rules inside one inner RelativeLayout. Otherwise
    	// children go straight into this container, using the model's orientation and gravity.
    	if (this.dataModel.isRelative())
    	{
    		RelativeLayout layout = new RelativeLayout(this.getContext());
    		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
    				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    		layout.setLayoutParams(layoutParams);

			Vector childList = this.dataModel.getChildren();
			int childCount = childList.size();
			if (childCount > 0)
			{
				mergeNames = new String[childCount];
				mergeIds = new int[childCount];		
			}
			
			for (int i = 0; i < childCount; i++)
    		{
				LayoutNode node = (LayoutNode) childList.get(i);
				// Recorded before the control is created, so a node that yields no control still
				// appears in the arrays.
				mergeNames[i] = node.getNodeName();
				mergeIds[i] = node.getNodeId();

				// The shared item info found by node id takes the node's name when both exist.
				CtrlInfo ctrlInfo = CtrlFactory.getInstance().findItem(node.getNodeId());
				if (node.getNodeName() != null && ctrlInfo != null){
					ctrlInfo.setNodeName(node.getNodeName());
				}
				
				// Lookup by node id comes first; the node's source is the fallback, and a node
				// yielding neither is skipped.
				EmBaseCtrl ctrl = CtrlFactory.getInstance().createCtrlById(this.getContext(), node.getNodeId());
				
				if (ctrl == null){
					ctrl = CtrlFactory.getInstance().createCtrl(this.getContext(), node.getSource());
				}
				
				if (ctrl == null) continue;
				
				// Both the stored info and the node are bound, ctrlInfo first, then the node.
				ctrl.bindData(ctrlInfo);
				ctrl.bindData(node);
				ctrl.register();
				
				// A valid control fills the layout; otherwise it takes the full width and only the
				// height it needs.
				RelativeLayout.LayoutParams layoutParam = ctrl.isValid() ? new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT) : new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				// The node's position value is used directly as a RelativeLayout rule verb; -1
				// means no rule.
				if (node.getPosition() != -1) layoutParam.addRule(node.getPosition());
				// getCellHeight holds the id of a sibling to sit above, and getDividerSize the id
				// of a sibling to sit below. A control is created only to carry that id into the
				// rule and is never added to the layout; if none can be created, no rule is set.
				if (node.getCellHeight() != -1){
					EmBaseCtrl cellCtrl = CtrlFactory.getInstance().createCtrlById(this.getContext(), node.getCellHeight());
					
					if (cellCtrl == null){
						cellCtrl = CtrlFactory.getInstance().createCtrl(this.getContext(), node.getSource());
					}
					
					if (cellCtrl != null){
						cellCtrl.setId(node.getCellHeight());
						layoutParam.addRule(RelativeLayout.ABOVE, cellCtrl.getId());
					}
				}
				if (node.getDividerSize() != -1){
					EmBaseCtrl cellCtrl = CtrlFactory.getInstance().createCtrlById(this.getContext(), node.getDividerSize());
								
					if (cellCtrl == null){
						cellCtrl = CtrlFactory.getInstance().createCtrl(this.getContext(), node.getSource());
					}
					
					if (cellCtrl != null){
						cellCtrl.setId(node.getDividerSize());
						layoutParam.addRule(RelativeLayout.BELOW, cellCtrl.getId());
					}
				}
				
				// Each child takes its node id as its view id, which is what sibling ABOVE and
				// BELOW rules refer to.
				ctrl.setId(node.getNodeId());
				ctrl.applyLayoutParams(layoutParam);				
				// Only a control named class becomes its children's parent. Any other name passes
				// its own parent id down, so those children report the enclosing class as their
				// parent.
				if (this.getCtrlName().equals("class")){
					ctrl.setParentId(this.getCtrlId());
				}else{
					ctrl.setParentId(this.getParentId());
				}
				this.addChild(ctrl);
				// The child's record is attached before applyStyle, so styling can read it.
				ctrl.addDataHolder(this.dataModel.getRecordById(node.getNodeId()));
				ctrl.applyStyle();
				
				// Controls created by the child's applyStyle get their own records by control id
				// here, one level down only.
				Vector subChildList = ctrl.getChildren();
	        	for(int j = 0; j < subChildList.size(); j++)
	        		((EmBaseCtrl)subChildList.get(j)).addDataHolder(this.dataModel.getRecordById(((EmBaseCtrl)subChildList.get(j)).getCtrlId()));
				
				layout.addView(ctrl);
    		}
			
			this.addView(layout);
		} else {

			//设置样式
			this.setOrientation(dataModel.getOrientation());
			this.setGravity(dataModel.getGravity());
			
			Vector childList = this.dataModel.getChildren();
			int childCount = childList.size();
			if (childCount > 0){
				mergeNames = new String[childCount];
				mergeIds = new int[childCount];		
			}
			
			// In horizontal mode, width comes from the fill mode; any orientation other than
			// horizontal or vertical adds no children.
			if (this.dataModel.getOrientation() == LinearLayout.HORIZONTAL){
				for (int i = 0; i < childCount; i++)
				{
					LayoutNode node = (LayoutNode) childList.get(i);
					mergeNames[i] = node.getNodeName();
					mergeIds[i] = node.getNodeId();
	
					CtrlInfo ctrlInfo = CtrlFactory.getInstance().findItem(node.getNodeId());					
					if (node.getNodeName() != null && ctrlInfo != null){
							ctrlInfo.setNodeName(node.getNodeName());
					}
					
					EmBaseCtrl ctrl = CtrlFactory.getInstance().createCtrlById(getContext(), node.getNodeId());
					
					if (ctrl == null){
						ctrl = CtrlFactory.getInstance().createCtrl(getContext(), node.getSource());
					}
					
					if (ctrl == null) continue;
					
					// With stored info the child binds that info only; without it, the child binds
					// the node, and the node's fill mode decides the width.
					if (ctrlInfo != null){
	
						ctrl.bindData(ctrlInfo);
						ctrl.register();
						LinearLayout.LayoutParams layoutParam = null;
	
						// Auto width wraps the content; full height is given only to a valid
						// control.
						if ("auto".equals(ctrlInfo.getFillMode())){
	
							layoutParam = ctrl.isValid() ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT) : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								
						} else {
							
							// Otherwise the width is 0 and the width percent becomes the weight,
							// so widths split the spare space in proportion, e.g. 30 and 70 give a
							// 3:7 split.
							layoutParam = ctrl.isValid() ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT) : new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParam.weight = node.getWidthPercent();
						}
						
						ctrl.applyLayoutParams(layoutParam);
					} else {
	
					    ctrl.bindData(node);
					    ctrl.register();
	
					    LinearLayout.LayoutParams layoutParam = null;
	
	        			if ("auto".equals(node.getFillMode())){
	
	        				layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	        			} else {
	
	        				// Without stored info the height always wraps, whatever the control's
	        				// validity.
	        				layoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
	        				layoutParam.weight = node.getWidthPercent();
	        			}
	
	        				ctrl.applyLayoutParams(layoutParam);
					}				
        				
        				// Same parent-id rule as in the relative branch.
        				if (this.getCtrlName().equals("class")){
        					ctrl.setParentId(this.getCtrlId());
        				}else{
        					ctrl.setParentId(this.getParentId());
        				}

        				this.addChild(ctrl);
        				ctrl.addDataHolder(this.dataModel.getRecordById(node.getNodeId()));
        				ctrl.applyStyle();
        					
        				Vector subChildList = ctrl.getChildren();
		        	for(int j = 0; j < subChildList.size(); j++)
		        		((EmBaseCtrl)subChildList.get(j)).addDataHolder(this.dataModel.getRecordById(((EmBaseCtrl)subChildList.get(j)).getCtrlId()));
		        	
		        	this.addView(ctrl);
					}				
				}else if (this.dataModel.getOrientation() == LinearLayout.VERTICAL){
					
				for (int i = 0; i < childCount; i++)
				{
					LayoutNode node = (LayoutNode) childList.get(i);
					mergeNames[i] = node.getNodeName();
					mergeIds[i] = node.getNodeId();
		
					CtrlInfo ctrlInfo = CtrlFactory.getInstance().findItem(node.getNodeId());
					
					if (node.getNodeName() != null && ctrlInfo != null){
						ctrlInfo.setNodeName(node.getNodeName());
					}				
				
					EmBaseCtrl ctrl = CtrlFactory.getInstance().createCtrlById(getContext(), node.getNodeId());
					
					if (ctrl == null){
						ctrl = CtrlFactory.getInstance().createCtrl(getContext(), node.getSource());
					}
					
					if (ctrl == null) continue;
					
					if (ctrlInfo != null){
						ctrl.bindData(ctrlInfo);	
						ctrl.register();
					} else {
						ctrl.bindData(node);
						ctrl.register();
					}
					
					// In vertical mode, height is 0 with the height percent as weight, so heights
					// share the container in proportion.
					LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
					layoutParam.weight = node.getHeightPercent();
					
					// A title bar on a screen over 8 inches, once login info exists, loses 2.5 of
					// weight, e.g. 10 becomes 7.5, and its siblings gain that space.
					if (ctrl instanceof EmClassTitlebar && (CTrade.screenInches>8.0) && (TradeSession.loginInfo != null)){						
						layoutParam.weight = (float)(layoutParam.weight-2.5);
					}
					ctrl.applyLayoutParams(layoutParam);
					
					ctrl.applyLayoutParams(layoutParam);
					if (this.getCtrlName().equals("class")){
						ctrl.setParentId(this.getCtrlId());
					}else{
						ctrl.setParentId(this.getParentId());
					}
					this.addChild(ctrl);
					ctrl.addDataHolder(this.dataModel.getRecordById(node.getNodeId()));
					ctrl.applyStyle();
					
					Vector subChildList = ctrl.getChildren();
		        	for(int j = 0; j < subChildList.size(); j++)
		        		((EmBaseCtrl)subChildList.get(j)).addDataHolder(this.dataModel.getRecordById(((EmBaseCtrl)subChildList.get(j)).getCtrlId()));
					
					this.addView(ctrl);
				}
			}
   					
		}
    	
	}
    
    /**
     * 取指定控件属性
     * @param property 属性名称
     * @return Object 指定属性的结果
     */
    @Override
    public final Object getProperty(String property)
    {
    	// Page names and ids return the live arrays from applyStyle, which are null before it runs
    	// or when there are no children; other names go to the superclass.
    	if(property == null){
    		return null;
    	}
    	else if(ThemeManager.pageNames.equals(property)){
    		return mergeNames;
    	}
    	else if(ThemeManager.pageIds.equals(property)){
    		return mergeIds;
    	}
    	else{
    		return super.getProperty(property);
    	}
    }
}
