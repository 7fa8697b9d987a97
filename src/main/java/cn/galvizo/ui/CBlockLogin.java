/*
 * Builds and runs a login page block: it inflates one of two layouts, binds a phone field (11
 * characters) and a password field (6 characters) to an on-screen keyboard, and gives this block
 * to the listeners on its buttons. buildLayout recreates every view and is called from prepare,
 * copyFrom and confirmInput, so typed text, focus and carried-over names are kept in fields and
 * restored into the new views. copyFrom takes another login block's state before rebuilding, and
 * confirmInput checks the phone length and may post a dialog through the handler. Static logIn
 * clears expiry data, saves settings, starts services and sends a login request; finishLogin then
 * goes back to the previous block.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.system.CBlockSystemRegister;

/**
 * 登录界面
 */
public class CBlockLogin extends CBlock
{
    /**
     * Set by confirmInput; the posted dialog reads it when the runnable runs, not when it is
     * posted.
     */
    protected String errorMessage = null;
    protected TextView   tvMessage = null;
    protected TextView   btn_ok = null;
    protected EditText   etUsername = null, etPassword = null;
    protected TextView  btn_SignUp = null;
    /**
     * Last text read from the username and password fields; it survives buildLayout and, when
     * non-empty, replaces any default name when the fields are refilled.
     */
    protected String  mEditText1 = "";
    protected String  mEditText2 = "";
    //标记输入框的焦点位置
    protected boolean mFocus1 = false;
	protected boolean mFocus2 = false;
    
    protected String hotlinenum;
	private ImageView hotline;
    
    /**
     * Names carried over by copyFrom; when non-null, buildLayout uses them instead of
     * StockUtil.phoneNumber (username) or StockUtil.shortName (password).
     */
    String mTempStockName1 = null;
    String mTempStockName2 = null;
    
    
    /**
     * Notice string resource ids, -1 meaning none; set by setNoticeIds and copied by copyFrom.
     */
    private int mNoticeResId1 = -1;
    private int mNoticeResId2 = -1;
    
    private LinearLayout mLoginView;
    /**
     * Layout inflated by buildLayout; setLayoutB changes it, which only shows after the next
     * build.
     */
    private int mLayoutId = R.layout.cstock_login_frame_a;
    
    private int mTitleResId = R.string.login_notice_title_welcome;
    
    private int mFlags;
    /** 块的参数（复制块时带过去） */
    protected Object mBlockParam = null;
    /** 确认、取消按钮的文字 */
    protected String mConfirmText = null;
    protected String mCancelText = null;
    
    public CBlockLogin(Context context){
    	super(context);
    }
    
    public CBlockLogin(Context context, AttributeSet attrs){
    	super(context, attrs);
    }
    
    /**
     * Applies def1 and then def2, each only if non-empty, so a non-empty def2 wins; for example
     * def1 "a" and def2 "" leave "a". When both are null or empty the field keeps its current
     * text.
     */
    private static void fillEditText(EditText et, String def1, String def2)
    {
        if(et != null)
        {
            if(def1 != null && def1.length() > 0) et.setText(def1);
            if(def2 != null && def2.length() > 0) et.setText(def2);
        }
    }
    
