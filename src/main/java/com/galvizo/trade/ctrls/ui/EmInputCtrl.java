/*
 * Base class for input controls, laid out horizontally, that keeps the bound DataItem and exposes
 * its id, name, key and type through overridden getters, returning -1 or null while nothing is
 * bound. Its factory methods build child views themed from config and keyed by getCtrlKey(), so
 * bindData has to run before the views are built for per-control settings to apply. applyInputType
 * and applyFilter set what an EditText accepts. applyStyle stores the error display mode that
 * showMessage reads later. Error text goes to a toast, a confirm dialog, or the static errorPopup
 * that every instance shares.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.hy.main.R;

import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.DataItem;
import com.galvizo.trade.cache.LayoutNode;
import com.galvizo.trade.ctrls.constants.ThemeManager;
import com.galvizo.trade.main.CTrade;

public class EmInputCtrl extends EmBaseCtrl
{

	public EmInputCtrl(final Context context)
	{
		super(context);
	}
	
	public EmInputCtrl(final Context context,	final AttributeSet attrs)
	{
		super(context,attrs);
	}
	
	/**
	 * Null until bindData receives a DataItem or LayoutNode; the id and name getters check for
	 * null, but getProperty and isValid dereference it directly.
	 */
	protected DataItem dataItem = null;
	
	protected String defaultText = null;
	
	protected String displayMode = "dialog";
	
	/**
	 * Static, so any caller can close the shared popup; it returns true only when a popup was
	 * actually showing and got dismissed, letting the caller tell whether the call did anything.
	 */
	public static boolean dismissErrorPopup()
	{
		if(errorPopup != null && errorPopup.isShowing())
		{
			errorPopup.dismiss();
			return true;
		}
		return false;
	}
	
	@Override
	public final void destroy()
	{
		// The popup is shared across contexts, so it is closed and dropped only when its content
		// was built from this control's context; destroying a control on one screen leaves a popup
		// from another context alone.
		if(errorPopup != null && errorPopup.getContentView() != null && errorPopup.getContentView().getContext() == getContext())
		{
			errorPopup.dismiss();
			errorPopup = null;
		}
		clearData();
		removeAllViews();
		removeAllViewsInLayout();
	}
	
	public boolean isValid2()
	{
		// Default accepts any input; subclasses override this, and EmInputDateEdit checks for
		// empty text and length.
		return true;
	}
	
	public String getDefaultErrorMessage()
	{
		// Fallback text showMessage uses when it gets a null message.
		return "参数不合法！";
	}
	
	// 取当前的值
	public String getText2()
	{
		// Returns null here; subclasses that own a field return its text.
		return null;
	}
	
	public String getDisplayText()
	
	{
		return null;
	}
	
	public final DataItem getDataItem()
	{
		return dataItem;
	}
	
	public final EditText createEditText()
	{
		// Defaults are black text, 13 dip, right aligned and vertically centred; the
		// applyInputType call with null and -1 sets no key listener and no length filter.
		final EditText editText = new EditText(getContext());
		editText.setTextColor(getConfigIntScaled(ThemeManager.textTextColor, Color.BLACK));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,getConfigIntRaw(ThemeManager.textTextSize, 13));
		editText.setGravity(getConfigIntOrDefault(ThemeManager.textTextAlign, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
		applyInputType(editText, null, -1);
		return editText;
	}
	
	public final TextView createLabelView()
	{
		final TextView titleView = new TextView(getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,getConfigIntRaw(ThemeManager.seclabelTextSize, 13));
		titleView.setTextColor(getConfigIntScaled(ThemeManager.seclabelTextColor, 0xFF00AAFF));
		// A background colour wins over a background image when both are configured; with no
		// config the label keeps the platform background.
		if(config != null)
		{
			if(config.contains(ThemeManager.seclabelBackgroundColor))
			{
				titleView.setBackgroundColor(config.getColor(ThemeManager.seclabelBackgroundColor,getCtrlKey(),0xFF808080));
			}else if(config.contains(ThemeManager.seclabelBackgroundImg))
			{
				final String backgroundImage = config.getString(ThemeManager.seclabelBackgroundImg, getCtrlKey(), null);
				if(backgroundImage != null)
				{
					titleView.setBackgroundResource(EmMethod.getDrawableId(getContext(), backgroundImage));
				}
			}
		}
		return titleView;
	}
	
	public final TextView createLabelView(final LinearLayout.LayoutParams param)
	{
		final TextView titleView = createLabelView();
		titleView.setLayoutParams(param);
		return titleView;
	}
	
	public final LinearLayout createRow()
	{
		final LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		return row;
	}
	
	/**
	 * A single popup shared by every input control, because the field is static. showErrorPopup
	 * builds it on first use, and later calls only swap its content and size. It is rebuilt when a
	 * control of another activity shows an error.
	 */
	public static PopupWindow errorPopup = null;
	
	/**
	 * 在本控件下以下拉列表显示本控件的各条数据, 每行是一个id为ctrlId的控件
	 */
	public final boolean showList(final int ctrlId)
	{
		// The result is whatever isIndexHandled returns, which is false in this class unless a
		// subclass overrides it.
		return isIndexHandled(ctrlId);
	}
	
	public final boolean dismissDropdown()
	{
		// dropdownPopup comes from the base class; returns true only if it was showing and was
		// dismissed.
		if(dropdownPopup != null && dropdownPopup.isShowing())
		{
			dropdownPopup.dismiss();
			return true;
		}
		return false;
	}
	
	public final RadioButton createRadioButton(final LinearLayout.LayoutParams param, final String text)
	{
		final RadioButton radioButton = new RadioButton(getContext());
		radioButton.setLayoutParams(param);
		// A null text leaves the radio button's text unset.
		if(text != null)
		{
			radioButton.setText(text);
		}
		return radioButton;
	}
	
	public final RadioGroup createRadioGroup(final LinearLayout.LayoutParams param, final int orientation)
	{
		final RadioGroup radioGroup = new RadioGroup(getContext());
		radioGroup.setLayoutParams(param);
		radioGroup.setGravity(Gravity.LEFT);
		radioGroup.setOrientation(orientation);
		return radioGroup;
	}
	
	
	@Override
	public final int getCtrlId()
	{
		// -1 marks an unbound control, the same value bindData treats as "needs an id".
		return dataItem != null ? dataItem.getNodeId() : -1;
	}
	
	@Override
	public final String getCtrlName()
	{
		return dataItem != null ? dataItem.getTagName() : null;
	}
	
	@Override
	public final String getDisplayName()
	{
		return dataItem != null ? dataItem.getNodeName() : null;
	}
	
	@Override
	public final String getTypeCode()
	{
		return dataItem != null ? dataItem.getSource() : null;
	}
	
	@Override
	public final CtrlInfo getDataModel()
	{
		// DataItem is returned as its CtrlInfo supertype, and null before binding.
		return dataItem;
	}
	
	@Override
	public final String getCtrlKey()
	{
		return dataItem != null ? dataItem.getDataKey() : null;
	}
	
	/**
	 * Maps an input-type name onto the field's key listener or input type. A null or unrecognised
	 * name leaves the field as it was. DigitsKeyListener(sign, decimal) means "unsigned_decimal"
	 * accepts digits and one decimal point but no minus sign. "password" masks the text and keeps
	 * the input numeric, while "password_text" only masks.
	 */
	public final void applyInputType(final EditText editText, final String inputType, final int maxLength)
	{
		if(editText != null)
		{
			if(inputType != null)
			{
				if(inputType.equals("signed_decimal"))
				{
					editText.setKeyListener(new DigitsKeyListener(true, true));
				}else if(inputType.equals("unsigned_decimal"))
				{
					editText.setKeyListener(new DigitsKeyListener(false, true));
				}else if(inputType.equals("signed_integer"))
				{
					editText.setKeyListener(new DigitsKeyListener(true, false));
				}else if(inputType.equals("unsigned_integer"))
				{
					editText.setKeyListener(new DigitsKeyListener(false, false));
				}else if(inputType.equals("number"))
				{
					// 纯数字
					editText.setTransformationMethod(null);
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				}else if(inputType.equals("phone"))
				{
					editText.setInputType(InputType.TYPE_CLASS_PHONE);
				}else if(inputType.equals("moblie_phone"))
				{
					// 手机数字
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				}else if(inputType.equals("text"))
				{
					editText.setInputType(InputType.TYPE_CLASS_TEXT);
				}else if(inputType.equals("password"))
				{
					editText.setTransformationMethod(new PasswordTransformationMethod());
					editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				}else if(inputType.equals("password_text"))
				{
					editText.setTransformationMethod(new PasswordTransformationMethod());
				}else if(inputType.equals("email"))
				{
					editText.setKeyListener(new EmailKeyListener(this));
				}else if(inputType.equals("number_letter"))
				{
					editText.setKeyListener(new NumberLetterKeyListener(this));
				}
			}
			if(maxLength > 0)
			{
				// setFilters replaces the whole filter array, so a later applyFilter call drops
				// this length limit; maxLength 0 or -1 adds no limit.
				editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
			}
		}
	}
	
	public final void applyFilter(final EditText editText, final boolean lockInput)
	{
		// Each branch installs a single filter, discarding any LengthFilter set by applyInputType;
		// editText is not null-checked here.
		if(lockInput)
		{
			editText.setFilters(new InputFilter[] { new CtrlInputFilter(this) });
		}else
		{
			editText.setFilters(new InputFilter[] { new PassThroughInputFilter(this) });
		}
	}
	
	@Override
	public final void bindData(final Object dataItem)
	{
		// A DataItem is kept by reference and, when its node id is -1, is given a fresh id from
		// CtrlFactory. A LayoutNode is copied rather than shared. Any other type leaves the
		// previous binding in place.
		if(dataItem instanceof DataItem)
		{
			this.dataItem = (DataItem) dataItem;
			if(this.dataItem.getNodeId() == -1)
			{
				final int idref = CtrlFactory.getInstance().nextId();
				this.dataItem.setNodeId(idref);
			}
		}else if(dataItem instanceof LayoutNode)
		{
			final LayoutNode node = (LayoutNode) dataItem;
			this.dataItem = node.copy();
		}
	}
	
	@Override
	public final boolean showCtrl(final boolean isMultiSelected, final boolean isSelected, final String givenText, final EmBaseCtrl srcCtrl)
	{
		// Unbound controls show nothing and report false.
		if(dataItem == null)
			return false;
		// An href of "dropdown" selects the dropdown path; every other href, null included, goes
		// to showDialog.
		if("dropdown".equals(dataItem.getHref()))
		{
			return showDropDown(isSelected, srcCtrl);
		}
		return showDialog(isMultiSelected, isSelected, givenText, srcCtrl);
	}
	
	@Override
	public boolean applyVisibility(final String keyName, final String visibility, final String onTitle)
	{
		// The focused key is consumed here and returns true even when the flag is false, so the
		// base class never sees it.
		if(ThemeManager.focused.equals(keyName))
		{
			if(ThemeManager.isTrueFlag(visibility))
			{
				applyFocus();
			}
			return true;
		}else
		{
			return super.applyVisibility(keyName, visibility, onTitle);
		}
	}
	
	public final TextView createValueView(final LinearLayout.LayoutParams param)
	{
		final TextView view = new TextView(getContext());
		view.setLayoutParams(param);
		view.setTextColor(getConfigIntScaled(ThemeManager.firstlabelTextColor, Color.WHITE));
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,getConfigIntRaw(ThemeManager.firstlabelTextSize, 16));
		view.setGravity(getConfigIntOrDefault(ThemeManager.firstlabelTextAlign, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
		// Visibility comes from getConfigLevel, so config can hide the value label.
		view.setVisibility(getConfigLevel(ThemeManager.firstlabelVisiable));
		return view;
	}
	
	@Override
	public final boolean isValid()
	{
		// Needs both config and dataItem set; the item's fill-height flag is only the default when
		// config has no per-key value.
		return config.getBoolean(ThemeManager.fillheight, getCtrlKey(), dataItem.isFillHeight());
	}
	
	public final TextView createTitleView(final LinearLayout.LayoutParams param)
	{
		final TextView view = new TextView(getContext());
		view.setLayoutParams(param);
		view.setTextColor(getConfigIntScaled(ThemeManager.lastlabelTextColor, 0xFFE0E0E0));
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,getConfigIntRaw(ThemeManager.lastlabelTextSize, 16));
		view.setGravity(getConfigIntOrDefault(ThemeManager.lastlabelTextAlign, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
		// Same pattern as createValueView but reads the lastlabel keys and defaults to a light
		// grey colour.
		view.setVisibility(getConfigLevel(ThemeManager.lastlabelVisiable));
		return view;
	}
	
	public final TextView createHintView(final LinearLayout.LayoutParams param)
	{
		final TextView view = new TextView(getContext());
		view.setLayoutParams(param);
		// Uses the textText keys like createEditText, but with a light grey default colour.
		view.setTextColor(getConfigIntScaled(ThemeManager.textTextColor, 0xFFE0E0E0));
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,getConfigIntRaw(ThemeManager.textTextSize, 13));
		view.setGravity(getConfigIntOrDefault(ThemeManager.textTextAlign, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
		return view;
	}
	
	@Override
	public void applyStyle()
	{
		super.applyStyle();
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		// The value picked here decides how showMessage reports errors: "hint" shows a toast,
		// "dropdown" shows a dialog unless the text is an accepted dropdown value, and anything
		// else shows a dialog. The dropdown path shows nothing when there is no controller.
		displayMode = getConfigString(ThemeManager.showerrorType, "dialog");
	}
	
	/**
	 * 输入焦点移到本控件(第一个可获得焦点的子视图)
	 */
	public final void applyFocus()
	{
		requestFocus();
	}
	
	public boolean isIndexHandled(final int index)
	{
		return false;
	}
	
	public final Button createButton(final LinearLayout.LayoutParams param)
	{
		final Button button = new Button(getContext(), null, android.R.attr.buttonStyleSmall);
		button.setLayoutParams(param);
		button.setTextColor(getConfigIntScaled(ThemeManager.btnTextColor, Color.BLACK));
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,getConfigIntRaw(ThemeManager.btnTextSize, 16));
		button.setGravity(getConfigIntOrDefault(ThemeManager.btnTextAlign, Gravity.CENTER));
		// Each of the four compound drawables is looked up by name from config, with null as the
		// default name when the key is absent.
		final int leftDrawable = EmMethod.getDrawableId(this.getContext(), config.getString(ThemeManager.btnLeftImg, getCtrlKey(), null));
		final int rightDrawable = EmMethod.getDrawableId(this.getContext(), config.getString(ThemeManager.btnRightImg, getCtrlKey(), null));
		final int topDrawable = EmMethod.getDrawableId(this.getContext(), config.getString(ThemeManager.btnTopImg, getCtrlKey(), null));
		final int bottomDrawable = EmMethod.getDrawableId(this.getContext(), config.getString(ThemeManager.btnBottomImg, getCtrlKey(), null));
		button.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
		// A button colour wins over a button image; config is dereferenced unguarded above and
		// below this check.
		if(config != null)
		{
			if(config.contains(ThemeManager.btnColor))
			{
				button.setBackgroundColor(config.getColor(ThemeManager.btnColor, getCtrlKey(), Color.WHITE));
			}else if(config.contains(ThemeManager.btnImg))
			{
				final String btnColor = config.getString(ThemeManager.btnImg, getCtrlKey(), null);
				if(btnColor != null)
				{
					button.setBackgroundResource(EmMethod.getDrawableId(getContext(), btnColor));
				}
			}
		}
		// Padding values are passed to setPadding as read from config, 0 when absent.
		final int padLt = config.getInt(ThemeManager.btnPaddingLeft, getCtrlKey(), 0);
		final int padTp = config.getInt(ThemeManager.btnPaddingTop, getCtrlKey(), 0);
		final int padRt = config.getInt(ThemeManager.btnPaddingRight, getCtrlKey(), 0);
		final int padBt = config.getInt(ThemeManager.btnPaddingBottom, getCtrlKey(), 0);
		button.setPadding(padLt, padTp, padRt, padBt);
		return button;
	}
	
	@Override
	public Object getProperty(final String key)
	{
		if(key == null)
			return null;
		// Both the name key and "id_name" return the node name, and the id comes back boxed as an
		// Integer; any other key falls through to the base class.
		if(ThemeManager.name.equals(key))
		{
			return dataItem.getNodeName();
		}
		if(ThemeManager.id.equals(key))
		{
			return Integer.valueOf(dataItem.getNodeId());
		}
		if("id_name".equals(key))
		{
			return dataItem.getNodeName();
		}
		return super.getProperty(key);
	}
	
	@Override
	public void onShow()
	{
	}
	
	@Override
	public final void onInit()
	{
		// 更新数据
		if(controller != null)
		{
			controller.notifyDataSetChanged();
			if(controller.getCount() == 0)
			{
				dismissDropdown();
			}
		}
	}
	
	public boolean isValidDropdownValue(final String value)
	{
		// Returns false by default, so in dropdown mode every message is reported while a
		// controller exists.
		return false;
	}
	
	public final PopupWindow showErrorPopup(final String content)
	{
		// Rebuilt when missing, when it has no content, or when its content came from another
		// context; otherwise only its content and size change below.
		if(errorPopup == null || errorPopup.getContentView() == null || errorPopup.getContentView().getContext() != getContext())
		{
			errorPopup = new PopupWindow(this);
			// Non-focusable so the input keeps the keyboard; outside touches dismiss it, which
			// needs the non-null background set next.
			errorPopup.setFocusable(false);
			errorPopup.setOutsideTouchable(true);
			errorPopup.setBackgroundDrawable(new BitmapDrawable());
		}
		final LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		final LinearLayout main = new LinearLayout(getContext());
		main.setLayoutParams(mainParams);
		main.setBackgroundResource(R.drawable.ctrade_popup_error);
		main.setGravity(Gravity.CENTER);
		final TextView text = new TextView(getContext());
		final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		text.setLayoutParams(textParams);
		text.setText(content);
		text.setTextColor(Color.BLACK);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,this.getConfigIntRaw(ThemeManager.textTextSize, 16));
		main.addView(text);
		final TextPaint p = text.getPaint();
		// The width is measured on the message plus three extra characters, leaving room for the
		// popup background's padding.
		int measuredWidth = (int) p.measureText(content + "啦啦啦");
		// The height is one text line: font top to descent, rounded up, plus 2. For a span of 18.4
		// px that is ceil(18.4) + 2 = 21, and the popup gets 21 + 80 = 101 px.
		final int measuredHeight = (int) (2 + Math.ceil(p.getFontMetrics().descent - p.getFontMetrics().top));
		errorPopup.setWidth(measuredWidth);
		errorPopup.setHeight(measuredHeight + 80);
		errorPopup.setContentView(main);
		// The popup is returned configured but not shown; the caller decides where to display it.
		return errorPopup;
	}
	
	public final void showMessage(final String message)
	{
		String str = message;
		if(str == null)
		{
			str = getDefaultErrorMessage();
		}
		// "hint" shows a short toast centred on screen.
		if("hint".equals(displayMode))
		{
			final Toast toast = Toast.makeText(getContext(), str, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else if("dropdown".equals(displayMode))
		{
			// A message accepted by isValidDropdownValue is not reported at all in dropdown mode.
			if(!isValidDropdownValue(str))
			{
				if(getController() != null)
				{
					EmClassCtrl.showConfirmDialog("温馨提示", str,"确定");
				}
			}
		}else
		{
			{
				EmClassCtrl.showConfirmDialog("温馨提示", str,"确定");
			}
		}
	}
}
