/*
 * WR indicator with one line labelled by its first parameter and a fixed vertical range. writeData
 * saves the parameters and ignores exceptions.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

/**
 * WR
 */
final class PicHisWr extends PicIndicator {
	final CBlockPicHis history;

	PicHisWr(CBlockPicHis block) {
		super(block);
		this.history = block;
		
		this.count = 1;
		this.periodIndex = 5;
		this.title = "WR ";

		this.labels[0] = this.getParams()[0] + "=";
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
		// The range is fixed whatever the span, with the bounds the other way round from
		// PicHisRsi: maxVal is 0 and minVal is 100 * 1000.
		this.hasValue = true;
		//固定上下限
		this.maxVal = 0;
		this.minVal = 100 * 1000L;
	}

	@Override
	final void initLabels() {	
		this.labels[0] = this.getParams()[0] + "=";
	}
	
}
