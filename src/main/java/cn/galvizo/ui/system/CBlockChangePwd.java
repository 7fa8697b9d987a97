/*
 * Builds a password-change form and sends it over the app's binary request protocol. The
 * constructor inflates the layout into itself when the context is an Activity, then looks up the
 * labels, fields and a filler view. initView sets input limits (11 characters for the user name, 6
 * for each password), masks the password fields and restores values saved by copyFrom. Touching a
 * field opens the app's own edit box and resizes the filler view. writeRequest and
 * getRequestLength must stay in step, and readResponse hands the result to handler as a posted
 * task.
 */
package cn.galvizo.ui.system;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.ctrl.ymEditBox;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;
import cn.galvizo.ui.BlockViews;
import cn.galvizo.ui.CBlock;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CBlockChangePwd extends CBlock implements View.OnTouchListener {
    protected TextView userLabel = null;
    protected TextView oldLabel = null;
    protected TextView newLabel = null;
    protected TextView renewLabel = null;

    protected EditText usernameEdit = null;
    protected EditText oldValueEdit = null;
    protected EditText newValueEdit = null;
    protected EditText renewValueEdit = null;

    protected TextView submitButton = null;
    /**
     * These hold field text saved by copyFrom and written back during initView; null or empty
     * means there is nothing to restore.
     */
    private String savedOldValue;
    private String savedNewValue;
    private String savedRenewValue;

    /**
     * Spacer whose height onTouch sets while the custom edit box is open and hideEditBox resets to
     * zero.
     */
    private LinearLayout fillerLayout ;
    public CBlockChangePwd(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation happens only for an Activity context, and the lookups below depend on that
        // layout being attached.
        Context ct = this.getContext();
        if (ct instanceof Activity) {
            ((Activity) ct).getLayoutInflater().inflate(R.layout.cchange_pwd, this, true);
        }
        this.userLabel = (TextView) this.findView(R.id.changpwd_usertv);
        if (this.userLabel != null) {
            this.userLabel.setTextSize(StockUtil.fontSize);
        }

        this.oldLabel = (TextView) this.findView(R.id.changpwd_oldtv);
        if (this.oldLabel != null) {
            this.oldLabel.setTextSize(StockUtil.fontSize);
        }

        this.newLabel = (TextView) this.findView(R.id.changpwd_newtv);
        if (this.newLabel != null) {
            this.newLabel.setTextSize(StockUtil.fontSize);
        }

        this.renewLabel = (TextView) this.findView(R.id.changpwd_renewtv);
        if (this.renewLabel != null) {
            this.renewLabel.setTextSize(StockUtil.fontSize);
        }
        fillerLayout = (LinearLayout) findView(R.id.changpwd_filler);
        this.usernameEdit = (EditText) this.findView(R.id.changpwd_username);
        this.oldValueEdit = (EditText) this.findView(R.id.changpwd_oldvalue);
        this.newValueEdit = (EditText) this.findView(R.id.changpwd_newvalue);
        this.renewValueEdit = (EditText) this.findView(R.id.changpwd_renewvalue);
        this.submitButton = (TextView) this.findView(R.id.changpwd_submitbtn);
    }

    @Override
    public final void initView() {
        super.initView();

        // Prefilled with the stored phone number; the 11-character filter matches the limit
        // onTouch passes to showEditBox for this field.
        if (this.usernameEdit != null) {
            this.usernameEdit.setTextSize(StockUtil.fontSize);
            this.usernameEdit.setText(StockUtil.phoneNumber);
            this.usernameEdit.setOnTouchListener(this);
            this.usernameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
            this.usernameEdit.setMaxLines(1);
            registerEditText(this.usernameEdit);
        }

        if (this.oldValueEdit != null) {
            this.oldValueEdit.setTextSize(StockUtil.fontSize);
            this.oldValueEdit.setOnTouchListener(this);
            this.oldValueEdit.setMaxLines(1);
            // Each password field takes at most 6 characters, the same maximum onTouch passes to
            // showEditBox.
            this.oldValueEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
            this.oldValueEdit.setTransformationMethod(new PasswordTransformationMethod());
            registerEditText(this.oldValueEdit);

            // Restores text captured by copyFrom; an empty saved string leaves the field as laid
            // out.
            if (this.savedOldValue != null && this.savedOldValue.length() > 0) {
                this.oldValueEdit.setText(this.savedOldValue);
            }
        }

        if (this.newValueEdit != null) {
            this.newValueEdit.setTextSize(StockUtil.fontSize);
            this.newValueEdit.setOnTouchListener(this);
            this.newValueEdit.setMaxLines(1);
            this.newValueEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
            this.newValueEdit.setTransformationMethod(new PasswordTransformationMethod());
            registerEditText(this.newValueEdit);

            if (this.savedNewValue != null && this.savedNewValue.length() > 0) {
                this.newValueEdit.setText(this.savedNewValue);
            }
        }

        if (this.renewValueEdit != null) {
            this.renewValueEdit.setTextSize(StockUtil.fontSize);
            this.renewValueEdit.setOnTouchListener(this);
            this.renewValueEdit.setMaxLines(1);
            this.renewValueEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
            this.renewValueEdit.setTransformationMethod(new PasswordTransformationMethod());
            registerEditText(this.renewValueEdit);

            if (this.savedRenewValue != null && this.savedRenewValue.length() > 0) {
                this.renewValueEdit.setText(this.savedRenewValue);
            }
        }

        if (this.submitButton != null) {
            this.submitButton.setOnClickListener(new ChangePwdClickListener(this));
        }

        this.updateTitle();
        BlockViews.setTitleBarText(this, R.string.txt_system);
        BlockViews.hideMenuBar(this);
        BlockViews.hideScroll(this);
    }

    @Override
    public final void requestData() {
    }

    @Override
    public final short getDataType() {
        // Reports its request type only while hasData is false, and 0 once data is held.
        return this.hasData ? (short) 0 : (short) 2801;
    }

    @Override
    public final int getRequestLength() {
        // Sums the byte lengths of the three strings writeRequest sends, in the same order and
        // with the same trimming. The user name uses stringByteLength because it is written with
        // writeEncodedString, and the passwords use byteLength to match writeString. Changing one
        // method without the other breaks the declared length. The repeat-password field is not
        // sent.
        int ret = 0;

        String tmp = "";
        if (this.usernameEdit.getText() != null) {
            tmp = this.usernameEdit.getText().toString().trim();
        }
        ret += StockUtil.stringByteLength(tmp);

        if (this.oldValueEdit.getText() != null) {
            tmp = this.oldValueEdit.getText().toString().trim();
        }
        ret += StockUtil.byteLength(tmp);

        if (this.newValueEdit.getText() != null) {
            tmp = this.newValueEdit.getText().toString().trim();
        }
        ret += StockUtil.byteLength(tmp);

        return ret;
    }

    @Override
    public final void updateTitle() {
        if (this.titleTextView == null) {
            this.titleTextView = (TextView) this.findView(R.id.title_text);
        }

        if (this.titleTextView != null) {
            this.titleTextView.setText(R.string.txt_changepwd);
        }
    }

    @Override
    public final void writeRequest(DataOutputStream dos) {
        try {
            // Writes the user name, then the old and the new password; any exception ends writing
            // silently, leaving whatever was already written.
            String tmp = "";
            if (this.usernameEdit.getText() != null) {
                tmp = this.usernameEdit.getText().toString().trim();
            }
            StockUtil.writeEncodedString(dos, tmp);

            if (this.oldValueEdit.getText() != null) {
                tmp = this.oldValueEdit.getText().toString().trim();
            }
            StockUtil.writeString(dos, tmp);

            if (this.newValueEdit.getText() != null) {
                tmp = this.newValueEdit.getText().toString().trim();
            }
            StockUtil.writeString(dos, tmp);
        } catch (Exception x) {
        }
    }

    @Override
    public final boolean readResponse(DataInputStream dis, HttpSocketThread pt) {
        try {
            // The response is a short error code followed by a string; code 0 picks the notice
            // title and any other value the error title.
            short errorCode = dis.readShort();
            String msg = StockUtil.readString(dis);

            String txt = (errorCode == 0) ? "温馨提示":"错误提示";
            if(null != this.handler){
                // The dialog is shown by a task posted through handler; with no handler the result
                // is dropped, but the request is still marked finished.
                this.handler.post(new ChangePwdResultTask(this,errorCode,txt,msg));
            }
            // finished is set on the success and failure paths alike; only the failure path
            // returns false.
            pt.finished = true;
        } catch (Exception ex) {
            if (null != this.handler) {
                this.handler.post(new ChangePwdResultTask(this, (short) -1, "错误提示", "数据读取失败，请重试"));
            }
            pt.finished = true;
            return false;
        }

        return true;
    }

    @Override
    protected final void hideEditBox() {
        super.hideEditBox();
        if (fillerLayout != null) {
        	// Collapses the spacer to zero when the custom edit box closes, undoing the height
        	// that onTouch set.
        	fillerLayout.getLayoutParams().height = 0;
        	fillerLayout.requestLayout();
        }
    }
    
    @Override
    public final boolean copyFrom(CBlock b) {
        if (b instanceof CBlockChangePwd) {
            if (super.copyFrom(b)) {
                // Values are only saved here and are written into this block's fields by initView,
                // so copyFrom has to run before initView to take effect.
                this.savedOldValue = ((CBlockChangePwd) b).oldValueEdit.getText().toString();
                this.savedNewValue = ((CBlockChangePwd) b).newValueEdit.getText().toString();
                this.savedRenewValue = ((CBlockChangePwd) b).renewValueEdit.getText().toString();

                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Password fields open the custom box with a 6-character limit and grow the spacer to the
        // display height minus this block's height. For example, an 800-pixel display and a
        // 500-pixel block give a 300-pixel spacer.
        if (v.equals(oldValueEdit) || v.equals(newValueEdit) || v.equals(renewValueEdit)) {
            v.requestFocus();
            showEditBox((EditText) v, 1, 6);
            if(fillerLayout != null){
            	// The context is cast to Activity, the same kind the constructor checks for before
            	// inflating.
            	int contentHeight = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getHeight()-getHeight();
            	fillerLayout.getLayoutParams().height = contentHeight;
            	fillerLayout.requestLayout();
            }
        } 
        else if (v.equals(usernameEdit)) {
            v.requestFocus();
            // The user name field gets an 11-character limit and no spacer.
            showEditBox((EditText) v, 1, 11);
           if(fillerLayout != null){
            	fillerLayout.getLayoutParams().height =0;
            	fillerLayout.requestLayout();
            }
        }
        // Returning true consumes every touch that reaches this listener, so the fields' default
        // touch handling does not run.
        return true;
    }
    
    @Override
	protected final void initTitle() {
		if (titleBar != null) {
			titleBar.inflateLayout(R.layout.cstock_title);
			applyTitleBar(titleBar);
		}
	}

	@Override
	public final void showEditBox(EditText edt, int DIT_Action, int MaxLen) {
		// hideEditBox runs first and also collapses the spacer, so onTouch must set the spacer
		// height after this call, as it does.
		hideEditBox();
		// The box is created and configured only once and reused after that; later calls just
		// retarget it with setEditText. Its anchors are fixed at creation, so a later orientation
		// change does not move it.
		if (editBox == null)
		{
		    editBox = ymEditBox.create(getContext(), DIT_Action, false);
		    RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
		    // Both orientations pin the box to the bottom of the frame, and landscape also keeps
		    // it left of the menu bar.
		    if( CStock.instance.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
		    	layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.frame);
		    else{
		    	layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.frame);
		    	layoutparams.addRule(RelativeLayout.LEFT_OF, R.id.c_menubar);
		    }
		    editBox.setLayoutParams(layoutparams);
		    editBox.setOnKeyListener(new ChangePwdKeyListener(this));
		    editBox.setConfirmListener(new ChangePwdEditConfirmListener(this));
		}
		
		if (editBox != null)
		    editBox.setEditText(edt, MaxLen);
		
		// Android's addView rejects a view that already has a parent, so the box must be detached
		// before each call.
		keyboardLayout.addView(editBox);
	}

	// Checks the form and prompts for the first problem found; true when it can be submitted
	boolean checkInput() {
		// Only length is tested, on untrimmed text, so a field holding only spaces counts as
		// filled.
		boolean valid = false;
		if (this.usernameEdit.getText() != null && this.usernameEdit.getText().toString().length() != 0) {
			if (this.oldValueEdit.getText() != null && this.oldValueEdit.getText().toString().length() != 0) {
				if (this.newValueEdit.getText() != null && this.newValueEdit.getText().toString().length() != 0) {
					if (this.renewValueEdit.getText() != null && this.renewValueEdit.getText().toString().length() != 0) {
						// A mismatch between the new and repeat passwords clears both so they are
						// typed again; an empty new-password field clears only itself.
						if (this.newValueEdit.getText() != null && this.renewValueEdit.getText() != null
								&& !this.newValueEdit.getText().toString().equals(this.renewValueEdit.getText().toString())) {
							this.newValueEdit.setText("");
							this.renewValueEdit.setText("");
							showAlert("温馨提示", "两次输入的新密码不一致，请重新输入", "确定");
						} else {
							valid = true;
						}
					} else {
						this.renewValueEdit.setText("");
						showAlert("温馨提示", "两次输入的新密码不一致，请重新输入", "确定");
					}
				} else {
					this.newValueEdit.setText("");
					showAlert("温馨提示", "新密码输入有误，请重新输入", "确定");
				}
			} else {
				showAlert("温馨提示", "旧密码输入有误，请重新输入", "确定");
			}
		} else {
			showAlert("温馨提示", "请输入用户名", "确定");
		}
		return valid;
	}

	// Runs the base class request for the helper listeners, since this class leaves requestData empty
	void requestBaseData() {
		super.requestData();
	}
}
