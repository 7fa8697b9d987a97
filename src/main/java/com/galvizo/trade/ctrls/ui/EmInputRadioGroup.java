/*
 * Builds a labelled radio-button input from a control description. applyStyle creates the optional
 * label, the RadioGroup and one button per child name. onShow fills the label and checks a default
 * button. setDataHolder either checks the button whose tag matches the stored value or, when a
 * split separator is set, rebuilds the buttons from the split value. The radioButtons vector
 * mirrors the group's buttons in order, and getInfoModel, getDataHolder, getDisplayText and
 * getProperty all map the checked position back through it. applyStyle must run before the other
 * methods, because they use radioGroup and label directly.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.FieldEntry;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.util.NumberUtil;

import java.util.Iterator;
import java.util.Vector;

public class EmInputRadioGroup extends EmInputCtrl{

	protected RadioGroup radioGroup = null;
	/**
	 * Buttons in the same order as they were added to radioGroup. Position i here is the option
	 * index used against getChildTags and valueRows, so this vector must be cleared whenever the
	 * group's views are removed.
	 */
	protected Vector radioButtons = new Vector();
	protected TextView label = null;
	 
	/**
	 * Set by setDataHolder from the split value, with one row per rebuilt button; getDataHolder
	 * reads the row at the checked position.
	 */
	protected String[] valueRows = null;  //当需要拆分字段时使用
	
	public EmInputRadioGroup(Context context, AttributeSet attrs) {
     	super(context, attrs);
     }
	
	public EmInputRadioGroup(Context context) {
		      super(context);
	}

    
	/**
	 * Returns the node id paired with the checked button's tag, or with its position when no tags
	 * exist. If nothing is checked, value keeps the default that FieldEntry gives it. Example:
	 * tags {"A","B"} with the second button checked gives value "B". Tags are indexed by button
	 * position, so there must be at least as many tags as buttons.
	 */
	public final FieldEntry getInfoModel(){
       	FieldEntry node = new FieldEntry();
       	node.key = this.dataItem.getNodeId();
		
		CtrlInfo info = null;
		
		// Options come from dataItem itself when it has children, otherwise from the item
		// CtrlFactory finds by dataItem's spacing. applyStyle and onShow resolve them the same
		// way, so the tags line up with the buttons built there.
		if (this.dataItem.getChildren().size() == 0) {
			info = CtrlFactory.getInstance().findItem(this.dataItem.getSpacing());
		}
		else {
			info = this.dataItem;
		}
		
		if (info != null && info.getChildTags() != null) {
			for (int i = 0; i < radioButtons.size(); i++) {
				RadioButton radio = (RadioButton)radioButtons.get(i);
				if (radio.isChecked()) {
					node.value = info.getChildTags()[i];
					break;
				}
			}
		}
		else{
			for (int i = 0; i < radioButtons.size(); i++) {
				RadioButton radio = (RadioButton)radioButtons.get(i);
				if (radio.isChecked()) {
					node.value = i;
					break;
				}
			}
		}
    	
		return node;
		
	}
	
	/**
	 * Maps the checked row of a split value back to field ids. splitExpress lists ids separated by
	 * "#", and each row holds "#"-separated values in the same positions. Example: splitExpress
	 * "101#-1#103" with checked row "A#B#C" puts 101→"A" and 103→"C", and the -1 column is
	 * skipped.
	 */
	public final DataRecord getDataHolder()
	{
    	DataRecord holder = new DataRecord();
    	String keys = this.dataItem.getSplitExpress();
		if(keys != null && valueRows != null){
			String[] keyArray = keys.split("#");
			
			// If no button is checked, index stays 0 and the first row is used.
			int index = 0;
			for (int i = 0; i < radioButtons.size(); i++) {
				RadioButton radio = (RadioButton)radioButtons.get(i);
				if (radio.isChecked()) {
					index = i;
					break;
				}
				
			}
			
			String[] itemArr = valueRows[index].split("#");
			for (int j = 0; j < keyArray.length; j++) {
				int k = NumberUtil.parseInt(keyArray[j]);
				// j < itemArr.length keeps a row that has fewer values than keys from indexing
				// past its end.
				if(k != -1 && j < itemArr.length){ //当有多个ID的时候，用#隔开，存在替他字段用-1代替
					holder.putValue(k,itemArr[j]);
				}
			}
		}
		return holder;
	}
	

	/**
	 * Fails only for a required field with no checked button, because getCheckedRadioButtonId
	 * returns -1 when nothing in the group is selected.
	 */
	public final boolean isValid2()
	{
		if(this.dataItem != null){
			if(this.dataItem.isRequired() == true)
			{
				if(this.radioGroup.getCheckedRadioButtonId() == -1){
					return false;
				}
			}
		}
		return true;
	}
	

	/**
	 * When nothing is checked, the message is "please select" plus the label text with its last
	 * character removed, so a label "Type:" yields the prompt for "Type". Math.max keeps an empty
	 * label from producing a negative end index.
	 */
	public final String getDefaultErrorMessage()
	{
		if(this.dataItem != null)
		{
			if(this.radioGroup != null)
			{
				if(this.radioGroup.getCheckedRadioButtonId() == -1){
					// label exists only when nodeName is set, because applyStyle creates it under
					// the same condition.
					if(this.dataItem.getNodeName() != null)
						return "请选择" + label.getText().toString().substring(0, Math.max(0, label.getText().toString().length() - 1)) + "!";
					else return "请选择某一选项！";
				}
			}
		}
		return super.getDefaultErrorMessage();
	}
	
	
	/**
	 * Returns the text of the first checked button, or an empty string when none is checked.
	 */
	public final String getDisplayText()
	{
		for (int i = 0; i < radioButtons.size(); i++) {
			RadioButton radio = (RadioButton)radioButtons.get(i);
			if (radio.isChecked()) {
				return radio.getText().toString();
			}
		}
		return "";
	}

	/**
	 * Works in two modes. With a split separator, the value is split into rows and the group is
	 * rebuilt with one button per row. Without one, the button whose position matches the first
	 * option tag equal to the value is checked, and RadioGroup unchecks the rest.
	 */
	public final void setDataHolder(DataRecord holder)
	{ 
		if(holder != null){
			super.setDataHolder(holder);
			if(holder.containsKey(this.dataItem.getNodeId()))
			{   
				
				String[] options = this.dataItem.getChildTags();
				
				String value = holder.getString(this.dataItem.getNodeId());
				String keys = this.dataItem.getSplitExpress();
				int[] keyArray = null;
				if(value != null)
				{
					if(this.dataItem.getSplit() != null){
						// String.split treats the separator as a regular expression.
						valueRows = value.split(this.dataItem.getSplit());
						if(valueRows != null)
						{
							// Emptying the group and clearing radioButtons together keeps the
							// vector and the group in step before the rebuild.
							radioGroup.removeAllViews();
							radioGroup.removeAllViewsInLayout();
							radioButtons.clear();

							int currIndex = -1;

							// currIndex is the position of this control's own node id within
							// splitExpress, so each button shows that column of its row. Example:
							// node id 102 with splitExpress "101#102" gives currIndex 1, and row
							// "A#B" shows "B".
							if(keys != null){
								String[] keyTStr = keys.split("#");
								if(keyTStr.length > 0) keyArray = new int[keyTStr.length];

								for (int j = 0 ; j < keyTStr.length; j++) {
									keyArray[j] = NumberUtil.parseInt(keyTStr[j]);
									if(this.dataItem.getNodeId() == keyArray[j]){
										currIndex = j ;
									}

								}
							}

							String item = null;
							for (int i = 0; i < valueRows.length; i++) {
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

								if(keyArray != null) {
									String[] items = valueRows[i].split("#");
									// When the node id is not among the keys, every button shows
									// the whole unsplit value.
									if(currIndex != -1) {
										if(items.length > currIndex)
										item = items[currIndex];
									}
									else {
										item = value;
									}

								}
								else{
									item = valueRows[i];
								}

								RadioButton radioButton = this.createRadioButton(params, item); 

								// Uses the same text size, color and gravity defaults as the
								// buttons built in applyStyle.
								radioButton.setTextSize(this.getConfigIntRaw(ThemeManager.textTextSize, 16));
								radioButton.setTextColor(this.getConfigIntScaled(ThemeManager.textTextColor, (int)0xffe0e0e0));
								radioButton.setGravity(this.getConfigIntOrDefault(ThemeManager.textTextAlign,Gravity.CENTER_VERTICAL | Gravity.LEFT));
								radioButtons.add(radioButton);
								radioGroup.addView(radioButton);
							}
						}
					}
					else
					{
						if(options != null)
						{
							for (int i = 0; i < options.length; i++) {
								if(value.equals(options[i]))
								{
									// This relies on the group's child order matching the order of
									// options.
									RadioButton item = (RadioButton)radioGroup.getChildAt(i);
									item.setChecked(true);
									return;
								}
							}
						}
					}
					
				}
					
			}
		}
	}
	

	
	/**
	 * selectedindex checks only the button at the parsed position and unchecks all the others, so
	 * an out-of-range index leaves none checked. editable enables or disables every button. Other
	 * properties go to super. A null name or value is reported as handled.
	 */
	public final boolean applyVisibility(String propName, String propValue, String ctrlKey)
	{
		if(propName == null || propValue == null ) return true;
		
		if(ThemeManager.selectedindex.equals(propName))
		{
			int v = NumberUtil.parseInt(propValue);
			for (int i = 0; i < radioButtons.size(); i++) {
				if(v == i)
				{	
					((RadioButton)radioButtons.get(i)).setChecked(true);
				}
				else
				{
					((RadioButton)radioButtons.get(i)).setChecked(false);
				}
			}
			return true;
		}
		else if(ThemeManager.editable.equals(propName)){
			if(radioButtons.size() > 0){
				boolean enabled = ThemeManager.parseBoolean(propValue);
				for (Iterator iter = this.radioButtons.iterator(); iter.hasNext();) {
					RadioButton  ctrl = (RadioButton)iter.next();
					ctrl.setEnabled(enabled);
				}
			}
			return true;
		}
		else return super.applyVisibility(propName,propValue,ctrlKey);
	}

	/**
	 * With a node name, the label takes weight 7 (or wraps its content in "auto" fill mode) and
	 * the group takes weight 3. Without one, the group fills the row with weight 1. The buttons
	 * are then created from the resolved child names, and the group is added last.
	 */
	public final void applyStyle()
	{
		super.applyStyle();

		if(this.dataItem != null){

			this.setOrientation(this.dataItem.getOrientation());

			LinearLayout.LayoutParams params =null;
			
			LinearLayout.LayoutParams param =null;
			if(this.dataItem.getNodeName() != null) {
				if ("auto".equals(this.dataItem.getFillMode())) {
					param = new LinearLayout.LayoutParams(
							 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				else {
					param = new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					param.weight = 7;
				}
				
				label = this.createValueView(param);
				this.addView(label);
				
				params = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				
				params.weight = 3;
				this.radioGroup = this.createRadioGroup(params, this.dataItem.getOrientation());
			}
			else {
				params = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				if(this.dataItem == null) {
					this.radioGroup = this.createRadioGroup(params, LinearLayout.HORIZONTAL);
				}
				else this.radioGroup = this.createRadioGroup(params, this.dataItem.getOrientation());
			}

			// Check changes and clicks on the group are handed to listener objects that hold this
			// control.
			this.radioGroup.setOnCheckedChangeListener(new RadioGroupCheckListener (this) );
			this.radioGroup.setOnClickListener(new RadioGroupClickListener (this));
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
        		       LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			CtrlInfo info = null;
			
			if (this.dataItem.getChildren().size() == 0) {
				info = CtrlFactory.getInstance().findItem(this.dataItem.getSpacing());
			}
			else {
				info = this.dataItem;
			}
			
			if (info != null &&
					info.getChildNames() != null) {
				for(int i=0;i<info.getChildNames().length;i++)
				{
					RadioButton radioButton = this.createRadioButton(params2,info.getChildNames()[i]);
		        	 radioButton.setTextSize(this.getConfigIntRaw(ThemeManager.textTextSize, 16));
		        	 radioButton.setTextColor(this.getConfigIntScaled(ThemeManager.textTextColor, (int)0xffe0e0e0));
		        	 radioButton.setGravity(this.getConfigIntOrDefault(ThemeManager.textTextAlign, Gravity.CENTER_VERTICAL | Gravity.LEFT));
		        	 radioButtons.add(radioButton);
		        	 this.radioGroup.addView(radioButton);
				}	
			}
			this.addView(this.radioGroup);
		}
	}
	
	/**
	 * firstlabel returns the label text and requires the label to exist. selectedindex returns the
	 * checked position, and falls through to super when nothing is checked.
	 */
	public final Object getProperty(String key)
	{
		if(key == null) return null;
		else if(ThemeManager.firstlabel.equals(key))
		{
			return this.label.getText().toString();
		}
		else if(ThemeManager.selectedindex.equals(key))
		{
			for (int i = 0; i < radioButtons.size(); i++) {
				RadioButton radio = (RadioButton)radioButtons.get(i);
				if (radio.isChecked()) {
					return i;
				}
			}
		}
		return super.getProperty(key);
	}
	
	/**
	 * The label shows firstLabel, or nodeName if firstLabel is absent. Then the button at info's
	 * padding value is checked, and a negative padding is clamped to 0 so it selects the first
	 * option.
	 */
	public final void onShow()
	{
		if(this.dataItem != null){
			if(this.label != null){
				if(this.dataItem.getFirstLabel() != null) this.label.setText(this.dataItem.getFirstLabel());
				else this.label.setText(this.dataItem.getNodeName());
			}
			CtrlInfo info = null;
			
			if (this.dataItem.getChildren().size() == 0) {
				info = CtrlFactory.getInstance().findItem(this.dataItem.getSpacing());
			}
			else {
				info = this.dataItem;
			}
			if(info != null){
				if(this.radioGroup.getChildCount() > 0)
				{
					int defaultIndex = info.getPadding();
					if(defaultIndex < 0){
						defaultIndex = 0;
					}
					RadioButton item = (RadioButton)radioGroup.getChildAt(defaultIndex);
					item.setChecked(true);
				}
			}
		}
	}
}
