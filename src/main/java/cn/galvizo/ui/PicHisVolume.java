/*
 * Volume indicator with bars for series 0 and one average line per parameter, labelled VOL= and
 * each parameter value. Its range always starts at 0, and writeData saves the parameters.
 */
package cn.galvizo.ui;

import android.graphics.Canvas;

import cn.galvizo.StockUtil;

import java.io.DataOutputStream;

/**
 * 成交量
 */
class PicHisVolume extends PicIndicator {
	final CBlockPicHis history;

	PicHisVolume(CBlockPicHis block) {
		super(block);
		this.history = block;
		this.periodIndex = 1;
		this.initLabels();
	}

	@Override
	public final int getLineCount() {
		return 2;
	}

	/**
	 * 画成交量图
	 */
	@Override
	final void drawSeries(Canvas canvas, int startIndex, int endIndex) {
		// 画成交量柱
		this.drawBars(canvas, startIndex, endIndex);
		// 画均量线
		short[] params = this.getParams();
		for (int i = 1; i < params.length + 1; i++) {
			this.drawLine(canvas, i, startIndex, endIndex, StockUtil.volumeColors[i]);
		}
	}

	/*
	 * 保存参数
	 */
	@Override
	final void writeData(DataOutputStream os) {
		try {
			writeShorts(os, this.getParams());
		} catch (Exception e) {
		}
	}

	@Override
	final void computeRange(int startIndex, int endIndex) {
		super.computeRange(startIndex, endIndex);
		// 成交量是0 - Max
		this.minVal = 0;
	}

	@Override
	final void initLabels() {
		this.title = "";

		int i;
		short[] params = this.getParams();
		// The bars plus one line per parameter, so two parameters give a count of 3.
		this.count = params.length + 1;

		this.labels[0] = "VOL=";
		for (i = 0; i < params.length; i++) {
			this.labels[i + 1] = this.getParams()[i] + "=";
		}
	}
}
