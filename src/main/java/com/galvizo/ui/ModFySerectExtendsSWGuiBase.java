/*
 * Screen for changing a registration password, with a phone-number label, three masked input
 * fields and a button. bindViews finds the views, limits each field to six characters, binds the
 * on-screen keyboard, and attaches focus listeners, text watchers and ModifyPwdClickListener to
 * the button. When a request is built, getDataType, getRequestLength and writeRequest give the
 * command code and a body of three strings: phone number, old password and new password.
 * readResponse reads a status short and a message text, then posts ModifyPwdResultRunnable to the
 * handler so the result is shown on the UI thread.
 */
package com.galvizo.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.hy.main.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 修改注册密码
 */
public class ModFySerectExtendsSWGuiBase extends SWGuiBase {
	
	/**
	 * Read by getRequestLength and writeRequest, so bindViews must have run before a request is
	 * built; until then these views are null.
	 */
	protected TextView phoneNumberView=null;
	protected EditText oldPasswordInput=null;
	protected EditText newPasswordInput=null;
	protected EditText confirmPasswordInput=null;
	protected Button modifyButton=null;
	
	protected String oldPassword = null;
	protected String newPassword = null;
	protected String confirmPassword = null;
	protected String phone = null;
	
    protected String tip=null;
    protected String message=null;
    
    
	
	/**
	 * Constructor.
	 *
	 * @param context
	 *        Current context for the view.
	 * @param attrs
	 *        Attributes from the XML file.
	 */
	public ModFySerectExtendsSWGuiBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Constructor.
	 *
	 * @param context
	 *        Current context for the view.
	 */
	public ModFySerectExtendsSWGuiBase(Context context) {
		super(context);
	}
	
	@Override
	public final void initView() {
		super.initView();
	}
	
	/**
	 * Byte length of the update packet.
	 *
	 * @return
	 *         Length of the packet body.
	 */
	@Override
	public final int getRequestLength() {
		// Adds StockUtil.byteLength of each string in the same order writeRequest writes them:
		// phone number, old password, new password.
		int s = 0;
		String name = "";
		if (phoneNumberView.getText() != null) {
			name = phoneNumberView.getText().toString().trim();
		}
		// Counts StockUtil.phoneNumber while writeRequest writes the trimmed view text; these
		// match only when the view shows that number.
		s += StockUtil.byteLength(StockUtil.phoneNumber);
		
		// Trimmed the same way as in writeRequest, so the counted bytes match the bytes written
		// for both passwords.
		if (oldPasswordInput.getText() != null) {
			name = oldPasswordInput.getText().toString().trim();
		}
		s += StockUtil.byteLength(name);
		
		if (newPasswordInput.getText() != null) {
			name = newPasswordInput.getText().toString().trim();
		}
		s += StockUtil.byteLength(name);
		
		return s;
	}
	
	/**
	 * 修改注册密码的命令字0x0AF1
	 * @return
	 *         Header information.
	 */
	@Override
	public final short getDataType() {
		// 2801 is 0x0AF1. Once hasData is set, 0 is returned so no more requests are sent.
		return hasData?(short)0:(short)2801;
	}
	
	/**
	 * Build the update packet.
	 *
	 * @param dsOut
	 *        Output to server.
	 */
	@Override
	public final void writeRequest(DataOutputStream dsOut) {
		// The three strings go out through StockUtil.writeString in a fixed order that must match
		// getRequestLength; any exception stops writing without a report.
		try {
			String name = "";
			if (phoneNumberView.getText() != null) {
				name = phoneNumberView.getText().toString().trim();
			}
			StockUtil.writeString(dsOut, name);
			if (oldPasswordInput.getText() != null) {
				name = oldPasswordInput.getText().toString().trim();
			}
			StockUtil.writeString(dsOut, name);
			if (newPasswordInput.getText() != null) {
				name = newPasswordInput.getText().toString().trim();
			}
			StockUtil.writeString(dsOut, name);
			
		}
		catch (Exception e) {
			
		}
	}
	
