/*
 * Feedback page of the system screen with two entries: one opens a suggestion block and the other
 * a recommendation block, each linked to the block CStockManager currently shows. initView
 * inflates the layout once and marks the page as having data, since it needs no request. It then
 * binds the two buttons to this listener.
 */
package cn.galvizo.ui.system;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.CBlockRecommend;

public class CBlockSystemFeedback extends CBlock implements OnClickListener
{
	public CBlockSystemFeedback(Context c)
	{
		super(c);
	}
	public CBlockSystemFeedback(Context c, AttributeSet attrs)
	{
		super(c, attrs);
	}

	private TextView feedbackButton, recommendButton;


	@Override
	public final void initView()
	{
		super.initView();
		// Inflates and binds only on the first call. hasData is set so that this static page never
		// waits for a server reply.
		if (getChildCount() == 0)
		{
			LinearLayout l = (LinearLayout) ((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.cstock_system_feedback, null);
			l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			addView(l);

			hasData = true;
			bindViews();
		}
	}


	@Override
	public final void bindViews()
	{
		feedbackButton = (TextView) findView(R.id.system_feedback_feedback);
		feedbackButton.setOnClickListener(this);

		recommendButton = (TextView) findView(R.id.system_feedback_recommand);
		recommendButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View view)
	{
		CBlock blk = null;
		if (view.equals(feedbackButton))
		{
			// The suggest block gets the current block as its owner before it is shown.
			blk = (CBlockSuggest) createBlock(R.layout.cstock_suggest);
			((CBlockSuggest) blk).setOwnerBlock(CStockManager.instance.currentBlock);
			CBlock.showBlock(blk);
		}
		else if (view.equals(recommendButton))
		{
			showRecommend();
		}
	}


	// 打开“推荐手机用户”页
	private void showRecommend()
	{
		// bindBlock ties the recommend page to the current block before showBlock displays it.
		final CBlockRecommend b = (CBlockRecommend) createBlock(R.layout.cstock_recommend);
		b.bindBlock(CStockManager.instance.currentBlock);
		CBlock.showBlock(b);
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
