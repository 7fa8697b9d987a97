/*
 * Shows a menu of indicator buttons, each labelled TextView wired to a click listener that knows
 * its position and the full id list. openPage opens a CBlockSetParamPage through CStockManager and
 * hands it either the stored indicator packet at that position or one built by
 * StockUtil.buildIndicator. It then links the page back to this block and makes it the current
 * block. initView builds the layout, wires the buttons and styles the back button on the title
 * bar, in that order.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.model.IntListPacket;
import cn.galvizo.model.StockQuote;
import cn.galvizo.hy.main.R;

public class CBlockSetParamHome extends CBlock {

	protected TextView[] indicatorLabels = null;

	protected TextView titleLabel = null;

	public CBlockSetParamHome(Context context) {
		super(context);
		titleText = "设置指标";
	}

	public CBlockSetParamHome(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		titleText = "设置指标";
	}

	private void initIndicatorButtons() {
		// The position of an id in this array is the index passed to the click listener and later
		// used as pageIndex.
		int[] buttonIds = { R.id.e_ind_kma, R.id.e_ind_vma, R.id.e_ind_macd,
				R.id.e_ind_kdj, R.id.e_ind_rsi, R.id.e_ind_wr, R.id.e_ind_vr,
				R.id.e_ind_zjlb, R.id.e_ind_ddbl, R.id.e_ind_dmi,
				R.id.e_ind_dma, R.id.e_ind_trix, R.id.e_ind_brar,
				R.id.e_ind_cr, R.id.e_ind_emv, R.id.e_ind_cci,
				R.id.e_ind_roc, R.id.e_ind_mtm, R.id.e_ind_psy,
				R.id.e_ind_sar, R.id.e_ind_boll, R.id.e_ind_abjb,
				R.id.e_ind_ltsh };

		indicatorLabels = new TextView[buttonIds.length];
		// Buttons missing from the inflated layout stay null and get no listener.
		for (int i = 0; i < buttonIds.length; i++) {
			indicatorLabels[i] = (TextView) findView(buttonIds[i]);
			if (indicatorLabels[i] != null) {
				indicatorLabels[i].setTextSize(StockUtil.fontSize);
				indicatorLabels[i].setOnClickListener(new SetParamHomeButtonClickListener(this, i,
						buttonIds));
			}
		}
	}

	/**
	 * The right title button becomes a back button. It is styled only if initTitle found it.
	 */
	@Override
	public final void updateTitle() {

		if (titleTextView != null)
			titleTextView.setText(titleText);
		if (rightButton != null) {
			rightButton.setTextColor(StockUtil.textColor);
			rightButton.setTextSize(15);
			rightButton.setText("返回");
			rightButton.setBackgroundResource(R.drawable.estock_btn_back);
			rightButton.setOnClickListener(new SetParamHomeConfirmClickListener(this));
		}

	}

	@Override
	public final void initView() {
		super.initView();
		buildLayout();
		initIndicatorButtons();
		updateTitle();
	}

	/**
	 * After the base refresh, the buttons and title are wired again from the current view tree.
	 */
	@Override
	public final void onRefresh(boolean flag) {
		super.onRefresh(flag);
		initIndicatorButtons();
		updateTitle();
	}

	@Override
	public final void onRefresh() {

	}

	/**
	 * Copies no state from the other block. It only hides the menu bar and scroll area and always
	 * reports success.
	 */
	@Override
	public final boolean copyFrom(CBlock cblock) {
		BlockViews.hideMenuBar(this);
		BlockViews.hideScroll(this);
		return true;
	}

	/**
	 * GONE removes the area from layout entirely when isSzOrHkCode reports true.
	 */
	public final void hideZjAreaIfNeeded(StockQuote stockQuote) {
		if (stockQuote.isSzOrHkCode()) {
			View view = findView(R.id.area_setparam_zj);
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An index inside the list passes the packet stored in the list, so the page edits that same
	 * object. Any other index, including a negative one, gets a packet from buildIndicator.
	 */
	protected final void openPage(int pageIndex) {
		CBlockSetParamPage paramPage = (CBlockSetParamPage) CStockManager.showBlock(
				R.layout.cstock_frame_nomenuscroll, R.layout.cstock_setparampage);
		if (pageIndex >= 0 && pageIndex < StockUtil.indicatorList.size()) {
			paramPage.setIndicator((IntListPacket) StockUtil.indicatorList
					.elementAt(pageIndex));
		} else {
			paramPage.setIndicator(StockUtil.buildIndicator(StockUtil.indicatorList,
					pageIndex));
		}
		// The links are set before initView, and the page becomes currentBlock only after it is
		// built.
		paramPage.parentBlock = this;
		paramPage.partner = this;
		paramPage.initView();
		CStockManager.instance.currentBlock = paramPage;
	}

	/**
	 * The title layout is inflated here, and rightButton is captured for updateTitle to style.
	 */
	@Override
	protected final void initTitle() {
		if (titleBar != null) {
			titleBar.inflateLayout(R.layout.sywg_setparam_title);
			applyTitleBar(titleBar);
			rightButton = (TextView) titleBar.findViewById(R.id.title_right);
		}
	}

	@Override
	protected final void goBack() {
		if (CStockManager.instance != null)
			CStockManager.instance.goBackIfReady();
	}

}