    @Override
    public final void updateTitle()
    {
    	if(titleTextView != null){
    		titleTextView.setText(mTitleResId);
    	}
        // 显示之前（BlockViews.showLogin 先装入视图）还没有标题栏
        if(titleBar != null){
            titleBar.invalidate();
            titleBar.show();
        }
    }
    /** 块的种类：登录页（登录请求由登录按钮发出，本块没有自己的请求） */
    public final short getBlockType()
    {
        return StockUtil.loginCode;
    }
    @Override
    public final void confirmInput()
    {
        super.confirmInput();
    	// Rebuilds the views before validating; the text on screen is kept first, so the checks
    	// read what was typed.
    	if(etUsername != null) mEditText1 = etUsername.getText().toString();
    	if(etPassword != null) mEditText2 = etPassword.getText().toString();
    	buildLayout();
    	
        // Runs on the rebuilt field: a length of 1 to 10 sets the phone error, while an empty
        // field or one of 11 characters goes on to the legacy-user test.
        if(etUsername.getText().length() < 11 && etUsername.getText().length()>0){ 
            errorMessage = "请输入正确的11位手机号码";  
        } else if(etUsername.getText().length() < 6 && etUsername.getText().length()>0) {
            errorMessage = "请输入正确的11位手机号码";  
        }else if(StockUtil.legacyUserType!=0||StockUtil.isLegacyVersion){
        		errorMessage = "历史版本用户如果您已获取手机赢家理财的密码，请填写手机号及密码登陆，现有版本无需填写，请点击登录直接使用软件。";
            // Without a handler the message is still stored in errorMessage but no dialog appears.
            if(handler != null)
            {
                handler.post(new Runnable()
                {
                    public void run()
                    {
                    	AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    	// Not cancelable, so the back key does not close it; either button
                    	// dismisses it.
                    	builder.setMessage(errorMessage)
                    	       .setCancelable(false)
                    	       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    	           public void onClick(DialogInterface dialog, int which) {
                    	           }
                    	       })
                    	       .setNegativeButton("取消", new DialogInterface.OnClickListener() { 
					                    public void onClick(DialogInterface dialog, int id) { 
					                          dialog.cancel(); 
					                    } 
					              }); 
                    					AlertDialog alert = builder.create(); 
                    					alert.show(); 
                    }
                });
            }
        }
    }
    
    /**
     * 设置提示资源ID（最多两个）
     * @param resId
     */
    public final void setNoticeIds(int[] resId)
    {
        // An array of length 2 sets both ids and length 1 only the first; null, empty or longer
        // arrays change nothing, and an unset id keeps its previous value.
        if(resId != null)
        {
            if(resId.length == 2)
            {
                mNoticeResId1 = resId[0];
                mNoticeResId2 = resId[1];
            }
            else if(resId.length == 1)
            {
                mNoticeResId1 = resId[0];
            }
        }
    }
    @Override
    public final void onResume()
    {
        super.onResume();
    }
    
    @Override
    public final void onRelease()
    {
    	
    }
    @Override
    public final boolean copyFrom(CBlock block)
    {
        boolean bRet = false;
        // Only another CBlockLogin whose base state copies successfully is accepted; otherwise
        // nothing here changes and false is returned.
        if(block instanceof CBlockLogin && super.copyFrom(block))
        {
        	mBlockParam = ((CBlockLogin)block).mBlockParam;
        	
        	// Captures the live text and focus of the source fields so buildLayout can restore them
        	// after the views are recreated.
        	if(((CBlockLogin)block).etUsername != null)
            {
        		// Read from the source's live views, because its text may not yet be stored in its
        		// mEditText fields.
        		mTempStockName1 = ((CBlockLogin)block).mTempStockName1;
                Editable editable = ((CBlockLogin)block).etUsername.getEditableText();
                if(editable != null)
                {
                    mEditText1 = editable.toString();
                }
                mFocus1 = ((CBlockLogin)block).etUsername.isFocused();
            }
        	
        	if(((CBlockLogin)block).etPassword != null)
            {
        		mTempStockName2 = ((CBlockLogin)block).mTempStockName2;
                Editable editable = ((CBlockLogin)block).etPassword.getEditableText();
                if(editable != null)
                {
                    mEditText2 = editable.toString();
                }
                mFocus2 = ((CBlockLogin)block).etPassword.isFocused();
            }
        	
        	// Copied before buildLayout so the rebuilt view uses the source's layout, notices and
        	// title.
        	mLayoutId = ((CBlockLogin)block).mLayoutId;
        	mNoticeResId1 = ((CBlockLogin)block).mNoticeResId1;
        	mNoticeResId2 = ((CBlockLogin)block).mNoticeResId2;
        	mTxtNotice = ((CBlockLogin)block).mTxtNotice;
        	mTitleResId = ((CBlockLogin)block).mTitleResId;
        	mFlags = ((CBlockLogin)block).mFlags;
        	buildLayout();

            bRet = true;
        }
        return bRet;
    }
    private TextView mTxt_Notice_1;
    private TextView mTxt_Notice_2;
    private String mTxtNotice;
    
    CheckBox ck_pws;
    @Override
    public final void buildLayout()
    {
        // Drops the old views; every reference and listener below is set again, so each call
        // starts from a fresh inflation.
        removeAllViews();

        // The context must be an Activity, because the inflater is taken from it; any other
        // context fails the cast.
        mLoginView = (LinearLayout)((Activity)this.getContext()).getLayoutInflater().inflate(mLayoutId, null);
        mLoginView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        addView(mLoginView);
        
        etUsername = (EditText) findView(R.id.cstock_login_frame_username);
        etUsername.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });  
        etUsername.setOnFocusChangeListener(new View.OnFocusChangeListener(){//输入框焦距改变

			// Only gaining focus updates the flags, so the last field that was focused stays
			// marked.
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mFocus1 = true;
					mFocus2 = false;
				}
			}
        	
        });

        // A name carried over by copyFrom takes priority over the globally stored phone; text
        // typed earlier, if non-empty, replaces either one.
        if(mTempStockName1 != null){
        	fillEditText(etUsername,mTempStockName1, mEditText1);
        }else{
        	fillEditText(etUsername,StockUtil.phoneNumber, mEditText1);
        }
        bindKeyboard(etUsername, 11);
        etUsername.addTextChangedListener(new TextWatcher() {
			//当文本框开始改变时调用,s表示变化前的内容
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			//当文本框改变时调用，s表示文本框改变后的内容
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// At exactly 11 characters the field goes to showEditBox; at any other length
				// bindKeyboard keeps it bound with its limit of 11.
				if(s.length()==11){
					showEditBox(etUsername, 1, 11);
				}else{
					bindKeyboard(etUsername, 11);
				}
			}
			//当文本框结束时调用，s表示文本框变化后的内容
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
            
        
        etPassword = (EditText) findView(R.id.cstock_login_frame_password);
        // Input is cut at 6 characters, matching the length checked by the watcher below.
        etPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });  
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener(){//输入框焦距改变

			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mFocus1 = false;
					mFocus2 = true;	
				}
			}
        	
        	
        });
        // Same priority as the username field, with StockUtil.shortName as the global fallback.
        if(mTempStockName2 != null){
        	fillEditText(etPassword,mTempStockName2, mEditText2);
        }else{
        	fillEditText(etPassword,StockUtil.shortName, mEditText2);
        }
        bindKeyboard(etPassword, 6);
        etPassword.setTransformationMethod(new PasswordTransformationMethod());//隐藏密码
        
        etPassword.addTextChangedListener(new TextWatcher() {
			//当文本框开始改变时调用,s表示变化前的内容
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			//当文本框改变时调用，s表示文本框改变后的内容
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {				
				// A full 6-character password goes to showEditBox; shorter text keeps the field
				// bound to the keyboard.
				if(s.length()==6){
					showEditBox(etPassword, 1, 0);
				}else{
					bindKeyboard(etPassword, 6);
				}
			}
			//当文本框结束时调用，s表示文本框变化后的内容
			public void afterTextChanged(Editable s) {
			}
		});
        
        // 登录-按钮
        btn_ok = (TextView) findView(R.id.cstock_login_frame_login);
        // The listener receives this block so the click can act on the page.
        btn_ok.setOnClickListener(new LoginButtonListener(this));
        
        // 免费注册-按钮
        btn_SignUp = (TextView) findView(R.id.cstock_login_frame_freereg);
        btn_SignUp.setOnClickListener(new LoginActionClickListener(this));
        ck_pws = (CheckBox)findView(R.id.cstock_login_frame_remember_pwd);
        ck_pws.setOnClickListener(new LoginSaveClickListener(this));
        // The box comes fresh from the layout, so autoLogin is set only when the layout itself
        // marks it checked; it is never cleared here, and the box is then forced on.
        if(ck_pws.isChecked()){
        	StockUtil.autoLogin = true;
        }
        ck_pws.setChecked(true);
        mTxt_Notice_1 = (TextView)findView(R.id.cstock_login_frame_notice_1);

        // A resource id takes priority over mTxtNotice, and mTxtNotice is only filled by copyFrom.
        if(mNoticeResId1 != -1 && mTxt_Notice_1 != null)
        {
        	mTxt_Notice_1.setText(mNoticeResId1);
        }
        else if(mTxtNotice != null)
        {
        	mTxt_Notice_1.setText(mTxtNotice);
        }
        mTxt_Notice_2 = (TextView)findView(R.id.cstock_login_frame_notice_2);
        if(mNoticeResId2 != -1)
        {
        	mTxt_Notice_2.setText(mNoticeResId2);
        }


        //键盘精灵
        keyboardLayout = (LinearLayout)findView(R.id.cstock_login_frame_keyboard);
        //热线图标
        hotline = (ImageView)findView(R.id.cstock_login_frame_hotline);
        // Assigned on every build, before the hotline listener, which receives this block, is
        // attached.
        hotlinenum = "4001234567";
        hotline.setOnClickListener(new LoginClickListener(this));
        // 隐藏手机赢家菜单栏
        BlockViews.hideMenuBar(this);
        // 隐藏滚动条
        BlockViews.hideScroll(this);
        
        // 更新标题
        updateTitle(); 
        
        // Opens the keyboard on the first empty field, username before password; when both hold
        // text nothing opens.
        if(etUsername!=null&&etUsername.getText().length()==0){
			showEditBox(etUsername, 1, 11);
		}else if(etPassword!=null&&etPassword.getText().length()==0){
			showEditBox(etPassword, 1, 11);
		}
    }

    /** 装入登录页的视图（显示前调用） */
    public final void prepare()
    {
        buildLayout();
    }

    /** 登录完成：保存设置（手机号与密码），用它们登录，离开登录页 */
    static void finishLogin(CBlockLogin login)
    {
        // logIn saves and sends the request before goBack leaves the page.
        logIn();
        login.onLoginSuccess();
    }

    /** 保存设置（手机号与密码），服务改为此用户，用它们登录；注册成功时也由此登录 */
    public static void logIn()
    {
        // expiryInfo and settingsChanged are changed before saveSettings, so the save sees them;
        // the login request is sent only after services are started.
        StockUtil.expiryInfo = null;
        StockUtil.settingsChanged = true;
        CStock.instance.saveSettings();
        CStock.instance.startServices();
        HttpSocketThread.sendLogin(null);
    }

    /** 回到打开登录页的块 */
    final void onLoginSuccess()
    {
        CStockManager.instance.goBack();
    }

    /** 按钮文字随确认、取消文字更新 */
    final void updateButtons()
    {
        // Skipped when buildLayout has not yet created btn_ok or no confirm text is set.
        if(btn_ok != null && mConfirmText != null)
            btn_ok.setText(mConfirmText);
    }

    /** 免费注册：打开注册页（短信取得密码） */
    final void showRegister()
    {
        CBlockSystemRegister register = new CBlockSystemRegister(getContext());
        // The register page is given this block as its parent before it is shown.
        register.parentBlock = this;
        CBlock.showBlock(register);
    }

    public final void setLayoutB()
    {
    	mLayoutId = R.layout.cstock_login_frame_b;
    }
    
    public final void setPreviousBlock(CBlock block)
    {
        previousBlock = block;
        mCancelText = "取消";
        // 已有登录信息时确认键显示“登录”，否则显示“退出”
        if(StockUtil.phoneNumber.length() == 11){
        	mConfirmText = "登录";
        }else if(StockUtil.loginInfo != null){
        	mConfirmText = "登录";
        }
        else{
        	mConfirmText = "退出";
        }
        updateButtons();
    }
    public final void setTitleResId(int resId)
    {
    	mTitleResId = resId;
    }
    public final void setFlags(int flags)
    {
    	mFlags = flags;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean bRet = false;
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            	// With the keyboard showing, back closes it and consumes the key; otherwise it
            	// falls through to the default case.
            	if(editBox != null)
				{
            		keyboardLayout.removeAllViewsInLayout();
					editBox = null;
					keyboardLayout.requestLayout();
            		bRet = true;
            		break;
				}
            	// 键盘未显示时交给父类处理
            default:
            	bRet = super.onKeyDown(keyCode, event);
                break;
        }
        return bRet;
    }
    
    @Override
    protected final void initTitle()
    {
    	if(titleBar != null)
    	{
    		// The title layout is inflated again before applyTitleBar and updateTitle run.
    		titleBar.inflateLayout(R.layout.cstock_title);
    
    		applyTitleBar(titleBar);
    		// a title bar inflated again (coming back to this page) gets the page's title
    		updateTitle();
    	}
    }    
}
