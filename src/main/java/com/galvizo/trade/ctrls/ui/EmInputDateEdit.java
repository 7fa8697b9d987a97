/*
 * Date input control: a label beside a non-focusable text field that holds a date string.
 * applyStyle builds both views, picks the display pattern (yyyyMMdd when the item gives none) and
 * attaches a DateEditClickListener holding today shifted by getDateDiff() days. onShow fills the
 * label from the first label or node name, and fills the field from the item's extra text or from
 * the formatted shifted date. applyStyle must run before onShow, getText2, getInfoModel and
 * getProperty, because they use the views and pattern it creates.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvizo.trade.cache.FieldEntry;
import com.galvizo.trade.ctrls.constants.ThemeManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 取当前日期为默认的值
 */
public class EmInputDateEdit extends EmInputCtrl
{
	
	public EmInputDateEdit(final Context context)
	{
		super(context);
	}
	
	public EmInputDateEdit(final Context context,final AttributeSet attrs)
	{
		super(context,attrs);
	}
	
	/**
	 * Both views are created in applyStyle and stay null if it returns early for an unbound
	 * control.
	 */
	protected TextView nameView = null;
	protected EditText dateEdit = null;
	// 日期的显示格式
	protected String datePattern = null;
	
	@Override
	public final FieldEntry getInfoModel()
	{
		FieldEntry mtd = new FieldEntry();
		// Pairs the node id with the field's current text; throws if the control is unbound or not
		// yet styled.
		mtd.key = this.dataItem.getNodeId();
		mtd.value = dateEdit.getText().toString();
		return mtd;
	}
	
	@Override
	public final boolean isValid2()
	{
		//验证非空，长度
		boolean b = true;
		// Non-required items always pass. A required item fails when empty, and when getMinWidth()
		// is set the length must match exactly. With minWidth 8, an 8-character value passes and a
		// 6-character one fails.
		if(dataItem != null && dataItem.isRequired())
		{
			if(dateEdit.getText().length() == 0)
			{
				b = false;
			}else
			{
				if(dataItem.getMinWidth() != -1)
				{
					if(dateEdit.getText().length() == dataItem.getMinWidth())
					{
						b = true;
					}else
					{
						b = false;
					}
				}
			}
		}
		return b;
	}
	
	@Override
	public final String getText2()
	{
		return dateEdit.getText().toString();
	}
	
	@Override
	public final String getDisplayText()
	{
		// Appends the last label after a space, so a value with unit label "X" displays as "value
		// X".
		return dataItem.getLastLabel() != null ? dateEdit.getText().toString() + " " + dataItem.getLastLabel() : dateEdit.getText().toString();
	}
	
	@Override
	public final boolean applyVisibility(final String keyName, final String visibility, final String onTitle)
	{
		// A null key or value is treated as handled and changes nothing.
		if(keyName == null || visibility == null)
			return true;
		if(keyName.equals("id_name"))
		{
			// Unlike the text branch, nameView is not null-checked, so this key needs applyStyle
			// to have run.
			nameView.setText(String.valueOf(visibility));
		}else if(ThemeManager.text.equals(keyName))
		{
			if(dateEdit != null)
			{
				dateEdit.setText(visibility);
			}
		}else
		{
			return super.applyVisibility(keyName, visibility, onTitle);
		}
		return true;
	}
	
	@Override
	public final void applyStyle()
	{
		super.applyStyle();
		if(dataItem == null)
			return;
		final LinearLayout.LayoutParams nameParam;
		// "auto" makes the label wrap its text; otherwise label and value row split the width by
		// weights 7 and 3.
		if("auto".equals(dataItem.getFillMode()))
		{
			nameParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}else
		{
			nameParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 7);
		}
		nameView = createValueView(nameParam);
		addView(nameView);
		final LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3);
		final LinearLayout row = createRow();
		row.setLayoutParams(valueParams);
		final LinearLayout.LayoutParams ecParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
		final EditText ec = new EditText(getContext());
		ec.setLayoutParams(ecParams);
		ec.setTextColor(getConfigIntScaled(ThemeManager.textTextColor, Color.BLACK));
		ec.setTextSize(TypedValue.COMPLEX_UNIT_DIP,this.getConfigIntRaw(ThemeManager.textTextSize, 13));
		ec.setGravity(getConfigIntOrDefault(ThemeManager.textTextAlign, Gravity.CENTER));
		applyInputType(ec, null, -1);
		this.dateEdit = ec;
		if(dataItem.getSingleLine() != 0)
		{
			dateEdit.setSingleLine();
		}
		// Not focusable, so tapping does not raise the soft keyboard and the tap reaches the click
		// listener.
		dateEdit.setFocusable(false);
		row.addView(dateEdit);
		if(dataItem.getDateFormat() == null)
		{
			datePattern = "yyyyMMdd";
		}else
		{
			datePattern = dataItem.getDateFormat();
		}
		addView(row);
		// Computed once when styling; the listener keeps this shifted date even if the day changes
		// later.
		final Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, dataItem.getDateDiff());
		dateEdit.setOnClickListener(new DateEditClickListener(this, cal));
		if(!dataItem.isVisible())
		{
			// Hidden items are styled as usual but removed from layout.
			setVisibility(View.GONE);
		}
	}
	
	@Override
	public final Object getProperty(final String key)
	{
		if(key == null)
			return null;
		if(ThemeManager.text.equals(key))
		{
			return dateEdit.getText().toString();
		}
		if(ThemeManager.firstlabel.equals(key))
		{
			return nameView.getText().toString();
		}
		return super.getProperty(key);
	}
	
	@Override
	public final boolean isAutoAdjust()
	{
		// False before applyStyle; afterwards follows whether the date field is enabled.
		return dateEdit != null ? dateEdit.isEnabled() : false;
	}
	
	/**
	 * 显示控件
	 */
	@Override
	public final void onShow()
	{
		if(dataItem != null)
		{
			// 修改文字描述
			if(nameView != null)
			{
				if(dataItem.getFirstLabel() != null)
				{
					nameView.setText(dataItem.getFirstLabel());
				}else
				{
					nameView.setText(dataItem.getNodeName());
				}
			}
			if(dateEdit != null)
			{
				// 设置默认的值
				if(dataItem.getExtra() != null)
				{
					dateEdit.setText(dataItem.getExtra());
				}else
				{
					// 取当前的时钟
					final Date currentDate = new Date();
					final Calendar cal = Calendar.getInstance();
					cal.setTime(currentDate);
					// Relies on Calendar's default leniency to roll the day over: day 30 plus 5 in
					// a 31-day month becomes day 4 of the next month.
					cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + dataItem.getDateDiff());
					final Date tempDate = cal.getTime();
					// datePattern is set only by applyStyle, so onShow must not run before it.
					final SimpleDateFormat df = new SimpleDateFormat(datePattern);
					final String dateString = df.format(tempDate);
					dateEdit.setText(dateString);
				}
			}
		}
	}
	
}
