/*
 * Turns a points total into a count of usage months on a vertical page. setAwardInfo stores the
 * query page as parent, along with the points and threshold, and must run before initView for the
 * text to use them rather than the defaults 0 and 60. initView then calls buildLayout to fill the
 * text view.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.galvizo.StockUtil;

/**
 * 积分兑换页：显示总积分及可兑换的使用期（每 threshold 积分兑换一个月）。
 */
public class CBlockChangeAward extends CBlock {
	/** 打开本页的积分查询页 */
	protected CBlockQueryAward award = null;
	protected int totalPoints = 0;
	protected int exchangeThreshold = 60;
	protected TextView infoView = null;

	public CBlockChangeAward(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public CBlockChangeAward(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public final void setAwardInfo(CBlockQueryAward award, int totalPoints, int threshold) {
		this.award = award;
		this.parentBlock = award;
		this.totalPoints = totalPoints;
		this.exchangeThreshold = threshold;
		this.titleText = "积分兑换";
	}

	/** 显示本页（返回时回到积分查询页） */
	public final void showBlock() {
		CBlock.showBlock(this);
	}

	@Override
	public void buildLayout() {
		// The view is created only once, so later buildLayout calls just rewrite its text instead
		// of stacking new views.
		if (infoView == null) {
			infoView = new TextView(getContext());
			infoView.setTextColor(StockUtil.textColor);
			infoView.setTextSize(StockUtil.textSize);
			addView(infoView);
		}
		// Integer division floors: 130 points at threshold 60 gives 2 months, and a threshold of
		// zero or below gives 0 instead of dividing by zero.
		int months = exchangeThreshold > 0 ? totalPoints / exchangeThreshold : 0;
		infoView.setText("您目前总积分" + totalPoints + "\n您可兑换" + months + "个月使用期");
	}

	@Override
	public void initView() {
		super.initView();
		buildLayout();
	}
}
