/*
 * Looks up the number or numbers used for password recovery and shows them in a result text, or
 * queries again when none is known. writeRequest sends two ints, and readResponse reads two
 * numbers into resultMessage and account, then posts SearchPwdDismissTask. bindViews puts
 * resultMessage into the result view on every call. searchPassword hands a non-empty number to
 * requestSecondText; with no number, it resets the block and requests the data again.
 */
package cn.galvizo.ui.system;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.BlockViews;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CBlockSystemSearchPWD
		extends CBlock {

	private TextView	searchButton;

	private TextView	resultText;

	private String		resultMessage	= "";

	String				account;

	public CBlockSystemSearchPWD(Context context) {
		super(context);
	}

	public CBlockSystemSearchPWD(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void updateTitle() {
		if (titleTextView != null) {
			// Set title
			titleTextView.setText(R.string.txt_searchpwd);
		}
	}

	@Override
	public final int getRequestLength() {
		// Eight bytes are the two four-byte ints that writeRequest writes.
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
		// Load content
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
			dos.writeInt(0xD0);
			dos.writeInt(0);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean readResponse(DataInputStream dis, HttpSocketThread thread) {
		try {
			// The leading int is read only to skip past it.
			dis.readInt();
			String phoneTemp = StockUtil.readString(dis);
			String phoneTemp2 = StockUtil.readString(dis);
			// account holds the first number even when it is empty, and an empty account passed to
			// searchPassword takes its re-query branch.
			account = phoneTemp;
			// With one number, the message uses whichever one is non-empty, so "" and "B" gives
			// text1 + "B" + text2. With no number, the message is empty.
			if (phoneTemp.length() == 0 || phoneTemp2.length() == 0) {
				if (phoneTemp.length() != 0) {
					resultMessage = getResources().getString(
							R.string.estock_system_searchpwd_text1)
							+ phoneTemp
							+ getResources().getString(
									R.string.estock_system_searchpwd_text2);
				}
				else if (phoneTemp2.length() != 0) {
					resultMessage = getResources().getString(
							R.string.estock_system_searchpwd_text1)
							+ phoneTemp2
							+ getResources().getString(
									R.string.estock_system_searchpwd_text2);
				}
				else {
					resultMessage = "";
				}

			}
			else {
				if (phoneTemp.equals(phoneTemp2))
					resultMessage = getResources().getString(
							R.string.estock_system_searchpwd_text1)
							+ phoneTemp
							+ getResources().getString(
									R.string.estock_system_searchpwd_text2);
				else {
					// Two different numbers are joined by the word_huo string: text1 + "A" +
					// word_huo + "B" + text2.
					resultMessage = getResources().getString(
							R.string.estock_system_searchpwd_text1)
							+ phoneTemp
							+ getResources().getString(
									R.string.word_huo)
							+ phoneTemp2
							+ getResources().getString(
									R.string.estock_system_searchpwd_text2);
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// These lines also run after an IOException, leaving resultMessage unchanged but still
		// marking the thread finished.
		requestPending = false;
		hasData = true;
		thread.finished = true;
		handler.post(new SearchPwdDismissTask(this));
		return true;
	}

	@Override
	public final void bindViews() {
		// Find result text
		if (resultText == null) {
			// The result view is looked up once, and the click listener is attached only once.
			resultText = (TextView) findView(R.id.system_searchpwd_text);
		}
		// Find search button
		if (searchButton == null) {
			searchButton = (TextView) findView(R.id.system_searchpwd_btn);
			searchButton.setOnClickListener(new SearchPwdClickListener(this));
		}
		resultText.setText(resultMessage);
	}

	/**
	 * 找回密码：编辑短信 A 发到应答中的号码（服务器把密码以短信发回）；还没有号码时重新查询。
	 */
	final void searchPassword(String phone) {
		// Both null and "" fall through to a fresh query.
		if (phone != null && phone.length() > 0) {
			requestSecondText(phone);
			return;
		}
		// hasData is cleared first; readResponse sets it back when the new reply arrives.
		hasData = false;
		resetLoad();
		requestData();
	}

	@Override
	protected final void initTitle() {
		if (titleBar != null) {
			titleBar.inflateLayout(R.layout.cstock_title);
			applyTitleBar(titleBar);

		}
	}
}
