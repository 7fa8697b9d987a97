/*
 * Registration page with a phone field, an SMS button and a register button. onFinishInflate looks
 * up the three controls, and bindViews wires only those the layout provided. On first initView it
 * creates a SwSiteSelection that starts fetching the server list. The back key either closes an
 * open dialog or leaves the page.
 */
package com.galvizo.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;

public class SWRegisterPage extends SWGuiBase {
    public SWRegisterPage(Context context) {
        super(context);
    }
	
	/**
	 * Set in onFinishInflate; stays null if the inflated layout lacks this id.
	 */
	EditText phoneEdit;
	// 后台取服务器列表的站点选择块
	SwSiteSelection siteSelection = null;
	// 注册请求待发出
	boolean registerPending = false;


    private TextView smsButton;
    private TextView registerButton;
	public SWRegisterPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final short getDataType() {
		return StockUtil.primaryDataType;
	}

	/**
	 * siteSelection is kept on the instance, so the server list is requested only on the first
	 * initView. Its loading flag is set before the request starts.
	 */
	@Override
	public final void initView() {
		super.initView();
		if ( siteSelection != null )
		{
		}
		else
		{
			final SwSiteSelection selection = new SwSiteSelection(getContext());
			selection.loading = true;
			selection.requestServerList();
			siteSelection = selection;
		}
        bindViews();
	}	

	@Override
	public final void loadData()
	{
	}
	
	/**
	 * 初始化输入框，添加按钮响应事件
	 */
	@Override
	public final void bindViews()
	{
		// Because the field is cleared first, registerPhone is always reset to an empty string
		// here.
		if(phoneEdit != null)
		{
			phoneEdit.setText("");
		}
		if(phoneEdit != null)
		{
			Editable ea = phoneEdit.getEditableText();
			StockUtil.registerPhone =(ea == null ? "" : ea.toString());
		}
		if(smsButton != null)
		{
			smsButton.setOnClickListener(new DialServiceListener(this));
			
		}
		if(registerButton != null)
		{
			registerButton.setOnClickListener(new RegisterSubmitListener(this));
		}
	}

	@Override
	protected final void initTitle() {
		if (titleBar != null)
		{
			titleBar.inflateLayout(R.layout.cstock_register_title);
			applyTitleBar(titleBar);
		}
	}
	
	/**
	 * Clears the pending flag and calls the base loadData directly, because this class's own
	 * loadData does nothing.
	 */
	public final void resetRegister()
	{
		registerPending = false;
		super.loadData();
	}
	
	/**
	 * Hides the soft keyboard bound to the phone field's window before the base release.
	 */
	@Override
	public final void onRelease()
	{
		if(phoneEdit != null)
		{
			final InputMethodManager imm = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);				
			imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
		}
		super.onRelease();
	}

	/**
	 * 初始化定义当前view的控件对象
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
      
        smsButton = (TextView)findViewById(R.id.sywg_start_smsbtn);
        registerButton = (TextView)findViewById(R.id.sywg_register_enable);
        phoneEdit = (EditText)findViewById(R.id.sywg_register_phonenumedit);

	}

	/**
	 * 返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK: //返回按钮
				
				pendingText = "";
				if(dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
					dialog = null;
				}
				else
				{
					if (CStock.instance != null)
					{
						CStockManager.instance.goBack();
					}
				}
				handled = true;
				break;
		}

		return handled;
	}


}
