/*
 * Runs a card top-up page whose screens are pages of a ScrollLayout. When StockUtil.isNotFlagged()
 * holds, a purchase-mode selection page comes first; otherwise the form is built at once in phone
 * mode. submitRecharge validates the card fields, clears hasData so getDataType returns 1205, and
 * calls requestData. getRequestLength and writeRequest must describe the same body, and
 * readResponse reads the reply and posts tasks to the handler. showResult hides the result
 * sections that do not apply and moves to the next page. copyFrom keeps typed values in saved
 * fields that buildRechargeForm writes back.
 */
package cn.galvizo.ui.system;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.ctrl.ScrollLayout;
import cn.galvizo.ctrl.ymEditBox;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.CBlock;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CBlockSystemRecharge extends CBlock {
    // 充值页面的滚动容器
	ScrollLayout scrollLayout;
    private TextView phoneLabel;
    private TextView instructionsView;
    /**
     * Package-visible along with cardPwdEdit, scrollLayout and isPcMode because the static helpers
     * read them through the block passed in.
     */
    EditText cardNumEdit;
    EditText cardPwdEdit;
    private EditText emrxtNumEdit;
    private EditText emrxtPwdEdit;
    private TextView errorView;
    private TextView rechargeButton; 
    /**
     * The five saved values come from copyFrom and are written into the form by buildRechargeForm;
     * null or empty means there is nothing to restore.
     */
    private String savedCardNum;
    private String savedCardPwd;
    private String savedEmrxtNum;
    private String savedEmrxtPwd;
    private String savedError;
    /**
     * Spacer under the input fields; hideEditBox sets its height to 0.
     */
    LinearLayout cardFillerLayout;
    /**
     * Forced to false in bindViews when the selection page is skipped; it decides which buyer
     * sections hideBuyerNavigators and showResult hide.
     */
    boolean isPcMode;
    
    public CBlockSystemRecharge(Context context,AttributeSet attrs)
	{
    	super(context, attrs);
	}
    public CBlockSystemRecharge(Context context)
    {
    	super(context);
    }
    
    /** 为指定控件设置点击监听 */
    private void bindClick(int id,View.OnClickListener listener)
    {
    	View v = findView(id);
		v.setOnClickListener(listener);
	}

    /** 按充值结果显示对应的结果内容并翻到结果页 */
    static void showResult(CBlockSystemRecharge recharge, String message) {
        if (StockUtil.isNotFlagged() && !recharge.isPcMode && recharge.cardNumEdit.getText().length() < 7) {
            recharge.findView(R.id.system_recharge_result_mianversioncontent).setVisibility(View.GONE);
            recharge.findView(R.id.system_recharge_result_phonebuyernavigator).setVisibility(View.GONE);
        } else {
            if (StockUtil.isNotFlagged()) {
                recharge.findView(R.id.system_recharge_result_phonebuyernavigator).setVisibility(View.GONE);
            } else {
                recharge.findView(R.id.system_recharge_rseult_pcbuyernavigator).setVisibility(View.GONE);
            }
            recharge.findView(R.id.system_recharge_result_decisionversion_text).setVisibility(View.GONE);
            recharge.findView(R.id.system_recharge_result_decisionversioncontent).setVisibility(View.GONE);
        }
        ((TextView) recharge.findView(R.id.system_recharge_result_resulttxt)).setText(message);
        recharge.scrollLayout.showNext();
    }

    private Runnable createRefreshTask(boolean refreshScroll) {
        return new RechargeRefreshTask(this, refreshScroll);
    }

    static void showContent(ViewGroup group) {
        CBlock.showBlock(group);
    }
    
	/**
	 * Phone mode passes false and PC mode true, matching the meaning of isPcMode.
	 */
	private View.OnClickListener createModeListener(boolean isPc) {
        return new RechargeModeClickListener(this, isPc);
    }
	
	// 点击切换到emrxt文本框输入
    private View.OnTouchListener createEmrxtTouchListener(EditText et) {
		return new RechargeAmountTouchListener(this, et);
	}

    /** 添加充值结果页 */
    static void addResultPage(CBlockSystemRecharge recharge) {
        recharge.scrollLayout.addView(recharge.inflateLayout(R.layout.cstock_system_recharge_result));
        recharge.bindClick(R.id.system_recharge_result_continue, new RechargeBalanceClickListener(recharge));
        recharge.bindClick(R.id.system_recharge_result_gotomain_1, recharge.createGotoMainListener());
        recharge.bindClick(R.id.system_recharge_result_gotomain_2, recharge.createGotoMainListener());
    }
    
    // 点击切换到card文本框输入
    private View.OnTouchListener createCardTouchListener(EditText et) {
        return new RechargeEditTouchListener(this, et);
    }

    static View createMemoBlock() {
        return createBlock(R.layout.cstock_memo);
    }

    /** 隐藏买家这边的那些布局和菜单 */
    final void hideBuyerNavigators() {
    	if(isPcMode)
    	{
    		View v = findView(R.id.system_recharge_separator);
    		v.setVisibility(View.GONE);
    		v = findView(R.id.system_recharge_phonebuyercontent_navigator);
    		v.setVisibility(View.GONE);
    	}
    	else
    	{
    		View v = findView(R.id.system_recharge_pcbuyercontent);
    		v.setVisibility(View.GONE);
    		if (StockUtil.isNotFlagged()) {
    		    v = findView(R.id.system_recharge_phonebuyercontent_navigator);
    		    v.setVisibility(View.GONE);
    		} else {
    			v = findView(R.id.system_recharge_pcbuyercontent_navigator);
    			v.setVisibility(View.GONE);
    		}
    	}
	}

    /** 创建退出按钮的click事件响应器*/
    final View.OnClickListener createGotoMainListener() {
    	return new GotoMainListener(this);
	}

    /** 校验卡号和密码，通过后发送充值请求 */
    static void submitRecharge(CBlockSystemRecharge recharge) {
        if (recharge.cardNumEdit.getText() != null && recharge.cardNumEdit.getText().toString().length() <= 0) {
            recharge.showAlert("软件缴费", "卡号输入错误, 请重新输入!", "确定");
        } else if (recharge.cardPwdEdit.getText() != null && recharge.cardPwdEdit.getText().toString().length() <= 0) {
            recharge.showAlert("软件缴费", "密码输入错误, 请重新输入!", "确定");
        } else {
            // hasData is cleared so getDataType reports the request type while the request is
            // pending.
            recharge.hasData = false;
            recharge.requestData();
        }
    }

    /** 恢复所有被隐藏的内容 */
    static void showAllSections(CBlockSystemRecharge recharge) {
        recharge.findView(R.id.system_recharge_separator).setVisibility(View.VISIBLE);
        recharge.findView(R.id.system_recharge_pcbuyercontent).setVisibility(View.VISIBLE);
        recharge.findView(R.id.system_recharge_phonebuyercontent_navigator).setVisibility(View.VISIBLE);
        recharge.findView(R.id.system_recharge_pcbuyercontent_navigator).setVisibility(View.VISIBLE);
        recharge.findView(R.id.system_recharge_result_mianversioncontent).setVisibility(View.VISIBLE);
        recharge.findView(R.id.system_recharge_result_phonebuyernavigator).setVisibility(View.VISIBLE);
        recharge.findView(R.id.system_recharge_rseult_pcbuyernavigator).setVisibility(View.VISIBLE);
        recharge.findView(R.id.system_recharge_result_decisionversion_text).setVisibility(View.VISIBLE);
        recharge.findView(R.id.system_recharge_result_decisionversioncontent).setVisibility(View.VISIBLE);
    }
	
    /** 加载布局并铺满父容器 */
    final View inflateLayout(int resid) {
    	final Activity activity = (Activity) this.getContext();
        final LayoutInflater factory = activity.getLayoutInflater();
		ViewGroup vg = (ViewGroup) factory.inflate(resid, null);
        vg.setLayoutParams(new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT)); 
        return vg;
    }
    
    /** 构建充值表单 */
    final void buildRechargeForm() {
    	final View vg = inflateLayout(R.layout.cstock_system_recharging);
    	scrollLayout.addView(vg);
    	instructionsView = (TextView) findView(R.id.system_recharge_rechargeinsturctions);
        if (instructionsView != null)
        {
        	// Underlined HTML text; tapping it runs RechargeQueryListener.
        	String html="<u>年卡充值说明</u>";
        	instructionsView.setText(Html.fromHtml(html));
        	instructionsView.setOnClickListener(new RechargeQueryListener(this));
        }
        
        phoneLabel = (TextView) findView(R.id.system_recharge_phone);
        if (phoneLabel != null)
        {
            // Shows the same StockUtil.phoneNumber that writeRequest sends first.
            phoneLabel.setText("您的充值账号为:" + StockUtil.phoneNumber);
        }
        
        this.cardNumEdit = (EditText) findView(R.id.system_recharge_cardnum);
        if (cardNumEdit != null)
        {
            registerEditText(cardNumEdit);
            //绑定点击事件响应器，点击切换到cardnum文本框输入
            this.cardNumEdit.setOnTouchListener(createCardTouchListener(cardNumEdit));
        }
        if (savedCardNum != null && savedCardNum.length() > 0)
        {
            this.cardNumEdit.setText(savedCardNum);
        }

        cardPwdEdit = (EditText) findView(R.id.system_recharge_cardpwd);
        if (cardPwdEdit != null)
        {
            registerEditText(cardPwdEdit);
            //绑定点击事件响应器，点击切换到cardpwd文本框输入
            this.cardPwdEdit.setOnTouchListener(createCardTouchListener(cardPwdEdit));

        }
        if (savedCardPwd != null && savedCardPwd.length() > 0)
        {
            cardPwdEdit.setText(savedCardPwd);
        }

        this.emrxtNumEdit = (EditText) findView(R.id.system_recharge_emrxtnum);
        if (emrxtNumEdit != null)
        {
            registerEditText(emrxtNumEdit);
            //绑定点击事件响应器，点击切换到emrxtNum文本框输入
            emrxtNumEdit.setOnTouchListener(createEmrxtTouchListener(emrxtNumEdit));
        }
        if (savedEmrxtNum != null && savedEmrxtNum.length() > 0)
        {
            emrxtNumEdit.setText(savedEmrxtNum);
        }

        emrxtPwdEdit = (EditText) findView(R.id.system_recharge_emrxtpwd);
        if (emrxtPwdEdit != null)
        {
            registerEditText(emrxtPwdEdit);
            //绑定点击事件响应器，点击切换到emrxtPwd文本框输入
            emrxtPwdEdit.setOnTouchListener(createEmrxtTouchListener(emrxtPwdEdit));
        }
        if (savedEmrxtPwd != null && savedEmrxtPwd.length() > 0)
        {
            emrxtPwdEdit.setText(savedEmrxtPwd);
        }

        if (errorView == null)
        {
            errorView = (TextView) findView(R.id.system_recharge_error);
        } 
        if (savedError != null && savedError.length() > 0)
        {
            errorView.setText(savedError);
        }

        cardFillerLayout = (LinearLayout) findView(R.id.system_recharge_cardfiller);
        
        rechargeButton = (TextView) findView(R.id.system_recharge_rechargebtn);
        rechargeButton.setOnClickListener(new RechargeSubmitClickListener(this));
    }

    /** 写出充值请求内容 */
    @Override
    public final void writeRequest(DataOutputStream dos)
    {
		try {
			// The write order here must match getRequestLength: account, card number, card password,
			// a 4-byte int, the emergency number and password.
			StockUtil.writeEncodedString(dos, StockUtil.phoneNumber);
			// A null Editable is sent as an empty string, the same substitution getRequestLength
			// makes, so the two lengths agree.
			String s;
			if(cardNumEdit.getText()!=null)
				s=cardNumEdit.getText().toString();
			else
				s="";
	        StockUtil.writeString(dos, s);
	        if(cardPwdEdit.getText()!=null)s=cardPwdEdit.getText().toString();
	        else s="";
	        StockUtil.writeString(dos, s);                

	        // The constant 3 occupies the 4 bytes counted as the emergency top-up flag in
	        // getRequestLength.
	        dos.writeInt(3);
	        if(emrxtNumEdit.getText()!=null)s=emrxtNumEdit.getText().toString();
	        else s="";
	        StockUtil.writeString(dos, s);
	        if(emrxtPwdEdit.getText()!=null)s=emrxtPwdEdit.getText().toString();
	        else s="";
	        StockUtil.writeString(dos, s);                

	        // Exceptions are ignored, so a failed write still may leave requesting unset
	        // while the request continues.
	        requesting = true; 
		} catch (Exception e) {
		}            
	}

    /** 读取充值结果 */
    @Override
    public final boolean readResponse(DataInputStream dis, HttpSocketThread caller) {
        // requesting is cleared first. The reply is a 4-byte int and a string, read only while
        // caller.finished is false; setting it afterwards makes a repeated call skip reading.
        // RechargeErrorTask receives the flag result == 0 and the message. A read failure posts a
        // fixed failure message instead. Every path posts RechargeDismissTask and returns true.
        try {
			requesting = false;
			int result = 0;
			String s = "";
			if (!caller.finished)
			{   //尚未处理过的响应，读取结果并异步显示
				result = dis.readInt();
				s = StockUtil.readString(dis);                  
				this.handler.post(new RechargeErrorTask(this, result == 0, s));
				// Restoring hasData makes getDataType return 0 again.
				hasData = true;
				caller.finished = true;
			} 
		} catch (Exception e) {
			e.printStackTrace();
			this.handler.post(new RechargeErrorTask(this, false, "充值结果读取失败, 请稍后重试!"));
			hasData = true;
		}
		
        this.handler.post(new RechargeDismissTask(this));
        return true;
	}

    @Override
    public final void bindViews() {
    	// The ScrollLayout and its first page are built only on the first call; later calls just
    	// mark data present and refresh the layout.
    	if (this.scrollLayout == null){
    		scrollLayout = new ScrollLayout(this.getContext());
    		scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(
            		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT)); 
    		this.addView(scrollLayout);
    		
    		if(StockUtil.isNotFlagged()){
    			// 先显示购买方式的选择页
    			scrollLayout.addView(inflateLayout(R.layout.cstock_system_recharge_select));
    			this.bindClick(R.id.system_recharge_select_phone, createModeListener(false));
    			this.bindClick(R.id.system_recharge_select_pc, createModeListener(true));
    			// The refresh task gets true when the selection page is shown and false when the
    			// form is built directly.
    			handler.post(this.createRefreshTask(true));
    		}else{
    			isPcMode = false;
    			this.buildRechargeForm();
    			handler.post(this.createRefreshTask(false));
    			hideBuyerNavigators();
    		}
    	}
    	
		this.hasData = true;    	 
        scrollLayout.refreshLayout();
	}

    /**
     * Returns 0 while hasData holds and 1205 between submitRecharge clearing it and readResponse
     * setting it again.
     */
    @Override
    public final short getDataType() {
        if (hasData) {
            return 0;
        }
        return 1205;        
    }
    
    @Override
    public final int getRequestLength() {
        // Example: with all four edit fields empty, the total is the account length plus
        // byteLength("") four times plus 4.
        int capacity = 0;
        String value;
        // Must stay in step with writeRequest; each field adds its encoded length, and the constant
        // int adds 4.
        capacity += StockUtil.stringByteLength(StockUtil.phoneNumber); // 用户名                    
        if(cardNumEdit.getText()!=null)
        {
        	value = cardNumEdit.getText().toString();
        }
        else
        {
        	value = "";
        }
        capacity += StockUtil.byteLength(value); // 卡编号
        if(cardPwdEdit.getText()!=null)
        {
        	value = cardPwdEdit.getText().toString();
        }
        else
        {
        	value = "";
        }
        capacity += StockUtil.byteLength(value); // 卡密码
        capacity += 4; // 紧急充值标志         
        if(emrxtNumEdit.getText()!=null)
        {
        	value = emrxtNumEdit.getText().toString();
        }
        else
        {
        	value = "";
        }
        capacity += StockUtil.byteLength(value); // 紧急充值卡号          
        if(emrxtPwdEdit.getText()!=null)
        {
        	value = emrxtPwdEdit.getText().toString();
        }
        else
        {
        	value = "";
        }
        capacity += StockUtil.byteLength(value); // 紧急充值密码    
        return capacity;
	}
	@Override
    public final short getIoType() {
        return 0;
	}
	
	/**
	 * After the base hides the box, the spacer is collapsed; it stays null until the form is
	 * built.
	 */
	@Override
	protected final void hideEditBox() {
		super.hideEditBox();
		//重画输入框父容器
    	if(cardFillerLayout!=null){
    		cardFillerLayout.getLayoutParams().height=0;
    		cardFillerLayout.requestLayout();
    	}
    }
    // 从前一个充值界面复制已输入的内容
	@Override
	public final boolean copyFrom(CBlock sourceBlock) {
		boolean result = false;
		// Only another recharge block is copied, and only when the base copy succeeds; its fields
		// are copied only once its form has been built.
		if (sourceBlock instanceof CBlockSystemRecharge && super.copyFrom(sourceBlock)) {
			CBlockSystemRecharge recharge = (CBlockSystemRecharge) sourceBlock;
			// A source with a null cardNumEdit has no form yet; the result is still true, and the
			// saved fields keep their previous values.
			if (recharge.cardNumEdit != null) {
			savedCardNum = recharge.cardNumEdit.getText().toString();
	        savedCardPwd = recharge.cardPwdEdit.getText().toString();
	        savedEmrxtNum = recharge.emrxtNumEdit.getText().toString();
	        savedEmrxtPwd = recharge.emrxtPwdEdit.getText().toString();
	        savedError = recharge.errorView.getText().toString();            
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * Fills the title bar only when the base class has provided one.
	 */
	@Override
	protected final void initTitle() {
		if (titleBar != null) {
			titleBar.inflateLayout(R.layout.cstock_title);
			applyTitleBar(titleBar);
		}
	}
	/**
	 * bindViews runs after every base initView; its own null check keeps the pages from being
	 * built twice.
	 */
	@Override
	public final void initView() {
		super.initView();
		bindViews();
	}
	/**
	 * Any visible box is hidden first. The ymEditBox is created once and reused, and the field and
	 * maxLength are applied again on each call.
	 */
	@Override
	public final void showEditBox(EditText field, int inputType, int maxLength) {
        this.hideEditBox();
        
		if (this.editBox == null) {
			editBox = ymEditBox.create(this.getContext(), inputType, false);

			//弹出键盘布局的放置位置
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            		RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Both orientations anchor the box to the bottom of the frame; landscape also keeps it
            // left of the menu bar.
            if(CStock.instance.getOrientation()==Configuration.ORIENTATION_PORTRAIT)
            {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,R.id.frame);               
            }
            else
            {
             	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,R.id.frame);
            	layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.c_menubar);
            }
            editBox.setLayoutParams(layoutParams);
            editBox.setOnKeyListener(new RechargeKeyListener(this));

            //设定输入结束后参数
            editBox.setConfirmListener(new RechargeResetClickListener(this));
        }
        
		if (this.editBox != null) {
            this.editBox.setEditText(field, maxLength);
		}
		keyboardLayout = (ViewGroup) findView(R.id.frame);
		// The box is added to the frame on every call; hideEditBox detaches it
		// beforehand.
		keyboardLayout.addView(this.editBox);
	}
}
