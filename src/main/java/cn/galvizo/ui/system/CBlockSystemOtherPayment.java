/*
 * Page listing other payment methods. initView binds four buttons and sets the titles, and each
 * click opens a memo block owned by the currently shown block. The buttons differ only in the
 * numeric id passed through openMemo to CBlockMemo.setupBlock.
 */
package cn.galvizo.ui.system;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.BlockViews;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockMemo;

public class CBlockSystemOtherPayment extends CBlock implements OnClickListener
{
	public CBlockSystemOtherPayment(Context c)
	{
		super(c);
	}
	public CBlockSystemOtherPayment(Context c, AttributeSet attrs)
	{
		super(c, attrs);
	}

	private TextView payBySmsButton, payByPostButton, payByBankButton, payByNetButton;


	private static void openMemo(int sid)
	{
		// Creates the memo from its layout, sets it up with the current block as owner and the
		// given id, then shows it.
		CBlockMemo blk = (CBlockMemo) createBlock(R.layout.cstock_memo);
		blk.setupBlock(CStockManager.instance.currentBlock, sid, 0, "");
		CBlock.showBlock(blk);
	}


	@Override
	public final void updateTitle()
	{
		if (titleTextView != null)
		{
			titleTextView.setText(R.string.txt_otherpayment);
		}
	}


	@Override
	public final void initView()
	{
		super.initView();
		// Static page: it is marked as having data so no request is made. Views are bound before
		// the titles are set and before the menu bar and scroll are hidden.
		hasData = true;
		bindViews();
		updateTitle();
		BlockViews.setTitleBarText(this, R.string.txt_system);
		BlockViews.hideMenuBar(this);
		BlockViews.hideScroll(this);
	}


	@Override
	public final void bindViews()
	{
		payBySmsButton = (TextView) findView(R.id.system_other_otherpayment_payonsms);
		payBySmsButton.setOnClickListener(this);

		payByPostButton = (TextView) findView(R.id.system_other_otherpayment_payonpost);
		payByPostButton.setOnClickListener(this);

		payByBankButton = (TextView) findView(R.id.system_other_otherpayment_payonbank);
		payByBankButton.setOnClickListener(this);

		payByNetButton = (TextView) findView(R.id.system_other_otherpayment_payonnet);
		payByNetButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View view)
	{
		// Each button maps to its own memo id: sms 201, bank 204, post 203 and net 205.
		if (view.equals(payBySmsButton))
		{
			openMemo(201);
		}
		else if (view.equals(payByBankButton))
		{
			openMemo(204);
		}
		else if (view.equals(payByPostButton))
		{
			openMemo(203);
		}
		else if (view.equals(payByNetButton))
		{
			openMemo(205);
		}
	}
	
	@Override
	protected final void initTitle()
	{
		if(titleBar != null){
			titleBar.inflateLayout(R.layout.cstock_title);
			applyTitleBar(titleBar);
		}
	}
}
