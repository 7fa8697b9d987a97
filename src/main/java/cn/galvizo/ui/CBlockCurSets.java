/*
 * Combines an intraday chart block and a quote block inside a flipper, with a sub-title bar of
 * buttons for switching the quote view. bindPages finds both child blocks and sets up the quote
 * area according to StockUtil.quoteMode. initSubTitleBar rebuilds the buttons whenever data, the
 * page or the layout changes. refreshBlocks walks the view tree to refresh nested blocks, and
 * enter and key events are handed to the chart block.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.CSubTitleBar;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.StockQuote;

/**
 * 当日分时 + 字符串
 */
public class CBlockCurSets extends CBlockEFlipper {
	public CBlockCurSets(Context context) {
		super(context);
	}

	public CBlockCurSets(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected CBlockPicCur picCurBlock = null; // 分时图

	protected CBlockQuote quoteBlock = null; // 报价、左右盘口

	protected CSubTitleBar subTitleBar = null; // 右上角的切换按钮

	@Override
	protected final void refreshBlocks(ViewGroup viewGroup) {
		// Recursion rule: any CBlock other than CBlockQuote refreshes its own content and its
		// children are not visited. CBlockQuote and plain view groups are descended into, so
		// blocks nested inside the quote block still get refreshed.
		if (viewGroup == null) {
			return;
		}
		if ((viewGroup instanceof CBlock)
				&& !(viewGroup instanceof CBlockQuote)) {
			((CBlock) viewGroup).refreshContent();
		} else {
			int childCount = viewGroup.getChildCount();
			for (int i = 0; i < childCount; ++i) {
				View view = viewGroup.getChildAt(i);
				if ((view instanceof ViewGroup)) {
					refreshBlocks((ViewGroup) view);
				}
			}
		}
	}

	// ----------------------------------------------------------------
	@Override
	public final void onDataChanged(StockQuote quote) {
		super.onDataChanged(quote);
		initSubTitleBar();
	}

	// ----------------------------------------------------------------
	public final void initSubTitleBar() {
		// Items are cleared first because this runs on every data change, page change and layout;
		// without clearing, the buttons would pile up.
		subTitleBar = (CSubTitleBar) findViewById(R.id.cblockpiccur_subtitle);
		if (subTitleBar != null) {
			subTitleBar.clearItems();
		}

		if (subTitleBar != null) {
			subTitleBar.setPageSize(5);
			if (goodsInfo != null) {
				// Buttons are added only when goodsInfo is set, the code is not an index code and
				// isYear2001To2003 is false. Otherwise the bar stays empty after clearing.
				if (!StockQuote.isIndexCode(goodsInfo.code) && !goodsInfo.isYear2001To2003()) { // 只对普通股票显示
					String title5 = "五档";

					// For codes where isSzOrHkCode is true, the first button reads "买卖档" instead
					// of "五档".
					if (goodsInfo.isSzOrHkCode()) {
						title5 = "买卖档";
					}
					
					int nInterval = StockUtil.backgroundColor;
					TextView bsqView = createTitleButton(title5, 0, 0, 0, 0,
							R.attr.menubar_style);
					bsqView.setTextSize(13);
					bsqView.setTextColor(Color.WHITE);
					bsqView.setBackgroundResource(R.drawable.quoteup);
					bsqView.setOnClickListener(new BuySellClickListener(this));
					subTitleBar.addItem(bsqView);

					nInterval = StockUtil.backgroundColor;
					bsqView = createTitleButton("盘口", 0, 0, 0, 0, R.attr.menubar_style);
					bsqView.setTextSize(13);
					bsqView.setTextColor(Color.WHITE);
					bsqView.setBackgroundResource(R.drawable.quoteup);
					bsqView.setOnClickListener(new PriceClickListener(this));
					subTitleBar.addItem(bsqView);
					// The second button ("盘口") starts selected, and layoutItems runs only after
					// both items are added.
					subTitleBar.selectView((View) bsqView);

					subTitleBar.layoutItems();
				}
			}
		}
	}

	// ----------------------------------------------------------------
	@Override
	protected final void layoutPages() {
		initSubTitleBar();
	}

	// --------------------------------------------------------------------
	@Override
	public final void onEnter() {
		// Only the chart block is entered here; the base onEnter is not called.
		if (picCurBlock != null) {
			picCurBlock.onEnter();
		}
	}

	// ----------------------------------------------------------------
	@Override
	protected final void bindPages() {
		picCurBlock = (CBlockPicCur) findView(R.id.c_flipperpiccur);
		if (picCurBlock != null) {
			picCurBlock.setBlock(parentBlock, false);
			picCurBlock.initView();
			picCurBlock.showCurve = false; // 不显示分时曲线
		}

		quoteBlock = (CBlockQuote) findView(R.id.c_blockpicquote);
		if (quoteBlock != null) {// 默认显示
			// loaded is set in advance so that the quote block draws straight away, without
			// waiting for its own load.
			quoteBlock.loaded = true;
			// MODE_SINGLE is set before the first draw, so the quote block starts in that display
			// mode.
			quoteBlock.displayMode = CBlockQuote.MODE_SINGLE;
		}

		showQuoteParent = (LinearLayout) findView(R.id.c_showquote_parent);
		ViewGroup quoteContent = (ViewGroup) findView(R.id.c_quotecontent);
		TextView showQuote = (TextView) findView(R.id.c_showquote); // 查看详细左右盘口
		if (showQuoteParent != null) {
			showQuoteParent.setOnClickListener(new QuoteToggleListener(this,
					quoteContent, showQuote));
			// Three quote layouts: collapsed hides the content and shows the left arrow; tab mode
			// selects a page in the enclosing group; any other mode shows the content with the
			// right arrow.
			if (StockUtil.quoteMode == StockUtil.quoteModeCollapsed) {
				quoteContent.setVisibility(View.GONE);
				if (showQuote != null) {
					showQuote
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.v_tixing_left));
				}
			} else if (StockUtil.quoteMode == StockUtil.quoteModeTab) {
				CBlockPiccurGroup piccurGroup = null;
				if ((getParent() != null) && (getParent().getParent() != null)) {
					// In tab mode the block's grandparent is cast to CBlockPiccurGroup, so it must
					// sit exactly two levels below such a group.
					piccurGroup = (CBlockPiccurGroup) getParent().getParent();
				}

				if (piccurGroup != null) {
					int item = 0;
					// Tab 2 is picked only when scrolling is allowed, the mode matches and tab 2
					// is named "资金", which needs at least three tab names. Otherwise page 0 is
					// selected.
					if (allowScroll && (StockUtil.quoteMode == 2)) { // 默认切换到 资金 标签
						if ((piccurGroup.tabNames != null)
								&& piccurGroup.tabNames[2].equals("资金")) {
							item = 2;
						}
					}
					piccurGroup.selectPage(item);
				}
			} else {
				quoteContent.setVisibility(View.VISIBLE);
				if (showQuote != null) {
					showQuote
							.setBackgroundDrawable(getResources().getDrawable(R.drawable.v_tixing_right));
				}
			}
		}
	}

	private LinearLayout showQuoteParent; // 查看详细左右盘口

	@Override
	public final void onPageChanged(int child) {
		super.onPageChanged(child);
		initSubTitleBar();
	}

	// ----------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the chart block exists, key handling goes to it alone and the base handler is not
		// consulted.
		return picCurBlock != null ? picCurBlock.onKeyDown(keyCode, event)
				: super.onKeyDown(keyCode, event);
	}
}
