package cn.galvizo.ui.system;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.NoticeUtil;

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
		if (titleView != null) {
			// Set title
			titleView.setText(R.string.txt_searchpwd);
		}
	}

	@Override
	public final int getPayloadSize() {
		return 8;
	}

	@Override
	public final short getLayoutHeight() {
		return 3301;
	}

	@Override
	public final short getPriority() {
		return 2;
	}

	@Override
	public final void onInit() {
		super.onInit();
		// Load content
		buildContent();
		loaded = true;
		updateTitle();
		NoticeUtil.setTitleBarText(this, R.string.txt_system);
		NoticeUtil.hideMenuBar(this);
		NoticeUtil.hideScroll(this);
	}

	@Override
	public final void writeState(DataOutputStream dos) {
		try {
			dos.writeInt(0xD0);
			dos.writeInt(0);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean readState(DataInputStream dis, HttpSocketThread thread) {
		try {
			dis.readInt();
			String phoneTemp = StockUtil.readString(dis);
			String phoneTemp2 = StockUtil.readString(dis);
			account = phoneTemp;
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

		resultMessage = getResources().getString(R.string.estock_system_searchpwd_text1);
		requestPending = false;
		hasData = true;
		thread.finished = true;
		handler.post(new SearchPwdDismissTask(this));
		return true;
	}

	@Override
	public final void buildContent() {
		// Find result text
		if (resultText == null) {
			resultText = (TextView) findBlockView(R.id.system_searchpwd_text);
		}
		// Find search button
		if (searchButton == null) {
			searchButton = (TextView) findBlockView(R.id.system_searchpwd_btn);
			searchButton.setOnClickListener(new SearchPwdClickListener(this));
		}
		resultText.setText(resultMessage);
	}

	@Override
	protected final void initTitle() {
		if (titleBar != null) {
			titleBar.setLayout(R.layout.cstock_title);
			placeTitleBar(titleBar);

		}
	}
}