	/**
	 * Show the reply from the server.
	 *
	 * @param dsIn
	 *        Input from server.
	 *
	 * @param ts
	 *        Comms thread that contains stream.
	 *
	 * @return
	 *         true.
	 */
	@Override
	public final boolean readResponse(DataInputStream dsIn, HttpSocketThread ts) {
		try {
			short result = dsIn.readShort();	//状态
			String msgText = StockUtil.readString(dsIn);
			String title = "";
			// A status of 0 selects the friendly-notice title and any other value selects the
			// error title; the server's message text is shown in both cases.
			if (result==0) {
				title = "温馨提示";
			}
			else
			{
				title = "错误提示";
			}
			// Posting moves the dialog work off the comms thread; with no handler the result is
			// not shown, but the exchange is still marked finished.
			if (handler != null) {
				handler.post(new ModifyPwdResultRunnable(this, result, title, msgText));
			}
			
			// Set only after both fields are read; if reading throws, finished stays unset, yet
			// the method still returns true.
			ts.finished = true;
		} catch (Exception e) {
			
		}
		return true;
	}
	
	/**
	 * Initialise the username and password fields ready for input.
	 */
	@Override
	public final void bindViews() {
		// A base-class field, assigned before the bindKeyboard calls below that use the keyboard.
		keyboardLayout=(LinearLayout)findView(R.id.cstock_login_frame_keyboard);
		phoneNumberView=(TextView)findView(R.id.tel_phone_number);
		if (StockUtil.phoneNumber != "") {
			phoneNumberView.setText(StockUtil.phoneNumber);	
		}
		
		oldPasswordInput=(EditText)findView(R.id.enter_old_serect);
		// The filter and the bindKeyboard call both use 6, so typed and on-screen input share one
		// length limit.
		InputFilter.LengthFilter lengthValue = new InputFilter.LengthFilter(6);
		InputFilter[] oldPasswordFilters = new InputFilter[1];
		oldPasswordFilters[0] = lengthValue;
		oldPasswordInput.setFilters(oldPasswordFilters);
		// Each field gets its own focus listener class; the confirm field's watcher is
		// ModifyPwdTextWatcher rather than a field-specific one.
		oldPasswordInput.setOnFocusChangeListener(new FirstFieldFocusListener(this));
		bindKeyboard(oldPasswordInput, 6);
		// Masking changes only what is drawn; getText still returns the real characters, which
		// writeRequest sends.
		TransformationMethod method = new PasswordTransformationMethod();
		oldPasswordInput.setTransformationMethod(method);
		oldPasswordInput.addTextChangedListener(new FirstFieldTextWatcher(this));
		
		newPasswordInput=(EditText)findView(R.id.enter_new_serect);
		InputFilter.LengthFilter lengthValue1 = new InputFilter.LengthFilter(6);
		InputFilter[] newPasswordFilters = new InputFilter[1];
		newPasswordFilters[0] = lengthValue1;
		newPasswordInput.setFilters(newPasswordFilters);
		newPasswordInput.setOnFocusChangeListener(new SecondFieldFocusListener(this));
		bindKeyboard(newPasswordInput, 6);
		TransformationMethod method1 = new PasswordTransformationMethod();
		newPasswordInput.setTransformationMethod(method1);
		newPasswordInput.addTextChangedListener(new SecondFieldTextWatcher(this));
		
		confirmPasswordInput=(EditText)findView(R.id.enter_newagain_serect);
		InputFilter.LengthFilter lengthValue2 = new InputFilter.LengthFilter(6);
		InputFilter[] confirmPasswordFilters = new InputFilter[1];
		confirmPasswordFilters[0] = lengthValue2;
		confirmPasswordInput.setFilters(confirmPasswordFilters);
		confirmPasswordInput.setOnFocusChangeListener(new ThirdFieldFocusListener(this));
		bindKeyboard(confirmPasswordInput, 6);
		TransformationMethod method2 = new PasswordTransformationMethod();
		confirmPasswordInput.setTransformationMethod(method2);
		confirmPasswordInput.addTextChangedListener(new ModifyPwdTextWatcher(this));

		modifyButton=(Button)findView(R.id.enter_modify);
		modifyButton.setOnClickListener(new ModifyPwdClickListener(this));
	}
	
	@Override
	public final void onShow() {
		super.onShow();
		if (titleBar != null) {
			TextView tv = (TextView) titleBar.findViewById(R.id.title_text);
			tv.setText("修改注册密码");
		}
		// Runs on every show, so the views are found again and their filters, listeners and
		// keyboard binding are set again.
		bindViews();
	}
}
