/*
 * Builds a verification-code input: a title, then a framed row with an edit field and a label
 * beside it that shows the expected code. setDataHolder puts the code from the holder into that
 * label and resizes the label to fit. isValid2 passes a required field only when the typed text
 * equals the label text. getDefaultErrorMessage reports empty input; on a mismatch it clears the
 * input and calls fireAction with "click". applyStyle must run first, since editText and codeLabel
 * are used without null checks.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.ctrls.constants.ThemeManager;

import cn.galvizo.hy.main.R;

public class EmInputSecurityEdit extends EmInputCtrl{

	protected EditText editText = null;
	protected TextView valueView = null;
	protected TextView codeLabel = null;
	
	public EmInputSecurityEdit(Context context) {
		super(context);
	}
	
	public EmInputSecurityEdit(Context context, AttributeSet attrs) {
	     	super(context, attrs);
	}
	
	/**
	 * The comparison is an exact, case-sensitive string match between the typed text and the code
	 * label.
	 */
	public final boolean isValid2()
	{
		if(this.dataItem != null){
			if(this.dataItem.isRequired() == true)
			{
				return this.editText.getText().toString().equals(this.codeLabel.getText().toString());

			}
		}
		return true;
	}
	
	/**
	 * The empty-input check comes first and returns the "code cannot be empty" message.
	 */
	public final String getDefaultErrorMessage()
	{
		if(this.dataItem != null){
			if(this.editText.getText().length() == 0)
			{
				return "验证码不能为空!";
			}
				
			else if(this.editText.getText().equals(this.codeLabel.getText()))
			  return super.getDefaultErrorMessage();
			else{
				// On a mismatch the input is cleared and fireAction is called with "click" before
				// the "code incorrect, re-enter" message is returned.
				this.clearData();
				fireAction(this, "click");
				return "验证码不正确，请重输!";
			  }
		
	}
		else return super.getDefaultErrorMessage();
	}
	
	/**
	 * The label is resized to the measured text width plus 10 px at full row height. Example: a
	 * code measuring 40 px gets a 50 px wide label.
	 */
	public final void setDataHolder(DataRecord holder)
	{
		if(holder != null ){
			super.setDataHolder(holder);
			if(holder.containsKey(this.dataItem.getNodeId()))
			{
				String text = holder.getString(this.dataItem.getNodeId());
				if(this.codeLabel != null) {
                        this.codeLabel.setText(text);
                        if( text.length() >0 &&  this.codeLabel != null)
                        {
                            int width =(int) (this.codeLabel.getPaint().measureText(this.codeLabel.getText().toString()) + 10);
                            
                            if(this.codeLabel.getText().toString().equals("")) width = 20;
                            LinearLayout.LayoutParams param =new LinearLayout.LayoutParams(width, LayoutParams.FILL_PARENT);
                            this.codeLabel.setLayoutParams(param);
                        }
                    
				}
			}
		    
		}
		
	}
	
	public final boolean applyVisibility(String propName, String propValue, String ctrlKey)
	{
		return super.applyVisibility(propName, propValue, ctrlKey);
	}
	

	
	/**
	 * The title takes weight 7, or wraps its content in "auto" fill mode, and the framed row takes
	 * weight 3. The edit field fills the row, and the code label sits to its right.
	 */
	public final void applyStyle()
	{
		super.applyStyle();

		if(this.dataItem != null){
			
	    	LinearLayout.LayoutParams  param8 = null;
			if ("auto".equals(this.dataItem.getFillMode())) {
				 param8 = new LinearLayout.LayoutParams(
						 LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			else {
				 param8 = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				param8.weight = 7;
			}
			
			valueView = this.createValueView(param8);
			
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
        		        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			param.weight = 3.0f;
			LinearLayout subRow = this.createRow();
			subRow.setGravity(Gravity.CENTER_VERTICAL);
			subRow.setGravity(Gravity.RIGHT);
			subRow.setLayoutParams(param);
			
		    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
        		       LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			
			editText = this.createEditText();
			editText.setId(1000);
			subRow.addView(editText);
			editText.setLayoutParams(param1);
			editText.setBackgroundDrawable(null);
			
			codeLabel = this.createLabelView();
			// The initial label width is the measured width of "0000" plus 10 px, so a
			// four-character code fits before any data arrives.
			int width =(int) (codeLabel.getPaint().measureText("0000") + 10);
			LinearLayout.LayoutParams param2 =new LinearLayout.LayoutParams(width, LayoutParams.FILL_PARENT);
			codeLabel.setPadding(1,0,2,0);
			codeLabel.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
			codeLabel.setGravity(Gravity.CENTER);
            codeLabel.setLayoutParams(param2);
            codeLabel.setId(999);
            subRow.addView(codeLabel);
			
			this.applyInputType(this.editText, this.dataItem.getNodeName(), this.dataItem.getMaxLength());
			subRow.setBackgroundResource(R.drawable.ctrade_bg_edit);
			
			if(this.dataItem.getSingleLine() != 0)
			  editText.setSingleLine();
			// Focus, text and key events on the edit field, and clicks on the code label, go to
			// listener objects that hold this control.
			editText.setOnFocusChangeListener(new SecurityEditFocusListener(this));
			editText.addTextChangedListener(new SecurityEditTextWatcher(this));
			
			editText.setOnKeyListener(new SecurityEditKeyListener(this));
			codeLabel.setText("");
            
			codeLabel.setOnClickListener(new SecurityEditClickListener (this));
			
			if(this.dataItem.isVisible() == false)
				this.setVisibility(View.GONE);
			
			this.addView(valueView);
			this.addView(subRow);
		}
	}
	
	/**
	 * text returns what the user typed, and seccode returns the expected code shown in the label.
	 */
	public final Object getProperty(String key)
	{
		if(key == null) return null;
		else if(ThemeManager.firstlabel.equals(key))
		{
			return this.valueView.getText().toString();
		}
		else if(ThemeManager.text.equals(key))
		{
			return this.editText.getText().toString();
		}
		else if(ThemeManager.seccode.equals(key))
		{
			return this.codeLabel.getText().toString();
		}
		else return super.getProperty(key);
	}
	
	/**
	 * Shows an error popup for value, but only if it is not already showing, and puts the error
	 * icon on the edit field. The popup's right edge lines up with the field's right edge plus 5
	 * px, 35 px below the field's top. Example: a field at x 100, 300 wide, with a 200-wide popup
	 * places it at x 205. The method always returns true.
	 */
	public final boolean isValidDropdownValue(String value)
	{
		
		PopupWindow popupWindow = this.showErrorPopup(value);
		if(popupWindow.isShowing() == false)
		{
	    	editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ctrade_icon_input_error,0);
			int[] location = new int[2];
			editText.getLocationOnScreen(location);
		    popupWindow.showAtLocation(editText, Gravity.NO_GRAVITY, location[0] + editText.getWidth() - popupWindow.getWidth() + 5, location[1] + 35);
		}
		return true;
	}
	public final void clearData()
	{
		super.clearData();
		if(this.editText != null)
		{
		this.editText.setText("");
		}
	}
	public final void onShow()
	{
		if(this.dataItem != null){
			if(this.valueView != null){
				if(this.dataItem.getFirstLabel() != null) this.valueView.setText(this.dataItem.getFirstLabel());
				else this.valueView.setText(this.dataItem.getNodeName());
			}
			if(this.editText != null)
			{
				// Clears the error icon that isValidDropdownValue set, then resets the text to the
				// description's extra or to empty.
				editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
				if(this.dataItem.getExtra() != null) this.editText.setText(this.dataItem.getExtra());
				else this.editText.setText("");
			}
		}
	}
	
	/**
	 * When the field is enabled, focuses it and puts the cursor at the end of its text, and
	 * returns whether this happened.
	 */
	public final boolean isChanged()
	{
	    if(this.editText != null && this.editText.isEnabled()){
	    	editText.requestFocus();
	    	this.editText.setSelection(this.editText.getText().toString().length());
	    	return true;
	    }
		return false;
	}
}
