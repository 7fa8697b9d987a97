/*
 * ROC indicator with ROC and ROCMA lines. The title shows the joined parameters, and writeData
 * saves them with any exception ignored.
 */
package cn.galvizo.ui;

import java.io.DataOutputStream;

/*
 * ROC ROCMA 
 */
final class PicHisRoc extends DmaSeries {
	final CBlockPicHis history;

	PicHisRoc(CBlockPicHis block) {
		super(block);
		this.history = block;
		this.hasValue = true;
		this.count = 2;
		this.periodIndex = 16;
		this.title = "ROC(" + joinShorts(this.getParams()) + ")";
		this.labels[0] = "ROC=";
		this.labels[1] = "ROCMA=";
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
	
	/**
	 * Rebuilds only the title; the two labels keep their constructor text.
	 */
	@Override
	final void initLabels(){
		this.title = "ROC(" + joinShorts(this.getParams()) + ")";
	}
}
