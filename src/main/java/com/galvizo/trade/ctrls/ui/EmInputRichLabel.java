/*
 * Shows a read-only row made of a title view, a sub-row with two text views, and an optional
 * suffix label taken from lastLabel. texts[0] holds the main text and texts[1] the extra text.
 * applyStyle builds every view and must run first, because the other methods index texts and
 * valueView directly. Values arrive through setDataHolder (node id and ext id), through
 * applyVisibility property updates, or from the description's extra and extText in onShow, and
 * clearData empties both texts.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.FieldEntry;
import com.galvizo.trade.ctrls.constants.ThemeManager;

public class EmInputRichLabel extends EmInputCtrl{

	protected TextView valueView = null;
	protected TextView suffixView = null;
	/**
	 * After applyStyle this always has two entries: index 0 for the main text and index 1 for the
	 * extra text.
	 */
	public TextView[] texts = null;	
	
	public EmInputRichLabel(Context context) {
		super(context);
	}
	
	public EmInputRichLabel(Context context, AttributeSet attrs) {
	     	super(context, attrs);
	}

	/**
	 * Returns the node id paired with the main text.
	 */
	public final FieldEntry getInfoModel(){
     	FieldEntry node = new FieldEntry();
     	node.key = this.dataItem.getNodeId();
     	node.value = this.texts[0].getText().toString();
		return node;
	}

	public final String getText2()
	{
		return this.texts[0].getText().toString();
	}
	
	/**
	 * When tags exist, joins each child name and tag with spaces and then appends lastLabel.
	 * Example: names {"Buy"}, tags {"1"} and lastLabel "lots" give "Buy 1 lots". Names are indexed
	 * by tag position, so there must be at least as many names as tags. Without tags, the result
	 * is the main text, followed by a space and lastLabel when one is set.
	 */
	public final String getDisplayText()
	{

		CtrlInfo info = null;
		String result = "";
		if (this.dataItem.getChildren().size() == 0) {
			info = CtrlFactory.getInstance().findItem(this.dataItem.getSpacing());
		}
		else {
			info = this.dataItem;
		}
		
		if (info != null && info.getChildTags() != null) {
			String[] options = info.getChildTags();
			String[] texts = info.getChildNames();
			for (int i = 0; i < options.length; i++) {
				if (texts[i] != null) {
				    result = result + texts[i] + " ";
				}
				if (options[i] != null) {
					result = result + options[i] + " ";
				}
			}
			if (this.dataItem.getLastLabel() != null) {
				result += this.dataItem.getLastLabel();
			}
		}
		else {
			if(this.dataItem.getLastLabel() != null)
			{
				result = this.texts[0].getText().toString() + " " + this.dataItem.getLastLabel();
			}
			else  result = this.texts[0].getText().toString();
		
		}
		return result;
	}
	
	/**
	 * The node id and the ext id are checked separately, so a holder can update one text without
	 * touching the other.
	 */
	public final void setDataHolder(DataRecord holder)
	{
		if(holder != null){
			super.setDataHolder(holder);
			if(holder.containsKey(this.dataItem.getNodeId()))
			{
				String text = holder.getString(this.dataItem.getNodeId());
				this.texts[0].setText(text);
			}
			if(holder.containsKey(this.dataItem.getExtId()))
			{
				String text = holder.getString(this.dataItem.getExtId());
				this.texts[1].setText(text);
			}
		}
	}

	
	
	/**
	 * "id_name" sets the title view, while text and extText set the two values. textTextColor
	 * recolors both texts only when the value is exactly 8 characters long and ctrlKey matches
	 * this control's key, where both keys being null also counts as a match. Handled names return
	 * true even when nothing changes. propName must be non-null here.
	 */
	public final boolean applyVisibility(String propName, String propValue, String ctrlKey)
	{
		if(propName.equals("id_name"))
		{
			valueView.setText(String.valueOf(propValue));
		}
		else if(ThemeManager.text.equals(propName))
		{
			if(this.texts[0] != null)
				this.texts[0].setText(String.valueOf(propValue));
		}
		else if(ThemeManager.textTextColor.equals(propName))
		{
			// A color value of any length other than 8 is ignored. ThemeManager.parseColor falls
			// back to black.
			if(propValue.length() == 8
				&& ( (ctrlKey == null && this.getCtrlKey() == null) || (ctrlKey != null && ctrlKey.equals(this.getCtrlKey())))
				&& this.texts[0] != null)
			{
				  this.texts[0].setTextColor(ThemeManager.parseColor(propValue, Color.BLACK));
				if(this.texts[1] != null)
			       this.texts[1].setTextColor(ThemeManager.parseColor(propValue, Color.BLACK));
			}
		}
		else if(ThemeManager.extText.equals(propName))
		{
			if(this.texts[1] != null)
				this.texts[1].setText(propValue);
		}
		else return super.applyVisibility(propName,propValue,ctrlKey);
		return true;
	}

	/**
	 * The title takes weight 7, or wraps its content in "auto" fill mode. The value row takes
	 * weight 3 and holds the sub-row (weight 2) with both texts at weight 1 each, then the
	 * optional suffix. The whole control is set to GONE when the description is not visible.
	 */
	public final void applyStyle()
	{
		super.applyStyle();

		if(this.dataItem != null){

			this.setGravity(Gravity.CENTER_VERTICAL);

			LinearLayout.LayoutParams param =null;
			if ("auto".equals(this.dataItem.getFillMode())) {
				param = new LinearLayout.LayoutParams(
						 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			else {
				param = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				param.weight = 7;
			}
			valueView = this.createValueView(param);
			this.addView(valueView);

			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
        		       LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        	textParams.weight = 3;
        	
        	LinearLayout row = this.createRow();
        	row.setLayoutParams(textParams);
        	
        	
        	LinearLayout subRow = this.createRow();
        	LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(
      		       LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
       	    subParams.weight = 2;
       	    subRow.setLayoutParams(subParams);
        	
        	LinearLayout.LayoutParams textParams2 = new LinearLayout.LayoutParams(
        		       LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        	textParams2.weight = 1;
        	
        	
        	
        	// texts[0] uses the hint style. texts[1] uses the ext settings, defaulting to black,
        	// 13dip and right alignment.
        	this.texts = new TextView[2];
        	this.texts[0] = this.createHintView(textParams2);
        	TextView extView = new TextView(getContext());
        	extView.setLayoutParams(textParams2);
        	extView.setTextColor(this.getConfigIntScaled(ThemeManager.extextTextColor, (int)0xff000000));
        	extView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.getConfigIntRaw(ThemeManager.extextTextSize, 13));
        	extView.setGravity(this.getConfigIntOrDefault(ThemeManager.extextAlign, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
        	this.texts[1] = extView;
        	
         	if(this.dataItem.getSingleLine() == 1)
        	{
        		this.texts[0].setSingleLine();
        		this.texts[1].setSingleLine();
        	}
         	
         	for (int i = 0; i < this.texts.length; i++) {
         		// Both texts get a click listener bound to this control.
         		this.texts[i].setOnClickListener(new RichLabelClickListener (this));
				subRow.addView(this.texts[i]);
			}
        	row.addView(subRow);

			if(this.dataItem.getLastLabel() != null)
			{
				LinearLayout.LayoutParams param2 =  new LinearLayout.LayoutParams(
	        		       LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				suffixView = this.createTitleView(param2);
				suffixView.setText(this.dataItem.getLastLabel());
				row.addView(suffixView);
			}
			if(this.dataItem.isVisible() == false){
				this.setVisibility(View.GONE);
			}
			this.addView(row);
		}
	}
	
	public final Object getProperty(String key)
	{
		if(key == null) return null;
		else if(ThemeManager.firstlabel.equals(key))
		{
			return this.valueView.getText().toString();
		}
		else if(ThemeManager.text.equals(key))
		{
			return this.texts[0].getText().toString();
		}
		else if(ThemeManager.extText.equals(key))
		{
			return this.texts[1].getText().toString();
		}
		else if(ThemeManager.lastlabel.equals(key))
		{
			// Null when there is no suffix, because suffixView is only created then.
			if(this.suffixView == null) return null;
			return this.suffixView.getText().toString();
		}
		else return super.getProperty(key);
	}
	/**
	 * texts is null until applyStyle has run, hence the guard.
	 */
	public final void clearData()
	{
		super.clearData();
		if(this.texts != null)
		{
			this.texts[0].setText("");
			this.texts[1].setText("");
		}
	}
	
	/**
	 * Each time the control is shown, both texts are reset to the description's extra and extText,
	 * or to empty, which replaces any values an earlier holder set.
	 */
	public final void onShow()
	{
		if(this.dataItem != null){
			if(this.valueView != null){
				if(this.dataItem.getFirstLabel() != null) this.valueView.setText(this.dataItem.getFirstLabel());
				else this.valueView.setText(this.dataItem.getNodeName());
			}
			if(this.texts != null){
				if(this.dataItem.getExtra() != null) this.texts[0].setText(this.dataItem.getExtra());
				else this.texts[0].setText("");
				if(this.dataItem.getExtText() != null) this.texts[1].setText(this.dataItem.getExtText());
				else this.texts[1].setText("");
			}
		}
	}
}
