/*
 * Registers a phone number by sending it, and optionally a password, to the server, then shows the
 * server's reply. initView inflates the layout once, and bindViews wires the phone and secret
 * inputs and three buttons to listener classes that share this block. writeRequest and
 * getRequestLength both depend on withPassword, so they must agree on what is sent. readResponse
 * reads a status code and a message, logs in when a registration with a password succeeds, and
 * posts RegisterMessageTask to show the message.
 */
package cn.galvizo.ui.system;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlock;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class CBlockSystemRegister
		extends CBlock {

	protected String	phoneNumber		= "";
	protected String	lastPhone		= null;
	protected String	lastSecret		= null;
	protected String	secretText		= "";
	protected EditText	phoneInput		= null;
	protected Button	getSecretButton	= null;
	protected EditText	secretInput		= null;
	protected Button	registerButton	= null;
	protected ImageView	deletePhoneButton	= null;
	// 提交时带有密码（注册并登录）
	protected boolean	withPassword	= false;

	public CBlockSystemRegister(Context context) {
		super(context);
	}

	public CBlockSystemRegister(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final int getRequestLength() {
		// Sums the byte lengths of the same strings that writeRequest writes, under the same
		// withPassword condition. Without a password, only the phone text counts.
		return StockUtil
				.byteLength(phoneInput.getText()
						.toString()) + (withPassword ? StockUtil.byteLength(secretInput.getText().toString()) : 0);
	}

	@Override
	public final short getDataType() {
		// Type 105 is used only while hasData is false; otherwise the type is 0.
		return hasData ? (short) 0 : (short) 105;
	}

	@Override
	public final short getIoType() {
		return 2;
	}

	@Override
	public final void initView() {
		super.initView();
		// Inflating only when the block has no children keeps repeated initView calls from adding
		// a second pane.
		if (getChildCount() == 0) {
			LinearLayout pane = (LinearLayout) ((Activity) getContext()).getLayoutInflater()
					.inflate(R.layout.sw_cstock_system_register, null);

			android.view.ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			pane.setLayoutParams(params);
			addView(pane);
			hasData = true;
			bindViews();
		}
	}

	@Override
	public final void writeRequest(DataOutputStream dos) {
		try {
			StockUtil.writeString(dos, phoneInput.getText()
					.toString());
			if (withPassword) {
				StockUtil.writeString(dos, secretInput.getText().toString());
			}
			// Set only after every write has succeeded; an exception skips this line and is
			// otherwise ignored.
			requestPending = true;
		}
		catch (Exception exception) {
		}
	}

	@Override
	public final boolean readResponse(DataInputStream dis, HttpSocketThread thread) {
		String message = null;
		try {
			requestPending = false;
			// The reply is read only once per thread. A thread already marked finished leaves
			// message null, so no message task is posted.
			if (!thread.finished) {
				short encode = dis.readShort();
				message = StockUtil.readString(dis);
				hasData = true;
				thread.finished = true;
				// 带密码注册成功：手机号已绑定，用它登录
				if (withPassword && encode == 0) {
					StockUtil.boundFlag = true;
					// kept for the next start and logged in, as a login from the login page is
					cn.galvizo.ui.CBlockLogin.logIn();
				}
			}
		}
		catch (Exception e) {
		}

		// Any pending task is cancelled whether or not a reply was read.
		if (pendingTask != null) {
			pendingTask.cancel();
		}
		if (message != null) {
			// Carriage returns are stripped, so line breaks reach the message task as bare
			// newlines.
			message = message.replace("\r", "");
			handler.post(new RegisterMessageTask(this, message));
		}
		return true;
	}

	/**
	 * These overrides only delegate to CBlock, but because they are final, subclasses cannot
	 * change the alternate request path.
	 */
	@Override
	public final short getAltDataType() {
		return super.getAltDataType();
	}

	@Override
	public final short getAltIoType() {
		return super.getAltIoType();
	}

	@Override
	public final int getAltRequestLength() {
		return super.getAltRequestLength();
	}

	@Override
	public final void writeIoRequest(DataOutputStream dos) {
		super.writeIoRequest(dos);
	}

	@Override
	public final void bindViews() {
		keyboardLayout = (LinearLayout) findView(R.id.cstock_login_frame_keyboard);
		phoneInput = (EditText) findViewById(R.id.enter_number);
		// Input limits are 11 characters for the phone and 6 for the secret; the secret is also
		// masked.
		phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });
		phoneInput.setOnFocusChangeListener(new PhoneFocusListener(this));
		phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
		secretInput = (EditText) findViewById(R.id.enter_secrect);
		secretInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				6) });
		secretInput.setOnFocusChangeListener(new PasswordFocusListener(
				this));
		secretInput
				.setTransformationMethod(new PasswordTransformationMethod());
		secretInput.addTextChangedListener(new PasswordTextWatcher(this));
		deletePhoneButton = (ImageView) findViewById(R.id.del_phone);
		deletePhoneButton.setOnClickListener(new RegisterCallClickListener(this));
		getSecretButton = (Button) findViewById(R.id.get_secrect);
		getSecretButton.setOnClickListener(new RegisterPhoneCheckListener(this));
		registerButton = (Button) findViewById(R.id.enter_register);
		registerButton.setOnClickListener(new RegisterSubmitListener(this));
	}

	@Override
	public final void readIoResponse(DataInputStream dis, HttpSocketThread thread) {
		super.readIoResponse(dis, thread);
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// Close the on-screen keyboard first if it is shown
		if (editBox != null && keyboardLayout != null) {
			// Clearing the keyboard and editBox consumes the key, so super.onKeyDown does not see
			// this press.
			keyboardLayout.removeAllViews();
			editBox = null;
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected final void initTitle() {
		if (titleBar != null) {
			titleBar.inflateLayout(R.layout.cstock_title);
			applyTitleBar(titleBar);

		}
	}

}
