/*
 * RSI indicator with two lines labelled by their first two parameters and a fixed vertical range.
 * writeData saves the parameters and ignores exceptions.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

/**
 * RSI
 */
final class PicHisRsi extends PicIndicator {
	final CBlockPicHis history;

	PicHisRsi(CBlockPicHis block) {
		super(block);
		this.history = block;
		
		this.count = 2;
		this.periodIndex = 4;
		this.title = "RSI ";

		// Needs getParams to return at least two values.
		for (int i = 0; i < 2; i++) {
			this.labels[i] = this.getParams()[i] + "=";
		}			
	}


	@Override
	final void writeData(DataOutputStream os) {
		
		try {
			writeShorts(os, this.getParams());
		} catch (Exception e) {
		}
	}

	@Override
	final void initLabels() {
		for (int i = 0; i < 2; i++) {
			this.labels[i] = this.getParams()[i] + "=";
		}
	}
	/*
	 * RSI 使用固定的坐标轴范围
	 */
	@Override
	final void computeRange(int startIndex, int endIndex) {
		// The span is ignored: the axis is always 0 to 100 * 1000, and hasValue is forced true.
		this.hasValue = true;

		// RSI：0 - 100
		this.maxVal =  100 * 1000L;  //最大值
		this.minVal =  0;        //最小值
 	}
}
