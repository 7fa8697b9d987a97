/*
 * VR indicator with one line labelled by its first parameter. initLabels rebuilds that label, and
 * writeData saves the parameters, ignoring exceptions.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

/**
 * V R 
 */
final class PicHisVr extends PicIndicator {
	final CBlockPicHis history;

	PicHisVr(CBlockPicHis block) {
		super(block);
		this.history = block;
		
		this.count = 1;
		this.periodIndex = 6;
		this.title = "VR ";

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
	final void initLabels() {
		this.labels[0] = this.getParams()[0] + "=";
	}
}
