/*
 * Shows the account page of the system screen: it inflates the account layout, wires its buttons
 * and fills a maturity text from StockUtil.expiryInfo. When no expiry notice is cached,
 * requestData picks a request mode from StockUtil.accountType. writeRequest then sends that mode
 * plus the matching identifier, and readResponse parses the returned notice into
 * StockUtil.expiryInfo before posting an AccountRefreshTask. getRequestLength and writeRequest
 * branch on the same accountMode and accountType test, so changes to one must follow the other.
 * Button clicks open sibling blocks or the login prompt, and online renewal is gated on a bound
 * phone number.
 */
package cn.galvizo.ui.system;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.BlockViews;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockMemo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CBlockSystemAccount extends CBlock implements OnClickListener
{
	public CBlockSystemAccount(Context c)
	{
		super(c);
	}
	public CBlockSystemAccount(Context c, AttributeSet attrs)
	{
		super(c, attrs);
	}
	/**
	 * Selects which identifier writeRequest sends after the mode int; it stays 0 until requestData
	 * sets 600 or 601.
	 */
	int accountMode = 0; // 600:证券账号 601:客户编号

	private ImageView phoneCallIcon;
	private TextView maturityText, logoutRegisterText;
	private TextView changePwdButton, registerButton, searchPwdButton, onlineChargeButton, loginButton;

	private String servicePhone = "00000";

	// 显示版本信息
	final void showVersionInfo()
	{
		// Does nothing until readResponse has stored a parsed notice, so on first display
		// maturityText keeps its layout text.
		if (StockUtil.expiryInfo != null)
		{
			SpannableStringBuilder ssb = new SpannableStringBuilder(StockUtil.expiryInfo);
			// The notice must hold two lines of label and value split by a full-width colon. This
			// span colours the first label, and the next one colours the second label, from just
			// after the newline to the second colon.
			ssb.setSpan(new ForegroundColorSpan(0xff000000), 0, StockUtil.expiryInfo.indexOf("："), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new ForegroundColorSpan(0xff000000), StockUtil.expiryInfo.indexOf("\n") + 1,
					StockUtil.expiryInfo.indexOf("：", StockUtil.expiryInfo.indexOf("\n") + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The first line's value is coloured only when both edition names appear; otherwise it
			// keeps the default text colour.
			if (StockUtil.expiryInfo.contains("主力版") && StockUtil.expiryInfo.contains("决策版"))
			{
				ssb.setSpan(new ForegroundColorSpan(0xfffc700a), StockUtil.expiryInfo.indexOf("：") + 1,
						StockUtil.expiryInfo.indexOf("\n"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// Colours everything after the second line's colon to the end of the text.
			ssb.setSpan(new ForegroundColorSpan(0xfffc700a),
					StockUtil.expiryInfo.indexOf("：", StockUtil.expiryInfo.indexOf("\n") + 1) + 1, StockUtil.expiryInfo.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			maturityText.setText(ssb);
		}
	}

	// 截取需要的信息
	private static String parseNotice(String sNotice)
	{
		String result = null;
		try
		{
			// Splits on carriage returns and joins the third segment before the second, so
			// "a\rB\rC" becomes "C\nB"; the first segment is dropped.
			String[] tmpNotice = sNotice.split("\r");
			String joined = tmpNotice[2].trim() + "\n" + tmpNotice[1].trim();
			// Only text naming this edition is kept, with the date labels and renewal line
			// stripped. Otherwise result stays null, the following contains call throws, and the
			// catch returns null; fewer than three segments end the same way.
			if (joined.contains("决策版"))
			{
				result = joined.replace("截止日期", "");
				result = result.replace("截止日为", "");
				result = result.replace("如想延长使用期请拨打：400-000-0000\n", "");
			}
			if (result.contains("决策版") && !result.contains("主力版"))
			{
				result.toString().trim();
			}
		}
		catch (Exception e)
		{
		}

		return result;
	}


	@Override
	public final int getRequestLength()
	{
		// Body size is 4 bytes for the mode int plus the byte length of the identifier. The 600
		// case with a nonzero accountType is sized by the stock account, and every other mode is
		// sized by customerId.
		return accountMode == 600 && StockUtil.accountType > 0 ? 4 + StockUtil.stockAccountLength() : 4
				+ StockUtil.stringByteLength(StockUtil.customerId);
	}


	@Override
	public final short getDataType()
	{
		return 1301; // 服务号.
	}


	@Override
	public final short getIoType()
	{
		if (StockUtil.serviceFlag)
		{

		}
		return 0; // 业务号
	}


	@Override
	public final void initView()
	{
		super.initView();
		// Inflates and binds only on the first call, so re-initialisation reuses the existing
		// views; markReady runs either way.
		if (getChildCount() == 0)
		{
			ScrollView sv = (ScrollView) ((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.cstock_system_account, null);
			sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			addView(sv);

			bindViews();
		}
		markReady();
	}


	@Override
	public final void writeRequest(DataOutputStream os)
	{
		try
		{
			// The mode goes first. The identifier follows only for 600 with a nonzero accountType,
			// or for 601.
			os.writeInt(accountMode);
			if (accountMode == 600 && StockUtil.accountType > 0)
			{
				StockUtil.writeEncodedString(os, StockUtil.stockAccount); // 证券账号
			}
			else if (accountMode == 601)
			{
				StockUtil.writeEncodedString(os, StockUtil.customerId); // 客户编号
			}

			// Stays true until readResponse finishes reading a reply.
			requesting = true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}


	@Override
	public final boolean readResponse(DataInputStream pai, HttpSocketThread st)
	{
		String sContent = null;
		try
		{
			// The error code and count are read only to move the stream to the notice string.
			pai.readInt(); // error.
			pai.readInt(); // count.

			sContent = StockUtil.readString(pai);
			StockUtil.expiryInfo = parseNotice(sContent);

			requesting = false;
			// Marks the socket thread's transaction as done and this block as holding data.
			st.finished = true;
			hasData = true;
			// 关闭对话框
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Posted outside the try, so the UI refresh is queued even after an IOException;
		// expiryInfo then keeps its earlier value.
		handler.post(new AccountRefreshTask(this));

		return true;
	}


	@Override
	public final void requestData()
	{
		// A request is made only while no notice is cached; once expiryInfo is set, later calls
		// return without one.
		if (StockUtil.expiryInfo == null)
		{ // 无到期时间
			// accountType 0 means a customer-number login (mode 601); any other value uses the
			// securities account (mode 600).
			if (StockUtil.accountType == 0)
			{ // 客户编号
				accountMode = 601;
			}
			else if (StockUtil.accountType == 0 && StockUtil.bindState >= 0)
			{
			}
			else
			{ // 证券账户登陆
				accountMode = 600;
			}
			super.requestData();

		}
	}


	@Override
	public final void bindViews()
	{
		// 修改密码
		changePwdButton = (TextView) findView(R.id.system_account_changepwd);
		changePwdButton.setOnClickListener(this);
		loginButton = (TextView) findView(R.id.system_account_login);
		logoutRegisterText = (TextView) findView(R.id.textView1);
		// For non-customer-number accounts outside channel 634, the button and its caption are
		// relabelled for logout.
		if (StockUtil.accountType != 0 && StockUtil.channelId != 634)
		{
			logoutRegisterText.setText("注销/注册");
			loginButton.setText("注       销");
		}
		loginButton.setOnClickListener(this);

		phoneCallIcon = (ImageView) findView(R.id.system_account_phonecall);
		phoneCallIcon.setOnClickListener(this);

		registerButton = (TextView) findView(R.id.system_account_reg);
		registerButton.setOnClickListener(this);

		searchPwdButton = (TextView) findView(R.id.system_account_searchpwd);
		searchPwdButton.setOnClickListener(this);

		maturityText = (TextView) findView(R.id.system_account_search_maturity);

		onlineChargeButton = (TextView) findView(R.id.system_account_onLineYQ);
		// Special versions hide the renewal and expiry row, so onlineChargeButton gets no listener
		// there.
		if (StockUtil.isSpecialVersion())
		{
			// 不需要在线延期和到期时间
			LinearLayout l = (LinearLayout) findView(R.id.system_account__outDate);
			l.setVisibility(View.GONE);
		}
		else
		{
			onlineChargeButton.setOnClickListener(this);
		}

		// Fills maturityText from a notice that is already cached, if there is one.
		showVersionInfo();
	}


	@Override
	public void onClick(View view)
	{
		CBlock blk = null;

		// The page branches create a block from its layout, record the current block as its
		// parent, and show it.
		if (view.equals(changePwdButton))
		{
			blk = (CBlockChangePwd) createBlock(R.layout.cstock_changpwd);
			blk.parentBlock = CStockManager.instance.currentBlock;
			CBlock.showBlock(blk);
		}
		else if (view.equals(loginButton))
		{
			// Outside channel 634, this clears the stored account and password and flags a relogin
			// before the login prompt opens.
			if (StockUtil.channelId != 634)
			{
				StockUtil.stockAccount = ""; // reset stock account.
				StockUtil.accountPassword = "";
				StockUtil.needRelogin = true;
			}

			BlockViews.showLogin(R.string.login_notice_title_welcome, R.string.login_notice_text,
					1);
		}
		else if (view.equals(phoneCallIcon))
		{
			dialPhone(servicePhone);
		}
		else if (view.equals(registerButton))
		{
			// The registration memo is not shown here: it is set up with this block as owner and
			// id 207, then asked to request its own data.
			blk = new CBlockMemo(getContext());
			blk.requestLayout();
			((CBlockMemo) blk).setupBlock(this, 207, 0, "");
			blk.requestData();
		}
		else if (view.equals(searchPwdButton))
		{
			blk = (CBlockSystemSearchPWD) createBlock(R.layout.cstock_system_searchpwd);
			blk.parentBlock = CStockManager.instance.currentBlock;
			CBlock.showBlock(blk);
		}
		else if (view.equals(onlineChargeButton))
		{
			// When no phone is bound, checkAccess shows an alert and the charge page is not
			// opened.
			if (checkAccess())
			{
				blk = (CBlockOnlineCharge) createBlock(R.layout.cstock_online_charge);
				blk.parentBlock = CStockManager.instance.currentBlock;
				CBlock.showBlock(blk);
			}
		}
	}


	// 在线延期要先绑定手机号：未绑定时提示并返回 false
	private boolean checkAccess()
	{
		if (StockUtil.isPhoneBound())
		{
			return true;
		}
		showAlert("温馨提示", "请先绑定手机号。", "确定");
		return false;
	}


	@Override
	protected final void initTitle()
	{
		if (titleBar != null)
		{
			titleBar.inflateLayout(R.layout.cstock_title);
			applyTitleBar(titleBar);
		}
	}

}
