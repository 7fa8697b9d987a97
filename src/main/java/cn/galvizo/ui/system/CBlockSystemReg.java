/*
 * Shows a free-registration page whose tip names the phone number or numbers sent back by the
 * server. writeRequest sends two ints, and readResponse reads two numbers, builds regTip and posts
 * RegDismissTask to the handler. bindViews writes regTip into the tip view on every call, so the
 * view shows whatever regTip held at that moment. Clicks either open CBlockSystemRegister with the
 * first number or dial servicePhone.
 */
package cn.galvizo.ui.system;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.BlockViews;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CBlockSystemReg
		extends CBlock
		implements View.OnClickListener {

	private TextView	registerButton;

	private TextView	regTipView;

	private ImageView	callIcon;

	private String		regTip			= "";

	private String		phoneNumber;

	private String		servicePhone	= "555-0100";

	public CBlockSystemReg(Context context) {
		super(context);
	}

	public CBlockSystemReg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void updateTitle() {
		if (titleTextView != null) {
			titleTextView.setText(R.string.txt_freereg);
		}
	}

	@Override
	public final int getRequestLength() {
		// Eight bytes are the two four-byte ints written by writeRequest, so the two methods must
		// change together.
		return 8;
	}

	@Override
	public final short getDataType() {
		return 3301;
	}

	@Override
	public final short getIoType() {
		return 2;
	}

	@Override
	public final void initView() {
		super.initView();
		bindViews();
		loaded = true;
		updateTitle();
		BlockViews.setTitleBarText(this, R.string.txt_system);
		BlockViews.hideMenuBar(this);
		BlockViews.hideScroll(this);
	}

	@Override
	public final void writeRequest(DataOutputStream dos) {
		try {
			dos.writeInt(0xCF);
			dos.writeInt(0);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		requestPending = true;
	}

	@Override
	public final boolean readResponse(DataInputStream dis, HttpSocketThread thread) {
		try {
			// The leading int is read only to skip past it.
			dis.readInt();
			String phoneTemp = StockUtil.readString(dis);
			String phoneTemp2 = StockUtil.readString(dis);
			// The first number is kept even when it is empty, so the register page then opens with
			// an empty number even if a second number was sent.
			phoneNumber = phoneTemp;
			// With one number, the tip uses whichever one is non-empty; with none, the tip is
			// empty. Example: "" and "B" gives system_reg1 + "B" + system_reg2.
			if (phoneTemp.length() == 0 || phoneTemp2.length() == 0) {
				if (phoneTemp.length() != 0) {
					regTip = getResources()
							.getString(R.string.system_reg1)
							+ phoneTemp
							+ getResources().getString(
									R.string.system_reg2);
				}
				else if (phoneTemp2.length() != 0) {
					regTip = getResources()
							.getString(R.string.system_reg1)
							+ phoneTemp2
							+ getResources().getString(
									R.string.system_reg2);
				}
				else {
					regTip = "";
				}

			}
			else {
				// Equal numbers are shown once. Different numbers are joined by the literal 或, so
				// "A" and "B" gives system_reg1 + "A或B" + system_reg2.
				if (phoneTemp.equals(phoneTemp2))
					regTip = getResources()
							.getString(R.string.system_reg1)
							+ phoneTemp
							+ getResources().getString(
									R.string.system_reg2);
				else {
					regTip = getResources()
							.getString(R.string.system_reg1)
							+ phoneTemp
							+ "或"
							+ phoneTemp2
							+ getResources().getString(
									R.string.system_reg2);
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		// These lines also run after an IOException, so the block still counts as answered and the
		// thread is marked finished, with regTip left at its earlier value.
		requestPending = false;
		hasData = true;
		thread.finished = true;
		handler.post(new RegDismissTask(this));
		return true;
	}

	@Override
	public final void bindViews() {
		// Each view is looked up and wired only once; later calls only refresh the tip text.
		if (registerButton == null) {
			registerButton = (TextView) findView(R.id.system_reg_reg);
			registerButton.setOnClickListener(this);
		}
		if (callIcon == null) {
			callIcon = (ImageView) findView(R.id.cstock_system_reg_phonecall);
			callIcon.setOnClickListener(this);
		}
		if (regTipView == null)
			regTipView = (TextView) findView(R.id.system_reg_text);
		regTipView.setText(regTip);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(registerButton))
			openSmsRegister(phoneNumber);
		else if (v.equals(callIcon)) {
			dialPhone(servicePhone);
		}
	}

	/**
	 * 打开注册页（短信取得密码），带入已注册的手机号。
	 */
	private void openSmsRegister(String phone) {
		CBlockSystemRegister register = new CBlockSystemRegister(getContext());
		// A null number becomes "", so the register page never receives null.
		register.phoneNumber = phone != null ? phone : "";
		register.parentBlock = this;
		CBlock.showBlock(register);
	}

	@Override
	protected final void initTitle() {
		if (titleBar != null) {
			titleBar.inflateLayout(R.layout.cstock_title);
			applyTitleBar(titleBar);
		}
	}

}
