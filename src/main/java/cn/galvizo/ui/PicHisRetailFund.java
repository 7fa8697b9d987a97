/*
 * Retail-fund series for the history chart. It draws bars through drawBars2 and lines for series 1
 * and 2 in fundColors, with a fixed title and fixed labels.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import cn.galvizo.StockUtil;

/**
 * 散户资金
 */
final class PicHisRetailFund extends SuperCapitalSeries {
	final CBlockPicHis history;

	PicHisRetailFund(CBlockPicHis block) {
		super(block);
		this.history = block;
		this.title = "散户资金";
		this.labels[0] = "";
		this.labels[1] = "累";
		this.labels[2] = "均";
	}

	@Override
	final void drawSeries(Canvas canvas, int startIndex, int endIndex) {
		drawBars2(canvas, startIndex, endIndex);
		drawLine(canvas, 1, startIndex, endIndex, StockUtil.fundColors[1]);
		drawLine(canvas, 2, startIndex, endIndex, StockUtil.fundColors[2]);
		// The expiry warning is drawn only while the history block has fundFlag turned on.
		if(this.history.fundFlag)
			drawWarning(canvas, startIndex, endIndex);
	}

	/**
	 * Sets exactly the same title and labels as the constructor, so a label reset always gives the
	 * same fixed text.
	 */
	@Override
	final void initLabels() {
		this.title = "散户资金";
		this.labels[0] = "";
		this.labels[1] = "累";
		this.labels[2] = "均";
	}

}
